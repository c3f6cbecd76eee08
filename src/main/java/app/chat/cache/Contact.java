/*
 * Wraps one account record (a MessagePacket) with cached presence, a sort key and two bit sets of
 * per-contact state, and tracks which chat groups the contact belongs to. Alias, signature,
 * account name and entry id are read and written through the wrapped packet, and the third
 * constructor stores the given packet reference itself. Group membership comes from two sources:
 * the group found by the packet's entry id in the manager's group table, and a local list of
 * negative-id groups added through addGroup. Static helpers split a full account id into its
 * eight-character network prefix code and the bare name.
 */
package app.chat.cache;

import app.session.packet.MessagePacket;

import java.util.Hashtable;
import java.util.Vector;

public final class Contact {
    /**
     * Bit 0x01 marks a stranger and bit 0x02 a blacklisted contact; no other bits are used here.
     */
    byte bits = 0;
    private MessagePacket account;
    private byte onlineState;
    private byte status;

    public Vector entries = null;
    private String sortKey = null;
    /**
     * Bit 0x1 is the updated mark, 0x2 the added mark and 0x80 the listed mark, kept apart from
     * bits.
     */
    private byte flags;
    /**
     * Holds only groups with negative ids; addGroup creates it lazily, so it stays null until the
     * first such group arrives.
     */
    private Vector groups = null;

    public final void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public final String getSortKey() {
        return sortKey;
    }

    final void setUpdated(boolean b) {
        flags = (byte) (b ? flags | 0x1 : flags & ~0x1);
    }

    final void setAdded(boolean b) {
        flags = (byte) (b ? flags | 0x2 : flags & ~0x2);
    }


    public final boolean isStranger() {
        if ((bits & 0x01) == 0x01)
            return true;
        return false;
    }


    public final boolean isBlackListed() {
        if ((bits & 0x02) == 0x02)
            return true;
        return false;
    }

    final void setBlackListed(boolean blackListed) {
        if (blackListed) {
            bits = (byte) (bits | 0x02);
        } else {
            // 0xff ^ 0x02 is 0xfd, so only the blacklist bit is cleared and the stranger bit is
            // kept.
            bits = (byte) (bits & (0xff ^ (0x02)));
        }
    }

    final void setStranger(boolean stranger) {
        if (stranger) {
            bits = (byte) (bits | 0x01);
        } else {
            bits = (byte) (bits & (0xff ^ (0x01)));
        }
    }

    final boolean isListed() {

        // flags is a signed byte, so both sides are cast to byte: when the top bit is set each
        // side is -128.
        if (((byte) (flags & 0x80)) == (byte) 0x80)
            return true;
        return false;
    }

    final void setListed(boolean b) {
        if (b) {
            this.flags |= 0x80;
        } else {
            // Masking with 0x7f clears just the listed bit and keeps the other marks.
            this.flags = (byte) (this.flags & 0x7f);
        }

    }

    /**
     * Builds a new vector on every call, with the entry-id group first (if found) and then each
     * locally stored group.
     */
    public final Vector getMemberships() {
        Vector memberships = new Vector(1);

        ChatGroup group = findGroup();
        if (group != null) {
            memberships.addElement(group);
        }
        if (groups != null) {

            int size = groups.size();

            for (int j = 0; j < size; j++) {
                memberships.addElement(groups.elementAt(j));
            }
        }
        return memberships;
    }

    final ChatGroup findGroup() {
        //根据groupList查找
        if (account.getEntryId() < 0) {
            return null;
        }
        ChatGroup group = null;

        //缓存中的对象
        Hashtable groupsById = (Hashtable) ChatManager.getInstance().getGroupHandler().getValue();
        if (groupsById != null) {
            // The table is keyed by Long objects, so the primitive id is boxed for the lookup; an
            // unknown id yields null.
            group = (ChatGroup) groupsById.get(new Long(account.getEntryId()));
        }
        return group;
    }


