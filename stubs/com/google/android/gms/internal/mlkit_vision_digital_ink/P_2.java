// Stand-in for MLKit's ProtoDataStore: the store plus its pending init/migration tasks.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import java.util.ArrayList;
import java.util.List;

public final class P_2 {
    public final lg store;
    public final Object g = new Object();
    public final List i = new ArrayList();

    public P_2(lg store, A4_2 data) {
        this.store = store;
    }
}
