// Stand-in for MLKit's trace propagation, which adds nothing here.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class D0_2 {
    public static int a;

    private D0_2() {
    }

    public static H4_2 a(H4_2 callable) {
        return callable;
    }
}
