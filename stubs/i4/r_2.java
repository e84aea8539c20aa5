// Stand-in for Flutter's PluginRegistry.ActivityResultListener.
package i4;

import android.content.Intent;

public interface r_2 {
    boolean a(int requestCode, int resultCode, Intent data);
}
