package app.credentials;

import app.transport.dispatch.DispatchRunnable;

import F4.a_2;

import H.l_2;

import java.util.concurrent.Executor;

import v4.i;

public final class ExecutorDispatch implements a_2 {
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
    public final Object b() {
        // This only schedules work; the callback runs later on executor while v4.i.a is returned
        // at once.
        switch (this.kind) {
            case 0:
                this.executor.execute(new DispatchRunnable(this.callback, 10, this.value));
                return i.a;
            case 1:
                // Kind 1 requires value to be an H.l_2, otherwise the cast throws here.
                this.executor.execute(new DispatchRunnable(this.callback, 11, (l_2) this.value));
                return i.a;
            default:
                // Any other kind passes value to CallbackRunnable kind 1, which turns a null value
                // into an error result.
                this.executor.execute(new CallbackRunnable(this.callback, (I.f_2) this.value, 1));
                return i.a;
        }
    }
}
