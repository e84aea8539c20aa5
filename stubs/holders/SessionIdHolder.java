// Stand-in for ExoPlayer's PlayerId.LogSessionIdApi31: the log session id, set once.
package holders;

import android.media.metrics.LogSessionId;

public final class SessionIdHolder {
    public Object value = LogSessionId.LOG_SESSION_ID_NONE;
}
