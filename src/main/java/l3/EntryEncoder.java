/*
 * A FieldSetter whose behavior depends on kind. Kind 1 writes a Map.Entry as two fields through
 * the encoding context passed as obj2. Kind 0, or any other value, rejects the object with an
 * EncodingException that names its class.
 */
package l3;

import java.io.IOException;
import java.util.Map;

public final class EntryEncoder implements app.fielddesc.FieldSetter {
    // 0: no encoder is registered for the value's type; 1: writes a map entry as key and value
    public final int kind;

    public EntryEncoder(int kind) {
        this.kind = kind;
    }

    @Override
    public final void set(Object obj, Object obj2) throws IOException {
        switch (kind) {
            case 0:
                throw new com.google.firebase.encoders.EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
            case 1:
                {
                    Map.Entry entry = (Map.Entry) obj;
                    // obj2 must be a j3.e_2 context, or this cast throws ClassCastException. Null
                    // keys and values are passed to the context unchanged.
                    j3.e_2 context = (j3.e_2) obj2;
                    context.a(m3.d_2.g, entry.getKey());
                    context.a(m3.d_2.h, entry.getValue());
                    return;
                }
            default:
                throw new com.google.firebase.encoders.EncodingException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
        }
    }
}
