// Stand-in for Flutter's renderer as TextureRegistry: hands out SurfaceTextures by id.
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;

import java.util.HashMap;
import java.util.Map;

public final class j_2 {
    final Map<Long, g_2> textures = new HashMap<>();
    private long nextId;

    /** createSurfaceTexture */
    public g_2 d() {
        g_2 entry = new g_2(this, nextId++, new SurfaceTexture(false));
        textures.put(entry.a, entry);
        return entry;
    }

    public boolean isRegistered(long id) {
        return textures.containsKey(id);
    }
}
