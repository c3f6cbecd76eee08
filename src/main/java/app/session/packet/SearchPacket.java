package app.session.packet;

import app.util.ByteUtils;

public final class SearchPacket
{
    private String keyword;
    private byte type;
    private int page;
    private String filter;
    
    public SearchPacket(final String keyword, final byte type, final int page, final String filter) {
        this.keyword = keyword;
        this.type = type;
        this.page = page;
        this.filter = filter;
    }
    
    public final String getUserId() {
        return this.keyword;
    }
    
    public final byte getType() {
        return this.type;
    }
    
    public final int getTime() {
        return this.page;
    }
    
    public final String getText() {
        return this.filter;
    }
    
    public final int getValue() {
        return 18 + ByteUtils.gbkLength(this.keyword) + ByteUtils.gbkLength(this.filter);
    }
}
