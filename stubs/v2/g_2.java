// Stand-in for Play services' BeginSignInResult: the pending intent of the sign-in UI.
package v2;

import android.app.PendingIntent;

public final class g_2 {
    public final PendingIntent o;

    public g_2(PendingIntent pendingIntent) {
        this.o = pendingIntent;
    }
}
