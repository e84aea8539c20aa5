/*
 * Drives the camera plugin through its method channel under Robolectric. Each test launches the
 * main activity and takes the CameraPlugin instance out of a set on the engine's activity binding.
 * It then registers fake cameras and talks to the channel either with calls whose reply is read at
 * once or with sends that are awaited later. Preview frames are pushed through the shadow camera
 * into the plugin's image reader. The tests cover the permission prompt, model checks, palm and
 * face recognition on the latest frame, YUV conversion and the floor-plan picker, including
 * replies cancelled by a stop and cleanup on destroy.
 */
package app.vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.Image;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import calls.IncomingCall;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import online.getfate.app.Dart;
import online.getfate.app.Device;
import online.getfate.app.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/**
 * The Device.Camera and Device.Frame shadows stand in for the camera stack so frames can be handed
 * over by hand. Native graphics mode makes Bitmap pixel reads and PNG/JPEG coding produce real
 * pixels, which the YUV and floor-plan assertions read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.Camera.class, Device.Frame.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPluginTest {
    // Every call and send in this class goes to this channel, so it has to be the name the plugin
    // listens on.
    private static final String CHANNEL = "example.vision/private-capture";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private CameraPlugin plugin;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume, so the engine and its
        // plugins are attached before the lookup below.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // If no CameraPlugin is in the set, plugin stays null and every test that reads its fields
        // fails with a NullPointerException.
        for (Object listener : (HashSet<?>) activity.getFlutterEngine().activityBinding.q) {
            if (listener instanceof CameraPlugin) plugin = (CameraPlugin) listener;
        }
    }

    // Adds a fake camera with the given id, lens facing and sensor orientation, and grants CAMERA
    // so the plugin may open it; the orientation comes back as "rotation" in start replies, e.g.
    // 90 for the back camera.
    private void camera(String id, int facing, int orientation) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing);
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, orientation);
        shadowOf(activity.getSystemService(CameraManager.class)).addCamera(id, characteristics);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    // The varargs are alternating keys and values, as every caller passes them, e.g. ("method",
    // "palm").
    private Dart.Reply call(String method, Object... args) {
        return Dart.call(activity, CHANNEL, method, Dart.map(args));
    }

    /** Sends without waiting for the reply. */
    private Dart.Reply send(String method, Object... args) {
        // A fresh Reply lets the test await the answer later, after other calls such as stop have
        // run in between.
        Dart.Reply reply = new Dart.Reply();
        Dart.messenger(activity).send(CHANNEL, new IncomingCall(method, Dart.map(args)), reply);
        return reply;
    }

    private static byte[] fill(int length, int value) {
        byte[] bytes = new byte[length];
        // The (byte) cast keeps the low 8 bits, so values like 235 and 128 fit even though Java
        // bytes are signed.
        Arrays.fill(bytes, (byte) value);
        return bytes;
    }

    /** One white 640x480 preview frame from the camera; FrameListener hands it to the worker. */
    private void frame() throws Exception {
        // Plane sizes follow 4:2:0 sampling: 640*480 = 307200 luma bytes and 320*240 = 76800 bytes
        // for each chroma plane; Y 235 with U = V = 128 is white.
        Device.Camera.deliver(plugin.imageReader, Device.image(640, 480, fill(307200, 235), fill(76800, 128), fill(76800, 128)));
        // Idling the main looper runs the image-available callback, and waiting on an empty task
        // submitted afterwards means the executor has reached the frame work queued ahead of it
        // before any assertion runs.
        shadowOf(Looper.getMainLooper()).idle();
        plugin.executor.submit(() -> { }).get();
    }

    @Test
    public void compassAsksForCameraStartsAndStops() {
        camera("0", CameraCharacteristics.LENS_FACING_BACK, 90);
        // With CAMERA denied, the first startCompass must ask for it instead of opening the
        // camera.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // The first round answers the prompt with a denial and the second with a grant; both
        // rounds go through the same prompt.
        for (int grant : new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            // Sent rather than called, because the reply only comes after the permission result is
            // delivered below.
            Dart.Reply reply = send("startCompass");
            ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(9842, prompt.requestCode);
            // The shadow permission is granted before the result arrives, so a recheck of the
            // permission state agrees with the result array.
            if (grant == PackageManager.PERMISSION_GRANTED) shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {grant}));
            Dart.await(reply, 5000);
            // A denial answers with error code "permission"; a grant opens the camera and answers
            // with texture 0, a 640x480 preview and the sensor orientation 90 as rotation.
            if (grant == PackageManager.PERMISSION_DENIED) assertEquals("permission", reply.code);
            else assertEquals(Map.of("texture", 0L, "width", 640, "height", 480, "rotation", 90), reply.value);
        }
        // A second start while the compass is running is refused with "busy".
        assertEquals("busy", call("startCompass").code);
        assertEquals("success", call("stop").kind);
        // Stop must close the camera device and unregister texture 0 from the renderer.
        assertNull(plugin.cameraDevice);
        assertTrue(!activity.getFlutterEngine().renderer.isRegistered(0));
        // With the only camera gone, start answers "unavailable".
        shadowOf(activity.getSystemService(CameraManager.class)).removeCamera("0");
        assertEquals("unavailable", call("startCompass").code);
    }

    @Test
    public void modelsAreVerifiedBeforeUse() throws Exception {
        // Both bundled models report as present before any detector is touched.
        assertEquals(Map.of("face", true, "palm", true), call("modelStatus").value);
        LandmarkDetector detector = new LandmarkDetector(activity);
        try {
            // Loading with an input size of 64 must be rejected by the shape check with the
            // message "model shape".
            detector.loadModel(64, "face_detector.tflite");
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("model shape", expected.getMessage());
        }
        // The manifest is swapped for one whose sha256 entry for palm_lines.onnx is supplied by
        // the test, so reading that asset must fail the integrity check.
        detector.manifest = new JSONObject().put("files", new JSONObject().put("palm_lines.onnx",
            new JSONObject().put("sha256", "0".repeat(64))));
        try {
            detector.readVerifiedAsset("palm_lines.onnx");
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("model integrity", expected.getMessage());
        }
        try {
            // A file with no manifest entry fails at the JSON lookup itself, as a JSONException.
            detector.readVerifiedAsset("hand_detector.tflite");
            fail();
        } catch (JSONException expected) {
        }
        // With this detector installed, starting palm recognition answers error code "model".
        plugin.recognizer = detector;
        camera("0", CameraCharacteristics.LENS_FACING_BACK, 90);
        assertEquals("model", call("startRecognition", "method", "palm").code);
    }

    @Test
    public void palmRecognitionMeasuresTheLatestFrame() throws Exception {
        camera("0", CameraCharacteristics.LENS_FACING_BACK, 90);
        // The palm session opens the back camera, so the reply carries its sensor orientation 90.
        assertEquals(90, ((Map<?, ?>) call("startRecognition", "method", "palm").value).get("rotation"));
        // Before any frame has arrived, recognize answers with this message instead of measuring.
        assertEquals("Wait for a clear frame", call("recognize", "method", "palm").message);
        frame();
        // The 640x480 sensor frame is stored upright after a 90-degree turn, so the latest frame
        // is 480 wide.
        assertEquals(480, plugin.latestFrame.getWidth());
        Map<?, ?> palm = (Map<?, ?>) call("recognize", "method", "palm").value;
        assertEquals("right", palm.get("hand"));
        assertEquals(1, ((Map<?, ?>) palm.get("lines")).get("count"));
        // Face recognition is refused with "unavailable" while the session was started for palm.
        assertEquals("unavailable", call("recognize", "method", "face").code);
        // Moving lastFrameTime back makes the latest frame too old, so recognize answers
        // "quality".
        plugin.lastFrameTime -= 3_000_000_000L;
        assertEquals("quality", call("recognize", "method", "palm").code);
        // A reply whose session closed meanwhile is cancelled.
        frame();
        // The recognize reply is left open while stop closes the session, and must then end as
        // "cancelled".
        Dart.Reply late = send("recognize", "method", "palm");
        call("stop");
        Dart.await(late, 5000);
        assertEquals("cancelled", late.code);
        // A start that is still open when stop arrives is cancelled in the same way.
        late = send("startRecognition", "method", "palm");
        call("stop");
        Dart.await(late, 5000);
        assertEquals("cancelled", late.code);
        // Detaching closes the camera, answers the picker and closes the detector.
        call("startRecognition", "method", "palm");
        Dart.Reply pick = send("pickFloorplan");
        // Destroying the activity while the picker is open must answer the pick with a null
        // success, close the camera, let the executor terminate and drop the recognizer.
        controller.pause().stop().destroy();
        assertEquals("success", pick.kind);
        assertNull(pick.value);
        assertNull(plugin.cameraDevice);
        assertTrue(plugin.executor.awaitTermination(5, TimeUnit.SECONDS));
        assertNull(plugin.recognizer);
    }

    @Test
    public void faceRecognitionNeedsTheHairline() throws Exception {
        // Only a front camera with id "1" and orientation 270 exists, and the face session answers
        // with that rotation.
        camera("1", CameraCharacteristics.LENS_FACING_FRONT, 270);
        assertEquals(270, ((Map<?, ?>) call("startRecognition", "method", "face").value).get("rotation"));
        frame();
        // Face recognition needs a hairline argument; without one, or with a value of 1.5, it
        // answers with the same message.
        assertEquals("Hairline confirmation required", call("recognize", "method", "face").message);
        assertEquals("Hairline confirmation required", call("recognize", "method", "face", "hairline", 1.5).message);
        // With hairline 0.3 on the white frame, the upper part measures about 0.387 and the lower
        // about 0.307, so "upper" is dominant.
        Map<?, ?> face = (Map<?, ?>) call("recognize", "method", "face", "hairline", 0.3).value;
        assertEquals(0.387, (Double) face.get("upper"), 0.01);
        assertEquals(0.307, (Double) face.get("lower"), 0.01);
        assertEquals("upper", face.get("dominant"));
        // A hairline right above the brow is implausible geometry.
        assertEquals("Keep one clear subject in the frame", call("recognize", "method", "face", "hairline", 0.42).message);
    }

    @Test
    public void yuvFramesBecomeUprightBitmaps() {
        // Left block red (Y 81, U 90, V 240), right block white (Y 235, U = V = 128).
        Image image = Device.image(4, 2, new byte[] {81, 81, (byte) 235, (byte) 235, 81, 81, (byte) 235, (byte) 235},
            new byte[] {90, (byte) 128}, new byte[] {(byte) 240, (byte) 128});
        // At rotation 0 the 4x2 layout is kept: each 2x2 block shares one U and one V sample, so
        // the two left columns decode red and the two right columns decode white.
        Bitmap flat = CameraPlugin.yuvToBitmap(image, 0);
        assertEquals(Color.RED, flat.getPixel(0, 1));
        assertEquals(Color.WHITE, flat.getPixel(3, 0));
        // A 90-degree turn gives a 2x4 bitmap; the red block moves to the top two rows and the
        // white block to the bottom two, so (0,0) is red and (1,3) is white.
        Bitmap turned = CameraPlugin.yuvToBitmap(image, 90);
        assertEquals(2, turned.getWidth());
        assertEquals(Color.RED, turned.getPixel(0, 0));
        assertEquals(Color.WHITE, turned.getPixel(1, 3));
    }

    @Test
    public void pickedFloorplanComesBackAsWhiteBackedJpeg() throws Exception {
        // A 3000x1000 blue plan whose left 1500 columns are overwritten with 0, which is fully
        // transparent.
        Bitmap plan = Bitmap.createBitmap(3000, 1000, Bitmap.Config.ARGB_8888);
        plan.eraseColor(Color.BLUE);
        plan.setPixels(new int[1500 * 1000], 0, 1500, 0, 0, 1500, 1000);
        ByteArrayOutputStream encoded = new ByteArrayOutputStream();
        plan.compress(Bitmap.CompressFormat.PNG, 100, encoded);
        Uri png = Uri.parse("content://picker/plan"), broken = Uri.parse("content://picker/broken");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(png, () -> new ByteArrayInputStream(encoded.toByteArray()));
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(broken, () -> new ByteArrayInputStream(new byte[] {1, 2, 3}));
        // Three rounds: a real PNG, a cancelled picker with no data, and three bytes that cannot
        // be decoded as an image.
        Object[][] picks = {{png, Activity.RESULT_OK}, {null, Activity.RESULT_CANCELED}, {broken, Activity.RESULT_OK}};
        for (Object[] pick : picks) {
            Dart.Reply reply = send("pickFloorplan");
            // While the first pick is open, a second one is refused with "busy".
            if (pick[0] == png) assertEquals("busy", call("pickFloorplan").code);
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.getAction());
            shadowOf(activity).receiveResult(picker, (Integer) pick[1],
                pick[0] == null ? null : new Intent().setData((Uri) pick[0]));
            Dart.await(reply, 10000);
            if (pick[0] == png) {
                byte[] jpeg = (byte[]) reply.value;
                Bitmap decoded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                // The width is capped at 2048 and the aspect ratio is kept: 1000 * 2048 / 3000 =
                // 682.67, which gives 683 rows.
                assertEquals(2048, decoded.getWidth());
                assertEquals(683, decoded.getHeight());
                // The transparent half comes back white (red above 240) and the blue half keeps
                // blue above 240 with red below 15.
                assertTrue(Color.red(decoded.getPixel(500, 300)) > 240 && Color.blue(decoded.getPixel(1500, 300)) > 240);
                assertTrue(Color.red(decoded.getPixel(1500, 300)) < 15);
            } else if (pick[0] == null) {
                // A cancelled picker answers success with no value, not an error.
                assertEquals("success", reply.kind);
                assertNull(reply.value);
            } else {
                // Bytes that do not decode end in error code "wish_export_failed".
                assertEquals("wish_export_failed", reply.code);
            }
        }
    }
}
