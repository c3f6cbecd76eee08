package app.session.packet;

public final class FileInfo
{
    private String name;
    private String path;
    private long size;
    private int mode;
    
    public FileInfo(final String name, final String path, final long size) {
        this.name = name;
        this.path = path;
        this.size = size;
    }
    
    public final String getSender() {
        return this.name;
    }
    
    public final String getText() {
        return this.path;
    }
    
    public final long getTime() {
        return this.size;
    }
    
    public final int getSize() {
        return this.mode;
    }
    
    public final void setExtra(final int mode) {
        this.mode = mode;
    }
}
