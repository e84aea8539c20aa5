// Stand-in for Flutter's settings-channel pieces (kind 7: the configuration queue, kind 8: a
// BasicMessageChannel on a messenger with a codec).
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import app.bridge.ChannelMessenger;

public final class rg {
    public final String name;

    public rg(int kind) {
        this(null, null, null, kind);
    }

    public rg(ChannelMessenger messenger, String name, Object codec, int kind) {
        this.name = name;
    }
}
