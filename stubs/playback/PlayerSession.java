// Stand-in for ExoPlayer's MediaPeriodQueue, reduced to the analytics collector it hands over.
package playback;

import session.SessionEventDispatcher;

public final class PlayerSession {
    public SessionEventDispatcher dispatcher;
}
