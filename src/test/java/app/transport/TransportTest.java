/*
 * Tests event transport: SingletonProvider caching, scheduling through an EventScheduler that
 * MixedTaskHolder builds from five providers, and upload attempts through PendingTask and p2.i.
 * One SqliteEventStore serves as both the event store and the critical-section guard.
 * workScheduler records each reschedule as its attempt number, negated when forced. Tests check
 * stored events, warnings captured through the scheduler's logger filter, callback outcomes and
 * recorded reschedules.
 */
package app.transport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import app.bridge.MixedTaskHolder;
import app.emoji.BackgroundTask;
import app.vision.PendingTask;
import config.TransportConfig;
import events.EventContext;
import events.EventRecord;
import java.util.*;
import java.util.concurrent.Executor;
import java.util.function.Supplier;
import javax.inject.Provider;
import l2.SingletonProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import scheduling.EventScheduler;
import sqlite.SqliteEventStore;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    final SqliteEventStore store = new SqliteEventStore();
    final List<Integer> rescheduled = new ArrayList<>();
    /**
     * Every recorded value here is positive, so no reschedule in these tests is forced.
     */
    final p2.d_2 workScheduler = (context, attempt, force) -> rescheduled.add(force ? -attempt : attempt);

    @Test public void singletonProviderCachesFirstValueAndReportsCycles() {
        int[] calls = {0};
        // A null result is still cached: the second get does not call the supplier again.
        Provider<Object> once = SingletonProvider.of(() -> { calls[0]++; return null; });
        assertNull(once.get());
        assertNull(once.get());
        assertEquals(1, calls[0]);
        List<Provider<Object>> self = new ArrayList<>();
        // On the outer call calls[0] is 1, so the provider recurses. The inner call finds 2,
        // returns a new object and caches it, and the outer call then returns a different object
        // and throws.
        self.add(SingletonProvider.of(() -> { if (calls[0]++ == 1) self.get(0).get(); return new Object(); }));
        IllegalStateException cycle = assertThrows(IllegalStateException.class, () -> self.get(0).get());
        assertTrue(cycle.getMessage().startsWith("Scoped provider was invoked recursively returning different results: "));
    }

    @Test public void eventIsScheduledOrDropped() {
        EventRecord decorated = new EventRecord();
        TransportConfig cct = record -> decorated;
        TransportConfig broken = record -> { throw new IllegalStateException("no clock"); };
        k2.e_2 registry = name -> name.equals("cct") ? cct : name.equals("broken") ? broken : null;
        Executor executor = Runnable::run;
        // Kind 0 builds an EventScheduler from the five providers, with the same store passed for
        // both store slots.
        EventScheduler scheduler = (EventScheduler) new MixedTaskHolder((Provider) () -> executor, (Provider) () -> registry,
                (Provider) () -> workScheduler, (Provider) () -> store, (Provider) () -> store, 0).get();
        assertSame(executor, scheduler.executor);
        List<String> warnings = new ArrayList<>();
        // The filter records each warning and returns false, so nothing is printed.
        EventScheduler.LOGGER.setFilter(record -> !warnings.add(record.getMessage()));

        List<Exception> outcomes = new ArrayList<>();
        EventContext context = new EventContext("cct");
        // For "cct", the decorated record is stored with its context, attempt 1 is rescheduled and
        // the outcome is null.
        new BackgroundTask(scheduler, context, outcomes::add, new EventRecord()).run();
        assertSame(context, store.events.get(0).context);
        assertSame(decorated, store.events.get(0).record);
        assertEquals(List.of(1), rescheduled);
        // An unknown backend logs a warning and passes an exception with the same message to the
        // callback.
        new BackgroundTask(scheduler, new EventContext("nope"), outcomes::add, new EventRecord()).run();
        // A throwing backend logs "Error scheduling event" plus its message and passes the
        // original exception on. Neither failing case stores an event or reschedules.
        new BackgroundTask(scheduler, new EventContext("broken"), outcomes::add, new EventRecord()).run();
        assertEquals(List.of("Transport backend 'nope' is not registered", "Error scheduling event no clock"), warnings);
        assertNull(outcomes.get(0));
        assertEquals(warnings.get(0), outcomes.get(1).getMessage());
        assertEquals("no clock", outcomes.get(2).getMessage());
        assertEquals(1, store.events.size());
        assertEquals(List.of(1), rescheduled);
    }

    @Test public void uploadStepUploadsOrReschedules() {
        Context app = RuntimeEnvironment.getApplication();
        EventContext context = new EventContext("cct");
        int[] completed = {0};
        Runnable completion = () -> completed[0]++;
        p2.i uploader = new p2.i(app, store, workScheduler, store);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Robolectric reports a connected network by default.
        assertTrue(connectivity.getActiveNetworkInfo().isConnected());
        // While connected, the upload is recorded with the context and attempt 2.
        new PendingTask(uploader, context, 2, completion).run();
        assertArrayEquals(new Object[] {context, 2}, uploader.uploads.get(0));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Without a network nothing is uploaded, and attempt 2+1 = 3 is rescheduled.
        new PendingTask(uploader, context, 2, completion).run();
        SqliteEventStore locked = new SqliteEventStore() {
            @Override public Object runCriticalSection(Supplier<?> section) { throw new r2.a_2("lock timed out", null); }
        };
        // A lock timeout in the critical section reschedules attempt 5+1 = 6.
        new PendingTask(new p2.i(app, locked, workScheduler, locked), context, 5, completion).run();
        assertEquals(List.of(3, 6), rescheduled);
        assertEquals(1, uploader.uploads.size());
        // The completion runs in all three cases, whether the upload happened or not.
        assertEquals(3, completed[0]);
    }
}
