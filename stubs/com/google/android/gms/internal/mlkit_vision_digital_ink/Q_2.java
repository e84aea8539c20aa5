// Stand-in for MLKit's transform function for the store's data future, held only.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class Q_2 {
    public Q_2(int kind) {
    }
}
