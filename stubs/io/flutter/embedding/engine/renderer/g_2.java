// Stand-in for Flutter's TextureRegistry.SurfaceTextureEntry.
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;

public final class g_2 {
    public final long a;
    public final SurfaceTextureWrapper b;
    private final j_2 registry;

    g_2(j_2 registry, long id, SurfaceTexture texture) {
        this.registry = registry;
        this.a = id;
        this.b = new SurfaceTextureWrapper(texture);
    }

    /**
     * Unlike Flutter, this does not unregister the texture from the engine; it only drops the map
     * entry.
     */
    public void release() {
        if (registry.textures.remove(a) != null) b.surfaceTexture().release();
    }
}
