/*
 * Holds a sender, a text and a time fixed at construction, plus one int that setExtra can change.
 */
package app.session.packet;

public final class FileInfo
{
    private String sender;
    private String text;
    private long time;
    private int mode;
    
    public FileInfo(final String sender, final String text, final long time) {
        this.sender = sender;
        this.text = text;
        this.time = time;
    }
    
    public final String getSender() {
        return this.sender;
    }
    
    public final String getText() {
        return this.text;
    }
    
    public final long getTime() {
        return this.time;
    }
    
    /**
     * Returns the value stored by setExtra, which is 0 until that method is called.
     */
    public final int getSize() {
        return this.mode;
    }
    
    public final void setExtra(final int mode) {
        this.mode = mode;
    }
}
