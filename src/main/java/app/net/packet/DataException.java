/*
 * Unchecked protocol error for bad data, extended by ValueException.
 */
package app.net.packet;

public class DataException extends ProtocolException
{

    public DataException(String message)
    {
        super(message);
    }
}
