// Stand-in for androidx.core's FileProvider: content URIs for the files under cacheDir/updates/.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class FileProvider extends ContentProvider {
    /** The one root of res/xml/update_paths.xml: {@code <cache-path name="updates" path="updates/"/>}. */
    private static final String ROOT_NAME = "updates";

    /**
     * androidx reads its roots from the provider's XML meta-data for the authority. This stub has
     * only the fixed cacheDir/updates root.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String root;
        String path;
        try {
            root = new File(context.getCacheDir(), ROOT_NAME).getCanonicalPath();
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        if (!path.startsWith(root + File.separator)) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(ROOT_NAME) + "/" + Uri.encode(path.substring(root.length() + 1), "/"))
                .build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // androidx's FileProvider answers getType, query and delete for shared files, but this
        // stub throws on all three.
        throw new UnsupportedOperationException();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
