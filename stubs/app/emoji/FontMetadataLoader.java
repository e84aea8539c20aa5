// Stand-in for emoji2's FontRequestMetadataLoader; fonts cannot be fetched here, so every load reports a failure.
package app.emoji;

import android.content.pm.Signature;

import app.wish.MetadataLoaderCallback;

import java.util.concurrent.Executor;

public final class FontMetadataLoader implements LoadListener {
    public final Object lock = new Object();
    public Executor executor;
    public final String authority;

    public FontMetadataLoader(String authority, String providerPackage, Signature[] signatures) {
        this.authority = authority;
    }

    @Override
    public void accept(MetadataLoaderCallback callback) {
        Runnable fail = () -> callback.onFailed(new RuntimeException("fetchFonts failed: cannot fetch the emoji font from " + authority));
        Executor target;
        synchronized (lock) {
            target = executor;
        }
        if (target != null) {
            target.execute(fail);
        } else {
            // With no executor set, the failure is reported on the calling thread, whereas emoji2
            // creates its own background executor for the load.
            fail.run();
        }
    }
}
