// Stand-in for firebase-encoders' map-entry descriptors (key and value).
package m3;

import app.fielddesc.FieldDescriptor;

public final class d_2 {
    public static final FieldDescriptor g = FieldDescriptor.of("key");
    public static final FieldDescriptor h = FieldDescriptor.of("value");

    private d_2() {
    }
}
