// Stand-in for datatransport's WorkScheduler: schedules a later upload attempt.
package p2;

import events.EventContext;

public interface d_2 {
    void a(EventContext context, int attempt, boolean force);
}
