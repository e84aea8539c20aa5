package app.vision;

import app.bridge.MethodResult;

import android.graphics.Bitmap;
import android.os.Handler;

import app.feedback.ExportReplyTask;

import java.util.HashMap;

/**
 * Worker-thread recognition on a private frame copy. The reply is posted back to the main thread.
 */
public final class RecognizeTask implements Runnable {
    /** The active plugin owning the detector. */
    public final CameraPlugin plugin;
    /** The mutable frame copy released after detection. */
    public final Bitmap frame;
    /** The requested capture mode. */
    public final String method;
    /** The hairline fraction sent with the request; -1 when absent. */
    public final double hairline;
    /** The session snapshotted when the request arrived. */
    public final int code;
    /** The pending Flutter result to resume. */
    public final MethodResult result;

    public RecognizeTask(CameraPlugin plugin, Bitmap frame, String method, double hairline, int code, MethodResult result) {
        this.plugin = plugin;
        this.frame = frame;
        this.method = method;
        this.hairline = hairline;
        this.code = code;
        this.result = result;
    }

    @Override
    public void run() {
        Handler handler = plugin.handler;
        try {
            HashMap<String, Object> reply = plugin.recognizer.detect(frame, method, hairline);
            // PendingTask drops the reply if the session changed during recognition.
            handler.post(new PendingTask(plugin, code, result, reply));
        } catch (Exception error) {
            handler.post(new ExportReplyTask(result, 2));
        } finally {
            // Runs on every path, so the copy is wiped and freed even when recognition throws.
            frame.eraseColor(0);
            frame.recycle();
        }
    }
}
