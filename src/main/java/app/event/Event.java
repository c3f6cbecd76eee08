package app.event;

public final class Event {
    private int e;

    private Object p;

    public Event(int event, Object param) {
        this.e = event;
        this.p = param;
    }

    //事件编号
    public final int getCode() {
        return e;
    }

    //事件参数
    public final Object getPayload() {
        return p;
    }
}
