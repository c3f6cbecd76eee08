/*
 * Holds one message's sender, text and long time value, all set in the constructor and afterwards
 * only read through getters.
 */
package app.session.packet;

public final class RichMessage
{
    private String sender;
    private String text;
    private long time;

    public RichMessage(final String sender, final String text, final long time) {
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
}
