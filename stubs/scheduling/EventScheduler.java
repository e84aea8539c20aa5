// Stand-in for datatransport's DefaultScheduler: holds the collaborators its schedule job (BackgroundTask kind 4) uses.
package scheduling;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import persistence.EventStoreGuard;

/**
 * There is no schedule method here, unlike datatransport's DefaultScheduler, which implements one.
 */
public final class EventScheduler {
    public static final Logger LOGGER = Logger.getLogger(EventScheduler.class.getName());

    public final Executor executor;
    public final k2.e_2 backendRegistry;
    public final p2.d_2 workScheduler;
    public final q2.d_2 store;
    public final EventStoreGuard eventStore;

    public EventScheduler(Executor executor, k2.e_2 backendRegistry, p2.d_2 workScheduler, q2.d_2 store, EventStoreGuard eventStore) {
        this.executor = executor;
        this.backendRegistry = backendRegistry;
        this.workScheduler = workScheduler;
        this.store = store;
        this.eventStore = eventStore;
    }
}
