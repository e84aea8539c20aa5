/*
 * Runs a Flutter platform channel that shows a 640x480 camera preview in a Flutter texture, passes
 * preview frames to a face or palm recognizer, and opens a system image picker. Calls arrive on
 * the main thread in m. A camera start goes through a permission check and openCamera, and then
 * DeviceCallback and SessionCallback complete the pending reply. Each open and each release
 * increments sessionId, and every callback or worker task compares its own snapshot with it, so
 * late work from a closed camera is dropped or answered as cancelled. Model loading, recognition
 * and picked images run on the single executor, and replies are posted back through handler.
 */
package app.vision;

import U3.e_2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Surface;

import app.bridge.MethodResult;

import calls.IncomingCall;

import channels.PlatformChannel;

import cleanup.CleanupTask;

import dispatch.DispatchTask;

import i4.p_2;
import i4.r_2;
import i4.s_2;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CameraPlugin
    implements e4.b_2, f4.a_2, p_2, r_2, s_2 {
    /** Preview width in landscape sensor orientation. */
    static final int PREVIEW_WIDTH = 640;
    /** Preview height in landscape sensor orientation. */
    static final int PREVIEW_HEIGHT = 480;

    /** The application context used before an activity is attached. */
    public Context context;
    /** The current foreground activity for permissions and pickers. */
    public Activity activity;
    /** The activity binding holding the registered listeners. */
    public f4.b_2 binding;
    /** The Flutter texture registry attached to its engine. */
    public io.flutter.embedding.engine.renderer.j_2 textureRegistry;
    /** The camera-resource channel. */
    public PlatformChannel channel;
     /** The native texture backing the Flutter preview. */
     public io.flutter.embedding.engine.renderer.g_2 textureEntry;
    /** The pending camera start reply. */
    public MethodResult pendingResult;
     /** The pending image picker reply. */
     public MethodResult pendingPickResult;
     /** Main-thread handler for camera callbacks and replies. */
     public final Handler handler = new Handler(Looper.getMainLooper());
     /** Single background worker for models, frames and picked images. */
     public final ExecutorService executor = Executors.newSingleThreadExecutor();
     /** Monotonic camera-resource generation used to ignore late callbacks. */
     public volatile int sessionId = 0;
     /** The active camera route: compass, palm or face. */
     public String cameraMode = "compass";
     /** The current preview surface owned until camera shutdown. */
     public Surface previewSurface;
     /** The reader delivering preview frames for recognition. */
     public ImageReader imageReader;
     /** Guards latestFrame. */
     public final Object frameLock = new Object();
     /** The most recent preview frame. */
     public Bitmap latestFrame;
     /** Face/palm recognizer, created on first use. */
     public LandmarkDetector recognizer;
     /** System.nanoTime() of the latest preview frame. */
     public volatile long lastFrameTime;
     /** Set while a recognition start is loading its model. */
     public boolean recognizing;
     /** Set while a frame is handed to the worker. */
     public final AtomicBoolean processing = new AtomicBoolean();
     /** Preview/capture rotation correcting the sensor frame. */
     public int sensorRotation = 90;
     /** The opened device released with the active capture session. */
     public CameraDevice cameraDevice;
     /** The active capture session released before its camera device. */
     public CameraCaptureSession captureSession;

    @Override
    public void onAttachedToEngine(e4.a_2 binding) {
        context = binding.a;
        textureRegistry = binding.d;
        channel = new PlatformChannel(binding.c, "example.vision/private-capture", 1);
        // From here on, calls on the channel are routed to m.
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(e4.a_2 binding) {
        // Closing the camera first answers any pending start with "cancelled" while the handler is
        // still registered.
        releaseCamera();
        channel.setMethodCallHandler(null);
        // The cleanup task is queued before shutdown, so it runs after the work already queued;
        // shutdown lets queued tasks finish but refuses new ones.
        executor.execute(new CleanupTask(20, this));
        executor.shutdown();
    }

    @Override
    public void onAttachedToActivity(f4.b_2 binding) {
        this.binding = binding;
        e_2 registrar = (e_2) binding;
        activity = (Activity) registrar.o;
        registrar.b(this);
        ((HashSet) registrar.q).add(this);
    }
    /**
     * A configuration change is treated as a full detach, so the camera is closed across a
     * rotation; reattaching only restores the activity, and the camera must be started again.
     */
    @Override public void onDetachedFromActivityForConfigChanges() { onDetachedFromActivity(); }
    @Override public void onDetachedFromActivity() {
        releaseCamera();
        MethodResult picker = pendingPickResult;
        // A picker that is still open is answered with null, the same reply as a cancelled pick,
        // so the Dart caller is not left waiting.
        if (picker != null) { picker.success(null); pendingPickResult = null; }
        if (binding != null) {
            ((HashSet) ((e_2) binding).r).remove(this);
            ((HashSet) ((e_2) binding).q).remove(this);
        }
        binding = null;
        activity = null;
    }
    @Override public void onReattachedToActivityForConfigChanges(f4.b_2 binding) { onAttachedToActivity(binding); }

    public void reportError(String code) {
        // The reply is taken and cleared before releaseCamera runs, so the caller gets this error
        // code rather than the "cancelled" error that releaseCamera sends for a pending reply.
        MethodResult error = pendingResult;
        pendingResult = null;
        releaseCamera();
        if (error != null) error.error(code, "Camera unavailable", null);
    }

    public void openCamera() {
        // Bumping the generation here and handing the snapshot to the frame listener and the
        // device callback lets releaseCamera invalidate them just by incrementing again.
        int sessionId = ++this.sessionId;
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // The face route uses the front lens (0), every other route the back lens (1).
            Integer facing = Integer.valueOf(!cameraMode.equals("face") ? 1 : 0);
            String camera = null;
            int sensorOrientation = 90;
            // The first camera whose lens faces the wanted way is used; if its SENSOR_ORIENTATION
            // is missing, the default of 90 stays.
            for (String identifier : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(identifier);
                if (facing.equals(characteristics.get(CameraCharacteristics.LENS_FACING))) {
                    camera = identifier;
                    Integer sensor = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    if (sensor != null) sensorOrientation = sensor;
                    break;
                }
            }
            // reportError also releases the resources, so a failed start leaves nothing open.
            if (camera == null) { reportError("unavailable"); return; }
            // Preview and frames are corrected for the current display rotation.
            int display = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
            // The front lens adds the display rotation and the back lens subtracts it, and the
            // +360 keeps the result non-negative. Example: a back sensor of 90 with display
            // rotation 1 (90 degrees) gives (90-90+360)%360 = 0; a front sensor of 270 with the
            // same display gives (270+90)%360 = 0.
            int rotation = cameraMode.equals("face")
                ? (sensorOrientation + display) % 360
                : (sensorOrientation - display + 360) % 360;
            sensorRotation = rotation;
            // The compass route shows the preview only, so no reader is created and DeviceCallback
            // adds only the preview surface as a target.
            if (!cameraMode.equals("compass")) {
                // Two buffers let acquireLatestImage in the listener discard an older frame while
                // a newer one waits.
                imageReader = ImageReader.newInstance(PREVIEW_WIDTH, PREVIEW_HEIGHT, ImageFormat.YUV_420_888, 2);
                imageReader.setOnImageAvailableListener(new FrameListener(this, sessionId), handler);
            }
            // textureEntry and previewSurface must be set before the device opens, because
            // DeviceCallback and SessionCallback read them from the plugin.
            textureEntry = textureRegistry.d();
            // The default buffer size is set before the texture is wrapped in a Surface, so camera
            // buffers arrive at 640x480.
            textureEntry.b.surfaceTexture().setDefaultBufferSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
            previewSurface = new Surface(textureEntry.b.surfaceTexture());
            // Any exception from opening, including a missing permission, goes to the catch and
            // becomes "unavailable".
            manager.openCamera(
                camera,
                new DeviceCallback(this, sessionId, rotation),
                handler);
        } catch (Exception error) { reportError("unavailable"); }
    }

    public void startCamera(MethodResult result) {
        if (activity == null) {
            result.error("unavailable", "No foreground activity", null);
            return;
        }
        // The reply is stored before the permission check, so the permission callback b can resume
        // it with openCamera or fail it.
        pendingResult = result;
        if (activity.checkSelfPermission(Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) {
            // The request code 9842 is the one that b accepts; the start waits there until the
            // user answers.
            activity.requestPermissions(new String[] {Manifest.permission.CAMERA}, 9842);
            return;
        }
        openCamera();
    }

    public void releaseCamera() {
        // Incrementing first makes every outstanding callback and worker task that holds an older
        // snapshot ignore its result.
        ++sessionId;
        recognizing = false;
        // The reader is closed before the session and device, and the session before the device;
        // the surface and texture are released only after the device no longer writes to them.
        if (imageReader != null) { imageReader.close(); imageReader = null; }
        synchronized (frameLock) {
            // The frame is cleared to transparent black under the lock before it is recycled, so a
            // concurrent copy in m never reads a recycled bitmap.
            if (latestFrame != null) { latestFrame.eraseColor(0); latestFrame.recycle(); latestFrame = null; }
        }
        if (captureSession != null) { captureSession.close(); captureSession = null; }
        if (cameraDevice != null) { cameraDevice.close(); cameraDevice = null; }
        if (previewSurface != null) { previewSurface.release(); previewSurface = null; }
        if (textureEntry != null) { textureEntry.release(); textureEntry = null; }
        MethodResult result = pendingResult;
        if (result != null) {
            result.error("cancelled", "Camera closed", null);
            pendingResult = null;
        }
    }

    /**
     * Handles channel calls. "stop", "modelStatus" and "recognize" work without an activity; the
     * start calls and the picker need one and otherwise fail with "unavailable".
     */
    @Override
    public void m(IncomingCall call, MethodResult result) {
        if (call.method.equals("stop")) {
            releaseCamera();
            result.success(null);
            return;
        }
        if (call.method.equals("modelStatus")) {
            executor.execute(new DispatchTask(this, 9, result));
            return;
        }
        if (call.method.equals("recognize")) {
            String method = (String) call.argument("method");
            Number confirmedHairline = (Number) call.argument("hairline");
            // A missing hairline becomes -1, which fails the face check below.
            double hairline = confirmedHairline == null
                ? -1 : confirmedHairline.doubleValue();
            // Recognition needs the method to be face or palm, to match the route the camera was
            // opened with, and an open device; for example "palm" while the face camera runs is
            // rejected.
            if (!"face".equals(method) && !"palm".equals(method)
                || !method.equals(cameraMode) || cameraDevice == null) {
                result.error("unavailable", "No local preview", null);
                return;
            }
            // Only the face route checks the hairline, which must be finite and within 0..1; 0.5
            // passes, while -1 from a missing argument or 1.2 fails.
            if (method.equals("face") && (!Double.isFinite(hairline) || hairline < 0 || hairline > 1)) {
                result.error("quality", "Hairline confirmation required", null);
                return;
            }
            // The generation is taken on the main thread so the reply can be discarded if the
            // camera closes while the worker runs.
            int sessionId = this.sessionId;
            Bitmap source;
            synchronized (frameLock) {
                // A mutable ARGB_8888 copy is made under the lock, so the worker owns its own
                // bitmap while the frame pipeline replaces or recycles latestFrame.
                source = latestFrame == null
                    ? null : latestFrame.copy(Bitmap.Config.ARGB_8888, true);
            }
            // A frame older than 2,000,000,000 ns (two seconds) counts as stale; the copy is
            // recycled here because no task will take it.
            if (source == null || System.nanoTime() - lastFrameTime > 2_000_000_000L) {
                if (source != null) source.recycle();
                result.error("quality", "Wait for a clear frame", null);
                return;
            }
            // RecognizeTask clears and recycles the copy when it is done.
            executor.execute(new RecognizeTask(
                this, source, method, hairline, sessionId, result));
            return;
        }
        if (activity == null) {
            result.error("unavailable", "No foreground activity", null);
        } else if (call.method.equals("startRecognition")) {
            String method = (String) call.argument("method");
            if (!"palm".equals(method) && !"face".equals(method)) {
                result.error("unavailable", "Invalid method", null);
            } else if (recognizing || pendingResult != null || cameraDevice != null) {
                result.error("busy", "Camera already active", null);
            } else {
                recognizing = true;
                int sessionId = this.sessionId;
                // Load the model off the main thread; the session id discards the reply
                // if the camera is closed in the meantime.
                executor.execute(new PendingTask(this, method, sessionId, result, 1));
            }
        } else if (call.method.equals("startCompass")) {
            if (recognizing || pendingResult != null || cameraDevice != null)
                result.error("busy", "Camera already active", null);
            else {
                // The mode is set before startCamera so that openCamera picks the back lens and
                // skips the reader.
                cameraMode = "compass";
                startCamera(result);
            }
        } else if (call.method.equals("pickFloorplan")) {
            // Only one picker may be open, because its reply is kept in the single
            // pendingPickResult slot.
            if (pendingPickResult != null) {
                result.error("busy", "Picker already active", null);
                return;
            }
            pendingPickResult = result;
            // On SDK 33 and above the system photo picker is used; older versions use the document
            // picker limited to openable images.
            Intent picker = Build.VERSION.SDK_INT >= 33
                ? new Intent(MediaStore.ACTION_PICK_IMAGES).setType("image/*")
                : new Intent(Intent.ACTION_OPEN_DOCUMENT)
                    .setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            try {
                // Request code 9841 is matched by the activity-result callback a.
                activity.startActivityForResult(picker, 9841);
            } catch (Exception error) {
                // If no activity can handle the intent, the slot is cleared so that a later pick
                // is not refused as busy.
                pendingPickResult = null;
                result.error("unavailable", "Picker unavailable", null);
            }
        } else {
            result.notImplemented();
        }
    }

    @Override
    public boolean b(
        int requestCode, String[] permissions, int[] grantResults) {
        // Returning false for other request codes leaves them to other listeners; the code is
        // consumed even when no start is waiting.
        if (requestCode != 9842) return false;
        if (pendingResult == null)
            return true;
        // An empty grant array, as for a cancelled request, is treated as a denial and fails with
        // "permission".
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            openCamera();
        else reportError("permission");
        return true;
    }

    @Override
    public boolean a(int requestCode, int resultCode, Intent data) {
        if (requestCode != 9841) return false;
        MethodResult result = pendingPickResult;
        // The slot is cleared before any reply, so each pick is answered exactly once.
        pendingPickResult = null;
        if (result == null) return true;
        // A cancelled picker or an empty selection is answered with null rather than an error.
        if (resultCode != Activity.RESULT_OK || data == null
            || data.getData() == null) {
            result.success(null);
            return true;
        }
        Uri selected = data.getData();
        // Reading the chosen image is left to the worker thread, which receives the uri together
        // with the reply.
        executor.execute(new app.emoji.BackgroundTask(this, selected, result, 1));
        return true;
    }

    /**
     * Converts a YUV_420_888 frame to an ARGB bitmap and rotates it. The chroma planes are sampled
     * once per 2x2 block of pixels (row/2, column/2), and every plane's row and pixel strides are
     * respected, so packed and interleaved layouts both read correctly.
     */
    public static Bitmap yuvToBitmap(Image image, int rotationDegrees) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane y = image.getPlanes()[0], u = image.getPlanes()[1], v = image.getPlanes()[2];
        ByteBuffer yBuffer = y.getBuffer(), uBuffer = u.getBuffer(), vBuffer = v.getBuffer();
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                // Fixed-point integer conversion: the terms are scaled by 256, 128 rounds, and >>
                // 8 scales back, after which each channel is clamped to 0..255.
                int yy = 298 * ((yBuffer.get(row * y.getRowStride() + column * y.getPixelStride()) & 0xFF) - 16);
                int uu = (uBuffer.get((row / 2) * u.getRowStride() + (column / 2) * u.getPixelStride()) & 0xFF) - 128;
                int vv = (vBuffer.get((row / 2) * v.getRowStride() + (column / 2) * v.getPixelStride()) & 0xFF) - 128;
                int r = Math.max(0, Math.min(255, (yy + 409 * vv + 128) >> 8));
                int g = Math.max(0, Math.min(255, (yy - 100 * uu - 208 * vv + 128) >> 8));
                int b = Math.max(0, Math.min(255, (yy + 516 * uu + 128) >> 8));
                pixels[row * width + column] = Color.rgb(r, g, b);
            }
        }
        Bitmap raw = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        raw.setPixels(pixels, 0, width, 0, 0, width, height);
        // The pixel array is zeroed once it has been copied into the bitmap.
        Arrays.fill(pixels, 0);
        Matrix rotation = new Matrix();
        rotation.postRotate(rotationDegrees);
        // Rotating swaps the dimensions for 90 or 270 degrees, so a 640x480 frame becomes 480x640.
        Bitmap rotated = Bitmap.createBitmap(raw, 0, 0, width, height, rotation, true);
        // createBitmap can return the source itself when no transform is needed, so the raw bitmap
        // is recycled only when a new one was produced.
        if (rotated != raw) {
            raw.eraseColor(0);
            raw.recycle();
        }
        return rotated;
    }
}
