// Stand-in for flutter_secure_storage's FlutterSecureStorage: the context, the storage cipher in
// use, the cipher factory and the re-encryption of cached values.
package E3;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import F3.StorageCipherFactory;
import F3.e_2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class h_2 {
    public static final Charset f = StandardCharsets.UTF_8;
    public Context b;
    public e_2 d;
    public StorageCipherFactory e;

    public h_2(Context context, e_2 storageCipher, StorageCipherFactory cipherFactory) {
        this.b = context;
        this.d = storageCipher;
        this.e = cipherFactory;
    }

    /** encryptAllWithCurrentCipher: writes every cached value, encrypted with c, into prefs. */
    public static void h(Map<String, String> cache, SharedPreferences prefs, e_2 c) throws Exception {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : cache.entrySet()) {
            try {
                editor.putString(entry.getKey(), Base64.encodeToString(c.encrypt(entry.getValue().getBytes(f)), 0));
            } catch (Exception e) {
                throw new Exception("Failed to encrypt data with current cipher for key: " + entry.getKey(), e);
            }
        }
        editor.apply();
    }
}
