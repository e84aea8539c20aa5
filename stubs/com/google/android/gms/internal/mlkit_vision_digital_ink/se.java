// Stand-in for MLKit's request holding the lookup key.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class se {
    public Object a;

    public se(Object a) {
        this.a = a;
    }
}
