package dispatch;

import app.bridge.MethodResult;
import app.vision.CameraPlugin;
import app.vision.LandmarkDetector;

import java.util.HashMap;

import results.ResultPoster;

/**
 * Runnable whose behaviour is chosen by kind. Kind 9 checks the recognition models on the camera
 * plugin's worker; kind 10 reports an audio clock failure on the main thread.
 */
public final class DispatchTask implements Runnable {
    public final Object first;
    public final int kind;
    public final Object second;

    public DispatchTask(Object first, int kind, Object second) {
        this.first = first;
        this.kind = kind;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9: {
                CameraPlugin plugin = (CameraPlugin) first;
                MethodResult result = (MethodResult) second;
                // The recognizer is created on first use, on the worker thread, as for a
                // recognition start.
                if (plugin.recognizer == null) {
                    plugin.recognizer = new LandmarkDetector(plugin.context);
                }
                HashMap<String, Object> status = new HashMap<>();
                status.put("face", plugin.recognizer.prepareModels("face"));
                status.put("palm", plugin.recognizer.prepareModels("palm"));
                plugin.handler.post(new ResultPoster(result, 6, status));
                return;
            }
            default: {
                MethodResult result = (MethodResult) first;
                Throwable error = (Throwable) second;
                // The same code AudioClockPlugin.m uses for its own failures.
                result.error("ritual_audio_clock", error.getMessage(), null);
                return;
            }
        }
    }
}
