package app.chat.cache;

import app.session.packet.MessagePacket;

import java.util.Hashtable;
import java.util.Vector;

public final class Contact {
    byte bits = 0;
    private MessagePacket account;
    private byte priority;
    private byte category;

    public Vector entries = null;
    private String sortKey = null;
    private byte flags;
    private Vector subItems = null;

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

        if (((byte) (flags & 0x80)) == (byte) 0x80)
            return true;
        return false;
    }

    final void setListed(boolean b) {
        if (b) {
            this.flags |= 0x80;
        } else {
            this.flags = (byte) (this.flags & 0x7f);
        }

    }

    public final Vector getMemberships() {
        Vector contacts = new Vector(1);

        ChatGroup contactEntry = findEntry();
        if (contactEntry != null) {
            contacts.addElement(contactEntry);
        }
        if (subItems != null) {

            int i = 0;
            int size = subItems.size();

            for (int j = 0; j < size; j++) {
                contacts.addElement(subItems.elementAt(j));
            }
        }
        return contacts;
    }

    final ChatGroup findEntry() {
        //根据groupList查找
        if (account.getEntryId() < 0) {
            return null;
        }
        ChatGroup contactEntry = null;

        //缓存中的对象
        Hashtable contactEntryList = (Hashtable) ChatManager.getInstance().getGroupHandler().getValue();
        if (contactEntryList != null) {
            contactEntry = (ChatGroup) contactEntryList.get(new Long(account.getEntryId()));
        }
        return contactEntry;
    }


    public final Vector getGroups() {

        return subItems;
    }

    final void addSubItem(ChatGroup contactEntry) {
        if (contactEntry.getId() >= 0) {
            return;
        }

        if (subItems == null) {
            subItems = new Vector(1);
        }
        if (!subItems.contains(contactEntry)) {

            subItems.addElement(contactEntry);
        }

    }

    final void removeSubItem(ChatGroup contactEntry) {

        if (subItems == null) {
            return;
        }

        if (subItems.contains(contactEntry)) {

            subItems.removeElement(contactEntry);
        }

    }

    final void setAlias(String alias) {
        account.setNickName(alias);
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

    final void setEntryId(long categoryId) {
        if (categoryId < 0) {
            account.setGroupId(-100L);
            return;
        }
        account.setGroupId(categoryId);
    }


    public final int getOnlineState() {
        return priority;
    }

    final void setPriority(byte priority) {
        this.priority = priority;
    }


    public final int getStatus() {
        return category;
    }

    final void setCategory(byte category) {
        this.category = category;
    }


    public Contact(long categoryId, String accountName) {
        account = new MessagePacket(accountName, null, null, categoryId);
        this.priority = 0;
        this.category = 0;
        flags = 0;
    }

    Contact(String accountName,
            byte priority,
            byte group) {
        account = new MessagePacket(accountName, null, null, -100L);
        this.priority = priority;
        category = group;
        flags = 0;
    }


    Contact(MessagePacket itemEntry) {
        account = itemEntry;
        this.priority = 0;
        this.category = 0;
        flags = 0;
    }

    //获取显示在窗口的名称，优先选择别名，其次去除协议头部的帐号
    public final String getDisplayName() {
        String nickName = account.getAlias();
        if (nickName != null && nickName.length() > 0) {
            return account.getAlias();
        }
        return stripPrefix(account.getAccountName());
    }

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
