// Stand-in for datatransport's Uploader lambda (kind 12): eventStore::cleanUp as a critical section.
package n0;

import java.util.function.Supplier;

public final class c_2 implements Supplier<Object> {
    public final Object target;

    public c_2(int kind, Object target) {
        this.target = target;
    }

    @Override
    public Object get() {
        return ((q2.d_2) target).cleanUp();
    }
}
