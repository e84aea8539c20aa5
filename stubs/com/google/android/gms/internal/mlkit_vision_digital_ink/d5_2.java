// Stand-in for Guava's ListenableFuture (shaded in MLKit), reduced to its blocking get.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public interface d5_2 {
    Object get() throws Exception;
}
