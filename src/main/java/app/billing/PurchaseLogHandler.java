/*
 * Implements several one-argument functions in one class, and the kind fixed at construction picks
 * which body runs. Kind 0 returns a random integer of at least 65536. Kind 1 narrows a coroutine
 * context element to a dispatcher. Kind 2 formats a byte as two hex digits. Kinds 3, 4 and any
 * other value read the throwable in the c field of an M_2 argument, log it under the
 * IN_APP_PURCHASE tag with a message of their own, and return Unit.
 */
package app.billing;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.Random;

import kotlinx.coroutines.CoroutineDispatcher;

import android.util.Log;

import o4.M_2;

public final class PurchaseLogHandler implements Function1 {
    public final int kind;

    public PurchaseLogHandler(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(obj, "it");
                // The argument is only null-checked; the result lies in 65536 to Integer.MAX_VALUE.
                return Random.Default.nextInt(Integer.MAX_VALUE - 65536 + 1) + 65536;
            case 1:
                // Returns the element as a CoroutineDispatcher, or null when it is any other type.
                return ((CoroutineContext.Element) obj) instanceof CoroutineDispatcher ? (CoroutineDispatcher) obj : null;
            case 2:
                ((Byte) obj).byteValue();
                // Formatter treats a negative Byte under %x as unsigned, so (byte) -1 gives "ff"
                // and (byte) 10 gives "0a".
                return String.format("%02x", obj);
            case 3:
                Throwable th = ((M_2) obj).c;
                // A null c logs nothing, and the caller still gets Unit.INSTANCE.
                if (th != null) {
                    Log.e("IN_APP_PURCHASE", "userSelectedalternativeBilling handler error: " + th);
                }
                return Unit.INSTANCE;
            case 4:
                Throwable th2 = ((M_2) obj).c;
                if (th2 != null) {
                    Log.e("IN_APP_PURCHASE", "onBillingServiceDisconnected handler error: " + th2);
                }
                return Unit.INSTANCE;
            default:
                Throwable th3 = ((M_2) obj).c;
                if (th3 != null) {
                    Log.e("IN_APP_PURCHASE", "onPurchaseUpdated handler error: " + th3);
                }
                return Unit.INSTANCE;
        }
    }
}
