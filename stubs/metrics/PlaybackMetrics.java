// Stand-in for ExoPlayer's MediaMetricsListener: holds the platform playback session.
package metrics;

import android.content.Context;
import android.media.metrics.PlaybackSession;

public final class PlaybackMetrics {
    public final PlaybackSession playbackSession;

    public PlaybackMetrics(Context context, PlaybackSession playbackSession) {
        this.playbackSession = playbackSession;
    }
}
