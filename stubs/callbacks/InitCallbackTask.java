// Stand-in for emoji2's EmojiCompat.ListenerDispatcher: tells each init callback the outcome.
package callbacks;

import app.emoji.EmojiRegistry;

import java.util.ArrayList;
import java.util.Collection;

public final class InitCallbackTask implements Runnable {
    public final ArrayList listeners;
    public final int loadState;
    public final Throwable error;

    public InitCallbackTask(Collection listeners, int loadState, Throwable error) {
        this.listeners = new ArrayList(listeners);
        this.loadState = loadState;
        this.error = error;
    }

    @Override
    public void run() {
        for (Object listener : listeners) {
            if (loadState == 1) {
                ((EmojiRegistry.InitCallback) listener).onInitialized();
            } else {
                ((EmojiRegistry.InitCallback) listener).onFailed(error);
            }
        }
    }
}
