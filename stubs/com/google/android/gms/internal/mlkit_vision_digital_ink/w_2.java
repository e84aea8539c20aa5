// Stand-in for MLKit's UnsupportedFileStorageOperation.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import java.io.IOException;

public final class w_2 extends IOException {
    public w_2(String message) {
        super(message);
    }
}
