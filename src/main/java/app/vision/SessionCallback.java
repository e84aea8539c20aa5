/*
 * Completes a camera start once the capture session is configured. For the current generation it
 * keeps the session, starts the repeating preview request, and answers the pending start with the
 * texture value, the 640x480 size and the rotation computed at open time. A stale session is
 * closed, and a configuration failure fails the start only for the current generation.
 */
package app.vision;

import app.bridge.MethodResult;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import java.util.HashMap;

public final class SessionCallback extends CameraCaptureSession.StateCallback {
    /** The parent callback with the freshly opened device. */
    public final DeviceCallback device;
    /** The capture request builder for the repeating preview request. */
    public final CaptureRequest.Builder requestBuilder;

    public SessionCallback(DeviceCallback device, CaptureRequest.Builder requestBuilder) {
        this.device = device;
        this.requestBuilder = requestBuilder;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        // A release since the device opened makes the session stale; it is closed and the plugin
        // is left unchanged.
        if (device.sessionId != device.plugin.sessionId) {
            session.close();
            return;
        }
        // The session is stored before the request starts, so a failure below lets reportError
        // close it.
        device.plugin.captureSession = session;
        try {
            session.setRepeatingRequest(requestBuilder.build(), null, device.plugin.handler);
            HashMap<String, Object> reply = new HashMap<>();
            reply.put("texture", device.plugin.textureEntry.a);
            reply.put("width", CameraPlugin.PREVIEW_WIDTH);
            reply.put("height", CameraPlugin.PREVIEW_HEIGHT);
            reply.put("rotation", device.sensorRotation);
            MethodResult reply1 = device.plugin.pendingResult;
            // The reply may already be gone, so it is answered only if still set, and cleared so
            // it is answered once.
            if (reply1 != null) {
                reply1.success(reply);
                device.plugin.pendingResult = null;
            }
        } catch (Exception error) { device.plugin.reportError("unavailable"); }
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        if (device.sessionId == device.plugin.sessionId)
            device.plugin.reportError("unavailable");
    }
}
