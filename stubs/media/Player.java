// Stand-in for ExoPlayer's Player, reduced to which period is current.
package media;

public interface Player {
    Object getCurrentPeriodUid();
}
