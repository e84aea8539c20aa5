// Stand-in for an MLKit merged class: kind 23 is the flush's FutureCallback, kind 0 holds a future combiner.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class s2 {
    public final Object p;

    public s2(int kind, Object p) {
        this.p = p;
    }
}
