/*
 * Drives the audio clock plugin through its method channel under Robolectric and inspects the
 * AudioTrack it holds. Every call carries a generation number. Prepare installs a track for a new
 * generation and ignores older ones, and bad PCM leaves the current track in place. Play, volume,
 * stop and position act only on the active generation, and a stop that arrives during an
 * unfinished prepare discards the track it was building. Destroying the activity releases the
 * track and shuts the worker down.
 */
package l5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;

import calls.IncomingCall;

import online.getfate.app.Dart;
import online.getfate.app.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AudioClockPluginTest {
    private static final String CHANNEL = "online.getfate/ritual_audio_clock";
    private ActivityController<MainActivity> controller;
    private AudioClockPlugin plugin;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The plugin is fetched from the engine's plugin registry after setup() has attached it.
        plugin = (AudioClockPlugin) controller.get().getFlutterEngine().getPlugins().get(AudioClockPlugin.class);
    }

    private Dart.Reply call(String method, Object... args) {
        return Dart.call(controller.get(), CHANNEL, method, Dart.map(args));
    }

    private AudioTrack prepare(int generation) {
        // 96000 bytes of 16-bit mono PCM at 48000 Hz are 48000 samples, a 1-second clip, which the
        // position test relies on.
        assertEquals("success", call("prepare", "generation", generation, "pcm", new byte[96000]).kind);
        return plugin.audioTrack;
    }

    @Test
    public void prepareInstallsTheLatestGenerationOnly() {
        AudioTrack track = prepare(2);
        assertEquals(AudioTrack.STATE_INITIALIZED, track.getState());
        assertEquals(48000, track.getSampleRate());
        assertEquals(1, track.getChannelCount());
        assertEquals(AudioFormat.ENCODING_PCM_16BIT, track.getAudioFormat());
        // activeGeneration follows the newest prepare that succeeded.
        assertEquals(2, plugin.activeGeneration);
        // An older generation is answered without work.
        assertEquals("success", call("prepare", "generation", 1, "pcm", new byte[2]).kind);
        // Odd, empty, oversize or missing PCM.
        for (Object pcm : new Object[] {new byte[3], new byte[0], new byte[5_760_002], null}) {
            assertEquals("ritual_audio_clock", call("prepare", "generation", 3, "pcm", pcm).code);
        }
        // Failed prepares leave both the installed track and the active generation as they were.
        assertSame(track, plugin.audioTrack);
        assertEquals(2, plugin.activeGeneration);
    }

    @Test
    public void controlsActOnTheActiveGenerationOnly() {
        AudioTrack track = prepare(0);
        // Play for a generation that is not active leaves the track stopped.
        call("play", "generation", 1, "audible", true);
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, track.getPlayState());
        assertEquals("success", call("play", "generation", 0, "audible", true).kind);
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
        assertEquals("success", call("volume", "generation", 0, "audible", false).kind);
        // Stop for another generation leaves the active track in place.
        call("stop", "generation", 1);
        assertSame(track, plugin.audioTrack);
        call("stop", "generation", 0);
        // Stopping the active generation releases the track and clears the field.
        assertNull(plugin.audioTrack);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
        // A stop while generation 1 is still preparing discards its track.
        Dart.Reply pending = new Dart.Reply();
        // Sent without waiting, so the stop below arrives while this prepare is still running;
        // prepare still answers success but installs nothing, and the active generation stays 0.
        Dart.messenger(controller.get()).send(CHANNEL,
            new IncomingCall("prepare", Dart.map("generation", 1, "pcm", new byte[96000])), pending);
        call("stop", "generation", 1);
        Dart.await(pending, 10_000);
        assertEquals("success", pending.kind);
        assertNull(plugin.audioTrack);
        assertEquals(0, plugin.activeGeneration);
    }

    @Test
    public void positionIsCappedAtTheClipAndZeroForOtherGenerations() {
        prepare(4);
        call("play", "generation", 4, "audible", true);
        // Extrapolated from the timestamp, the head would be far past the 1 s clip.
        assertEquals(1.0, call("position", "generation", 4).value);
        assertEquals(1.0, call("position", "generation", 4).value);
        // Asking for a generation that is not active gives 0.0 instead of the track's position.
        assertEquals(0.0, call("position", "generation", 3).value);
    }

    @Test
    public void detachReleasesTheTrackAndShutsTheWorkerDown() {
        // A method the plugin does not know answers notImplemented.
        assertEquals("notImplemented", call("rewind").kind);
        AudioTrack track = prepare(0);
        controller.destroy();
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
        assertTrue(plugin.executor.isShutdown());
        // After destroy even a known method answers notImplemented.
        assertEquals("notImplemented", call("position", "generation", 0).kind);
    }
}
