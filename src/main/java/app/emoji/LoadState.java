package app.emoji;

import com.google.android.gms.internal.mlkit_vision_digital_ink.gg;

import metadata.GoogleSignInPlugin;

public final class LoadState {
    /**
     * Volatile, so a value written by the loading thread is visible to other threads.
     */
    public volatile GoogleSignInPlugin result;
    public volatile gg pipeline;

    public final EmojiRegistry compat;

    public LoadState(EmojiRegistry compat) {
        this.compat = compat;
    }
}
