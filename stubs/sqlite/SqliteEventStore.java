// Stand-in for datatransport's SQLiteEventStore (store and guard in one), keeping events in memory.
package sqlite;

import events.EventContext;
import events.EventRecord;
import persistence.EventStoreGuard;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class SqliteEventStore implements q2.d_2, EventStoreGuard {
    /** Events older than this are removed by cleanUp (the library's default keeps 7 days). */
    public static final long KEEP_MILLIS = 7L * 24 * 60 * 60 * 1000;

    public static final class StoredEvent {
        public final EventContext context;
        public final EventRecord record;
        public final long storedAtMillis;

        public StoredEvent(EventContext context, EventRecord record, long storedAtMillis) {
            this.context = context;
            this.record = record;
            this.storedAtMillis = storedAtMillis;
        }
    }

    public final List<StoredEvent> events = new ArrayList<>();

    /** Runs the section while holding the store's lock and returns its value. */
    public synchronized Object runCriticalSection(Supplier<?> section) {
        return section.get();
    }

    @Override
    public synchronized void persist(EventContext context, EventRecord record) {
        events.add(new StoredEvent(context, record, System.currentTimeMillis()));
    }

    @Override
    public synchronized int cleanUp() {
        long oldest = System.currentTimeMillis() - KEEP_MILLIS;
        int before = events.size();
        events.removeIf(event -> event.storedAtMillis < oldest);
        return before - events.size();
    }
}
