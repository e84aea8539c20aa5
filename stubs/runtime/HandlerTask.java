// Stand-in for ExoPlayer's lambda posted back to the player thread; kind 25, the only one built, opens the release signal.
package runtime;

import tasks.ReleaseSignal;

public final class HandlerTask implements Runnable {
    public final Object arg;

    public HandlerTask(int kind, Object arg) {
        this.arg = arg;
    }

    @Override
    public void run() {
        ((ReleaseSignal) arg).open();
    }
}
