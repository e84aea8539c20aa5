// Stand-in for datatransport's EventInternal: an event payload, opaque here.
package events;

public class EventRecord {
    public EventRecord() {
    }
}
