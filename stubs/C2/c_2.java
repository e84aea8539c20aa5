// Stand-in for MLKit's combiner of the two metadata lookups; its own logic is not known, so it yields both results.
package C2;

import com.google.android.gms.internal.mlkit_vision_digital_ink.H4_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.Pd;
import com.google.android.gms.internal.mlkit_vision_digital_ink.a3_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.d5_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.h3_2;
import com.google.android.gms.internal.mlkit_vision_digital_ink.oe;

import java.util.Arrays;

public final class c_2 implements H4_2 {
    public final d5_2 first;
    public final d5_2 second;

    public c_2(oe manager, d5_2 first, d5_2 second, Pd options, a3_2 handler, String label) {
        this.first = first;
        this.second = second;
    }

    @Override
    public d5_2 zza() throws Exception {
        return h3_2.y(Arrays.asList(first.get(), second.get()));
    }
}
