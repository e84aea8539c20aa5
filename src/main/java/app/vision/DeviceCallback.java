/*
 * Handles the outcome of opening a camera for one generation of the plugin. A device that opens
 * after its generation has ended is closed at once. Otherwise it builds a repeating preview
 * request with continuous autofocus that targets the preview surface and, when present, the frame
 * reader, and creates a capture session that SessionCallback completes. Disconnects and errors
 * close the device and fail the start only for the current generation.
 */
package app.vision;

import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.view.Surface;

import java.util.Arrays;
import java.util.List;

public final class DeviceCallback extends CameraDevice.StateCallback {
    /** The plugin that owns the device lifecycle. */
    public final CameraPlugin plugin;
    /** The generation snapshotted when the open request was created. */
    public final int sessionId;
    /** The preview and capture rotation correcting the sensor frame. */
    public final int sensorRotation;

    public DeviceCallback(CameraPlugin plugin, int sessionId, int sensorRotation) {
        this.plugin = plugin;
        this.sessionId = sessionId;
        this.sensorRotation = sensorRotation;
    }

    @Override
    public void onOpened(CameraDevice camera) {
        // A release or a newer open since this request makes the device stale, so it is closed
        // without touching the plugin.
        if (sessionId != plugin.sessionId) {
            camera.close();
            return;
        }
        // The device is stored before any step that can throw, so reportError's release also
        // closes it.
        this.plugin.cameraDevice = camera;
        try {
            CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(this.plugin.previewSurface);
            ImageReader reader = plugin.imageReader;
            if (reader != null) builder.addTarget(reader.getSurface());
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // The session's output list must contain every target added to the builder, so it
            // mirrors the reader check above.
            List<Surface> targets = plugin.imageReader == null
                ? Arrays.asList(this.plugin.previewSurface)
                : Arrays.asList(plugin.previewSurface, plugin.imageReader.getSurface());
            camera.createCaptureSession(
                targets,
                new SessionCallback(this, builder), this.plugin.handler);
        } catch (Exception error) { plugin.reportError("unavailable"); }
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        camera.close();
        // A stale device is only closed; the current generation's pending start is failed and the
        // rest is released.
        if (sessionId == plugin.sessionId)
            plugin.reportError("unavailable");
    }

    @Override
    public void onError(CameraDevice camera, int code) {
        camera.close();
        if (sessionId == plugin.sessionId)
            plugin.reportError("unavailable");
    }
}
