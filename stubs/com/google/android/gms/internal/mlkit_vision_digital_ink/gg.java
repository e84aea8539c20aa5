// Stand-in for emoji2's EmojiProcessor: the emoji replacement engine built from the loaded metadata.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import compat.ProviderCompat;
import metadata.GoogleSignInPlugin;

public final class gg {
    public final GoogleSignInPlugin metadataRepo;
    public final ProviderCompat spanFactory;
    public final Object glyphChecker;

    public gg(GoogleSignInPlugin metadataRepo, ProviderCompat spanFactory, Object glyphChecker) {
        this.metadataRepo = metadataRepo;
        this.spanFactory = spanFactory;
        this.glyphChecker = glyphChecker;
    }
}
