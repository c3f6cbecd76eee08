/*
 * Holds the first two constructor ints, so new IntPair(3, 7, s) gives getFirst 3 and getSecond 7.
 */
package app.session.packet;

public final class IntPair
{
    private int first;
    private int second;
    
    public final int getSecond()
    {
        return this.second;
    }
    
    public IntPair(final int x, final int y, final String extra) {
        this.first = x;
        this.second = y;
    }
    
    public final int getFirst() {
        return this.first;
    }
}
