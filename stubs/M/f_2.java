// Stand-in for androidx.credentials' CredentialProviderController.cancellationReviewer.
package M;

import android.os.CancellationSignal;
import android.util.Log;

public final class f_2 {
    /** True when the flow was cancelled through the signal. */
    public static boolean a(CancellationSignal cancellationSignal) {
        if (cancellationSignal != null && cancellationSignal.isCanceled()) {
            Log.i("CredManProvService", "the flow has been canceled");
            return true;
        }
        return false;
    }
}
