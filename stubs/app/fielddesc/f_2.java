// Stand-in for firebase-encoders' ValueEncoder: writes one bare value.
package app.fielddesc;

import java.io.IOException;

public interface f_2 {
    void a(Object value, g_2 context) throws IOException;
}
