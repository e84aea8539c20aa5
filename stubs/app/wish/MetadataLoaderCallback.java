// Stand-in for emoji2's EmojiCompat.MetadataRepoLoaderCallback: receives the outcome of the metadata load.
package app.wish;

import metadata.MetadataRepo;

public abstract class MetadataLoaderCallback {
    public abstract void onLoaded(MetadataRepo repo);

    public abstract void onFailed(Throwable throwable);
}
