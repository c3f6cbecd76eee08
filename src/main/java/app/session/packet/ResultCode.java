/*
 * Holds the int code from its constructor and returns it from getCode.
 */
package app.session.packet;

public final class ResultCode
{
    private int code;
    
    public ResultCode(final int code, final String message) {
        this.code = code;
    }
    
    public final int getCode() {
        return this.code;
    }
}
