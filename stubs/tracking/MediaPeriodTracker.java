// Stand-in for ExoPlayer's MediaPeriodQueueTracker of the analytics collector.
package tracking;

import app.transport.dispatch.PeriodKey;

import java.util.List;

import media.PlaybackPeriod;
import media.Player;

public final class MediaPeriodTracker {
    public Object queue = List.of();
    public PeriodKey playingKey;
    public PeriodKey readingKey;
    public PeriodKey currentKey;
    public PlaybackPeriod period = new PlaybackPeriod();
    public Object timeline;

    /** The first queued key whose period is the player's current one; with an empty queue, playing when it matches. */
    public static PeriodKey resolveCurrentKey(Player player, List queue, PeriodKey playing, PlaybackPeriod scratch) {
        Object currentUid = player.getCurrentPeriodUid();
        for (Object key : queue) {
            if (((PeriodKey) key).periodUid.equals(currentUid)) {
                return (PeriodKey) key;
            }
        }
        if (queue.isEmpty() && playing != null && playing.periodUid.equals(currentUid)) {
            return playing;
        }
        return null;
    }

    public void update(Object timeline) {
        this.timeline = timeline;
    }
}
