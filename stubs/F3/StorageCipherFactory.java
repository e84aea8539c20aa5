// Stand-in for flutter_secure_storage's StorageCipherFactory: builds the storage cipher of the
// current algorithm from an authenticated Cipher.
package F3;

import android.content.Context;

import javax.crypto.Cipher;

public interface StorageCipherFactory {
    e_2 d(Context context, Cipher cipher) throws Exception;
}
