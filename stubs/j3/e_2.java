// Stand-in for firebase-encoders' ObjectEncoderContext, cut to the Object and long adds.
package j3;

import app.fielddesc.FieldDescriptor;

import java.io.IOException;

public interface e_2 {
    e_2 a(FieldDescriptor field, Object value) throws IOException;

    e_2 b(FieldDescriptor field, long value) throws IOException;
}
