// Stand-in for MLKit's MalformedUriException.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import java.io.IOException;

public final class v_2 extends IOException {
    public v_2(String message) {
        super(message);
    }
}
