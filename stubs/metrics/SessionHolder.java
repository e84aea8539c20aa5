// Stand-in for ExoPlayer's PlayerId.
package metrics;

import holders.SessionIdHolder;

public final class SessionHolder {
    public final SessionIdHolder sessionIdHolder = new SessionIdHolder();
}
