/*
 * Unchecked base for the packet errors DataException and StreamException.
 */
package app.net.packet;

public class ProtocolException extends RuntimeException
{

    public ProtocolException(String message)
    {
        super(message);
    }
}
