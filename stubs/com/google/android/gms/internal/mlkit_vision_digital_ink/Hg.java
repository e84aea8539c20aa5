// Stand-in for MLKit's sharing exception with its failure code.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class Hg extends Exception {
    public final int code;

    public Hg(int code, String message) {
        super(message);
        this.code = code;
    }
}
