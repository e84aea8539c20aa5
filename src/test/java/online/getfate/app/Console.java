/*
 * Runs the app as a scripted session. A single Robolectric test launches MainActivity and reads a
 * calls file line by line. A line either sends a method-channel call to the app or performs a host
 * action standing in for the device, user or server. After each line the main looper is idled and
 * finished replies and calls the app made to Dart are printed, which gives a transcript. Map reply
 * fields and some host results are kept by name and substituted into later lines, and a custom
 * runner sends LocalDate.now() to Robolectric's clock.
 */
package online.getfate.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.appwidget.AppWidgetManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.widget.ImageView;

import app.vision.CameraPlugin;

import calls.IncomingCall;

import com.google.android.gms.internal.mlkit_vision_digital_ink.ug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.Function;

/**
 * The app's start: launches MainActivity under Robolectric and plays the Dart side from a calls
 * file (-Dcalls=path), one line each: "<channel> <method> [<json>]" or "host <action> ...".
 */
@RunWith(Console.Runner.class)
@Config(instrumentedPackages = "app.feedback", shadows = {Device.Encoder.class, Device.Egl.class,
        Device.PresentationTime.class, Device.Texture.class, Device.Camera.class, Device.Frame.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Console {
    private ActivityController<MainActivity> controller;
    // Index into the messenger's list of calls to Dart; everything before it has been printed, and
    // since it is never reset each call is printed once.
    private int dartSeen;
    // 0 means no widget exists yet; the first widget action creates one and later ones reuse it.
    private int widgetId;
    // Keys of notifications already printed, so each clock action prints only newly posted ones.
    private final Set<String> printed = new HashSet<>();
    // Pairs of a "channel method" label and its Reply, in send order; printReplies removes each
    // one when it is answered.
    private final List<Object[]> waiting = new ArrayList<>();
    /** Fields of map replies and values of host actions, by name, for ${name} in later lines. */
    private final Map<String, Object> kept = new HashMap<>();

    /** Lets the host's clock reach the app: LocalDate.now() reads Robolectric's clock, as System.currentTimeMillis() does. */
    public static final class Runner extends RobolectricTestRunner {
        public Runner(Class<?> test) throws InitializationError {
            super(test);
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // The default interceptors are kept and LocalDateNow is added on top of them.
            List<Interceptor> all = new ArrayList<>(super.findInterceptors());
            all.add(new LocalDateNow());
            return all;
        }
    }

    public static final class LocalDateNow extends Interceptor {
        public LocalDateNow() {
            // Intercepts LocalDate.now in instrumented code.
            super(new MethodRef(LocalDate.class, "now"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            // Only the method-handle route below is supported; the function route throws.
            throw new UnsupportedOperationException(signature.toString());
        }

        @Override
        public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // The lookup uses the intercepted call's own MethodType, so now() binds to today() and
            // now(ZoneId) to today(ZoneId); now(Clock) has no matching overload here and the
            // lookup fails.
            return MethodHandles.lookup().findStatic(Console.class, "today", type);
        }
    }

    public static LocalDate today() {
        return today(ZoneId.systemDefault());
    }

    public static LocalDate today(ZoneId zone) {
        // The date comes from the shadow clock, so a host clock action also moves what the app
        // sees as today.
        return LocalDate.ofInstant(Instant.ofEpochMilli(ShadowSystem.currentTimeMillis()), zone);
    }

    @Test
    public void run() throws Exception {
        String path = System.getProperty("calls");
        if (path == null) throw new IllegalArgumentException("Give the calls file with -Dcalls=path");
        // the host's clock starts at the real time; the app is sideloaded; MediaStore rows are written to target/media
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), null, null);
        Uri images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        // Image rows 1 to 100 under the primary external volume each get a writer for
        // target/media/<row>.png; rows past 100 get no writer.
        for (int row = 1; row <= 100; row++) {
            File file = new File("target/media", row + ".png");
            shadowOf(app.getContentResolver()).registerOutputStreamSupplier(ContentUris.withAppendedId(images, row), () -> {
                // The directory is created when a row is first opened, not up front.
                file.getParentFile().mkdirs();
                try {
                    return new FileOutputStream(file);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        printDartCalls();
        for (String raw : Files.readAllLines(Paths.get(path))) {
            String line = raw.trim();
            // Blank lines and lines starting with # are skipped.
            if (line.isEmpty() || line.startsWith("#")) continue;
            int times = 1;
            // "repeat N rest" runs rest N times with ${i} set to 0 .. N-1, e.g. "repeat 3 host
            // frame a.png" runs three times with i = 0, 1, 2.
            if (line.startsWith("repeat ")) {
                String[] repeat = line.split("\\s+", 3);
                times = Integer.parseInt(repeat[1]);
                line = repeat[2];
            }
            for (int i = 0; i < times; i++) {
                kept.put("i", i);
                run(line);
            }
        }
        // Calls that were never answered are listed once the script ends.
        for (Object[] call : waiting) System.out.println(call[0] + " -> no reply");
        // Taking the activity down runs the plugins' detach and cleanup before the test ends.
        controller.pause().stop().destroy();
    }

    /** One line, after replacing each ${name} with the kept value as JSON. */
    private void run(String line) throws Exception {
        // Each kept value is put in as encode() gives it, so a kept string abc replaces ${name}
        // with the quoted "abc".
        for (Map.Entry<String, Object> value : kept.entrySet()) {
            line = line.replace("${" + value.getKey() + "}", encode(value.getValue()));
        }
        // At most three parts: the target (a channel or host), the method or action, and the rest
        // left whole.
        String[] parts = line.split("\\s+", 3);
        if (parts[0].equals("host")) {
            // seal takes the rest of the line after the user id as one JSON argument
            host(parts[1], parts.length > 2 ? parts[2].split("\\s+", parts[1].equals("seal") ? 2 : 0) : new String[0]);
            // A host action can unblock earlier calls, so each open reply gets up to 5 s of real
            // time.
            for (Object[] call : waiting) Dart.await((Dart.Reply) call[1], 5_000);
        } else {
            // The JSON text is turned into maps, lists and scalars; a string starting with @
            // becomes the bytes of that file.
            Object arguments = parts.length > 2 ? decode(new JSONTokener(parts[2]).nextValue()) : null;
            Dart.Reply reply = new Dart.Reply();
            Dart.messenger(controller.get()).send(parts[0], new IncomingCall(parts[1], arguments), reply);
            await(reply);
            // A reply still open after await is announced as waiting and printed later, when
            // printReplies finds it answered.
            if (!reply.done) System.out.println(parts[0] + " " + parts[1] + " -> waiting");
            // Every call goes on the list; printReplies removes the ones already answered straight
            // after.
            waiting.add(new Object[] {parts[0] + " " + parts[1], reply});
        }
        // Idling runs tasks posted to the main thread by the line before replies and outgoing
        // calls are printed.
        shadowOf(Looper.getMainLooper()).idle();
        printReplies();
        printDartCalls();
    }

    /** Real time first, for the app's executors; then the main looper's clock, for its timeouts. */
    private static void await(Dart.Reply reply) {
        // Waits up to 5 s of real time first; then up to 30 rounds move the main looper's clock by
        // 1 s and wait 50 ms, so a reply held back by a looper timeout of up to 30 s still
        // arrives.
        Dart.await(reply, 5_000);
        for (int i = 0; i < 30 && !reply.done; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Dart.await(reply, 50);
        }
    }

    private void host(String action, String[] args) throws Exception {
        MainActivity activity = controller.get();
        Application app = RuntimeEnvironment.getApplication();
        switch (action) {
            case "grant": {
                // also answers an open permission prompt, as the system dialog would
                shadowOf(app).grantPermissions(args);
                // peek leaves any other kind of pending activity, such as a picker, queued for a
                // later action.
                ShadowActivity.IntentForResult prompt = shadowOf(activity).peekNextStartedActivityForResult();
                if (prompt != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(prompt.intent.getAction())) {
                    shadowOf(activity).getNextStartedActivityForResult();
                    String[] names = prompt.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                    int[] results = new int[names.length];
                    // Each result reads the current permission state, so a requested permission
                    // that was not granted is reported as denied.
                    for (int i = 0; i < names.length; i++) results[i] = activity.checkSelfPermission(names[i]);
                    shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent()
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                }
                break;
            }
            case "camera": {
                // "front" gives camera id "1" with orientation 270, and any other value gives id
                // "0" with 90; CAMERA itself is not granted here.
                boolean front = args[0].equals("front");
                CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
                shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING,
                        front ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK);
                shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, front ? 270 : 90);
                shadowOf(app.getSystemService(CameraManager.class)).addCamera(front ? "1" : "0", characteristics);
                break;
            }
            case "frame":
                frame(activity, args[0]);
                break;
            case "pick": {
                // the open picker answers with a content Uri serving the file's bytes
                File file = new File(args[0]);
                Uri uri = Uri.parse("content://picker/" + file.getName());
                shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> {
                    try {
                        return new FileInputStream(file);
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
                shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                        Activity.RESULT_OK, new Intent().setData(uri));
                break;
            }
            case "location": {
                // Arguments are provider, latitude, longitude and accuracy; the provider is
                // enabled before the fix is simulated, and the fix is stamped with the current
                // wall and elapsed clocks.
                Location fix = new Location(args[0]);
                fix.setLatitude(Double.parseDouble(args[1]));
                fix.setLongitude(Double.parseDouble(args[2]));
                fix.setAccuracy(Float.parseFloat(args[3]));
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                ShadowLocationManager locations = shadowOf(app.getSystemService(LocationManager.class));
                locations.setProviderEnabled(args[0], true);
                locations.simulateLocation(fix);
                break;
            }
            case "widget": {
                ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(activity));
                // One widget is created on first use; the card image view is then checked for a
                // bitmap drawable.
                if (widgetId == 0) widgetId = widgets.createWidget(WishCardWidget.class, R.layout.appwidget_card);
                ImageView image = widgets.getViewFor(widgetId).findViewById(R.id.widget_card_image);
                Drawable shown = image.getDrawable();
                System.out.println(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() != null
                        ? "widget: card " + shown.getIntrinsicWidth() + "x" + shown.getIntrinsicHeight() : "widget: blank");
                break;
            }
            case "clock": {
                // The time is parsed as a local date-time in the default zone.
                long at = LocalDateTime.parse(args[0]).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                // setCurrentTimeMillis returning false is treated as an attempt to move the clock
                // back.
                if (!SystemClock.setCurrentTimeMillis(at)) throw new IllegalArgumentException("The clock only moves forward");
                ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
                // Iterates a copy because firing an alarm can change the scheduled list; every
                // alarm due at or before the new time fires.
                for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
                    if (alarm.getTriggerAtMs() <= at) alarms.fireAlarm(alarm);
                }
                shadowOf(Looper.getMainLooper()).idle();
                for (StatusBarNotification shown : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
                    // Set.add returns false for a key already printed, so only new notifications
                    // are shown, with title and text quoted as JSON strings.
                    if (!printed.add(shown.getKey())) continue;
                    Bundle extras = shown.getNotification().extras;
                    System.out.println("notification " + JSONObject.quote(String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE)))
                            + " " + JSONObject.quote(String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT))));
                }
                break;
            }
            case "tap": {
                NotificationManager notifications = app.getSystemService(NotificationManager.class);
                StatusBarNotification newest = null;
                for (StatusBarNotification shown : notifications.getActiveNotifications()) {
                    // The latest post time wins, and with >= a later entry with an equal time
                    // replaces an earlier one.
                    if (newest == null || shown.getPostTime() >= newest.getPostTime()) newest = shown;
                }
                if (newest == null) throw new IllegalStateException("No notification to tap");
                Notification tapped = newest.getNotification();
                // Auto-cancel notifications are removed on tap, as the system shell would remove
                // them.
                if ((tapped.flags & Notification.FLAG_AUTO_CANCEL) != 0) notifications.cancel(newest.getTag(), newest.getId());
                // The saved intent behind the notification's PendingIntent is delivered to the
                // running activity as a new intent.
                controller.newIntent(shadowOf(tapped.contentIntent).getSavedIntent());
                break;
            }
            case "powersave":
                shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(args[0].equals("on"));
                break;
            case "installer":
                shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), null,
                        args[0].equals("none") ? null : args[0]);
                break;
            case "installed":
                // Arguments are a number parsed as long and a second string, both passed straight
                // to the MainChannelsTest helper.
                MainChannelsTest.installed(shadowOf(app.getPackageManager()), Long.parseLong(args[0]), args[1]);
                break;
            case "update":
                // The path returned by the helper is kept as ${update}; the package defaults to
                // the app's own when no third argument is given.
                kept.put("update", MainChannelsTest.update(app, shadowOf(app.getPackageManager()), Long.parseLong(args[0]),
                        args[1], args.length > 2 ? args[2] : app.getPackageName()).getPath());
                break;
            case "unknownsources":
                shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(args[0].equals("on"));
                break;
            case "seal": {
                // plays the server: seals the JSON for the user's current vault public key
                KeyStore keys = KeyStore.getInstance("AndroidKeyStore");
                keys.load(null);
                // The public key's encoded bytes, in Base64, go with the user id and the JSON
                // argument to VaultTest.seal, and the result is kept as ${sealed}.
                String key = Base64.getEncoder().encodeToString(keys.getCertificate(ug.b(args[0])).getPublicKey().getEncoded());
                kept.put("sealed", VaultTest.seal(key, args[0], args[1]));
                break;
            }
            case "fingerprint":
                // "accept" passes authentication, "fail" fails the current session once, and
                // anything else ends it with the error code given in args[1].
                if (args[0].equals("accept")) VaultTest.succeed();
                else if (args[0].equals("fail")) ShadowBiometricPrompt.failCurrentSessionOnce();
                else ShadowBiometricPrompt.authenticateCurrentSessionWithError(Integer.parseInt(args[1]), "error " + args[1]);
                break;
            case "locale": {
                // A copy of the configuration takes the locale list built from all the arguments,
                // is written to the resources and then passed to the activity.
                Configuration config = new Configuration(app.getResources().getConfiguration());
                config.setLocales(LocaleList.forLanguageTags(String.join(",", args)));
                app.getResources().updateConfiguration(config, app.getResources().getDisplayMetrics());
                activity.onConfigurationChanged(config);
                break;
            }
            default:
                // An unknown action throws, which ends the whole run.
                throw new IllegalArgumentException("Unknown host action: " + action);
        }
        System.out.println("host " + action + " done");
    }

    /** One 640x480 YUV_420_888 frame in sensor orientation, handed by the camera to the app's reader. */
    private static void frame(MainActivity activity, String path) throws Exception {
        CameraPlugin plugin = (CameraPlugin) activity.getFlutterEngine().getPlugins().get(CameraPlugin.class);
        // Frames can only go to a reader the camera plugin has open, so a camera session must have
        // been started first.
        if (plugin.imageReader == null) throw new IllegalStateException("No camera frame reader is open");
        byte[] png = Files.readAllBytes(Paths.get(path));
        Bitmap upright = BitmapFactory.decodeByteArray(png, 0, png.length);
        Matrix toSensor = new Matrix();
        // Turning the upright picture by the negative sensor rotation gives the sensor's view;
        // scaling to 640x480 then stretches it if its aspect differs.
        toSensor.postRotate(-plugin.sensorRotation);
        Bitmap sensor = Bitmap.createScaledBitmap(Bitmap.createBitmap(upright, 0, 0, upright.getWidth(),
                upright.getHeight(), toSensor, true), 640, 480, true);
        int[] argb = new int[640 * 480];
        sensor.getPixels(argb, 0, 640, 0, 0, 640, 480);
        // Y is full size at 307200 bytes, while U and V are sampled at half size in both
        // directions, 320x240 = 76800 bytes each.
        byte[] y = new byte[640 * 480];
        byte[] u = new byte[320 * 240];
        byte[] v = new byte[320 * 240];
        for (int i = 0; i < argb.length; i++) {
            int r = Color.red(argb[i]);
            int g = Color.green(argb[i]);
            int b = Color.blue(argb[i]);
            // Integer BT.601 video-range luma: white (255,255,255) gives (220*255 + 128) >> 8 =
            // 219, plus 16 = 235.
            y[i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
            // Chroma is taken from the top-left pixel of each 2x2 block, meaning even rows and
            // even columns.
            if (i / 640 % 2 == 0 && i % 2 == 0) {
                // Chroma index: i = 1282 is row 2, column 2, giving 1282 / 1280 * 320 + 1282 % 640
                // / 2 = 320 + 1 = 321.
                int c = i / 1280 * 320 + i % 640 / 2;
                // For pure red, U = ((-9690 + 128) >> 8) + 128 = -38 + 128 = 90, and V = ((28560 +
                // 128) >> 8) + 128 = 240.
                u[c] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                v[c] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
            }
        }
        Device.Camera.deliver(plugin.imageReader, Device.image(640, 480, y, u, v));
        // As in the camera tests, idling the looper and waiting on an empty executor task means
        // the app has reached the frame before the next line runs.
        shadowOf(Looper.getMainLooper()).idle();
        plugin.executor.submit(() -> { }).get();
    }

    /** Replies in order of arrival; a call answered only after a later host action prints then. */
    private void printReplies() {
        for (Iterator<Object[]> it = waiting.iterator(); it.hasNext(); ) {
            Object[] call = it.next();
            Dart.Reply reply = (Dart.Reply) call[1];
            if (!reply.done) continue;
            it.remove();
            // Fields of a successful map reply are kept by name, so a later reply with the same
            // field name overwrites the earlier value.
            if (reply.kind.equals("success") && reply.value instanceof Map) {
                for (Map.Entry<?, ?> field : ((Map<?, ?>) reply.value).entrySet()) kept.put(String.valueOf(field.getKey()), field.getValue());
            }
            // A line reads "label -> success <value>", "label -> error <code> <message>" or "label
            // -> notImplemented".
            System.out.println(call[0] + " -> " + (reply.kind.equals("success") ? "success " + encode(reply.value)
                    : reply.kind.equals("error") ? "error " + reply.code + " " + reply.message : "notImplemented"));
        }
    }

    private void printDartCalls() {
        // Each entry holds the channel at index 0 and the IncomingCall at index 1; only entries
        // past dartSeen are printed.
        List<Object[]> calls = Dart.messenger(controller.get()).toDart;
        for (; dartSeen < calls.size(); dartSeen++) {
            Object[] call = calls.get(dartSeen);
            IncomingCall incoming = (IncomingCall) call[1];
            System.out.println("dart <- " + call[0] + " " + incoming.method + " " + encode(incoming.arguments));
        }
    }

    // Converts parsed JSON into plain Java values for the message codec: objects become HashMaps,
    // arrays become Lists and JSONObject.NULL becomes null.
    private static Object decode(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) json;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, decode(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) list.add(decode(array.get(i)));
            return list;
        }
        if (json instanceof String && ((String) json).startsWith("@")) {
            // "@path" is read as the raw bytes of that file, resolved against the working
            // directory.
            return Files.readAllBytes(Paths.get(((String) json).substring(1)));
        }
        return json == JSONObject.NULL ? null : json;
    }

    private static String encode(Object value) {
        // Byte arrays are shown only by length, e.g. "<96000 bytes>", to keep transcripts short.
        if (value instanceof byte[]) return "<" + ((byte[]) value).length + " bytes>";
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // A comma goes in once anything follows the opening bracket, so the first entry
                // has none.
                if (out.length() > 1) out.append(",");
                out.append(JSONObject.quote(String.valueOf(entry.getKey()))).append(":").append(encode(entry.getValue()));
            }
            return out.append("}").toString();
        }
        if (value instanceof List) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                if (out.length() > 1) out.append(",");
                out.append(encode(item));
            }
            return out.append("]").toString();
        }
        if (value instanceof String) return JSONObject.quote((String) value);
        // Numbers, booleans and null are written with String.valueOf, so null prints as null.
        return String.valueOf(value);
    }
}
