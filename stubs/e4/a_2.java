// Stand-in for Flutter's FlutterPlugin.FlutterPluginBinding.
package e4;

import android.content.Context;

import app.bridge.ChannelMessenger;

public final class a_2 {
    public final Context a;
    public final ChannelMessenger c;
    public final io.flutter.embedding.engine.renderer.j_2 d;

    /**
     * Drops the engine, which Flutter's binding keeps.
     */
    public a_2(Context context, Object engine, ChannelMessenger messenger, io.flutter.embedding.engine.renderer.j_2 textures) {
        this.a = context;
        this.c = messenger;
        this.d = textures;
    }
}
