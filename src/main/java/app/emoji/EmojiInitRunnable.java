/*
 * Runnable whose kind 0 loads the emoji registry inside a trace section; every other kind does
 * nothing.
 */
package app.emoji;

import android.os.Trace;

import trace.TraceSupport;

public final class EmojiInitRunnable implements Runnable {
    public final int kind;
    public EmojiInitRunnable(int i) { kind = i; }
    @Override public void run() {
        switch (kind) {
            case 0: {
                try {
                    // Makes sure trace support is initialised before the section starts.
                    int i = TraceSupport.level;
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    // Loading happens only if a registry instance already exists; the finally
                    // block ends the trace section even when load throws.
                    if (EmojiRegistry.instance != null ? true : false) {
                        EmojiRegistry.get().load();
                    }
                    return;
                } finally {
                    Trace.endSection();
                }
            }
            default:
        }
    }
}
