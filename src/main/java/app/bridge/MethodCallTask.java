/*
 * Runs one queued piece of bridge work, chosen by an int kind fixed at construction. Kind 0
 * forwards an error code, message and details to a sink's delegate. Any other kind treats the four
 * objects as an incoming call, a shared holder, the argument map and a reply target; it dispatches
 * on the method name and posts the reply through the holder's handler. The holder's focusRequest
 * field carries at most one open video export between calls. So startVideo, appendVideoFrame, then
 * finishVideo or cancelVideo must arrive in that order, each with the matching session id.
 */
package app.bridge;

import app.wish.WishWidgetUtil;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.os.Handler;

import results.ResultPoster;

import calls.IncomingCall;

import app.feedback.ExportReplyTask;
import app.feedback.VideoExporter;
import app.feedback.WidgetSessionTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Either forwards a stored error to its result sink, or handles one platform method call
 * and posts the reply through the handler.
 */
public final class MethodCallTask implements Runnable {
    /**
     * The four slots are untyped: kind 0 reads them as sink, error code, message and details, and
     * any other kind reads them as call, holder, argument map and reply target.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * Selects the branch in run: 0 forwards an error, and every other value handles a method call.
     */
    public final int clearStatsWidgetMetadata;

    public MethodCallTask(Object first, Object second, Object third, Object fourth, int i) {
        this.clearStatsWidgetMetadata = i;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        int kind = this.clearStatsWidgetMetadata;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0: {
                // Kind 0 hands the error straight to the delegate on the current thread, without
                // going through a handler.
                MethodResultSink sink = (MethodResultSink) first;
                sink.delegate.error((String) second, (String) third, fourth);
                return;
            }
            default: {
                IncomingCall call = (IncomingCall) first;
                MixedTaskHolder pluginStatsWidgetMetadata = (MixedTaskHolder) second;
                // The reply handler is read from the holder's listener field. Every
                // reply, success or failure, is posted through it rather than delivered on this
                // thread.
                Handler handler = (Handler) pluginStatsWidgetMetadata.listener;
                Activity activity = (Activity) pluginStatsWidgetMetadata.owner;
                Map<String, Object> arguments = (Map) third;
                MethodResult methodResultSink = (MethodResult) fourth;
                try {
                    String str = call.method;
                    if (str != null) {
                        Map result;
                        switch (str) {
                            case "cancelVideo": {
                                VideoExporter videoExporter = (VideoExporter) pluginStatsWidgetMetadata.focusRequest;
                                // With no open session, cancel still succeeds with a null result.
                                if (videoExporter != null) {
                                    // A session id that does not match throws, and the catch below
                                    // then discards the open session anyway, because the method
                                    // name contains Video.
                                    if (!Intrinsics.areEqual(arguments.get("session"), videoExporter.clipId)) {
                                        throw new IllegalArgumentException("Failed requirement.");
                                    }
                                    // Release failures are swallowed so that the output file is
                                    // still deleted and the session slot cleared.
                                    try {
                                        videoExporter.release();
                                    } catch (Exception ignored) {
                                    }
                                    videoExporter.outputFile.delete();
                                }
                                pluginStatsWidgetMetadata.focusRequest = null;
                                result = null;
                                break;
                            }
                            case "clearWidget": {
                                Object ownerValue = arguments.get("owner");
                                WishWidgetUtil.clearWidget(activity, ownerValue instanceof String ? (String) ownerValue : null);
                                result = null;
                                break;
                            }
                            case "setWallpaper": {
                                // The bitmap is decoded from the argument map itself before the
                                // target is checked; the finally recycles it on every path,
                                // including an invalid target.
                                Bitmap bitmap = MixedTaskHolder.decodePng(arguments);
                                try {
                                    Object target = arguments.get("target");
                                    int which;
                                    // The values map to WallpaperManager flags: home is
                                    // FLAG_SYSTEM (1), lock is FLAG_LOCK (2), and both is their
                                    // union (3).
                                    if (Intrinsics.areEqual(target, "home")) {
                                        which = 1;
                                    } else if (Intrinsics.areEqual(target, "lock")) {
                                        which = 2;
                                    } else if (Intrinsics.areEqual(target, "both")) {
                                        which = 3;
                                    } else {
                                        throw new IllegalStateException("invalid_target");
                                    }
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
                                    // A null crop hint means the whole bitmap is used, and true
                                    // allows the platform to keep a backup.
                                    wallpaperManager.setBitmap(bitmap, null, true, which);
                                } finally {
                                    bitmap.recycle();
                                }
                                result = null;
                                break;
                            }
                            case "finishVideo": {
                                VideoExporter finishingExporter = (VideoExporter) pluginStatsWidgetMetadata.focusRequest;
                                // Unlike cancel, finishing needs an open session and fails with
                                // no_session without one.
                                if (finishingExporter == null) {
                                    throw new IllegalStateException("no_session");
                                }
                                if (!Intrinsics.areEqual(arguments.get("session"), finishingExporter.clipId)) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                                try {
                                    // The map returned by finish becomes the reply payload.
                                    result = finishingExporter.finish();
                                } catch (Exception e) {
                                    try {
                                        finishingExporter.release();
                                    } catch (Exception ignored) {
                                    }
                                    finishingExporter.outputFile.delete();
                                    throw e;
                                } finally {
                                    // This clears the slot before the outer catch runs, so on a
                                    // failed finish the outer cleanup finds no exporter, and the
                                    // release and delete happen only once, just above.
                                    pluginStatsWidgetMetadata.focusRequest = null;
                                }
                                break;
                            }
                            case "setWidget": {
                                Object ownerValue = arguments.get("owner");
                                String owner = ownerValue instanceof String ? (String) ownerValue : null;
                                if (owner == null) {
                                    throw new IllegalStateException("owner");
                                }
                                Object cardsValue = arguments.get("cards");
                                List<Object> list = cardsValue instanceof List ? (List) cardsValue : null;
                                if (list == null) {
                                    throw new IllegalStateException("cards");
                                }
                                // Accepts 1 to 7 cards and an owner of 1 to 128 characters; for
                                // example, 8 cards or a 129-character owner fails.
                                if ((1 > list.size() || list.size() >= 8) || owner.length() < 1 || owner.length() >= 129) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                                // Pre-sized to the card count.
                                ArrayList<Bitmap> bitmaps = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                                // All cards are decoded before anything is saved, and a non-map
                                // entry stops the call with card.
                                for (Object cardValue : list) {
                                    Map card = cardValue instanceof Map ? (Map) cardValue : null;
                                    if (card == null) {
                                        throw new IllegalStateException("card");
                                    }
                                    bitmaps.add(MixedTaskHolder.decodePng(card));
                                }
                                try {
                                    // daily is true only when the argument is exactly
                                    // Boolean.TRUE; a missing value or any other value counts as
                                    // false.
                                    WishWidgetUtil.saveCards(activity, owner, bitmaps, Intrinsics.areEqual(arguments.get("daily"), Boolean.TRUE));
                                } finally {
                                    // Bitmaps are recycled after saving, whether or not the save
                                    // throws.
                                    for (Bitmap bitmap : bitmaps) {
                                        bitmap.recycle();
                                    }
                                }
                                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
                                boolean isRequestPinAppWidgetSupported = appWidgetManager.isRequestPinAppWidgetSupported();
                                // The reply comes from WidgetSessionTask, which gets the
                                // pin-support flag computed here, so this branch returns instead
                                // of posting the generic result.
                                handler.post(new WidgetSessionTask(isRequestPinAppWidgetSupported, appWidgetManager, pluginStatsWidgetMetadata, methodResultSink));
                                return;
                            }
                            case "startVideo": {
                                // A second start fails with busy before any argument is checked.
                                if (((VideoExporter) pluginStatsWidgetMetadata.focusRequest) != null) {
                                    throw new IllegalStateException("busy");
                                }
                                Object widthValue = arguments.get("width");
                                Number width = widthValue instanceof Number ? (Number) widthValue : null;
                                // The parameters must match exactly: 1080 by 1920 at 24 fps with
                                // 144 frames, which is six seconds of video; intValue truncates,
                                // so 24.5 passes as 24.
                                if (width == null || width.intValue() != 1080) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                                Object heightValue = arguments.get("height");
                                Number height = heightValue instanceof Number ? (Number) heightValue : null;
                                if (height == null || height.intValue() != 1920) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                                Object fpsValue = arguments.get("fps");
                                Number fps = fpsValue instanceof Number ? (Number) fpsValue : null;
                                if (fps == null || fps.intValue() != 24) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                                Object frameCountValue = arguments.get("frame_count");
                                Number frameCount = frameCountValue instanceof Number ? (Number) frameCountValue : null;
                                if (frameCount == null || frameCount.intValue() != 144) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                                // The exporter writes under the app cache directory in
                                // wish-exports and is stored in the holder so that later calls
                                // find it.
                                VideoExporter newExporter = new VideoExporter(new File(activity.getCacheDir(), "wish-exports"));
                                pluginStatsWidgetMetadata.focusRequest = newExporter;
                                // Callers must send this clipId back as session on every later
                                // video call.
                                result = MapsKt.mapOf(new Pair("session", newExporter.clipId));
                                break;
                            }
                            case "appendVideoFrame": {
                                VideoExporter appendingExporter = (VideoExporter) pluginStatsWidgetMetadata.focusRequest;
                                if (appendingExporter == null) {
                                    throw new IllegalStateException("no_session");
                                }
                                if (!Intrinsics.areEqual(arguments.get("session"), appendingExporter.clipId)) {
                                    throw new IllegalArgumentException("Failed requirement.");
                                }
                                Object indexValue = arguments.get("index");
                                Number index = indexValue instanceof Number ? (Number) indexValue : null;
                                // A missing or non-numeric index is passed as -1, and the frame
                                // PNG is decoded from the same argument map as the session and
                                // index.
                                appendingExporter.writeFrame(index != null ? index.intValue() : -1, MixedTaskHolder.decodePng(arguments));
                                result = null;
                                break;
                            }
                            default:
                                // Unknown method: reply as not handled.
                                handler.post(new ExportReplyTask(methodResultSink, 0));
                                return;
                        }
                        // Every branch that breaks lands here; null results, as from cancel or
                        // setWallpaper, are posted the same way.
                        handler.post(new ResultPoster(methodResultSink, 6, result));
                        return;
                    }
                    // A null method name gets the same reply as an unknown one.
                    handler.post(new ExportReplyTask(methodResultSink, 0));
                } catch (Exception failure) {
                    String failedMethod = call.method;
                    // A failed video call drops the current export session and its file. A
                    // rejected startVideo leaves the open session to its own caller.
                    if (StringsKt.contains(failedMethod, "Video", false) && !Intrinsics.areEqual(failedMethod, "startVideo")) {
                        VideoExporter failedExporter = (VideoExporter) pluginStatsWidgetMetadata.focusRequest;
                        if (failedExporter != null) {
                            try {
                                failedExporter.release();
                            } catch (Exception ignored) {
                            }
                            failedExporter.outputFile.delete();
                        }
                        pluginStatsWidgetMetadata.focusRequest = null;
                    }
                    // Every failure, whatever the method, ends with an ExportReplyTask of kind 1
                    // posted on the handler.
                    handler.post(new ExportReplyTask(methodResultSink, 1));
                }
                return;
            }
        }
    }
}
