// Stand-in for Guava's Futures.CallbackListener (shaded in MLKit); the callback's body is not known, so it runs nothing.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

public final class V4_2 implements Runnable {
    public V4_2(Object future, int kind, Object callback) {
    }

    @Override
    public void run() {
    }
}
