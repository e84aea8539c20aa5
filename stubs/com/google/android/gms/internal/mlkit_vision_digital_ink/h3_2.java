// Stand-in for Guava's Futures helpers (shaded in MLKit): immediateFuture, transform and whenAllSucceed.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import java.util.concurrent.Executor;

public final class h3_2 {
    private h3_2() {
    }

    public static d5_2 y(Object value) {
        r4_2 future = new r4_2();
        future.set(value);
        return future;
    }

    public static A4_2 J(d5_2 input, Q_2 function, Executor executor) {
        return new A4_2(input, function, executor);
    }

    public static s2 o(d5_2 first, d5_2 second) {
        return new s2(0, new D0.d_2(first, second));
    }
}
