// Stand-in for datatransport's EventStore.
package q2;

import events.EventContext;
import events.EventRecord;

public interface d_2 {
    void persist(EventContext context, EventRecord record);

    int cleanUp();
}
