// Stand-in for androidx.credentials' CredentialProviderBaseController companion: the hidden
// activity's request code and its launch extras.
package app.credentials;

import android.content.Intent;
import android.os.ResultReceiver;

public final class CredentialHelper {
    public static int requestCode = 1;

    /** generateHiddenActivityIntent */
    public static void addFlow(ResultReceiver resultReceiver, Intent hiddenIntent, String typeTag) {
        hiddenIntent.putExtra("TYPE", typeTag);
        hiddenIntent.putExtra("ACTIVITY_REQUEST_CODE", requestCode);
        hiddenIntent.putExtra("RESULT_RECEIVER", resultReceiver);
        hiddenIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }
}
