/*
 * Immutable holder of four ints.
 */
package app.net.packet;

public final class IntQuad
{

    public IntQuad(int first, int second, int third, int fourth)
    {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public final int[] toArray()
    {
        // Swaps the first two values: IntQuad(1, 2, 3, 4) yields {2, 1, 3, 4}.
        return (new int[] {
            second, first, third, fourth
        });
    }

    private int first;
    private int second;
    private int third;
    private int fourth;
}
