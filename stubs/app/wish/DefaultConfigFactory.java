// Stand-in for emoji2's DefaultEmojiCompatConfig.create: finds the system emoji-font provider, or null.
package app.wish;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

import app.emoji.EmojiConfig;
import app.emoji.FontMetadataLoader;
import app.emoji.SignatureLoader;

public final class DefaultConfigFactory {
    private DefaultConfigFactory() {
    }

    public static EmojiConfig create(Context context) {
        PackageManager packageManager = context.getPackageManager();
        for (ResolveInfo resolveInfo : packageManager.queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)) {
            ProviderInfo provider = resolveInfo.providerInfo;
            if (provider != null && provider.applicationInfo != null
                    && (provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                try {
                    return new EmojiConfig(new FontMetadataLoader(provider.authority, provider.packageName,
                            new SignatureLoader(0).getSignatures(packageManager, provider.packageName)));
                } catch (PackageManager.NameNotFoundException e) {
                    // Returns null without logging, unlike emoji2, which passes the
                    // NameNotFoundException to Log.wtf before it returns null.
                    return null;
                }
            }
        }
        return null;
    }
}
