package app.session.packet;

public final class StatusCode
{
   
    public static int CODE_A = 0;
    public static int CODE_B = 1;
    public static int CODE_C = 2;
    public static int CODE_D = 255;
    private int value;
    
    public StatusCode(final int value) {
        this.value = value;
    }
    
    public final int value() {
        return this.value;
    }
}
