/*
 * Contract for objects that report a body length and a command number.
 */
package app.net.packet;

public interface Countable
{

    public abstract int getBodyLength();

    public abstract int getCommand();
}
