// Stand-in for datatransport's DefaultScheduler critical section (kind 2): persist the event, then schedule attempt 1.
package app.transport.dispatch;

import events.EventContext;
import events.EventRecord;
import scheduling.EventScheduler;

import java.util.function.Supplier;

public final class DispatchTask implements Supplier<Object> {
    public final EventScheduler scheduler;
    public final EventContext context;
    public final EventRecord record;

    public DispatchTask(EventScheduler scheduler, EventContext context, EventRecord record, int kind) {
        this.scheduler = scheduler;
        this.context = context;
        this.record = record;
    }

    @Override
    public Object get() {
        scheduler.store.persist(context, record);
        scheduler.workScheduler.a(context, 1, false);
        return null;
    }
}
