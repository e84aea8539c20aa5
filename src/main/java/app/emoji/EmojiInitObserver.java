/*
 * Lifecycle observer that keeps the lifecycle owner it was created with.
 */
package app.emoji;

import androidx.emoji2.text.EmojiCompatInitializer;

public final class EmojiInitObserver implements androidx.lifecycle.r_2 {

    public final androidx.lifecycle.n_2 lifecycleOwner;

    public EmojiInitObserver(EmojiCompatInitializer self, androidx.lifecycle.n_2 owner) {
        this.lifecycleOwner = owner;
    }
}
