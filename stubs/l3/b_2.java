// Stand-in for firebase-encoders-json's String (kind 0) and Boolean (kind 1) value encoders.
package l3;

import app.fielddesc.f_2;
import app.fielddesc.g_2;

import java.io.IOException;

public final class b_2 implements f_2 {
    public final int kind;

    public b_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void a(Object value, g_2 context) throws IOException {
        if (kind == 0) {
            context.c((String) value);
        } else {
            context.d((Boolean) value);
        }
    }
}
