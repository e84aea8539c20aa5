// Stand-in for an androidx.credentials response lambda; kind 7, the only one built, reports that the
// provider returned no data.
package M;

public final class b_2 implements Runnable {
    public final H.d_2 callback;

    public b_2(H.d_2 callback, int kind) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.p(new H.l_2("No provider data returned."));
    }
}
