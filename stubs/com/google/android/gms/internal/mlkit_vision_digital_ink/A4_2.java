// Stand-in for Guava's FluentFuture from Futures.transform (shaded in MLKit); nothing reads its input or function.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import java.util.concurrent.Executor;

public final class A4_2 {
    public A4_2(d5_2 input, Q_2 function, Executor executor) {
    }
}
