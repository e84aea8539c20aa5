// Stand-in for Flutter's LocalizationChannel on "flutter/localization": p is the channel, q the
// message handler that answers getStringResource.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import app.bridge.ChannelMessenger;

import channels.PlatformChannel;

import handlers.CallbackHandler;

public final class ig {
    public Object p;
    public Object q;

    public ig(ChannelMessenger messenger) {
        PlatformChannel channel = new PlatformChannel(messenger, "flutter/localization", 1);
        this.p = channel;
        channel.setMethodCallHandler((call, result) -> {
            // With no handler set, this stub answers notImplemented, while Flutter's channel
            // returns without sending any reply.
            if (q == null || !"getStringResource".equals(call.method)) {
                result.notImplemented();
                return;
            }
            String key = call.argument("key");
            String locale = call.argument("locale");
            result.success(((CallbackHandler) q).getStringResource(key, locale));
        });
    }
}
