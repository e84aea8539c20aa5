/*
 * Gathers many two-argument functions in one class, chosen by the kind given at construction. Most
 * match the fold(initial, operation) shape of a coroutine context, taking an accumulator and one
 * element. Kinds 0, 1 and 5 take a CancellationSignal and a Function0 handle instead: kinds 1 and
 * 5 invoke the handle only when M.f_2.a returns false, and kind 0 passes both to
 * CancellationRegistry. The other kinds merge elements into a context, count or pick
 * ThreadContextElement instances, join element strings, or return the accumulator unchanged.
 */
package app.credentials;

import app.wish.CancellationRegistry;

import android.os.CancellationSignal;

import kotlin.Unit;
import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.ThreadContextElement;

public final class ContextFolder implements Function2 {
    public final int kind;

    public ContextFolder(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                CancellationSignal cancellationSignal = (CancellationSignal) obj;
                Function0 cancelHandle = (Function0) obj2;
                Intrinsics.checkNotNullParameter(cancelHandle, "f");
                // Case 0 runs the cancel handle unless the signal is already cancelled, like cases 1 and 5.
                CancellationRegistry.register(cancellationSignal, cancelHandle);
                return Unit.INSTANCE;
            case 1:
                CancellationSignal cancellationSignal2 = (CancellationSignal) obj;
                Function0 cancelHandle2 = (Function0) obj2;
                Intrinsics.checkNotNullParameter(cancelHandle2, "f");
                if (!M.f_2.a(cancellationSignal2)) {
                    cancelHandle2.invoke();
                }
                return Unit.INSTANCE;
            case 2:
                Boolean valueOf = (Boolean) obj;
                valueOf.booleanValue();
                CoroutineContext.Element element1 = (CoroutineContext.Element) obj2;
                // The element is ignored, so a fold with this kind returns its initial Boolean.
                return valueOf;
            case 3:
                CoroutineContext contextChain = (CoroutineContext) obj;
                CoroutineContext.Element element = (CoroutineContext.Element) obj2;
                // Kinds 3 and 4 behave the same: plus merges the element into the chain, and it
                // replaces any element with the same key.
                return contextChain.plus(element);
            case 4:
                CoroutineContext contextChain4 = (CoroutineContext) obj;
                CoroutineContext.Element element2 = (CoroutineContext.Element) obj2;
                return contextChain4.plus(element2);
            case 5:
                CancellationSignal cancellationSignal3 = (CancellationSignal) obj;
                Function0 cancelHandle3 = (Function0) obj2;
                Intrinsics.checkNotNullParameter(cancelHandle3, "f");
                if (!M.f_2.a(cancellationSignal3)) {
                    cancelHandle3.invoke();
                }
                return Unit.INSTANCE;
            case 6:
                CoroutineContext.Element element6 = (CoroutineContext.Element) obj2;
                if (!(element6 instanceof ThreadContextElement)) {
                    // Elements that are not ThreadContextElement leave the accumulator untouched.
                    return obj;
                }
                // Counts matching elements; a zero count yields the element itself.
                int count = obj instanceof Integer ? ((Number) obj).intValue() : 1;
                // Starting from 0, the first match returns the element itself. The next match
                // finds a non-Integer, treats it as count 1 and gives 2, and the one after gives
                // 3.
                return count == 0 ? element6 : Integer.valueOf(count + 1);
            case 7:
                ThreadContextElement job = (ThreadContextElement) obj;
                CoroutineContext.Element element7 = (CoroutineContext.Element) obj2;
                // Keeps the first ThreadContextElement found; once the accumulator is non-null, later elements are
                // ignored.
                return job != null ? job : element7 instanceof ThreadContextElement ? (ThreadContextElement) element7 : null;
            case 8:
                Object tagged = obj;
                CoroutineContext.Element element8 = (CoroutineContext.Element) obj2;
                // Like kind 2, this returns the accumulator unchanged for every element.
                return tagged;
            case 9:
                String str = (String) obj;
                CoroutineContext.Element element3 = (CoroutineContext.Element) obj2;
                Intrinsics.checkNotNullParameter(str, "acc");
                Intrinsics.checkNotNullParameter(element3, "element");
                // From "" with elements A and B, the steps give "A" and then "A, B", so no
                // separator leads the string.
                return str.length() == 0 ? element3.toString() : str + ", " + element3;
            default:
                // Adds the element to the accumulated context, keeping the interceptor outermost.
                CoroutineContext contextChain2 = (CoroutineContext) obj;
                CoroutineContext.Element element4 = (CoroutineContext.Element) obj2;
                CoroutineContext contextChain3 = element4;
                Intrinsics.checkNotNullParameter(contextChain2, "acc");
                Intrinsics.checkNotNullParameter(contextChain3, "element");
                // Removing the element's key first means an element already in acc is replaced,
                // not duplicated.
                CoroutineContext removed = contextChain2.minusKey(element4.getKey());
                EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
                // When nothing else remains, the result is the element alone.
                if (removed != empty) {
                    CoroutineContext.Key interceptorKey = ContinuationInterceptor.Key;
                    ContinuationInterceptor interceptor = (ContinuationInterceptor) removed.get(interceptorKey);
                    if (interceptor == null) {
                        // With no interceptor, the element is added on the right of what remains.
                        contextChain3 = new CombinedContext(removed, element4);
                    } else {
                        CoroutineContext left = removed.minusKey(interceptorKey);
                        if (left == empty) {
                            // Only the interceptor was left besides the element, so the result is
                            // the element followed by the interceptor.
                            contextChain3 = new CombinedContext(contextChain3, interceptor);
                        } else {
                            // For acc [Job, Dispatcher] and element Name, left is Job, and the
                            // result is ((Job, Name), Dispatcher).
                            contextChain3 = new CombinedContext(new CombinedContext(left, element4), interceptor);
                        }
                    }
                }
                return contextChain3;
        }
    }
}
