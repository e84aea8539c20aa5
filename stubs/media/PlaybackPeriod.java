// Stand-in for ExoPlayer's Timeline.Period scratch object, passed through only.
package media;

public final class PlaybackPeriod {
}