    public final Vector getGroups() {

        return groups;
    }

    final void addGroup(ChatGroup group) {
        // Only negative-id groups are stored here; a group with id 0 or more returns without any
        // change.
        if (group.getId() >= 0) {
            return;
        }

        if (groups == null) {
            groups = new Vector(1);
        }
        // contains compares with equals, so adding the same group twice keeps one copy.
        if (!groups.contains(group)) {

            groups.addElement(group);
        }

    }

    final void removeGroup(ChatGroup group) {

        if (groups == null) {
            return;
        }

        if (groups.contains(group)) {

            groups.removeElement(group);
        }

    }

    final void setAlias(String alias) {
        account.setAlias(alias);
    }

    final void setSignature(String sign) {
        account.setSignature(sign);
    }

    final String getNickName() {
        return account.getAlias();
    }


    final String getSignature() {
        return account.getSignature();
    }

    /**
     * Any negative id is stored as -100, so all ungrouped contacts share one value; for example -5
     * becomes -100.
     */
    final void setEntryId(long groupId) {
        if (groupId < 0) {
            account.setGroupId(-100L);
            return;
        }
        account.setGroupId(groupId);
    }


    public final int getOnlineState() {
        return onlineState;
    }

    final void setOnlineState(byte onlineState) {
        this.onlineState = onlineState;
    }


    public final int getStatus() {
        return status;
    }

    final void setStatus(byte status) {
        this.status = status;
    }


    public Contact(long groupId, String accountName) {
        account = new MessagePacket(accountName, null, null, groupId);
        this.onlineState = 0;
        this.status = 0;
        flags = 0;
    }

    /**
     * The entry id starts at -100, the same value setEntryId stores for any negative id.
     */
    Contact(String accountName,
            byte onlineState,
            byte status) {
        account = new MessagePacket(accountName, null, null, -100L);
        this.onlineState = onlineState;
        this.status = status;
        flags = 0;
    }


    Contact(MessagePacket packet) {
        account = packet;
        this.onlineState = 0;
        this.status = 0;
        flags = 0;
    }

    //获取显示在窗口的名称，优先选择别名，其次去除协议头部的帐号
    public final String getDisplayName() {
        String nickName = account.getAlias();
        // An empty alias counts as missing, so the account name without its prefix is shown
        // instead.
        if (nickName != null && nickName.length() > 0) {
            return account.getAlias();
        }
        return stripPrefix(account.getAccountName());
    }

    /**
     * Drops the first eight characters; for example a 13-character id yields its last five. Null
     * or shorter input throws inside the try and an empty string is returned.
     */
    public static String stripPrefix(String accountName) {
        String str = "";
        try {
            int prefixPos = 8;
            str = accountName.substring(prefixPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * Compares the first eight characters case-sensitively; null gives 1 and an unknown prefix
     * gives 0. The codes match the ones ImAccount.buildFullId writes, though the tests do not run
     * in code order.
     */
    public static int parseTypeCode(String accountName) {
        if (accountName == null)
            return 1;


        if (accountName.regionMatches(false, 0, "cntaobao", 0, 8))
            return 0;
        if (accountName.regionMatches(false, 0, "cnalichn", 0, 8))
            return 1;
        if (accountName.regionMatches(false, 0, "cnkoubei", 0, 8))
            return 2;
        if (accountName.regionMatches(false, 0, "wangwang", 0, 8))
            return 3;
        if (accountName.regionMatches(false, 0, "enaliint", 0, 8))
            return 5;
        if (accountName.regionMatches(false, 0, "cnanonym", 0, 8))
            return 6;
        if (accountName.regionMatches(false, 0, "chnyahoo", 0, 8))
            return 4;
        if (accountName.regionMatches(false, 0, "cnalimam", 0, 8))
            return 7;
        return 0;
    }


    public final long getEntryId() {
        return account.getEntryId();
    }

    public final String getAccountName() {
        return account.getAccountName();
    }
}
