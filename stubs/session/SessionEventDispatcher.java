// Stand-in for ExoPlayer's DefaultAnalyticsCollector: owns the period tracker, the listener set and records load starts.
package session;

import app.transport.dispatch.PeriodKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import media.Player;

import tracking.MediaPeriodTracker;

public final class SessionEventDispatcher {
    public MediaPeriodTracker periodTracker;
    public Player player;
    public final Set<Object> listeners = new CopyOnWriteArraySet<>();
    public final List<Object[]> loadStarted = new ArrayList<>();

    /** onLoadStarted: keeps the event as (windowIndex, periodId, loadInfo, loadData, retryCount). */
    public void g(Integer windowIndex, PeriodKey id, C0.v_2 loadInfo, C0.A_2 loadData, int retryCount) {
        loadStarted.add(new Object[] {windowIndex, id, loadInfo, loadData, retryCount});
    }
}
