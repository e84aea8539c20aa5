// Stand-in for emoji2's EmojiCompat: load state, init callbacks and the metadata loader.
package app.emoji;

import android.os.Handler;
import android.os.Looper;

import callbacks.InitCallbackTask;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class EmojiRegistry {
    /** 0 loading, 1 loaded, 2 failed, 3 default (not started). */
    public static volatile EmojiRegistry instance;

    public final ReadWriteLock lock = new ReentrantReadWriteLock();
    public volatile int loadState = 3;
    public final Set initCallbacks = new LinkedHashSet();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Object glyphChecker = new Object();
    public final LoadListener metadataLoader;
    public final LoadState helper = new LoadState(this);

    public EmojiRegistry(LoadListener metadataLoader) {
        this.metadataLoader = metadataLoader;
    }

    public static EmojiRegistry get() {
        EmojiRegistry registry = instance;
        if (registry == null) {
            throw new IllegalStateException("EmojiCompat is not initialized.");
        }
        return registry;
    }

    /**
     * Unlike EmojiCompat, whose load() throws unless the metadata load strategy is manual, this
     * stub starts loading whenever the state is neither loading nor loaded.
     */
    public void load() {
        lock.writeLock().lock();
        try {
            if (loadState == 0 || loadState == 1) {
                return;
            }
            loadState = 0;
        } finally {
            lock.writeLock().unlock();
        }
        metadataLoader.accept(new LoadResultHandler(helper));
    }

    public void onLoadFailed(Throwable throwable) {
        ArrayList listeners = new ArrayList();
        lock.writeLock().lock();
        try {
            loadState = 2;
            listeners.addAll(initCallbacks);
            initCallbacks.clear();
        } finally {
            lock.writeLock().unlock();
        }
        mainHandler.post(new InitCallbackTask(listeners, 2, throwable));
    }

    public abstract static class InitCallback {
        public void onInitialized() {
        }

        public void onFailed(Throwable throwable) {
        }
    }
}
