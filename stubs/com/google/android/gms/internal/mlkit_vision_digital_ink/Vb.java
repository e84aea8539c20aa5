// Stand-in for a protobuf class-init leftover (shaded in MLKit), read only.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class Vb {
    public static Vb c;
}
