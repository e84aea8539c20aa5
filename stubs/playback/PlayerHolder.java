// Stand-in for ExoPlayer's ExoPlayerImpl: current timeline, current period and the analytics collector.
package playback;

import media.Player;

import session.SessionEventDispatcher;

public final class PlayerHolder implements Player {
    public SessionEventDispatcher eventDispatcher;
    public Object timeline;
    public Object currentPeriodUid;

    public Object getTimeline() {
        return timeline;
    }

    @Override
    public Object getCurrentPeriodUid() {
        return currentPeriodUid;
    }
}
