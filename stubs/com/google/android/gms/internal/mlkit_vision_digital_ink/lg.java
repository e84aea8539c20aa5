// Stand-in for MLKit's XDataStore: one named store over a uri, its serializer and storage.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import java.util.concurrent.Executor;

public final class lg {
    public final String name;

    public lg(String name, d5_2 uri, e0_2 serializer, Executor executor, i storage, Ta handler) {
        this.name = name;
    }
}
