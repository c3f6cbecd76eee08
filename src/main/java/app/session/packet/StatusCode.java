/*
 * Wraps an int code returned by getCode, next to four public static ints holding 0, 1, 2 and 255.
 */
package app.session.packet;

public final class StatusCode
{
   
    public static int CODE_A = 0;
    public static int LOGIN_NOTICE = 1;
    public static int NOTICE = 2;
    public static int WARNING = 255;
    private int value;
    
    public StatusCode(final int value) {
        this.value = value;
    }
    
    public final int getCode() {
        return this.value;
    }
}
