// Stand-in for emoji2's merged helper: kind 26 is the span factory; getSignatures is DefaultEmojiCompatConfigHelper's.
package compat;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class ProviderCompat {
    public ProviderCompat(int kind) {
    }

    public Signature[] getSignatures(PackageManager packageManager, String providerPackage) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(providerPackage, 64).signatures;
    }
}
