// Stand-in for datatransport's TransportScheduleCallback.
package runtime;

public interface ScheduleCallback {
}
