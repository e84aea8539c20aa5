/*
 * Wraps a metadata loader callback so the executor is shut down after either outcome. The finally
 * blocks shut it down even if the delegate throws, and the delegate's exception still propagates
 * to the loader that called.
 */
package app.emoji;

import app.wish.MetadataLoaderCallback;

import metadata.MetadataRepo;

import java.util.concurrent.ThreadPoolExecutor;

/** Shuts the executor down once the wrapped callback has run. */
public final class ExecutorShutdownCallback extends MetadataLoaderCallback {
    public final MetadataLoaderCallback delegate;
    public final ThreadPoolExecutor executor;

    public ExecutorShutdownCallback(MetadataLoaderCallback delegate, ThreadPoolExecutor executor) {
        this.delegate = delegate;
        this.executor = executor;
    }

    @Override public void onFailed(Throwable failure) {
        ThreadPoolExecutor exec = this.executor;
        try {
            delegate.onFailed(failure);
        } finally {
            exec.shutdown();
        }
    }

    @Override public void onLoaded(MetadataRepo meta) {
        ThreadPoolExecutor exec = this.executor;
        try {
            delegate.onLoaded(meta);
        } finally {
            exec.shutdown();
        }
    }
}
