// Stand-in for androidx.emoji2's EmojiCompatInitializer (used as a parameter type only).
package androidx.emoji2.text;

public class EmojiCompatInitializer {
}
