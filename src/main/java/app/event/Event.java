/*
 * Holds an integer event code and an untyped payload, both set once in the constructor and only
 * read afterwards.
 */
package app.event;

public final class Event {
    private int code;

    private Object payload;

    public Event(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

    //事件编号
    public final int getCode() {
        return code;
    }

    //事件参数
    public final Object getPayload() {
        return payload;
    }
}
