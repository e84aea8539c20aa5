// Stand-in for Guava's FluentFuture from Futures.transform (shaded in MLKit): holds the input and its function.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import java.util.concurrent.Executor;

public final class A4_2 {
    public final d5_2 input;
    public final Q_2 function;
    public final Executor executor;

    public A4_2(d5_2 input, Q_2 function, Executor executor) {
        this.input = input;
        this.function = function;
        this.executor = executor;
    }
}
