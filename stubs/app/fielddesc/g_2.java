// Stand-in for firebase-encoders' ValueEncoderContext, cut to the String and boolean adds.
package app.fielddesc;

import java.io.IOException;

public interface g_2 {
    g_2 c(String value) throws IOException;

    g_2 d(boolean value) throws IOException;
}
