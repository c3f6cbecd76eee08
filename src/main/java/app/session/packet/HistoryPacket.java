/*
 * Keeps the id and the text from construction; getKey returns the text, which is the last
 * constructor argument.
 */
package app.session.packet;

public final class HistoryPacket
{
    private int id;
    private String text;
    
    public final String getKey()
    {
        return text;
    }
    
    public HistoryPacket(final int id, final byte kind, final long time, final int count, final String text) {
        this.id = id;
        this.text = text;
    }
}
