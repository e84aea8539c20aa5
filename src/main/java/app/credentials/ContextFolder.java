package app.credentials;

import F4.a_2;
import F4.p_2;

import G4.h_2;

import O4.a0_2;

import app.wish.CancellationRegistry;

import T4.x;

import android.os.CancellationSignal;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import v4.i;

public final class ContextFolder implements p_2 {
    public final int kind;

    public ContextFolder(int i) {
        this.kind = i;
    }

    @Override
    public final Object f(Object obj, Object obj2) {
        // Every case casts both arguments, so passing inputs of the wrong kind throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                CancellationSignal cancellationSignal = (CancellationSignal) obj;
                a_2 cancelHandle = (a_2) obj2;
                h_2.f(cancelHandle, "f");
                int requestCode = CredentialHelper.requestCode;
                // Case 0 registers the cancel handle with the signal instead of running it.
                CancellationRegistry.register(cancellationSignal, cancelHandle);
                return i.a;
            case 1:
                CancellationSignal cancellationSignal2 = (CancellationSignal) obj;
                a_2 cancelHandle2 = (a_2) obj2;
                h_2.f(cancelHandle2, "f");
                CredentialProviderPlayServicesImpl.Companion companion = CredentialProviderPlayServicesImpl.Companion;
                companion.getClass();
                // Cases 1 and 5 run the cancel handle at once only when M.f_2.a returns false for
                // the signal.
                if (!M.f_2.a(cancellationSignal2)) {
                    cancelHandle2.b();
                }
                return i.a;
            case 2:
                Boolean valueOf = (Boolean) obj;
                valueOf.booleanValue();
                x4.f_2 element1 = (x4.f_2) obj2;
                // Returns the accumulator unchanged and ignores the element.
                return valueOf;
            case 3:
                x4.h_2 contextChain = (x4.h_2) obj;
                x4.f_2 element = (x4.f_2) obj2;
                return contextChain.p(element);
            case 4:
                x4.h_2 contextChain4 = (x4.h_2) obj;
                x4.f_2 element2 = (x4.f_2) obj2;
                return contextChain4.p(element2);
            case 5:
                CancellationSignal cancellationSignal3 = (CancellationSignal) obj;
                a_2 cancelHandle3 = (a_2) obj2;
                h_2.f(cancelHandle3, "f");
                CredentialProviderPlayServicesImpl.Companion companion2 = CredentialProviderPlayServicesImpl.Companion;
                companion2.getClass();
                if (!M.f_2.a(cancellationSignal3)) {
                    cancelHandle3.b();
                }
                return i.a;
            case 6:
                x4.f_2 element6 = (x4.f_2) obj2;
                if (!(element6 instanceof a0_2)) {
                    // Elements that are not a0_2 leave the accumulator untouched.
                    return obj;
                }
                // Counts matching elements; a zero count yields the element itself.
                int count = obj instanceof Integer ? ((Number) obj).intValue() : 1;
                // An accumulator of 2 gives 3; a non-Integer accumulator counts as 1 and gives 2.
                return count == 0 ? element6 : Integer.valueOf(count + 1);
            case 7:
                a0_2 job = (a0_2) obj;
                x4.f_2 element7 = (x4.f_2) obj2;
                // Keeps the first a0_2 found; once the accumulator is non-null, later elements are
                // ignored.
                return job != null ? job : element7 instanceof a0_2 ? (a0_2) element7 : null;
            case 8:
                x tagged = (x) obj;
                x4.f_2 element8 = (x4.f_2) obj2;
                return tagged;
            case 9:
                String str = (String) obj;
                x4.f_2 element3 = (x4.f_2) obj2;
                h_2.f(str, "acc");
                h_2.f(element3, "element");
                // Builds a comma-separated list: "" with A gives "A", then "A" with B gives "A,
                // B".
                return str.length() == 0 ? element3.toString() : str + ", " + element3;
            default:
                // Adds the element to the accumulated context, keeping the interceptor outermost.
                x4.h_2 contextChain2 = (x4.h_2) obj;
                x4.f_2 element4 = (x4.f_2) obj2;
                x4.h_2 contextChain3 = element4;
                h_2.f(contextChain2, "acc");
                h_2.f(contextChain3, "element");
                // Removing any element with the same key first makes the new element replace it
                // instead of appearing twice.
                x4.h_2 removed = contextChain2.j(element4.getKey());
                x4.i empty = x4.i.o;
                // When nothing else remains, the element alone becomes the context.
                if (removed != empty) {
                    x4.d_2 interceptorKey = x4.d_2.o;
                    x4.e_2 interceptor = (x4.e_2) removed.f(interceptorKey);
                    // Without an interceptor, the element simply wraps the remaining context.
                    if (interceptor == null) {
                        contextChain3 = new x4.b_2(element4, removed);
                    } else {
                        x4.h_2 left = removed.j(interceptorKey);
                        // When the interceptor was the only other element, the result pairs the
                        // interceptor with the new element.
                        if (left == empty) {
                            contextChain3 = new x4.b_2(interceptor, contextChain3);
                        } else {
                            // Otherwise the element joins the rest and the interceptor wraps both.
                            contextChain3 = new x4.b_2(interceptor, new x4.b_2(element4, left));
                        }
                    }
                }
                return contextChain3;
        }
    }
}
