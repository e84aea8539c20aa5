/*
 * Plays prepared PCM at two bytes per frame on an AudioTrack and reports its position over a
 * platform method channel. Generation numbers let stale requests be ignored. prepare records the
 * newest generation and hands the PCM to a PendingTask on a single-thread executor.
 * AudioTaskRunnable installs a track, setting activeGeneration and totalFrames. play, volume and
 * position act only on calls that carry the active generation. Any exception in a call is answered
 * with an error reply instead of propagating.
 */
package l5;

import app.bridge.MethodResult;

import kotlin.jvm.internal.Intrinsics;

import android.media.AudioTimestamp;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import channels.PlatformChannel;
import calls.IncomingCall;
import i4.p_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.vision.PendingTask;

public final class AudioClockPlugin implements e4.b_2, p_2 {
    public PlatformChannel channel;
    public final Handler mainHandler;
    public final ExecutorService executor;
    public boolean attached;
    /**
     * Generation of the installed audioTrack; it stays -1 until a track is installed.
     */
    public int activeGeneration;
    /**
     * Highest generation passed to prepare; prepares older than this are acknowledged without
     * work.
     */
    public int latestGeneration;
    public AudioTrack audioTrack;
    /**
     * Frame count of the installed PCM, used as the upper bound for the reported position.
     */
    public long totalFrames;
    public boolean stopped;
    /**
     * Last reported frame position, which acts as the floor for the next report; releaseTrack
     * resets it to 0.
     */
    public double lastPosition;
    /**
     * Reused for every getTimestamp call instead of allocating one per request.
     */
    public final AudioTimestamp timestamp;

    public AudioClockPlugin() {
        mainHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newSingleThreadExecutor();
        activeGeneration = -1;
        latestGeneration = -1;
        timestamp = new AudioTimestamp();
    }

    public final void releaseTrack() {
        AudioTrack audioTrack = this.audioTrack;
        if (audioTrack != null) {
            // Play state 3 is AudioTrack.PLAYSTATE_PLAYING, so only a playing track is stopped
            // before release.
            if (audioTrack.getPlayState() == 3) {
                audioTrack.stop();
            }
            audioTrack.release();
        }
        // With the field cleared, later play, volume and position calls find no track, and
        // position reports 0.
        this.audioTrack = null;
        this.lastPosition = 0.0;
    }

