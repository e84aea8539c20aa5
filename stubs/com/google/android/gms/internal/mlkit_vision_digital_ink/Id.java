// Stand-in for MLKit's counters proto message with its two counts.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class Id {
    public long z;
    public long D;

    /** toBuilder: a builder over a copy of this message. */
    public Object g() {
        Id copy = new Id();
        copy.z = z;
        copy.D = D;
        return new Hd(copy);
    }

    public static void z(Id id, long value) {
        id.z = value;
    }

    public static void D(Id id, long value) {
        id.D = value;
    }
}
