// Stand-in for protobuf's ExtensionRegistryLite (shaded in MLKit).
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public class kb {
    public static kb b;
    public static final kb c = new kb();
}
