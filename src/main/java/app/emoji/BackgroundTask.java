/*
 * Runs one background job chosen by kind, reading its arguments from the three untyped fields.
 * Kind 0 sets up emoji metadata loading on a given executor. Kind 1 decodes an image Uri into JPEG
 * bytes and posts them to a main-thread handler. Kind 2 rebuilds a media period tracker's queue,
 * kind 3 releases an AudioTrack and counts down shared releases, and kind 4 stores an event
 * through a named backend. Any other kind hands a packet to a peer. The fields are cast per kind,
 * so the constructor arguments must match the kind or run() throws ClassCastException.
 */
package app.emoji;

import app.wish.DefaultConfigFactory;
import app.wish.MetadataLoaderCallback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.AudioTrack;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import app.bridge.MethodResult;
import app.feedback.ExportReplyTask;
import app.transport.dispatch.DispatchTask;
import app.transport.dispatch.PeriodKey;
import app.vision.CameraPlugin;
import app.vision.DecodeSizeLimiter;

import audio.AudioTrackReleaser;

import channel.ChannelWrapper;
import channel.Packet;
import channel.PacketSource;
import channel.PeerState;
import channel.PlayerPeer;
import channel.SendTransport;

import chunk.ChunkBuilder;

import config.TransportConfig;

import events.EventContext;
import events.EventRecord;

import media.Player;

import persistence.EventStoreGuard;

import playback.PlayerHolder;
import playback.PlayerSession;

import registry.BackendFactory;

import results.ResultPoster;

import runtime.HandlerTask;
import runtime.ScheduleCallback;

import scheduling.EventScheduler;

import session.SessionEventDispatcher;

import sqlite.SqliteEventStore;

import startup.BackgroundLoader;

import tasks.ReleaseSignal;

import tracking.MediaPeriodTracker;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

/** Runs one of several background jobs, selected by {@code kind}. */
public final class BackgroundTask implements Runnable {
    /**
     * Per-kind arguments, cast in run(); each case documents which type it expects in each slot.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;
    /** The kind-4 caller's callback, told of the scheduling's outcome. */
    public final ScheduleCallback callback;

