/*
 * Hosts the Flutter engine and, when the engine is configured, registers the app's method channels
 * and plugins on its binary messenger. A tapped reminder notification opens the activity with an
 * action and data URI, which is matched against the stored reminder schedule to record a pending
 * reminder, both at first creation and on later intents. Posters are written as PNG files into the
 * shared Pictures collection, through MediaStore from API 29 and as a plain file below it. A save
 * that waits for the storage permission sits in pendingSave until the permission result resumes or
 * fails it.
 */
package online.getfate.app;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import app.billing.PurchaseLogHandler;
import app.bridge.ChannelMessenger;
import app.bridge.MixedTaskHolder;
import app.feedback.BirthLocationProvider;
import app.feedback.FeedbackReminders;
import app.feedback.PosterSaveReply;
import app.feedback.SaveRequest;
import app.feedback.UpdaterChannelHandler;
import app.vision.CameraPlugin;

import channels.PlatformChannel;

import com.google.android.gms.internal.mlkit_vision_digital_ink.ug;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kotlin.collections.ArraysKt;

import l5.AudioClockPlugin;

import org.json.JSONArray;
import org.json.JSONObject;

/** The Flutter activity hosting every app channel and plugin. */
public class MainActivity extends FlutterActivity {
    public static final int REQUEST_CODE = 4711;
    public final int saveRequestCode = REQUEST_CODE;
    /** The poster save waiting for the storage permission (below API 29), main thread only. */
    public SaveRequest pendingSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the activity is being recreated with the same launching
        // intent, so recording it again would mark the same tap a second time.
        if (savedInstanceState == null) recordTappedReminder(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this one rather than the
        // intent that first launched the activity.
        setIntent(intent);
        recordTappedReminder(intent);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine engine) {
        super.configureFlutterEngine(engine);
        ChannelMessenger messenger = engine.getDartExecutor().getBinaryMessenger();
        new MixedTaskHolder(this, messenger);
        new BirthLocationProvider(this, messenger);
        // One handler class serves three channels, told apart by the kind argument 0, 1 or 2.
        new PlatformChannel(messenger, "online.getfate/power", 1).setMethodCallHandler(new UpdaterChannelHandler(this, 0));
        new PlatformChannel(messenger, "online.getfate/updater", 1).setMethodCallHandler(new UpdaterChannelHandler(this, 1));
        new PlatformChannel(messenger, "online.getfate/poster", 1).setMethodCallHandler(new UpdaterChannelHandler(this, 2));
        // Every exception, including a ClassCastException when the schedule arguments are not a
        // map, is answered as a feedback_reminders error instead of escaping the handler.
        new PlatformChannel(messenger, "online.getfate/feedback_reminders", 1).setMethodCallHandler((call, result) -> {
            try {
                if ("schedule".equals(call.method)) {
                    result.success(FeedbackReminders.INSTANCE.scheduleFromArgs(this, (Map<String, ?>) call.arguments));
                } else if ("takePending".equals(call.method)) {
                    result.success(FeedbackReminders.INSTANCE.takePending(this));
                } else {
                    result.notImplemented();
                }
            } catch (Exception e) {
                result.error("feedback_reminders", e.getMessage(), null);
            }
        });
        // The vault sets itself as the handler of its own channel in its constructor, which also
        // loads the device keystore and throws IllegalStateException if that fails.
        new ug(this, messenger);
        engine.getPlugins().add(new AudioClockPlugin());
        engine.getPlugins().add(new CameraPlugin());
    }

