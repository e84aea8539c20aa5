// Stand-in for firebase-encoders-json's Date value encoder (RFC 3339, UTC).
package l3;

import app.fielddesc.f_2;
import app.fielddesc.g_2;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class c_2 implements f_2 {
    @Override
    public void a(Object value, g_2 context) throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        context.c(format.format((Date) value));
    }
}
