// Stand-in for androidx.credentials' GetSignInIntent controller state.
package Q;

import android.content.Context;
import android.os.ResultReceiver;

import java.util.concurrent.Executor;

public final class b_2 {
    public final Context d;
    public final ResultReceiver h;
    public final Executor executor;
    public final H.d_2 callback;

    public b_2(Context context, ResultReceiver resultReceiver, Executor executor, H.d_2 callback) {
        this.d = context;
        this.h = resultReceiver;
        this.executor = executor;
        this.callback = callback;
    }

    public Executor e() {
        return executor;
    }
}
