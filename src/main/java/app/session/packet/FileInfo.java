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
    
    public final String name() {
        return this.name;
    }
    
    public final String path() {
        return this.path;
    }
    
    public final long size() {
        return this.size;
    }
    
    public final int mode() {
        return this.mode;
    }
    
    public final void setMode(final int mode) {
        this.mode = mode;
    }
}
