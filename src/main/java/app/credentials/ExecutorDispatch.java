/*
 * Posts a stored value to callback through executor. Kinds 0 and 1 wrap it in a DispatchRunnable,
 * and other kinds wrap it in a CallbackRunnable.
 */
package app.credentials;

import app.transport.dispatch.DispatchRunnable;

import H.l_2;

import java.util.concurrent.Executor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ExecutorDispatch implements Function0 {
    public final int kind;
    public final Executor executor;
    public final H.d_2 callback;
    public final Object value;

    public ExecutorDispatch(Executor executor, H.d_2 resultDispatcher, Object obj, int i) {
        this.kind = i;
        this.executor = executor;
        this.callback = resultDispatcher;
        this.value = obj;
    }

    @Override
    public final Object invoke() {
        // This only schedules work; the callback runs later on executor while Unit.INSTANCE is returned
        // at once.
        switch (this.kind) {
            case 0:
                this.executor.execute(new DispatchRunnable(this.callback, 10, this.value));
                return Unit.INSTANCE;
            case 1:
                // The cast to l_2 happens here, before execute, so a value of another type throws
                // ClassCastException and nothing is scheduled.
                this.executor.execute(new DispatchRunnable(this.callback, 11, (l_2) this.value));
                return Unit.INSTANCE;
            default:
                // CallbackRunnable kind 1 swaps a null value for an I.e_2, so a null value still
                // reaches the callback.
                this.executor.execute(new CallbackRunnable(this.callback, (I.f_2) this.value, 1));
                return Unit.INSTANCE;
        }
    }
}
