package app.vision;

import app.bridge.MethodResult;

/**
 * Main-thread continuation of a model load. It either starts the camera or fails the pending
 * result.
 */
public final class ModelResultTask implements Runnable {
    /** The camera plugin that owns the session. */
    public final CameraPlugin plugin;
    /** The session snapshotted before the model was loaded. */
    public final int code;
    /** The pending Flutter result to resume. */
    public final MethodResult result;
    /** Whether the local model for the method is available. */
    public final boolean message;
    /** The requested recognition method, used as the camera mode. */
    public final String available;

    public ModelResultTask(CameraPlugin plugin, int code, MethodResult result, boolean message, String available) {
        this.plugin = plugin;
        this.code = code;
        this.result = result;
        this.message = message;
        this.available = available;
    }

    @Override
    public void run() {
        // Cleared before any early return, so a failed or cancelled load never leaves
        // startRecognition reporting busy.
        plugin.recognizing = false;
        if (code != plugin.sessionId) {
            result.error("cancelled", "Preview closed", null);
            return;
        }
        if (!message) {
            result.error("model", "Local model unavailable", null);
            return;
        }
        // cameraMode must be set before startCamera, because openCamera reads it to choose the
        // lens and reader.
        plugin.cameraMode = available;
        plugin.startCamera(result);
    }
}
