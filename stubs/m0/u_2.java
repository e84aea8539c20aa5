// Stand-in for datatransport's Uploader offline lambda: reschedules the next attempt.
package m0;

import events.EventContext;

import java.util.function.Supplier;

public final class u_2 implements Supplier<Object> {
    public final p2.i transport;
    public final EventContext context;
    public final int attempt;

    public u_2(p2.i transport, EventContext context, int attempt) {
        this.transport = transport;
        this.context = context;
        this.attempt = attempt;
    }

    @Override
    public Object get() {
        transport.d.a(context, attempt + 1, false);
        return null;
    }
}
