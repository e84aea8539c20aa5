// Stand-in for emoji2's EmojiProcessor: the emoji replacement engine built from the loaded metadata.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import compat.ProviderCompat;
import metadata.GoogleSignInPlugin;

public final class gg {
    public gg(GoogleSignInPlugin metadataRepo, ProviderCompat spanFactory, Object glyphChecker) {
    }
}
