// Stand-in for the audio plugin's AudioContextAndroid: usage, content type and focus gain.
package n5;

import android.media.AudioAttributes;

public final class a_2 {
    public final int usage;
    public final int contentType;
    /** Audio focus gain; 0 asks for no focus. */
    public int e;

    public a_2(int usage, int contentType, int e) {
        this.usage = usage;
        this.contentType = contentType;
        this.e = e;
    }

    public AudioAttributes a() {
        return new AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build();
    }
}
