// Stand-in for ExoPlayer's Assertions.checkState.
package app.wish;

public final class StateChecks {
    private StateChecks() {
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
