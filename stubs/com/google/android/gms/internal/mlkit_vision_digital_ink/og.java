// Stand-in for a two-object holder lambda; only q, the second object, is read.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class og {
    public final Object q;

    public og(Object first, int kind, Object second) {
        this.q = second;
    }
}
