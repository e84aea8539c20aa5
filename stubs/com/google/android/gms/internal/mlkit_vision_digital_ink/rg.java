// Stand-in for Flutter's settings-channel pieces (kind 7: the configuration queue, kind 8: a
// BasicMessageChannel on a messenger with a codec).
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import app.bridge.ChannelMessenger;

public final class rg {
    public final int kind;
    public final ChannelMessenger messenger;
    public final String name;
    public final Object codec;

    public rg(int kind) {
        this(null, null, null, kind);
    }

    public rg(ChannelMessenger messenger, String name, Object codec, int kind) {
        this.kind = kind;
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }
}
