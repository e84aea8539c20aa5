// Stand-in for androidx.credentials' cancelOrCallbackExceptionOrResult: runs the callback unless the
// flow was cancelled.
package app.wish;

import android.os.CancellationSignal;

import kotlin.jvm.functions.Function0;

public final class CancellationRegistry {
    public static void register(CancellationSignal cancellationSignal, Function0 onResultOrException) {
        if (!M.f_2.a(cancellationSignal)) {
            onResultOrException.invoke();
        }
    }
}
