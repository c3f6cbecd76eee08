/*
 * Final DataException subclass, so also an unchecked ProtocolException.
 */
package app.net.packet;

public final class ValueException extends DataException
{

    public ValueException(String message)
    {
        super(message);
    }
}
