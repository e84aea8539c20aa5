/*
 * A Runnable holding one of two jobs, selected by id. Each job's arguments are kept in the untyped
 * owner, first, second, third and number fields and are cast back in run. Job 0 finishes an
 * AudioClockPlugin prepare: it either installs the given AudioTrack as the active one or releases
 * it, then answers the result with success. Job 1 comes from the second constructor and unpacks
 * its stored arguments for one forwarding call.
 */
package l5;

import C0.A_2;
import C0.v_2;

import app.bridge.MethodResult;

import android.media.AudioTrack;
import android.util.Pair;

import app.transport.dispatch.PeriodKey;

import m0.Y_2;

public final class AudioTaskRunnable implements Runnable {
    /**
     * 0 or 1, fixed by the constructor used; run treats any value other than 0 as job 1.
     */
    public final int id;
    public final Object owner;
    public final int number;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * number holds the prepare generation, which run compares with the plugin's latestGeneration.
     */
    public AudioTaskRunnable(AudioClockPlugin audioClockPlugin, int generation, AudioTrack audioTrack, byte[] pcm, MethodResult result) {
        id = 0;
        owner = audioClockPlugin;
        number = generation;
        first = audioTrack;
        second = pcm;
        third = result;
    }

    /**
     * Task 1 forwards the pair's Integer and PeriodKey, with event, data and extra, to target.
     */
    public AudioTaskRunnable(Y_2 target, Pair pair, v_2 event, A_2 data, int extra) {
        id = 1;
        owner = target;
        first = pair;
        second = event;
        third = data;
        number = extra;
    }

    @Override
    public final void run() {
        switch (id) {
            case 0:
                {
                    AudioClockPlugin audioClockPlugin = (AudioClockPlugin) owner;
                    AudioTrack audioTrack = (AudioTrack) first;
                    byte[] pcm = (byte[]) second;
                    MethodResult result = (MethodResult) third;
                    // Install the prepared track only if it is still the latest requested generation
                    if (!audioClockPlugin.attached || audioClockPlugin.latestGeneration != number || audioClockPlugin.stopped) {
                        // A track that is not installed is released here so it does not stay
                        // allocated.
                        audioTrack.release();
                    } else {
                        // The previously installed track is stopped and freed before it is
                        // replaced.
                        audioClockPlugin.releaseTrack();
                        audioClockPlugin.audioTrack = audioTrack;
                        audioClockPlugin.activeGeneration = number;
                        // Two bytes per frame; for example, 96,000 bytes give 48,000 frames, one
                        // second at the plugin's 48,000 rate.
                        audioClockPlugin.totalFrames = ((long) pcm.length) / 2;
                    }
                    // Success is sent in both branches, so a superseded prepare is not reported as
                    // an error.
                    result.success(null);
                    return;
                }
            default:
                {
                    Y_2 target = (Y_2) owner;
                    Pair pair = (Pair) first;
                    v_2 event = (v_2) second;
                    A_2 data = (A_2) third;
                    // pair.first must be an Integer and pair.second a PeriodKey, or these casts
                    // throw ClassCastException inside run.
                    target.b.h.g((Integer) pair.first, (PeriodKey) pair.second, event, data, number);
                    return;
                }
        }
    }
}
