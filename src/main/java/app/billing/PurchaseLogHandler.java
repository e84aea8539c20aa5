package app.billing;

import F4.l_2;

import O4.m_2;

import android.util.Log;

import java.util.Arrays;

import o4.M_2;

import online.getfate.app.MainActivity;

public final class PurchaseLogHandler implements l_2 {
    public final int kind;

    public PurchaseLogHandler(int i) {
        this.kind = i;
    }

    @Override
    public final Object a(Object obj) {
        // kind fixes the behaviour per instance, and each case casts obj to the type that case
        // expects.
        switch (this.kind) {
            case 0:
                G4.h_2.f(obj, "it");
                // The argument is only null-checked; the result is I4.d_2.o.a() plus 65536.
                return I4.d_2.o.a() + 65536;
            case 1:
                // Returns the element as an m_2, or null when it is any other type.
                return ((x4.f_2) obj) instanceof m_2 ? (m_2) ((x4.f_2) obj) : null;
            case 2:
                ((Byte) obj).byteValue();
                int i = MainActivity.requestCode;
                // Formats one byte as two lowercase hex digits, e.g. 10 gives "0a" and -1 gives
                // "ff".
                return String.format("%02x", Arrays.copyOf(new Object[]{(Byte) obj}, 1));
            case 3:
                Throwable th = ((M_2) obj).c;
                // Cases 3 to 5 only log a handler's throwable and never rethrow it.
                if (th != null) {
                    Log.e("IN_APP_PURCHASE", "userSelectedalternativeBilling handler error: " + th);
                }
                return v4.i.a;
            case 4:
                Throwable th2 = ((M_2) obj).c;
                if (th2 != null) {
                    Log.e("IN_APP_PURCHASE", "onBillingServiceDisconnected handler error: " + th2);
                }
                return v4.i.a;
            // Every kind other than 0 to 4 logs under the onPurchaseUpdated label.
            default:
                Throwable th3 = ((M_2) obj).c;
                if (th3 != null) {
                    Log.e("IN_APP_PURCHASE", "onPurchaseUpdated handler error: " + th3);
                }
                return v4.i.a;
        }
    }
}
