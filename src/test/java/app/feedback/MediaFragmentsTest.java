/*
 * Runs media-playback pieces through BackgroundTask and similar runnables with hand-built holders.
 * The pieces are queue updates into a period tracker, audio track release with a shared executor
 * counter, packet registration on a channel peer, metrics session ids, load-started forwarding and
 * route discovery preferences. Each test wires plain objects, runs one task synchronously and
 * checks the fields it writes. The release test also idles the main looper, because the release
 * signal opens only then.
 */
package app.feedback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioTrack;
import android.media.RouteDiscoveryPreference;
import android.media.metrics.LogSessionId;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import app.emoji.BackgroundTask;
import app.transport.dispatch.PeriodKey;

import audio.AudioTrackReleaser;
import channel.*;
import chunk.ChunkBuilder;
import java.util.*;
import java.util.concurrent.*;
import l5.AudioTaskRunnable;
import m0.Y_2;
import metrics.SessionHolder;
import playback.PlayerHolder;
import playback.PlayerSession;
import session.SessionEventDispatcher;
import tasks.ReleaseSignal;
import tracking.MediaPeriodTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MediaFragmentsTest {
    @Test
    public void queueUpdateKeepsKeysOnEmptyQueue() {
        PeriodKey a = new PeriodKey("a"), b = new PeriodKey("b");
        PlayerHolder player = new PlayerHolder();
        player.currentPeriodUid = "b";
        player.timeline = "t";
        PlayerSession session = new PlayerSession();
        session.dispatcher = new SessionEventDispatcher();
        session.dispatcher.player = player;
        MediaPeriodTracker tracker = session.dispatcher.periodTracker = new MediaPeriodTracker();
        // Kind 2 with queue [a, b] and key b stores the queue, sets playing to a and reading to b,
        // and takes current b and timeline "t" from the player.
        new BackgroundTask(session, new ChunkBuilder().add(a).add(b), b, 2).run();
        assertEquals(List.of(List.of(a, b), a, b, b, "t"), List.of(tracker.queue, tracker.playingKey, tracker.readingKey, tracker.currentKey, tracker.timeline));
        // An empty queue replaces the list but keeps the previous playing and reading keys.
        new BackgroundTask(session, new ChunkBuilder(), a, 2).run();
        assertEquals(List.of(List.of(), a, b), List.of(tracker.queue, tracker.playingKey, tracker.readingKey));
    }

    @Test
    public void lastTrackReleaseShutsExecutor() {
        // releaseExecutor and pendingReleases are static and shared by all releases. Starting the
        // count at 2 means the second release drains it.
        ExecutorService executor = AudioTrackReleaser.releaseExecutor = Executors.newSingleThreadExecutor();
        AudioTrackReleaser.pendingReleases = 2;
        Handler handler = new Handler(Looper.getMainLooper());
        ReleaseSignal signal = new ReleaseSignal();
        AudioTrack track = new AudioTrack.Builder().build();
        // Kind 3 releases the track. The count drops from 2 to 1, so the executor is kept.
        new BackgroundTask(track, handler, signal, 3).run();
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
        assertSame(executor, AudioTrackReleaser.releaseExecutor);
        new BackgroundTask(new AudioTrack.Builder().build(), handler, signal, 3).run();
        // The count reaches 0, so the executor is shut down and cleared, while the signal is still
        // closed.
        assertEquals(List.of(0, true, false), List.of(AudioTrackReleaser.pendingReleases, executor.isShutdown(), signal.isOpen()));
        assertNull(AudioTrackReleaser.releaseExecutor);
        shadowOf(Looper.getMainLooper()).idle();
        // The signal opens once the main looper runs its posted step.
        assertTrue(signal.isOpen());
    }

    @Test
    public void packetRegistrationAndRefresh() {
        PeerState state = new PeerState();
        state.peer = new PlayerPeer();
        state.peer.transport = new SendTransport();
        ChannelWrapper.Owner owner = new ChannelWrapper.Owner();
        owner.state = state;
        Packet packet = new Packet();
        Packet[] next = {null};
        // Returns whatever next[0] holds, and always id 7.
        PacketSource source = new PacketSource() {
            public Packet retrievePacket() {
                return next[0];
            }

            public int id() {
                return 7;
            }
        };
        // Kind 9 with no packet registers nothing and leaves the peer clean, yet still counts a
        // refresh and records the channel.
        new BackgroundTask(new ChannelWrapper(owner), "ch", source, 9).run();
        assertEquals(List.of(Map.of(), false, 1, "ch"), List.of(state.peer.transport.registry.packets, state.peer.dirty, state.peer.refreshes, state.channel));
        next[0] = packet;
        new BackgroundTask(new ChannelWrapper(owner), "ch2", source, 9).run();
        // A packet is registered under its source's id 7 and marks the peer dirty.
        assertEquals(List.of(Map.of(7, packet), true, 2), List.of(state.peer.transport.registry.packets, state.peer.dirty, state.peer.refreshes));
    }

    @Test
    public void metricsSessionIdIsSetOnce() {
        Context context = RuntimeEnvironment.getApplication();
        PlayerHolder player = new PlayerHolder();
        player.eventDispatcher = new SessionEventDispatcher();
        SessionHolder holder = new SessionHolder();
        // With true, a session id is created and exactly one listener is added.
        new WidgetSessionTask(context, true, player, holder).run();
        assertNotEquals(LogSessionId.LOG_SESSION_ID_NONE, holder.sessionIdHolder.value);
        assertEquals(1, player.eventDispatcher.listeners.size());
        // Running again on a holder whose id is already set throws IllegalStateException.
        assertThrows(IllegalStateException.class, new WidgetSessionTask(context, false, player, holder)::run);
        // getSystemService returns null, so no metrics service is found. The id stays NONE and a
        // warning is logged under ExoPlayerImpl.
        Context none = new ContextWrapper(context) {
            public Object getSystemService(String name) {
                return null;
            }
        };
        SessionHolder unset = new SessionHolder();
        new WidgetSessionTask(none, true, player, unset).run();
        assertEquals(LogSessionId.LOG_SESSION_ID_NONE, unset.sessionIdHolder.value);
        assertEquals("MediaMetricsService unavailable.", ShadowLog.getLogsForTag("ExoPlayerImpl").get(0).msg);
    }

    @Test
    public void loadStartedForwarded() {
        Y_2.Owner list = new Y_2.Owner();
        list.h = new SessionEventDispatcher();
        PeriodKey key = new PeriodKey("p");
        C0.v_2 info = new C0.v_2();
        C0.A_2 data = new C0.A_2();
        // The pair is unpacked into 3 and key and forwarded with info, data and 2 in that order.
        new AudioTaskRunnable(new Y_2(list), Pair.create(3, key), info, data, 2).run();
        assertArrayEquals(new Object[] {3, key, info, data, 2}, list.h.loadStarted.get(0));
    }

    @Test
    public void routeDiscoveryIsPassive() {
        List<String> features = List.of("android.media.route.feature.LIVE_AUDIO");
        // The built preference keeps the given features and turns off active scanning.
        RouteDiscoveryPreference preference = RouteDiscoveryPrefs.newBuilder(features).build();
        assertEquals(features, preference.getPreferredFeatures());
        assertFalse(preference.shouldPerformActiveScan());
    }
}
