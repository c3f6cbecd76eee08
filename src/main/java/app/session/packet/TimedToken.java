/*
 * Pairs an account name with a long group id, both fixed at construction; getEntryId returns the
 * group id.
 */
package app.session.packet;

public final class TimedToken
{
    private String accountName;
    private long groupId;
    
    public TimedToken(final String accountName, final long groupId) {
        this.accountName = accountName;
        this.groupId = groupId;
    }
    
    public final String getAccountName() {
        return this.accountName;
    }
    
    public final long getEntryId() {
        return this.groupId;
    }
}
