// Stand-in for a two-object holder lambda: p the first object, q the second, kind the role.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class og {
    public final Object p;
    public final int kind;
    public final Object q;

    public og(Object first, int kind, Object second) {
        this.p = first;
        this.kind = kind;
        this.q = second;
    }
}
