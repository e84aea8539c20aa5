// Stand-in for androidx.core's TraceCompat class initialisation; the value is not used.
package trace;

public final class TraceSupport {
    public static int level;

    private TraceSupport() {
    }
}
