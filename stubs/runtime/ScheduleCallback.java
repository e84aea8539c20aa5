// Stand-in for datatransport's TransportScheduleCallback.
package runtime;

public interface ScheduleCallback {
    /** Null when the event was scheduled, else the failure. */
    void onSchedule(Exception error);
}
