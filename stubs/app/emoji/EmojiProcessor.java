// Stand-in for emoji2's EmojiProcessor: the emoji replacement engine built from the loaded metadata.
package app.emoji;

import compat.ProviderCompat;
import metadata.MetadataRepo;

public final class EmojiProcessor {
    public EmojiProcessor(MetadataRepo metadataRepo, ProviderCompat spanFactory, Object glyphChecker) {
    }
}
