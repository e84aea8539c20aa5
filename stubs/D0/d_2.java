// Stand-in for Guava's Futures.FutureCombiner (shaded in MLKit) over two futures.
package D0;

import com.google.android.gms.internal.mlkit_vision_digital_ink.H4_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.d5_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.r4_2;

import java.util.concurrent.Executor;

public final class d_2 {
    private final d5_2 first;
    private final d5_2 second;

    public d_2(d5_2 first, d5_2 second) {
        this.first = first;
        this.second = second;
    }

    /** callAsync: once both inputs succeed, runs the callable on the executor and completes with its future's value. */
    public d5_2 g(H4_2 callable, Executor executor) {
        r4_2 result = new r4_2();
        executor.execute(() -> {
            try {
                first.get();
                second.get();
                result.set(callable.zza().get());
            } catch (Exception e) {
                result.setException(e);
            }
        });
        return result;
    }
}
