// Stand-in for MLKit's ProtoSerializer: the schema and its extension registry, held only.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class e0_2 {
    public final Ua schema;
    public final kb registry;

    public e0_2(Ua schema, kb registry) {
        this.schema = schema;
        this.registry = registry;
    }
}
