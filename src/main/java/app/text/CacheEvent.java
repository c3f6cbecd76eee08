/*
 * Plain holder for one cache notification: a kind, a code and a payload object, set through the
 * constructor or the setters.
 */
package app.text;

public final class CacheEvent {
    private int kind = 0;
    private int code = 0;
    private Object payload = null;

    public CacheEvent() {
    }

    public CacheEvent(int kind, int code, Object payload) {
        this.kind = kind;
        this.code = code;
        this.payload = payload;
    }

    /**
     * Returns the kind field.
     */
    public final int getType() {
        return kind;
    }

    public final int getCode() {
        return code;
    }

    public final Object getData() {
        return payload;
    }

    public final void setKind(int kind) {
        this.kind = kind;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setPayload(Object payload) {
        this.payload = payload;
    }
}
