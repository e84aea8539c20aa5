// Stand-in for the audio plugin's wrapped player: its audio context and a way to the AudioManager.
package o5;

import android.media.AudioManager;

public final class l_2 {
    public final Ref a;
    public n5.a_2 c;

    public l_2(Ref a, n5.a_2 c) {
        this.a = a;
        this.c = c;
    }

    /** The plugin reference that yields the AudioManager. */
    public interface Ref {
        AudioManager a();
    }
}
