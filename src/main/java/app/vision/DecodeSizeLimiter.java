/*
 * Decodes images so that neither side exceeds 2048 pixels, keeping the aspect ratio, then hands
 * the decoder to DecoderSettings.apply and DecoderOptions.enableMutable for further configuration
 * before pixels are produced.
 */
package app.vision;

import android.graphics.ImageDecoder;

import app.bridge.DecoderSettings;
import app.feedback.DecoderOptions;

public final class DecodeSizeLimiter implements ImageDecoder.OnHeaderDecodedListener {
        @Override
        public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
            int w = info.getSize().getWidth(), h = info.getSize().getHeight();
            // limit the longer side to 2048 px
            float scale = Math.min(1f, 2048f / Math.max(w, h));
            // Example: 4000x3000 gives scale 0.512 and a 2048x1536 target; images already within
            // the limit keep scale 1, and each side stays at least 1 pixel.
            decoder.setTargetSize(Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)));
            DecoderSettings.apply(decoder);
            DecoderOptions.enableMutable(decoder);
        }
    }
