// Stand-in for MLKit's helper object of MixedTaskHolder kind 3, held only.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class T_2 {
    public T_2(int kind) {
    }
}
