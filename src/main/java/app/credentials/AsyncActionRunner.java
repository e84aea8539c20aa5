package app.credentials;

import app.transport.dispatch.DispatchRunnable;

import F4.a_2;
import F4.l_2;

import G4.k_2;

import com.google.android.gms.internal.mlkit_vision_digital_ink.ug;

import java.security.KeyStore;
import java.util.concurrent.Executor;

import v4.i;

public final class AsyncActionRunner implements a_2 {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The constructor takes kind between the two objects, unlike the field order.
     */
    public AsyncActionRunner(Object obj, int i, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object b() {
        // Any throwable, including checked ones from KeyStore.deleteEntry, leaves this method
        // unchanged.
        try {
            switch (this.kind) {
                case 0:
                    ((l_2) this.first).a(((k_2) this.second).o);
                    return i.a;
                case 1:
                    ((Executor) this.first).execute(new M.b_2((H.d_2) this.second, 7));
                    return i.a;
                case 2:
                    ((O.d_2) this.first).d().execute(new DispatchRunnable((O.d_2) this.first, 13, (H.l_2) this.second));
                    return i.a;
                case 3:
                    ((Q.b_2) this.first).e().execute(new DispatchRunnable((Q.b_2) this.first, 19, (H.l_2) this.second));
                    return i.a;
                default:
                    ((KeyStore) ((ug) this.first).d).deleteEntry(ug.b((String) this.second));
                    return i.a;
            }
        } catch (Throwable throwable) {
            // rethrow always throws, so this throw is never reached; it only ends the catch block.
            throw rethrow(throwable);
        }
    }

    // Rethrows checked exceptions (such as those from the key store) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so this cast never fails and the original throwable escapes as is.
        throw (T) thrown;
    }
}
