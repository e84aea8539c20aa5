// Stand-in for Guava's AbstractFuture (shaded in MLKit): a settable future with listeners.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public class r4_2 implements d5_2 {
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean done;
    private Object value;
    private Throwable failure;

    public void set(Object value) {
        complete(value, null);
    }

    public void setException(Throwable failure) {
        complete(null, failure);
    }

    private void complete(Object value, Throwable failure) {
        List<Runnable> waiting;
        synchronized (this) {
            if (done) {
                return;
            }
            this.value = value;
            this.failure = failure;
            done = true;
            notifyAll();
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        // A listener whose executor throws stops the remaining listeners, and the exception
        // reaches the caller of set or b; Guava logs such an exception and carries on.
        for (Runnable listener : waiting) {
            listener.run();
        }
    }

    @Override
    public synchronized Object get() throws InterruptedException, ExecutionException {
        while (!done) {
            wait();
        }
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return value;
    }

    /** addListener: runs the listener on the executor once done, at once when already done. */
    public void b(Runnable listener, Executor executor) {
        Runnable dispatch = () -> executor.execute(listener);
        synchronized (this) {
            if (!done) {
                listeners.add(dispatch);
                return;
            }
        }
        dispatch.run();
    }
}
