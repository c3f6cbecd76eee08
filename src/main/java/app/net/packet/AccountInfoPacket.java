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
        return 56 + data.length + name.length() + nick.length() + mail.length() + tag.length() + extra.length();
    }

    protected final void writeBody()
    {
    }

    protected final void readBody()
    {
        id = readIntProp();
        level = readIntProp();
        flags = readIntProp();
        state = readIntProp();
        data = readBytesProp();
        name = readStringProp();
        nick = readStringProp();
        mail = readStringProp();
        statusCode = readIntProp();
        tag = readStringProp();
        extra = readStringProp();
    }

    public final int getId()
    {
        return id;
    }

    public final int getLevel()
    {
        return level;
    }

    public final int getFlags()
    {
        return flags;
    }

    public final int getState()
    {
        return state;
    }

    public final byte[] getData()
    {
        return data;
    }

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

    public final String getName()
    {
        return name;
    }

    public final String getNick()
    {
        return nick;
    }

    public final String getMail()
    {
        return mail;
    }

    public final int getCode()
    {
        return statusCode;
    }

    public final String getTag()
    {
        return tag;
    }

    public final String getExtra()
    {
        return extra;
    }

    public final boolean isValid()
    {
        return valid;
    }

    private int id;
    private int level;
    private int flags;
    private int state;
    private byte data[];
    private String name;
    private String nick;
    private String mail;
    private int statusCode;
    private String tag;
    private String extra;
}
