// Stand-in for MLKit's SynchronousFileStorage, reduced to exists() with the file backend only.
package com.google.android.gms.internal.mlkit_vision_digital_ink;

import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class i {
    public boolean g(Uri uri) throws IOException {
        if (!"file".equals(uri.getScheme())) {
            throw new w_2("Cannot find backend for scheme: " + uri.getScheme());
        }
        return new File(uri.getPath()).exists();
    }
}
