// Stand-in for firebase-encoders' EncoderConfig.registerEncoder(Class, ObjectEncoder).
package k3;

import app.fielddesc.FieldSetter;

public interface a_2 {
    a_2 a(Class cls, FieldSetter encoder);
}
