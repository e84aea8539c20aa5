// Stand-in for MLKit's ProtoDataStoreConfig: uri, schema, migrations, variant config, useGeneratedExtensionRegistry.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import android.net.Uri;

import java.util.List;
import java.util.Objects;

public final class J_2 {
    public final Uri a;
    public final Object b;
    public final List c;
    public final Object d;
    public final boolean e;

    public J_2(Uri a, Object b, List c, Object d, boolean e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof J_2)) {
            return false;
        }
        J_2 config = (J_2) other;
        return a.equals(config.a) && b.equals(config.b) && c.equals(config.c) && d.equals(config.d) && e == config.e;
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, b, c, d, e);
    }
}
