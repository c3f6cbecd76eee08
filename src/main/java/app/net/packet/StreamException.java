/*
 * Final ProtocolException subclass carrying only a message.
 */
package app.net.packet;

public final class StreamException extends ProtocolException
{

    public StreamException(String message)
    {
        super(message);
    }
}
