/*
 * Receives the metadata load outcome for a LoadState. Failure goes straight to the registry;
 * success stores the repo, builds the emoji processor, marks the registry loaded with state 1, and
 * posts the queued init callbacks to the main handler.
 */
package app.emoji;

import app.wish.MetadataLoaderCallback;

import callbacks.InitCallbackTask;

import compat.ProviderCompat;

import java.util.ArrayList;

import metadata.MetadataRepo;

public final class LoadResultHandler extends MetadataLoaderCallback {
    public final LoadState holder;

    public LoadResultHandler(LoadState holder) {
        this.holder = holder;
    }

    @Override public void onFailed(Throwable failure) {
        holder.compat.onLoadFailed(failure);
    }

    @Override public void onLoaded(MetadataRepo meta) {
        holder.result = meta;
        holder.pipeline = new EmojiProcessor(holder.result, new ProviderCompat(26), holder.compat.glyphChecker);
        EmojiRegistry c = holder.compat;
        ArrayList listeners = new ArrayList<>();
        // State change and moving the queued callbacks happen under the write lock, so each queued
        // callback is taken exactly once; posting happens after the lock is released.
        c.lock.writeLock().lock();
        try {
            c.loadState = 1;
            listeners.addAll(c.initCallbacks);
            c.initCallbacks.clear();
        } finally {
            c.lock.writeLock().unlock();
        }
        c.mainHandler.post(new InitCallbackTask(listeners, c.loadState, null));
    }
}
