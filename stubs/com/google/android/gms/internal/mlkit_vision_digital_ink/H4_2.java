// Stand-in for Guava's AsyncCallable (shaded in MLKit): returns a future.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public interface H4_2 {
    d5_2 zza() throws Exception;
}
