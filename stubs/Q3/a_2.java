// Stand-in for the audio plugin's focus-change listener lambda; kind 2 forwards to the focus holder.
package Q3;

import android.media.AudioManager;

import app.bridge.MixedTaskHolder;

public final class a_2 implements AudioManager.OnAudioFocusChangeListener {
    public final Object target;

    public a_2(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        ((MixedTaskHolder) target).onAudioFocusChange(focusChange);
    }
}
