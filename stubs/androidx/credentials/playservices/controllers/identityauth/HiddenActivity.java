// Stand-in for androidx.credentials' HiddenActivity, the target of the sign-in launch intent.
package androidx.credentials.playservices.controllers.identityauth;

import android.app.Activity;

public final class HiddenActivity extends Activity {
}
