// Stand-in for media3's Cue.Builder, with its unset defaults.
package h0;

import android.graphics.Bitmap;
import android.text.Layout;

public final class a_2 {
    public CharSequence a;
    public Bitmap b;
    public Layout.Alignment c;
    public Layout.Alignment d;
    public float e = -Float.MAX_VALUE;
    public int f = Integer.MIN_VALUE;
    public int g = Integer.MIN_VALUE;
    public float h = -Float.MAX_VALUE;
    public int i = Integer.MIN_VALUE;
    public int j = Integer.MIN_VALUE;
    public float k = -Float.MAX_VALUE;
    public float l = -Float.MAX_VALUE;
    public float m = -Float.MAX_VALUE;
    public boolean n;
    public int o = 0xFF000000;
    public int p = Integer.MIN_VALUE;
    public float q;
    public int r;

    /** build */
    public b_2 a() {
        return new b_2(a, c, d, b, e, f, g, h, i, j, k, l, m, n, o, p, q, r);
    }
}
