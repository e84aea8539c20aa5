// Stand-in for MLKit's ProtoSerializer; nothing reads its schema or registry.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class e0_2 {
    public e0_2(Ua schema, kb registry) {
    }
}
