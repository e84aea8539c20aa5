// Stand-in for MLKit's log reporter: hands a logging task to its runner on its executor.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import java.util.concurrent.Executor;

public final class Fg implements Dg {
    public final Runner a;
    public final Executor b;

    public Fg(Runner a, Executor b) {
        this.a = a;
        this.b = b;
    }

    public interface Runner {
        r4_2 b(Object task, Executor executor);
    }
}
