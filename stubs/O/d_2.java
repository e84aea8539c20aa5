// Stand-in for androidx.credentials' BeginSignIn controller state.
package O;

import android.content.Context;
import android.os.ResultReceiver;

import java.util.concurrent.Executor;

public final class d_2 {
    public final Context d;
    public final ResultReceiver h;
    public final Executor executor;
    public final H.d_2 callback;

    public d_2(Context context, ResultReceiver resultReceiver, Executor executor, H.d_2 callback) {
        this.d = context;
        this.h = resultReceiver;
        this.executor = executor;
        this.callback = callback;
    }

    public Executor d() {
        return executor;
    }
}
