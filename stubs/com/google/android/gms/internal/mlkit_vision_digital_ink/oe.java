// Stand-in for MLKit's file-group manager with its two metadata stores and executor.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import java.util.concurrent.Executor;

public final class oe {
    public final Store e;
    public final Store f;
    public final Executor g;

    public oe(Store e, Store f, Executor g) {
        this.e = e;
        this.f = f;
        this.g = g;
    }

    public interface Store {
        d5_2 I(Object key);
    }
}
