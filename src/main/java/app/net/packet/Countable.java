package app.net.packet;

public interface Countable
{

    public abstract int count();

    public abstract int getCompressMode();
}
