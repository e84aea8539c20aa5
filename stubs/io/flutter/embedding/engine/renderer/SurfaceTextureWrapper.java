// Stand-in for Flutter's SurfaceTextureWrapper.
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;

public final class SurfaceTextureWrapper {
    private final SurfaceTexture texture;

    public SurfaceTextureWrapper(SurfaceTexture texture) {
        this.texture = texture;
    }

    public SurfaceTexture surfaceTexture() {
        return texture;
    }
}
