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
    
    public final String keyword() {
        return this.keyword;
    }
    
    public final byte type() {
        return this.type;
    }
    
    public final int page() {
        return this.page;
    }
    
    public final String filter() {
        return this.filter;
    }
    
    public final int size() {
        return 18 + ByteUtils.parseIntSafe(this.keyword) + ByteUtils.parseIntSafe(this.filter);
    }
}
