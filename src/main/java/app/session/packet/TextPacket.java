package app.session.packet;

import app.util.ByteUtils;

/**
 * Holds an account name with an online-state byte and a status byte, all fixed at construction.
 */
public final class TextPacket {
    private String accountName;
    private byte onlineState;
    private byte status;

    
    /**
     * 10 plus the gbkLength of the account name, so a name of length 8 gives 18.
     */
    public final int getSize() {
        return 10 + ByteUtils.gbkLength(this.accountName);
    }
    
    public final String getAccountName() {
        return this.accountName;
    }
    
    public final byte getOnlineState() {
        return this.onlineState;
    }
    
    public final byte getStatus() {
        return this.status;
    }

    public TextPacket(final String accountName, final byte onlineState, final byte status) {
        this.accountName = accountName;
        this.onlineState = onlineState;
        this.status = status;
    }

}
