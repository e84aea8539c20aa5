// Stand-in for Flutter's FlutterEngine: the messenger, the texture registry, the plugins and the
// engine's own localization and settings channels. No Dart code runs here.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;

import app.bridge.ChannelMessenger;
import app.locale.LocaleChannel;
import app.platform.SettingsChannelHolder;

import com.google.android.gms.internal.mlkit_vision_digital_ink.ig;

import io.flutter.embedding.engine.renderer.j_2;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {
    private final ChannelMessenger messenger = new ChannelMessenger();
    private final DartExecutor dartExecutor = new DartExecutor(messenger);
    private final Plugins plugins = new Plugins();
    public final j_2 renderer = new j_2();
    public final e4.a_2 pluginBinding;
    public final LocaleChannel localeChannel;
    public final SettingsChannelHolder settingsChannel;
    public U3.e_2 activityBinding;

    public FlutterEngine(Context context) {
        // Registers the in-memory keystore provider when no "AndroidKeyStore" provider exists,
        // which Flutter's engine never does.
        if (java.security.Security.getProvider("AndroidKeyStore") == null) java.security.Security.addProvider(new keystore.AndroidKeyStoreProvider());
        Context app = context.getApplicationContext();
        pluginBinding = new e4.a_2(app, this, messenger, renderer);
        localeChannel = new LocaleChannel(app, new ig(messenger));
        settingsChannel = new SettingsChannelHolder(messenger);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public Plugins getPlugins() {
        return plugins;
    }

    public void attachToActivity(Activity activity) {
        activityBinding = new U3.e_2(activity);
        for (e4.b_2 plugin : new ArrayList<>(plugins.added)) {
            if (plugin instanceof f4.a_2) ((f4.a_2) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public void detachFromActivity() {
        for (e4.b_2 plugin : new ArrayList<>(plugins.added)) {
            if (plugin instanceof f4.a_2) ((f4.a_2) plugin).onDetachedFromActivity();
        }
        activityBinding = null;
    }

    public void destroy() {
        if (activityBinding != null) detachFromActivity();
        for (e4.b_2 plugin : new ArrayList<>(plugins.added)) plugins.remove(plugin);
    }

    public static final class DartExecutor {
        private final ChannelMessenger messenger;

        DartExecutor(ChannelMessenger messenger) {
            this.messenger = messenger;
        }

        public ChannelMessenger getBinaryMessenger() {
            return messenger;
        }
    }

    public final class Plugins {
        final List<e4.b_2> added = new ArrayList<>();

        public void add(e4.b_2 plugin) {
            // Adds the plugin even when one of the same class is already there, where Flutter logs
            // a warning and skips it.
            added.add(plugin);
            plugin.onAttachedToEngine(pluginBinding);
            if (activityBinding != null && plugin instanceof f4.a_2) {
                ((f4.a_2) plugin).onAttachedToActivity(activityBinding);
            }
        }

        /** The added plugin of that class, or null. */
        public e4.b_2 get(Class<?> type) {
            // Matches subclasses too, while Flutter looks plugins up by their exact class.
            for (e4.b_2 plugin : added) if (type.isInstance(plugin)) return plugin;
            return null;
        }

        public void remove(e4.b_2 plugin) {
            if (!added.remove(plugin)) return;
            if (activityBinding != null && plugin instanceof f4.a_2) ((f4.a_2) plugin).onDetachedFromActivity();
            plugin.onDetachedFromEngine(pluginBinding);
        }
    }
}
