/*
 * Decodes an incoming property packet of eleven fields in a fixed order: four ints, a byte array,
 * three strings, an int and two strings. readBody fills the private fields that the getters
 * return, and writeBody is empty, so the packet is only read, not written.
 */
package app.net.packet;

import app.config.format.PacketFormatter;

public final class AccountInfoPacket extends PropertyPacket
{

    public AccountInfoPacket(byte buffer[])
    {
        super(buffer);
        code = 16842755;
    }

    protected final int propertyCount()
    {
        return 11;
    }

    protected final int payloadSize()
    {
        // Fixed overhead plus the variable lengths; it dereferences every variable field, so it
        // must run after readBody, and any null field throws.
        return 56 + data.length + userId.length() + options.length() + tokenPassword.length() + sessionId.length() + extra.length();
    }

    protected final void writeBody()
    {
    }

    protected final void readBody()
    {
        // Read order matches the wire order; reordering these calls would shift every later field.
        result = readIntProp();
        serverTime = readIntProp();
        initFlags = readIntProp();
        state = readIntProp();
        data = readBytesProp();
        userId = readStringProp();
        options = readStringProp();
        tokenPassword = readStringProp();
        statusCode = readIntProp();
        sessionId = readStringProp();
        extra = readStringProp();
    }

    public final int getResult()
    {
        return result;
    }

    public final int getServerTime()
    {
        return serverTime;
    }

    public final int getInitFlags()
    {
        return initFlags;
    }

    public final int getState()
    {
        return state;
    }

    public final byte[] getData()
    {
        return data;
    }

    /**
     * Copies the first 8 bytes of data and formats them; if data is null or shorter than 8, the
     * copy throws, the exception is swallowed, and the unfilled buffer is formatted instead.
     */
    public final String getKey()
    {
        byte key[] = new byte[8];
        try
        {
            System.arraycopy(data, 0, key, 0, 8);
        }
        catch(Exception exception) { }
        return PacketFormatter.format(key);
    }

    public final String getUserId()
    {
        return userId;
    }

    public final String getOptions()
    {
        return options;
    }

    public final String getTokenPassword()
    {
        return tokenPassword;
    }

    public final int getCode()
    {
        return statusCode;
    }

    public final String getSessionId()
    {
        return sessionId;
    }

    public final String getExtra()
    {
        return extra;
    }

    public final boolean isValid()
    {
        return valid;
    }

    private int result;
    private int serverTime;
    private int initFlags;
    private int state;
    private byte data[];
    private String userId;
    private String options;
    private String tokenPassword;
    private int statusCode;
    private String sessionId;
    private String extra;
}
