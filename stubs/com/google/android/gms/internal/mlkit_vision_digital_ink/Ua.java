// Stand-in for a protobuf-lite message (MLKit): the proto store's schema / default instance.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public class Ua {
}
