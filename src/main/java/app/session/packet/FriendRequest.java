/*
 * Holds the values of one incoming friend request. The constructor stores all four, and nothing in
 * the class changes them later.
 */
package app.session.packet;

public final class FriendRequest
{
    private String userId;
    private String dispName;
    private long groupId;
    private String message;

    /**
     * Stores the arguments without checks, so null strings stay null.
     */
    public FriendRequest(final String userId, final String dispName, final long groupId, final String message) {
        this.userId = userId;
        this.dispName = dispName;
        this.groupId = groupId;
        this.message = message;
    }

    public final String getUserId() {
        return this.userId;
    }

    // 验证请求中附带的留言
    public final String getMessage() {
        return this.message;
    }

    // 请求方要放入的分组号
    public final long getGroupId() {
        return this.groupId;
    }
}
