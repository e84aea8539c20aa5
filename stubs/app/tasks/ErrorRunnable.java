// Stand-in for androidx.credentials' launch-failure lambdas (kind 5: BeginSignIn, 7: GetSignInIntent).
package app.tasks;

public final class ErrorRunnable implements Runnable {
    public final int kind;
    public final Object controller;

    public ErrorRunnable(int kind, Object controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void run() {
        H.d_2 callback = kind == 5 ? ((O.d_2) controller).callback : ((Q.b_2) controller).callback;
        callback.p(new H.l_2("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context."));
    }
}
