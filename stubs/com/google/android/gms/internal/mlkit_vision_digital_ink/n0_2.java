// Stand-in for MLKit's current trace context lookup.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class n0_2 {
    private static final B0_2 current = new B0_2();

    private n0_2() {
    }

    public static B0_2 b() {
        return current;
    }
}
