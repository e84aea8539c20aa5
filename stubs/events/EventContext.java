// Stand-in for datatransport's TransportContext: names the backend an event goes to.
package events;

public final class EventContext {
    public final String backendName;

    public EventContext(String backendName) {
        this.backendName = backendName;
    }
}
