// Stand-in for firebase-encoders' ObjectEncoder: writes a value's fields into an encoding context.
package app.fielddesc;

import java.io.IOException;

public interface FieldSetter {
    void set(Object value, Object context) throws IOException;
}
