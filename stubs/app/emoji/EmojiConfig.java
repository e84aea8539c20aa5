// Stand-in for emoji2's FontRequestEmojiCompatConfig: carries the metadata loader.
package app.emoji;

public final class EmojiConfig {
    public final LoadListener metadataLoader;

    public EmojiConfig(LoadListener metadataLoader) {
        this.metadataLoader = metadataLoader;
    }
}
