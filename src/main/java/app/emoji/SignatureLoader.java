/*
 * Gets a provider package's signing signatures by querying PackageManager with GET_SIGNATURES; an
 * unknown package surfaces as NameNotFoundException. The int argument is passed straight to the
 * ProviderCompat constructor.
 */
package app.emoji;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

import compat.ProviderCompat;

public final class SignatureLoader extends ProviderCompat
{
    @Override
    public final Signature[] getSignatures(PackageManager packageManager, String providerPackage) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageInfo(providerPackage, PackageManager.GET_SIGNATURES).signatures;
    }

    public SignatureLoader(int i) {
        super(i);
    }
}
