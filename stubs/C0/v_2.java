// Stand-in for ExoPlayer's LoadEventInfo, passed through.
package C0;

public final class v_2 {
}
