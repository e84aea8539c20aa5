/*
 * Starts the activity under Robolectric and checks, through the engine's messenger, that each
 * expected channel has a handler and that the power channel answers and refuses unknown methods.
 * It also checks that the localization channel sends the locale list to Dart on start and on a
 * configuration change, and that it answers string lookups.
 */
package online.getfate.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.os.LocaleList;

import app.bridge.ChannelMessenger;
import app.locale.LocaleChannel;

import calls.IncomingCall;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startRegistersEveryChannelAndAnswersThroughOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChannelMessenger messenger = Dart.messenger(activity);
        // Ten channel names; each name doubles as the failure message.
        for (String channel : Arrays.asList("online.getfate/wish_exports", "online.getfate/birth_location",
                "online.getfate/power", "online.getfate/updater", "online.getfate/poster",
                "online.getfate/feedback_reminders", "online.getfate/vault", "online.getfate/ritual_audio_clock",
                "example.vision/private-capture", "flutter/localization")) {
            assertTrue(channel, messenger.hasHandler(channel));
        }
        Dart.Reply reply = Dart.call(activity, "online.getfate/power", "lowPowerMode", null);
        assertEquals("success", reply.kind);
        // Power saver is not set in this test, so the answer is false.
        assertEquals(false, reply.value);
        assertEquals("notImplemented", Dart.call(activity, "online.getfate/power", "other", null).kind);
        assertEquals("flutter/settings", activity.getFlutterEngine().settingsChannel.settingsChannel.name);
    }

    @Test
    public void localesAreSentOnStartAndOnChangeAndStringsAreAnswered() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChannelMessenger messenger = Dart.messenger(activity);
        // toDart keeps each outgoing message as channel then call; the first one is sent during
        // setup.
        Object[] sent = messenger.toDart.get(0);
        assertEquals("flutter/localization", sent[0]);
        assertEquals("setLocale", ((IncomingCall) sent[1]).method);
        // Each locale is flattened to four strings, language, country, script and variant, so the
        // default en_US has an empty script and variant.
        assertEquals(Arrays.asList("en", "US", "", ""), ((IncomingCall) sent[1]).arguments);

        Configuration changed = new Configuration(activity.getResources().getConfiguration());
        changed.setLocales(new LocaleList(LocaleChannel.localeFromString("zh_Hant_TW"), Locale.GERMANY));
        activity.onConfigurationChanged(changed);
        // Two locales give eight strings in list order, e.g. zh_Hant_TW as zh, TW, Hant and an
        // empty variant.
        assertEquals(Arrays.asList("zh", "TW", "Hant", "", "de", "DE", "", ""),
                ((IncomingCall) messenger.toDart.get(1)[1]).arguments);

        assertEquals("GetFate", Dart.call(activity, "flutter/localization", "getStringResource",
                Dart.map("key", "app_name", "locale", "de-DE")).value);
        // A key with no resource, asked with no locale, answers a null value.
        assertNull(Dart.call(activity, "flutter/localization", "getStringResource", Dart.map("key", "missing")).value);
        // a region of four letters or more is dropped; a script needs exactly four letters
        assertEquals(new Locale("en"), LocaleChannel.localeFromString("en-Latin1"));
        // Underscores are accepted as separators, and Latn, with four letters, is kept as the
        // script.
        assertEquals("sr-Latn", LocaleChannel.localeFromString("sr_Latn").toLanguageTag());
    }
}
