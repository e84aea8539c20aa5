// Stand-in for MLKit's BlobUri.Builder: the shared-blob uri of a checksum.
package V3;

import android.net.Uri;

import com.google.android.gms.internal.mlkit_vision_digital_ink.v_2;

public final class c_2 {
    private final String packageName;
    public String c;

    public c_2(String packageName) {
        this.packageName = packageName;
    }

    public Uri c() throws v_2 {
        if (c == null || c.isEmpty()) {
            throw new v_2("Checksum must not be empty");
        }
        return Uri.parse("blobstore://" + packageName + "/" + c);
    }
}
