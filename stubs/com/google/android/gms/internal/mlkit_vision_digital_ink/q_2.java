// Stand-in for MLKit's BlobUri: the blob-URI builder for this app.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import android.content.Context;

public final class q_2 {
    private q_2() {
    }

    public static V3.c_2 a(Context context) {
        return new V3.c_2(context.getPackageName());
    }
}
