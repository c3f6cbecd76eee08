package app.session.packet;

import app.util.ByteUtils;

public final class TextPacket {
    private String text;
    private byte kind;
    private byte level;

    
    public final int getSize() {
        return 10 + ByteUtils.gbkLength(this.text);
    }
    
    public final String getAccountName() {
        return this.text;
    }
    
    public final byte getNote() {
        return this.kind;
    }
    
    public final byte getAlias() {
        return this.level;
    }

    public TextPacket(final String text, final byte kind, final byte level) {
        this.text = text;
        this.kind = kind;
        this.level = level;
    }

}
