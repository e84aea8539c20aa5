// Stand-in for the Flutter engine's activity binding: the activity and its listener sets.
package U3;

import android.app.Activity;
import android.content.Intent;

import i4.r_2;
import i4.s_2;

import java.util.ArrayList;
import java.util.HashSet;

public final class e_2 implements f4.b_2 {
    public final Object o;
    /** RequestPermissionsResultListeners (i4.s_2). */
    public final Object q = new HashSet<s_2>();
    /** ActivityResultListeners (i4.r_2). */
    public final Object r = new HashSet<r_2>();

    public e_2(Activity activity) {
        this.o = activity;
    }

    @SuppressWarnings("unchecked")
    public void b(r_2 listener) {
        ((HashSet<r_2>) r).add(listener);
    }

    /**
     * Unlike Flutter's binding, which has addRequestPermissionsResultListener, this stub has no
     * method that adds to q, so q stays empty unless it is filled from outside.
     */
    @SuppressWarnings("unchecked")
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = false;
        for (s_2 listener : new ArrayList<>((HashSet<s_2>) q)) {
            handled |= listener.b(requestCode, permissions, grantResults);
        }
        return handled;
    }

    @SuppressWarnings("unchecked")
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (r_2 listener : new ArrayList<>((HashSet<r_2>) r)) {
            handled |= listener.a(requestCode, resultCode, data);
        }
        return handled;
    }
}
