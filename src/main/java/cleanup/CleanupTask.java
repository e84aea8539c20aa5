package cleanup;

import app.vision.CameraPlugin;
import app.vision.LandmarkDetector;

/** Runs a cleanup job, selected by kind. */
public final class CleanupTask implements Runnable {
    public final Object target;

    public CleanupTask(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void run() {
        // Kind 20 is the last task on the camera worker: the recognizer is taken out of the plugin
        // before it is closed, so nothing can use it afterwards.
        CameraPlugin plugin = (CameraPlugin) target;
        LandmarkDetector recognizer = plugin.recognizer;
        plugin.recognizer = null;
        if (recognizer != null) recognizer.close();
    }
}
