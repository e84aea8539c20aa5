// Stand-in for emoji2's EmojiCompatInitializer.BackgroundDefaultLoader: loads the metadata on a background executor.
package startup;

import android.content.Context;

import app.emoji.BackgroundTask;
import app.emoji.LoadListener;
import app.emoji.NamedThreadFactory;
import app.wish.MetadataLoaderCallback;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BackgroundLoader implements LoadListener {
    public final Context context;

    public BackgroundLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void accept(MetadataLoaderCallback callback) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15, TimeUnit.SECONDS, new LinkedBlockingDeque<>(),
                new NamedThreadFactory(0, "EmojiCompatInitializer"));
        executor.allowCoreThreadTimeOut(true);
        executor.execute(new BackgroundTask(this, callback, executor, 0));
    }
}
