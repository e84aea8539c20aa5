// Stand-in for datatransport's SynchronizationException: the guard's lock was not acquired.
package r2;

public class a_2 extends RuntimeException {
    public a_2(String message, Throwable cause) {
        super(message, cause);
    }
}
