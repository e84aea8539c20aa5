// Stand-in for Guava's Preconditions.checkArgument (shaded in MLKit).
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class xa {
    private xa() {
    }

    public static void s(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void t(boolean expression, String template, Object arg) {
        if (!expression) {
            throw new IllegalArgumentException(Da.g(template, arg));
        }
    }
}
