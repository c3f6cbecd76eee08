/*
 * Stores one login account: its full id (an eight-character network prefix plus the name),
 * password, alias, four boolean options packed into one flag byte, and four list version numbers.
 * Setters for the alias and for each version also mark the shared settings dirty; the other
 * setters do not. The type code and bare name are derived from the full id through Contact's
 * parsing helpers, which read the same prefixes that setAccountId and buildFullId write.
 */
package app.chat.cache;

public final class ImAccount {
    private String fullId;
    private String password;
    /**
     * Bit 1 means the password is saved, 2 invisible, 4 blacklisted and 8 auto-login; setFlags
     * replaces all four at once.
     */
    private byte flags = 0;
    private int contactListVersion;
    private int groupListVersion;
    private int blackListVersion;
    private int reverseBlackListVersion;
    private String alias;
    /**
     * These three are kept apart from flags and are not copied by the copy constructor, which
     * leaves them at these defaults.
     */
    private boolean visible = false;
    private byte displayMode = 1;
    private byte timeout = 30;

    final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return visible;
    }

    final int getDisplayMode() {
        return displayMode;
    }

    final void setDisplayMode(byte displayMode) {
        this.displayMode = displayMode;
    }

    final int getTimeout() {
        return timeout;
    }

    final void setTimeout(byte timeout) {
        this.timeout = timeout;
    }

    final void setAlias(String alias) {
        this.alias = alias;
        ChatManager.getSettings().markDirty();
    }

    public final boolean isInvisible() {
        if ((flags & 2) == 2)
            return true;
        return false;
    }

    public final void setInvisible(boolean b) {
        if (b) {
            flags |= 2;
        } else {
            // 0xff ^ 2 clears only bit 2; the compound assignment narrows the result back to byte.
            flags &= (0xff ^ 2);
        }

    }

    public final boolean isAutoLogin() {
        if ((flags & 8) == 8)
            return true;
        return false;
    }

    public final void setAutoLogin(boolean b) {
        if (b) {
            flags =
                    (byte) (flags | 8);
        } else {
            flags =
                    (byte) (flags & (0xff ^ 8));
        }

    }

    public final boolean isPasswordSaved() {
        byte flag = 1;
        if ((flags & flag) == flag) {
            return true;
        }

        return false;
    }


    public final void setPasswordSaved(boolean b) {
        byte flag = 1;
        if (b) {
            flags = (byte) (flags | flag);

        } else {

            flags = (byte) (flags & (0xff ^ flag));
        }
    }

    public final boolean isBlacklisted() {
        byte flag = 4;
        if ((flags & flag) == flag) {
            return true;
        }

        return false;
    }


    public final void setBlacklisted(boolean b) {
        byte flag = 4;
        if (b) {
            flags = (byte) (flags | flag);

        } else {

            flags = (byte) (flags & (0xff ^ flag));
        }
    }

    public final String getPassword() {
        return password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }


    /**
     * The prefix is chosen by network code and the name is lower-cased; a code outside 0 to 7
     * falls back to the prefix for code 0. For example code 3 with "Bob" stores the code-3 prefix
     * followed by "bob".
     */
    public final void setAccountId(int networkType, String accountName) {
        String typeName = "cntaobao";
        switch (networkType) {
            case 0:
                typeName = "cntaobao";
                break;
            case 1:
                typeName = "cnalichn";
                break;
            case 2:
                typeName = "cnkoubei";
                break;
            case 3:
                typeName = "wangwang";
                break;
            case 5:
                typeName = "enaliint";
                break;
            case 4:
                typeName = "chnyahoo";
                break;
            case 7:
                typeName = "cnalimam";
                break;
            case 6:
                typeName = "cnanonym";
                break;
            default:

                break;
        }
        this.fullId = typeName + accountName.toLowerCase();
    }


    public final String getDisplayName() {
        // Only a null alias falls back; an empty alias is returned as is, unlike
        // Contact.getDisplayName. The fallback is the full id with its prefix.
        if (alias != null) {
            return alias;
        }


        return fullId;
    }

    final int getContactListVersion() {
        return contactListVersion;
    }

    final void setContactListVersion(int contactListVersion) {
        this.contactListVersion = contactListVersion;
        ChatManager.getSettings().markDirty();
    }

    final int getGroupListVersion() {
        return groupListVersion;
    }

    final void setGroupListVersion(int groupListVersion) {
        this.groupListVersion = groupListVersion;
        ChatManager.getSettings().markDirty();
    }

    final int getBlackListVersion() {
        return blackListVersion;
    }

    final void setBlackListVersion(int blackListVersion) {
        this.blackListVersion = blackListVersion;
        ChatManager.getSettings().markDirty();
    }

    final int getReverseBlackListVersion() {
        return reverseBlackListVersion;
    }

    final void setReverseBlackListVersion(int reverseBlackListVersion) {
        this.reverseBlackListVersion = reverseBlackListVersion;
        ChatManager.getSettings().markDirty();
    }

    /**
     * A prefix Contact does not recognise gives 0.
     */
    public final int getAccountType() {
        return Contact.parseTypeCode(fullId);
    }


    /**
     * Drops the eight-character prefix; a full id shorter than that gives an empty string.
     */
    public final String getAccountName() {
        return Contact.stripPrefix(fullId);
    }


    public final String getFullId() {
        return fullId;
    }

    final byte getFlags() {
        return flags;
    }

    final void setFlags(byte flags) {
        this.flags = flags;
    }

    /**
     * Starts with all flags cleared and every list version at 0; the name is lower-cased.
     */
    public ImAccount(int networkType, String accountName) {
        this.setAccountId(networkType, accountName.toLowerCase());
        this.password = new String("");
        this.flags = 0;
        this.contactListVersion = 0;
        this.groupListVersion = 0;
        this.blackListVersion = 0;
        this.reverseBlackListVersion = 0;
    }

    /**
     * Restores an account from stored fields; the whole full id, prefix included, is lower-cased,
     * so a null fullId throws here.
     */
    ImAccount(String fullId, String password, String alias, byte flags, int contactListVersion, int groupListVersion, int blackListVersion, int reverseBlackListVersion) {
        this.fullId = fullId.toLowerCase();
        this.password = password;
        this.alias = alias;
        this.flags = flags;
        this.contactListVersion = contactListVersion;
        this.groupListVersion = groupListVersion;
        this.blackListVersion = blackListVersion;
        this.reverseBlackListVersion = reverseBlackListVersion;
    }

    /**
     * Copies the stored fields, sharing the same string references.
     */
    public ImAccount(ImAccount other) {
        this.fullId = other.fullId;
        this.password = other.password;
        this.alias = other.alias;
        this.flags = other.flags;
        this.contactListVersion = other.contactListVersion;
        this.groupListVersion = other.groupListVersion;
        this.blackListVersion = other.blackListVersion;
        this.reverseBlackListVersion = other.reverseBlackListVersion;
    }

    /**
     * Same prefix choice as setAccountId, but the result is returned rather than stored and the
     * name is not lower-cased, so "Bob" and "bob" give different ids.
     */
    public static String buildFullId(int networkType, String accountName) {
        String typeName = "cntaobao";
        switch (networkType) {
            case 0:
                typeName = "cntaobao";
                break;
            case 1:
                typeName = "cnalichn";
                break;
            case 2:
                typeName = "cnkoubei";
                break;
            case 3:
                typeName = "wangwang";
                break;
            case 5:
                typeName = "enaliint";
                break;
            case 4:
                typeName = "chnyahoo";
                break;
            case 7:
                typeName = "cnalimam";
                break;
            case 6:
                typeName = "cnanonym";
                break;
            default:

                break;
        }

        return typeName + accountName;
    }
}
