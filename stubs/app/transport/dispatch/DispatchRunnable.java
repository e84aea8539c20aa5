// Stand-in for androidx.credentials' result lambdas: 10 delivers a result, 11 an error, 13 and 19 an
// error to a BeginSignIn / GetSignInIntent controller's callback.
package app.transport.dispatch;

public final class DispatchRunnable implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;

    public DispatchRunnable(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10:
                ((H.d_2) first).onResult(second);
                return;
            case 11:
                ((H.d_2) first).p(second);
                return;
            case 13:
                ((O.d_2) first).callback.p(second);
                return;
            default:
                ((Q.b_2) first).callback.p(second);
        }
    }
}
