package frames;

import android.graphics.Bitmap;
import android.media.Image;

import app.vision.CameraPlugin;

/** Worker-thread frame job, selected by kind. */
public final class FrameTask implements Runnable {
    /** The camera generation the frame belongs to. */
    public final int session;
    public final Object plugin;
    public final Object image;

    public FrameTask(int session, int kind, Object plugin, Object image) {
        this.session = session;
        this.plugin = plugin;
        this.image = image;
    }

    @Override
    public void run() {
        // Kind 3 turns a preview frame into the plugin's latest frame.
        CameraPlugin plugin = (CameraPlugin) this.plugin;
        Image image = (Image) this.image;
        try {
            if (session == plugin.sessionId) {
                Bitmap frame = CameraPlugin.yuvToBitmap(image, plugin.sensorRotation);
                synchronized (plugin.frameLock) {
                    // The camera may have closed during the conversion; the frame is then dropped.
                    if (session == plugin.sessionId) {
                        Bitmap old = plugin.latestFrame;
                        plugin.latestFrame = frame;
                        plugin.lastFrameTime = System.nanoTime();
                        if (old != null) { old.eraseColor(0); old.recycle(); }
                    } else {
                        frame.recycle();
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // A frame that cannot be read is skipped.
        } finally {
            // The image and the processing flag are released on every path, so the next frame
            // can be handed over.
            image.close();
            plugin.processing.set(false);
        }
    }
}
