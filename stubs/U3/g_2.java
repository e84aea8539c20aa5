// Stand-in for share_plus' ShareSuccessManager: the pending share's reply and whether it was answered.
package U3;

import app.bridge.MethodResult;

import java.util.concurrent.atomic.AtomicBoolean;

public final class g_2 {
    public MethodResult o;
    public final AtomicBoolean p = new AtomicBoolean(true);
}
