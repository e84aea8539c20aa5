// Stand-in for datatransport's SynchronizationGuard; callers cast it to SqliteEventStore to run critical sections.
package persistence;

public interface EventStoreGuard {
}
