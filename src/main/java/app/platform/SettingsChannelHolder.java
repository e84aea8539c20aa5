/*
 * Builds two rg objects at construction, one from a fixed number and one tied to the given
 * messenger under the "flutter/settings" name.
 */
package app.platform;

import com.google.android.gms.internal.mlkit_vision_digital_ink.rg;

import app.bridge.ChannelMessenger;

public final class SettingsChannelHolder {
    public final rg messageCodec = new rg(7);
    public final rg settingsChannel;

    public SettingsChannelHolder(ChannelMessenger binaryMessenger) {
        settingsChannel = new rg(binaryMessenger, "flutter/settings", i4.k_2.a, 8);
    }
}