    @Override
    public final void m(IncomingCall call, MethodResult result) {
        Throwable e;
        Intrinsics.checkNotNullParameter(call, "call");
        try {
            Integer num = (Integer) call.argument("generation");
            // A missing generation argument becomes -1, which prepare rejects.
            int generation = num != null ? num.intValue() : -1;
            String method = call.method;
            if (method != null) {
                switch (method) {
                    case "prepare":
                        {
                            Object pcmValue = call.argument("pcm");
                            Intrinsics.checkNotNull(pcmValue);
                            byte[] pcm = (byte[]) pcmValue;
                            // The PCM must be non-empty, a whole number of two-byte frames, and at
                            // most 5,760,000 bytes. That limit is 2,880,000 frames, or 60 s at
                            // 48,000 frames per second. A missing pcm fails the null check above.
                            if (generation < 0 || pcm.length < 2 || pcm.length % 2 != 0 || pcm.length > 5760000) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            // A generation older than one already requested gets success but is
                            // never prepared. An equal generation is prepared again.
                            if (generation < this.latestGeneration) {
                                result.success(null);
                                return;
                            } else {
                                this.latestGeneration = generation;
                                // Clearing stopped keeps an earlier stop from blocking this
                                // prepare's install step.
                                this.stopped = false;
                                this.executor.execute(new PendingTask(pcm, this, generation, result, 2));
                                return;
                            }
                        }
                    case "play":
                        {
                            // Calls for any generation other than the installed one still succeed
                            // but change nothing.
                            if (generation == this.activeGeneration) {
                                AudioTrack track = this.audioTrack;
                                if (track != null) {
                                    boolean audible = false;
                                    if (Intrinsics.areEqual(call.argument("audible"), Boolean.TRUE)) {
                                        audible = true;
                                    }
                                    // Only a Boolean true gives full volume. A missing or false
                                    // audible mutes the track while it keeps playing, so its
                                    // position still advances.
                                    track.setVolume(audible ? 1.0f : 0.0f);
                                }
                                AudioTrack playingTrack = this.audioTrack;
                                if (playingTrack != null) {
                                    playingTrack.play();
                                }
                            }
                            result.success(null);
                            return;
                        }
                    case "volume":
                        {
                            if (generation == this.activeGeneration) {
                                AudioTrack track = this.audioTrack;
                                if (track != null) {
                                    boolean audible = false;
                                    if (Intrinsics.areEqual(call.argument("audible"), Boolean.TRUE)) {
                                        audible = true;
                                    }
                                    track.setVolume(audible ? 1.0f : 0.0f);
                                }
                            }
                            result.success(null);
                            return;
                        }
                    case "stop":
                        // A stop for the latest generation also cancels a prepare still running
                        // for it, because the install step checks stopped.
                        if (generation == this.latestGeneration) {
                            this.stopped = true;
                        }
                        if (generation == this.activeGeneration) {
                            this.releaseTrack();
                        }
                        result.success(null);
                        return;
                    case "position":
                        {
                            AudioTrack track = this.audioTrack;
                            if (generation == this.activeGeneration && track != null) {
                                // The head position is an unsigned 32-bit count held in an int.
                                // Masking reads it as unsigned, so -1 becomes 4,294,967,295.
                                long playbackHeadPosition = ((long) track.getPlaybackHeadPosition()) & 0xFFFFFFFFL;
                                AudioTimestamp audioTimestamp = this.timestamp;
                                double frames = (double) playbackHeadPosition;
                                if (track.getTimestamp(audioTimestamp)) {
                                    if (track.getPlayState() == 3) {
                                        // Extrapolates from the timestamp by the elapsed
                                        // nanoseconds at 48,000 frames per second. For example,
                                        // framePosition 96,000 plus 0.5 s gives 120,000.
                                        frames = ((double) audioTimestamp.framePosition) + ((((double) (System.nanoTime() - audioTimestamp.nanoTime)) / 1.0E9d) * 48000.0d);
                                    }
                                }
                                // Frames run at 48 kHz; the reported position never moves backwards
                                double currentPosition = Math.min((double) this.totalFrames, Math.max(this.lastPosition, Math.max(0.0d, frames)));
                                this.lastPosition = currentPosition;
                                // Reported in seconds; for example, 120,000 frames gives 2.5.
                                result.success(Double.valueOf(currentPosition / 48000.0d));
                                return;
                            }
                            // A stale generation or a missing track reports 0 rather than an
                            // error.
                            result.success(Double.valueOf(0.0d));
                            return;
                        }
                }
            }
            // Reached by any method name not matched above, including a null name.
            result.notImplemented();
            return;
        } catch (Exception ex) {
            e = ex;
        }
        // Failed requirements, a missing pcm, wrong argument types and rejected executor tasks all
        // end here, as error code ritual_audio_clock with the exception's message.
        result.error("ritual_audio_clock", e.getMessage(), null);
    }

    @Override
    public final void onAttachedToEngine(e4.a_2 binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.attached = true;
        PlatformChannel methodChannel = new PlatformChannel(binding.c, "online.getfate/ritual_audio_clock", 1);
        this.channel = methodChannel;
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public final void onDetachedFromEngine(e4.a_2 binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        // Clearing attached and setting stopped makes a prepare that finishes later release its
        // own track instead of installing it. The executor's shutdown still runs queued tasks but
        // accepts no new ones.
        this.attached = false;
        this.stopped = true;
        this.releaseTrack();
        this.executor.shutdown();
        PlatformChannel channel = this.channel;
        if (channel != null) {
            channel.setMethodCallHandler(null);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("channel");
            throw null;
        }
    }
}
