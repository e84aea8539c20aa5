package app.vision;

import android.media.Image;
import android.media.ImageReader;

import frames.FrameTask;

/**
 * Forwards preview frames to the single worker. A frame that cannot be handed over is closed at
 * once.
 */
public final class FrameListener implements ImageReader.OnImageAvailableListener {
    /** The camera plugin that owns the reader. */
    public final CameraPlugin plugin;
    /** The session snapshotted when the reader was created. */
    public final int code;

    public FrameListener(CameraPlugin plugin, int code) {
        this.plugin = plugin;
        this.code = code;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        Image image = null;
        try {
            // Throws IllegalStateException when the reader's two images are already acquired; that
            // frame is skipped.
            Image acquired = reader.acquireLatestImage();
            if (acquired == null)
                return;
            image = acquired;
            // Drop the frame while the previous one is still handed to the worker.
            if (!plugin.processing.compareAndSet(false, true))
                return;
            // From here the worker owns the image.
            image = null;
            plugin.executor.execute(new FrameTask(code, 3, plugin, acquired));
        } catch (IllegalStateException error) {
            // No frame could be handled; skip it.
        } finally {
            // Closes the image only if it was not handed to FrameTask.
            if (image != null)
                image.close();
        }
    }
}