    /**
     * Leaves callback null, so it must not build kind 4, whose paths all call this.callback.
     */
    public BackgroundTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.callback = null;
    }

    /**
     * Always creates kind 4.
     */
    public BackgroundTask(EventScheduler backend, EventContext event, ScheduleCallback callback, EventRecord record) {
        // The record goes in third and the event in second, which is the order case 4 reads them
        // back.
        this.kind = 4;
        this.first = backend;
        this.second = event;
        this.third = record;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // Kind 0: first is the loader, second the caller's callback, third the executor
                // that loading is given.
                BackgroundLoader loader = (BackgroundLoader) this.first;
                MetadataLoaderCallback callback = (MetadataLoaderCallback) this.second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.third;
                try {
                    EmojiConfig pair = DefaultConfigFactory.create(loader.context);
                    // A null config means no font provider was found; the exception goes to the
                    // catch below, which reports it and shuts the executor.
                    if (pair == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }

                    // The executor is put on the provider under the provider's own lock before
                    // accept starts loading.
                    FontMetadataLoader provider = (FontMetadataLoader) pair.metadataLoader;
                    synchronized (provider.lock) {
                        provider.executor = executor;
                    }

                    // Shutdown is left to the wrapper, so the executor stays alive until the
                    // loader reports success or failure.
                    pair.metadataLoader.accept(new ExecutorShutdownCallback(callback, executor));
                    return;
                } catch (Throwable t) {
                    // Any throwable, including one from accept, is reported to the caller and the
                    // executor is shut down here.
                    callback.onFailed(t);
                    executor.shutdown();
                    return;
                }
            case 1: {
                // Kind 1: first is the plugin, second the image Uri, third the result that gets
                // the reply.
                CameraPlugin cameraPlugin = (CameraPlugin) this.first;
                Uri filePath = (Uri) this.second;
                MethodResult result = (MethodResult) this.third;
                Handler mainThreadHandler = cameraPlugin.handler;
                Bitmap originalBitmap = null;
                Bitmap scaledBitmap = null;
                try {
                    // API 28 and up decode through ImageDecoder with a size-limiting header
                    // listener; the older path below caps the size and applies EXIF orientation by
                    // hand.
                    if (Build.VERSION.SDK_INT >= 28) {
                        ImageDecoder.Source source = ImageDecoder.createSource(cameraPlugin.context.getContentResolver(), filePath);
                        originalBitmap = ImageDecoder.decodeBitmap(source, new DecodeSizeLimiter());
                    } else {
                        BitmapFactory.Options optionsJustBounds = new BitmapFactory.Options();
                        // This first pass reads only the dimensions; a zero or negative size means
                        // the data could not be read and is rejected.
                        optionsJustBounds.inJustDecodeBounds = true;
                        try (InputStream inputStream = cameraPlugin.context.getContentResolver().openInputStream(filePath)) {
                            BitmapFactory.decodeStream(inputStream, null, optionsJustBounds);
                        }
                        if (optionsJustBounds.outWidth <= 0 || optionsJustBounds.outHeight <= 0) {
                            throw new IllegalArgumentException();
                        }
                        BitmapFactory.Options optionsDecode = new BitmapFactory.Options();
                        optionsDecode.inMutable = true;
                        // The sample size doubles until the longest side divided by it is at most
                        // 4096, e.g. 10000 px: 1 gives 10000, 2 gives 5000, 4 gives 2500, so 4 is
                        // used.
                        optionsDecode.inSampleSize = 1;
                        while (Math.max(optionsJustBounds.outWidth, optionsJustBounds.outHeight) / optionsDecode.inSampleSize > 4096) {
                            optionsDecode.inSampleSize *= 2;
                        }
                        // Each pass opens a fresh stream because the previous one was consumed.
                        try (InputStream inputStream2 = cameraPlugin.context.getContentResolver().openInputStream(filePath)) {
                            originalBitmap = BitmapFactory.decodeStream(inputStream2, null, optionsDecode);
                        }
                        int attribute;
                        // A missing orientation tag defaults to normal, which leaves the matrix as
                        // identity.
                        try (InputStream inputStream3 = cameraPlugin.context.getContentResolver().openInputStream(filePath)) {
                            attribute = new ExifInterface(inputStream3).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        }
                        Matrix matrix = new Matrix();
                        // Each EXIF orientation maps to a rotation, a mirror or both; transpose is
                        // a 90° rotation followed by a horizontal mirror, transverse the same with
                        // 270°.
                        switch (attribute) {
                            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                                matrix.setScale(-1.0f, 1.0f);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.setRotate(180.0f);
                                break;
                            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                                matrix.setScale(1.0f, -1.0f);
                                break;
                            case ExifInterface.ORIENTATION_TRANSPOSE:
                                matrix.setRotate(90.0f);
                                matrix.postScale(-1.0f, 1.0f);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.setRotate(90.0f);
                                break;
                            case ExifInterface.ORIENTATION_TRANSVERSE:
                                matrix.setRotate(270.0f);
                                matrix.postScale(-1.0f, 1.0f);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.setRotate(270.0f);
                                break;
                        }
                        // The bitmap is rebuilt only when a transform is needed; createBitmap can
                        // return the same instance, so the source is recycled only when a new one
                        // came back.
                        if (!matrix.isIdentity()) {
                            Bitmap rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                            if (rotatedBitmap != originalBitmap) {
                                originalBitmap.recycle();
                            }
                            originalBitmap = rotatedBitmap;
                        }
                    }
                    // BitmapFactory yields null for undecodable data; that becomes the error
                    // reply.
                    if (originalBitmap == null) {
                        throw new IllegalArgumentException();
                    }
                    // The ratio is capped at 1 so small images are never enlarged; e.g. 4000×3000
                    // gives 0.512 and a 2048×1536 output.
                    float scaleRatio = Math.min(1.0f, 2048.0f / Math.max(originalBitmap.getWidth(), originalBitmap.getHeight()));
                    // max(1, …) keeps a thin side from rounding to 0, e.g. 5000×1 scales the 1 to
                    // 0.41, which rounds to 0 and becomes 1.
                    int targetWidth = Math.max(1, Math.round(originalBitmap.getWidth() * scaleRatio));
                    int targetHeight = Math.max(1, Math.round(originalBitmap.getHeight() * scaleRatio));
                    scaledBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                    android.graphics.Canvas canvas = new android.graphics.Canvas(scaledBitmap);
                    // A white fill first, so transparent pixels come out white in the JPEG, which
                    // has no alpha.
                    canvas.drawColor(Color.WHITE);
                    canvas.drawBitmap(originalBitmap, null, new Rect(0, 0, targetWidth, targetHeight), null);
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // Quality 85; output larger than 8 MiB is treated as an error rather than
                    // posted.
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                    final byte[] bytes = outputStream.toByteArray();
                    if (bytes.length > 8 * 1024 * 1024) {
                        throw new IllegalArgumentException();
                    }
                    // The reply is posted to the main-thread handler, never delivered on this
                    // worker thread.
                    mainThreadHandler.post(new ResultPoster(result, 7, bytes));
                } catch (Exception e) {
                    // Any Exception from decoding, the checks or compressing is answered with an
                    // ExportReplyTask carrying 1.
                    mainThreadHandler.post(new ExportReplyTask(result, 1));
                } finally {
                    // Both bitmaps are wiped and recycled on every path; eraseColor needs a
                    // mutable bitmap, and the scaled one was made with createBitmap(width, height,
                    // config), so it is mutable.
                    if (originalBitmap != null) {
                        if (originalBitmap.isMutable()) {
                            originalBitmap.eraseColor(0);
                        }
                        originalBitmap.recycle();
                    }
                    if (scaledBitmap != null) {
                        scaledBitmap.eraseColor(0);
                        scaledBitmap.recycle();
                    }
                }
                return;
            }
            case 2: {
                // Kind 2: first is the session, second builds the period key list, third is the
                // key to read next.
                PlayerSession session = (PlayerSession) this.first;
                ChunkBuilder builder = (ChunkBuilder) this.second;
                PeriodKey periodKey = (PeriodKey) this.third;
                SessionEventDispatcher sessionEventDispatcher = session.dispatcher;
                List list = builder.build();
                MediaPeriodTracker mediaSrcChangeListener = sessionEventDispatcher.periodTracker;
                Player playerHolder = sessionEventDispatcher.player;
                // These getClass calls act as null checks, throwing before any tracker state
                // changes.
                playerHolder.getClass();
                mediaSrcChangeListener.getClass();
                // The queue gets an immutable copy; List.copyOf also rejects null entries.
                mediaSrcChangeListener.queue = List.copyOf(list);
                // With an empty list the playing and reading keys keep their earlier values;
                // otherwise playing becomes the first entry and reading the given key.
                if (!list.isEmpty()) {
                    mediaSrcChangeListener.playingKey = (PeriodKey) list.get(0);
                    periodKey.getClass();
                    mediaSrcChangeListener.readingKey = periodKey;
                }
                // The current key is resolved only when unset, from the new queue and playing key.
                if (mediaSrcChangeListener.currentKey == null) {
                    mediaSrcChangeListener.currentKey = MediaPeriodTracker.resolveCurrentKey(playerHolder, (List) mediaSrcChangeListener.queue, mediaSrcChangeListener.playingKey, mediaSrcChangeListener.period);
                }
                // The cast requires the player to be a PlayerHolder; the tracker is refreshed from
                // its timeline.
                mediaSrcChangeListener.update(((PlayerHolder) playerHolder).getTimeline());
                return;
            }
            case 3: {
                // Kind 3: first is the track, second the handler to signal, third the release
                // signal passed along.
                AudioTrack audioTrack = (AudioTrack) this.first;
                Handler handler = (Handler) this.second;
                ReleaseSignal condition = (ReleaseSignal) this.third;
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } catch (Throwable e) {
                    // On failure the same signal and countdown run before the throwable is
                    // rethrown, so the shared count stays balanced either way.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new HandlerTask(25, condition));
                    }
                    synchronized (AudioTrackReleaser.releaseLock) {
                        // The count is shared static state guarded by releaseLock; when it reaches
                        // 0 the shared executor is shut down and its reference cleared.
                        int n2 = AudioTrackReleaser.pendingReleases - 1;
                        AudioTrackReleaser.pendingReleases = n2;
                        if (n2 == 0) {
                            AudioTrackReleaser.releaseExecutor.shutdown();
                            AudioTrackReleaser.releaseExecutor = null;
                        }
                        throw e;
                    }
                }
                // The signal is posted only while the handler's looper thread is alive.
                if (handler.getLooper().getThread().isAlive()) {
                    handler.post(new HandlerTask(25, condition));
                }
                synchronized (AudioTrackReleaser.releaseLock) {
                    int n = AudioTrackReleaser.pendingReleases - 1;
                    AudioTrackReleaser.pendingReleases = n;
                    if (n == 0) {
                        AudioTrackReleaser.releaseExecutor.shutdown();
                        AudioTrackReleaser.releaseExecutor = null;
                    }
                }
                return;
            }
            case 4: {
                // Kind 4: first is the scheduler, second the event naming its backend, third the
                // record to store.
                EventScheduler scheduler = (EventScheduler) this.first;
                EventContext event = (EventContext) this.second;
                String backendName = event.backendName;
                EventRecord record = (EventRecord) this.third;
                scheduler.getClass();
                Logger logger = EventScheduler.LOGGER;
                try {
                    BackendFactory transportContext = scheduler.backendRegistry.get(backendName);
                    // If the backend name is not registered, it is logged, the event is dropped
                    // and the callback gets the failure.
                    if (transportContext == null) {
                        String strFormat = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(strFormat);
                        this.callback.onSchedule(new IllegalArgumentException(strFormat));
                        return;
                    }
                    // The backend's config decorates the record, and the store runs the dispatch
                    // task inside its critical section.
                    EventRecord build = ((TransportConfig) transportContext).decorate(record);
                    EventStoreGuard store = scheduler.eventStore;
                    DispatchTask task = new DispatchTask(scheduler, event, build, 2);
                    ((SqliteEventStore) store).runCriticalSection(task);
                    // A null argument tells the callback scheduling succeeded; failures pass the
                    // exception instead.
                    this.callback.onSchedule(null);
                    return;
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    this.callback.onSchedule(e);
                    return;
                }
            }
            default: {
                // Any kind other than 0 to 4: first wraps the owner, second is the channel name,
                // third the packet source.
                ChannelWrapper backChannelWrapper = (ChannelWrapper) this.first;
                String channel = (String) this.second;
                PacketSource packet = (PacketSource) this.third;
                PeerState peerState = (PeerState) backChannelWrapper.owner.state;
                PlayerPeer playerPeer = peerState.peer;
                // The channel is stored on the peer state before the packet is fetched.
                peerState.channel = channel;
                Packet retrievePacket = packet.retrievePacket();
                // A null packet is skipped; otherwise it is stored under its id and the peer
                // marked dirty, and refresh runs in both cases.
                if (retrievePacket != null) {
                    SendTransport sendTransport = playerPeer.transport;
                    int id = packet.id();
                    sendTransport.registry.packets.put(id, retrievePacket);
                    playerPeer.dirty = true;
                }
                playerPeer.refresh();
                return;
            }
        }

    }
}
