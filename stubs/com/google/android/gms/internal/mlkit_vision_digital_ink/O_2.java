// Stand-in for MLKit's proto store migration task, held only.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import java.util.List;
import java.util.concurrent.Executor;

public final class O_2 {
    public O_2(List migrations, int kind, Executor executor) {
    }
}
