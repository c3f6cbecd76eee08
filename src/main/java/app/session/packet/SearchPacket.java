/*
 * Holds a user id, a type byte, an int time and a text, all fixed at construction.
 */
package app.session.packet;

import app.util.ByteUtils;

public final class SearchPacket
{
    private String userId;
    private byte type;
    private int time;
    private String text;
    
    public SearchPacket(final String userId, final byte type, final int time, final String text) {
        this.userId = userId;
        this.type = type;
        this.time = time;
        this.text = text;
    }
    
    public final String getUserId() {
        return this.userId;
    }
    
    public final byte getType() {
        return this.type;
    }
    
    public final int getTime() {
        return this.time;
    }
    
    public final String getText() {
        return this.text;
    }
    
    /**
     * 18 plus the gbkLength of userId and of text, so lengths of 6 and 10 give 34.
     */
    public final int getSize() {
        return 18 + ByteUtils.gbkLength(this.userId) + ByteUtils.gbkLength(this.text);
    }
}
