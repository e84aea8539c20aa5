// Stand-in for MLKit's handler object of the XDataStore, held only.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class Ta {
    public Ta(int kind) {
    }
}
