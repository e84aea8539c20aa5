/*
 * Passes the device locale settings to a platform channel. The constructor installs a
 * CallbackHandler as the channel's q field. sendLocales flattens the configuration's locale list
 * into groups of four strings (language, country, script, variant) and invokes setLocale with
 * them. localeFromString parses tags such as en_US or zh-Hant-TW into a Locale.
 */
package app.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import channels.PlatformChannel;

import com.google.android.gms.internal.mlkit_vision_digital_ink.ig;

import handlers.CallbackHandler;

import java.util.ArrayList;
import java.util.Locale;

public final class LocaleChannel {
    public final Context context;
    public final ig channel;

    public LocaleChannel(Context context, ig channel) {
        CallbackHandler handler = new CallbackHandler(21, this);
        this.context = context;
        this.channel = channel;
        channel.q = handler;
    }

    public static Locale localeFromString(String localeString) {
        Locale.Builder builder = new Locale.Builder();
        // Underscores become hyphens first, so "zh_Hant_TW" and "zh-Hant-TW" both give language
        // zh, script Hant and region TW.
        String[] parts = localeString.replace('_', '-').split("-");
        builder.setLanguage(parts[0]);
        int length = parts.length;
        int regionIndex = 1;
        // a four-letter second part is a script, the region then follows it
        if (length > 1 && parts[1].length() == 4) {
            builder.setScript(parts[1]);
            regionIndex = 2;
        }
        // A region part must be two or three characters, otherwise it is left out, as are any
        // further parts; Locale.Builder throws IllformedLocaleException on a malformed language,
        // script or region.
        if (parts.length > regionIndex && parts[regionIndex].length() >= 2 && parts[regionIndex].length() <= 3) {
            builder.setRegion(parts[regionIndex]);
        }
        return builder.build();
    }

    public final void sendLocales(Configuration configuration) {
        ArrayList<Locale> localeList = new ArrayList<>();
        LocaleList locales = configuration.getLocales();
        int size = locales.size();
        for (int i = 0; i < size; i++) {
            localeList.add(locales.get(i));
        }
        ig channel = this.channel;
        ArrayList<String> localeStrings = new ArrayList<>();
        int count = localeList.size();
        int index = 0;
        // Each locale adds exactly four entries, so locale i's language is at index 4*i, and
        // missing fields are still added to keep those positions fixed.
        while (index < count) {
            Locale locale = localeList.get(index);
            index++;
            locale.getLanguage();
            locale.getCountry();
            locale.getVariant();
            localeStrings.add(locale.getLanguage());
            localeStrings.add(locale.getCountry());
            localeStrings.add(locale.getScript());
            localeStrings.add(locale.getVariant());
        }
        ((PlatformChannel) channel.p).invokeMethod("setLocale", localeStrings, null);
    }
}