    /** Hex SHA-256 of each signer certificate; empty when the package carries none. */
    public static Set<String> signerSet(PackageInfo info) {
        Signature[] signers;
        // From API 28 the signers come from signingInfo, and a package without it yields an empty
        // set; older releases read the signatures array.
        if (Build.VERSION.SDK_INT >= 28) {
            SigningInfo signingInfo = info.signingInfo;
            if (signingInfo == null) return Collections.emptySet();
            signers = signingInfo.getApkContentsSigners();
        } else {
            signers = info.signatures;
        }
        Set<String> set = new HashSet<>();
        if (signers == null) return set;
        try {
            for (Signature signer : signers) {
                // A new digest instance is taken for each signer, and the joined string uses no
                // separator, prefix, postfix or limit, so certificates with equal bytes collapse
                // to one set entry.
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(signer.toByteArray());
                set.add(ArraysKt.joinToString(digest, "", "", "", -1, "...", new PurchaseLogHandler(2)));
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return set;
    }

    /** Writes the poster into the shared Pictures collection, then replies on the main thread. */
    public void savePoster(SaveRequest request) {
        try {
            // The entry is inserted with IS_PENDING set to 1, which keeps it hidden from other
            // apps until the bytes are written and the flag is cleared to 0.
            if (Build.VERSION.SDK_INT >= 29) {
                ContentResolver resolver = getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, request.name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/GetFate");
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                Uri uri = resolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
                if (uri == null) throw new IllegalStateException("MediaStore insert failed");
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (out == null) throw new IllegalStateException("No output stream");
                    out.write(request.png);
                    values.clear();
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(uri, values, null, null);
                } catch (Exception e) {
                    // Any failure after the insert deletes the half-written entry, so no empty
                    // image stays in the collection, and rethrows to the outer catch, which sends
                    // the failure reply.
                    resolver.delete(uri, null, null);
                    throw e;
                }
            } else {
                // Below API 29 the file goes directly into a public Pictures subfolder, replacing
                // any file of the same name; the media scan makes it visible to other apps.
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GetFate");
                if (!dir.isDirectory() && !dir.mkdirs()) throw new IllegalStateException("No Pictures folder");
                File file = new File(dir, request.name);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(request.png);
                }
                MediaScannerConnection.scanFile(this, new String[] {file.getPath()}, new String[] {"image/png"}, null);
            }
            // The reply is posted to the main thread in both outcomes: kind 0 after a completed
            // write and kind 1 after any exception.
            runOnUiThread(new PosterSaveReply(request, 0));
        } catch (Exception e) {
            runOnUiThread(new PosterSaveReply(request, 1));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other request code are left to the superclass alone.
        if (requestCode != saveRequestCode) return;
        SaveRequest request = pendingSave;
        // The pending save is cleared before acting, so a repeated result for the same code finds
        // null and does nothing.
        pendingSave = null;
        if (request == null) return;
        // An empty grant array, as for an interrupted request, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The write runs on a new thread because savePoster does disk I/O and posts its own
            // reply; a denial replies directly here, on the main thread where this callback runs.
            new Thread(() -> savePoster(request)).start();
        } else {
            new PosterSaveReply(request, 1).run();
        }
    }

    /** A tapped reminder notification: its item becomes the pending reminder that Dart takes. */
    private void recordTappedReminder(Intent intent) {
        // Only the open-feedback action that carries a data URI is recorded; every other intent
        // returns at once.
        if (intent == null || !"online.getfate.app.OPEN_FEEDBACK".equals(intent.getAction()) || intent.getData() == null) return;
        FeedbackReminders reminders = FeedbackReminders.INSTANCE;
        // Holding the shared reminders object's lock keeps this read, change and write of the
        // stored state from interleaving with other code that locks the same object.
        synchronized (reminders) {
            try {
                JSONObject state = reminders.readState(this);
                String owner = state.optString("owner");
                JSONArray items = reminders.itemsOf(state);
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    // Each item's reminder intent is rebuilt and its data URI compared with the
                    // tapped one; the first match is stored as pending with owner, id and date,
                    // and when nothing matches no state is written.
                    if (reminders.reminderIntent(this, owner, item).getData().equals(intent.getData())) {
                        state.put("pending", new JSONObject().put("owner", owner).put("id", item.getString("id")).put("date", item.getString("date")));
                        reminders.writeState(this, state);
                        return;
                    }
                }
            } catch (org.json.JSONException e) {
                // a damaged schedule records nothing
            }
        }
    }
}
