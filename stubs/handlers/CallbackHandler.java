// Stand-in for Flutter's LocalizationPlugin message handler (kind 21): looks up an app string
// resource, in the given locale when one is given.
package handlers;

import android.content.Context;
import android.content.res.Configuration;

import app.locale.LocaleChannel;

public final class CallbackHandler {
    public final Object owner;

    public CallbackHandler(int kind, Object owner) {
        this.owner = owner;
    }

    public String getStringResource(String key, String locale) {
        Context context = ((LocaleChannel) owner).context;
        if (locale != null) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(LocaleChannel.localeFromString(locale));
            context = context.createConfigurationContext(configuration);
        }
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
