// Stand-in for TFLite's Interpreter.Options (as repackaged here): holds the interpreter settings.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class M_2 {
    /** The number of threads. */
    public int p;
    /** Whether a delegate may be used. */
    public Boolean q;

    public M_2(int kind) {
    }
}
