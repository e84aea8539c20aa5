package app.bridge;

import android.graphics.ImageDecoder;

public abstract class DecoderSettings {
    /**
     * Makes the decoder allocate a software bitmap, which a software Canvas can draw and erase.
     */
    public static void apply(ImageDecoder decoder) {
        decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
    }
}
