// Stand-in for kotlin.Result as seen from Java: the boxed value, a Result.Failure on failure.
package v4;

import kotlin.Result;

public final class e_2 {
    public final Object o;

    public e_2(Object value) {
        this.o = value;
    }

    /** exceptionOrNull */
    public static Throwable a(Object value) {
        return value instanceof Result.Failure ? ((Result.Failure) value).exception : null;
    }
}
