// Stand-in for OkHttp's Request, built from the MixedTaskHolder request builder.
package X4;

import app.bridge.MixedTaskHolder;

import okhttp3.Headers;

public final class v_2 {
    public final String method;
    public final Headers headers;

    public v_2(MixedTaskHolder builder) {
        this.method = (String) builder.context;
        this.headers = ((Headers.Builder) builder.cache).build();
    }
}
