// Stand-in for ExoPlayer's MediaLoadData, passed through.
package C0;

public final class A_2 {
}
