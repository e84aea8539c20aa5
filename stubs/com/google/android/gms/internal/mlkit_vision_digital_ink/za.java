// Stand-in for MLKit's logging task; kind 7 logs one counters message.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class za {
    public final int kind;
    public final Object arg;

    public za(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }
}
