/*
 * Runs one of five deferred actions when invoked, chosen by kind, with first and second as its
 * operands, and returns Unit. Kind 0 passes the current element of a Ref.ObjectRef to a function.
 * Kinds 1 to 3 hand a runnable to an executor. Any other kind calls deleteEntry on the d field of
 * first, with a key built by ug.b from the string in second. Any throwable from an action leaves
 * invoke unchanged through rethrow.
 */
package app.credentials;

import app.transport.dispatch.DispatchRunnable;

import com.google.android.gms.internal.mlkit_vision_digital_ink.ug;

import java.util.concurrent.Executor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class AsyncActionRunner implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public AsyncActionRunner(Object obj, int i, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke() {
        try {
            switch (this.kind) {
                case 0:
                    ((Function1) this.first).invoke(((Ref.ObjectRef) this.second).element);
                    return Unit.INSTANCE;
                case 1:
                    ((Executor) this.first).execute(new M.b_2((H.d_2) this.second, 7));
                    return Unit.INSTANCE;
                case 2:
                    ((O.d_2) this.first).d().execute(new DispatchRunnable((O.d_2) this.first, 13, (H.l_2) this.second));
                    return Unit.INSTANCE;
                case 3:
                    ((Q.b_2) this.first).e().execute(new DispatchRunnable((Q.b_2) this.first, 19, (H.l_2) this.second));
                    return Unit.INSTANCE;
                default:
                    ((ug) this.first).d.deleteEntry(ug.b((String) this.second));
                    return Unit.INSTANCE;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions (such as those from the key store) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it never fails, and the original throwable object
        // is thrown as is.
        throw (T) thrown;
    }
}
