/*
 * Runs one of four kinds of deferred work chosen by kind, reusing the same generic fields.
 * Delivering a recognition reply checks the session generation on the main thread. Model
 * preparation creates the recognizer once, loads the model for a method, and posts the outcome to
 * ModelResultTask. Audio playback builds a static 48 kHz mono 16-bit track from the given bytes
 * and hands it on, or posts the error. The transport step runs store work under the guard, then
 * branches on connectivity, and always runs its completion.
 */
package app.vision;

import app.bridge.MethodResult;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import l5.AudioClockPlugin;
import l5.AudioTaskRunnable;

import dispatch.DispatchTask;

import java.util.HashMap;

public final class PendingTask implements Runnable {
    /** Delivers a recognition reply if its session is still current. */
    private static final int DELIVER_RESULT = 0;
    /** Loads the recognition model off the main thread. */
    private static final int PREPARE_MODELS = 1;
    /** Plays a PCM clip through a static AudioTrack. */
    private static final int PLAY_AUDIO = 2;
    /** Runs a transport step depending on connectivity, rescheduling on a lock failure. */
    private static final int FLUSH_PENDING = 3;

    /**
     * The meaning of target, payload, code and result depends on kind; each constructor fills them
     * for its kind, and run casts them back.
     */
    public final int kind;
    public final Object target;
    public final Object payload;
    public final int code;
    public final Object result;

    /**
     * Used on the worker thread to carry a detector reply back to the main thread.
     */
    public PendingTask(CameraPlugin target, int code, MethodResult result, HashMap<String, Object> payload) {
        this.kind = DELIVER_RESULT;
        this.target = target;
        this.code = code;
        this.result = result;
        this.payload = payload;
    }

    /**
     * Generic form whose kind is chosen by the caller; for PREPARE_MODELS, payload is the method
     * name, and for PLAY_AUDIO, target is the PCM bytes and payload the player.
     */
    public PendingTask(Object target, Object payload, int code, MethodResult result, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.code = code;
        this.result = result;
    }

    public PendingTask(p2.i target, events.EventContext result, int code, Runnable payload) {
        this.kind = FLUSH_PENDING;
        this.target = target;
        this.result = result;
        this.code = code;
        this.payload = payload;
    }

    @Override public void run() {
        switch (kind) {
        case DELIVER_RESULT:
            final CameraPlugin plugin = (CameraPlugin) target;
            int code = this.code;
            MethodResult result = (MethodResult) this.result;
            HashMap<String, Object> reply = (HashMap<String, Object>) payload;
            // The reply is delivered only if no release or new open happened since the request,
            // otherwise the caller gets "cancelled".
            if (code == plugin.sessionId)
                result.success(reply);
            else
                result.error("cancelled", "Preview closed", null);
            break;
        case PREPARE_MODELS:
            CameraPlugin owner = (CameraPlugin) target;
            String method = (String) payload;
            // The recognizer is created on the single worker, so creation and model loading are
            // never run concurrently here.
            if (owner.recognizer == null)
                owner.recognizer = new LandmarkDetector(owner.context);
            boolean ready = owner.recognizer.prepareModels(method);
            // The outcome is posted to the main thread, where ModelResultTask clears recognizing
            // and either starts the camera or fails.
            owner.handler.post(new ModelResultTask(owner, this.code, (MethodResult) this.result, ready, method));
            break;
        case PLAY_AUDIO:
            byte[] samples = (byte[]) target;
            AudioClockPlugin player = (AudioClockPlugin) payload;
            Handler playerHandler = player.mainHandler;
            MethodResult playbackResult = (MethodResult) this.result;
            AudioTrack track = null;
            try {
                track = new AudioTrack.Builder()
                    .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                    .setAudioFormat(new AudioFormat.Builder()
                        .setSampleRate(48000)
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                        .build())
                    .setTransferMode(AudioTrack.MODE_STATIC)
                    .setBufferSizeInBytes(samples.length)
                    .build();
                if (track.getState() == AudioTrack.STATE_UNINITIALIZED)
                    throw new IllegalStateException("Check failed.");
                // A partial write or a track that has not reached the initialized state counts as
                // failure.
                if (track.write(samples, 0, samples.length) != samples.length
                    || track.getState() != AudioTrack.STATE_INITIALIZED)
                    throw new IllegalStateException("Check failed.");
                // On success the track and its reply are handed to the player's handler together
                // with the code.
                playerHandler.post(new AudioTaskRunnable(player, this.code, track, samples, playbackResult));
            } catch (Exception error) {
                // The track is released on failure because nothing else keeps a reference to it.
                if (track != null)
                    track.release();
                playerHandler.post(new DispatchTask(playbackResult, 10, error));
            }
            break;
        case FLUSH_PENDING:
            p2.i transport = (p2.i) target;
            events.EventContext transportContext = (events.EventContext) this.result;
            int attempt = this.code;
            Runnable completion = (Runnable) payload;
            persistence.EventStoreGuard guard = transport.f;
            try {
                q2.d_2 store = transport.c;
                ((sqlite.SqliteEventStore) guard).runCriticalSection(new n0.c_2(12, store));
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) transport.a.getSystemService("connectivity"))
                    .getActiveNetworkInfo();
                // Without a connected network the step is handed to guard.runCriticalSection instead of
                // transport.a.
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                    transport.a(transportContext, attempt);
                else
                    ((sqlite.SqliteEventStore) guard).runCriticalSection(new m0.u_2(transport, transportContext, attempt));
            } catch (r2.a_2 error) {
                p2.d_2 scheduler = transport.d;
                // On the caught store exception, the step is rescheduled with the attempt count
                // raised by one, for example attempt 2 becomes 3.
                attempt++;
                scheduler.a(transportContext, attempt, false);
            } finally {
                // The completion runs after success, rescheduling or any other exception.
                completion.run();
            }
            break;
        }
    }
}
