// Stand-in for OkHttp's Request, built from the MixedTaskHolder request builder.
package X4;

import app.bridge.MixedTaskHolder;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

public final class v_2 {
    public final HttpUrl url;
    public final String method;
    public final Headers headers;
    public final RequestBody body;
    public final Map tags;

    public v_2(MixedTaskHolder builder) {
        this.url = (HttpUrl) builder.owner;
        this.method = (String) builder.context;
        this.headers = ((Headers.Builder) builder.cache).build();
        this.body = (RequestBody) builder.listener;
        this.tags = Map.copyOf((Map<?, ?>) builder.focusRequest);
    }
}
