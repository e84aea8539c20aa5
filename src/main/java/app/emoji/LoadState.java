/*
 * Holds the registry plus the loaded repo and processor, volatile so other threads see them once
 * set.
 */
package app.emoji;

import metadata.MetadataRepo;

public final class LoadState {
    public volatile MetadataRepo result;
    public volatile EmojiProcessor pipeline;

    public final EmojiRegistry compat;

    public LoadState(EmojiRegistry compat) {
        this.compat = compat;
    }
}
