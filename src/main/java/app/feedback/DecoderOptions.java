/*
 * Static helper that asks an ImageDecoder to produce a mutable bitmap.
 */
package app.feedback;

import android.graphics.ImageDecoder;

public abstract class DecoderOptions {
    public static void enableMutable(ImageDecoder decoderOptions) {
        decoderOptions.setMutableRequired(true);
    }
}
