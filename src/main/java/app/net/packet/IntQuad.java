package app.net.packet;

public final class IntQuad
{

    public IntQuad(int i, int j, int k, int l)
    {
        first = i;
        second = j;
        third = k;
        fourth = l;
    }

    public final int[] toArray()
    {
        return (new int[] {
            second, first, third, fourth
        });
    }

    private int first;
    private int second;
    private int third;
    private int fourth;
}
