// Stand-in for media3's Cue.Builder, with its unset defaults.
package h0;

public final class a_2 {
    public CharSequence a;
    public float e = -Float.MAX_VALUE;
    public int f = Integer.MIN_VALUE;
    public int g = Integer.MIN_VALUE;
    public float h = -Float.MAX_VALUE;
    public int j = Integer.MIN_VALUE;
    public float k = -Float.MAX_VALUE;
    public float l = -Float.MAX_VALUE;
    public int p = Integer.MIN_VALUE;

    /** build */
    public b_2 a() {
        return new b_2(a, null, null, null, e, f, g, h, 0, j, k, l, 0, false, 0, p, 0, 0);
    }
}
