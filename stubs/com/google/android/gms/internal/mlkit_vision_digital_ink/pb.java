// Stand-in for protobuf's ExtensionRegistryFactory (shaded in MLKit): creates the generated registry.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class pb {
    private pb() {
    }

    public static kb j() {
        return new kb();
    }
}
