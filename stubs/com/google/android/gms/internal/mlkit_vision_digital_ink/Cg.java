// Stand-in for MLKit's MDD LogUtil.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import android.util.Log;

public final class Cg {
    private Cg() {
    }

    public static void k(String format, Object... args) {
        Log.w("MDD", String.format(format, args));
    }

    public static void g(String format, Object... args) {
        Log.e("MDD", String.format(format, args));
    }
}
