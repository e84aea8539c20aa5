/*
 * Drives the app's online.getfate channels on a fresh activity, with Robolectric shadows for
 * power, packages, the content resolver, location, alarms and notifications. Each test sets shadow
 * state, calls a method through Dart.call, and checks the answer together with what the shadows
 * recorded: started activities, media rows, armed alarms and posted notifications. Helpers build
 * signed package infos, located fixes of a chosen age, and a default time zone that puts the local
 * clock at a chosen hour.
 */
package online.getfate.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MainChannelsTest {
    private static final String PKG = "online.getfate.app";
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * JUnit builds a new instance for each test, so each test gets its own started activity; the
     * controller is kept to deliver a new intent later.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    @After
    public void restoreZone() {
        // noonLess replaces the JVM default zone, which would otherwise carry over into later
        // tests.
        TimeZone.setDefault(zone);
    }

    private Dart.Reply call(String channel, String method, Object arguments) {
        return Dart.call(activity, "online.getfate/" + channel, method, arguments);
    }

    @Test
    public void powerChannelReportsThePowerSaver() {
        // Setting the shadow's power-save flag turns the default false answer into true.
        shadowOf(activity.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        assertEquals(true, call("power", "lowPowerMode", null).value);
    }

    private static SigningInfo signers(String hex) {
        SigningInfo info = new SigningInfo();
        // Signature(String) parses hex, so "aa" and "bb" are two different one-byte certificates.
        shadowOf(info).setSignatures(new Signature[] {new Signature(hex)});
        return info;
    }

    /** The installed app is that build, signed by a certificate with those bytes. */
    static void installed(ShadowPackageManager packages, long build, String signer) {
        // Edits the info the shadow already holds for the app itself, so the channel sees the
        // given build and signer.
        PackageInfo self = packages.getInternalMutablePackageInfo(PKG);
        self.setLongVersionCode(build);
        self.signingInfo = signers(signer);
    }

    /** An update downloaded to the staging file, which the package manager reads as that package, build and signer. */
    static File update(Context context, ShadowPackageManager packages, long build, String signer, String packageName) throws IOException {
        // The updater accepts this path under cacheDir/updates; a file of the same name directly
        // in cacheDir is rejected in the test below.
        File apk = new File(context.getCacheDir(), "updates/GetFate-update.apk");
        apk.getParentFile().mkdirs();
        // The byte only makes the file exist; what the package manager reports for it comes from
        // the archive info registered next.
        Files.write(apk.toPath(), new byte[] {1});
        archive(packages, apk, build, signer, packageName);
        return apk;
    }

    /** Installed build 5 (sideloaded, signer "aa"); returns the staging file, holding an archive of build 6. */
    private File installed(ShadowPackageManager packages) throws Exception {
        installed(packages, 5, "aa");
        // No installer package is recorded, and info reports this as standalone.
        packages.setInstallSourceInfo(PKG, null, null);
        return update(activity, packages, 6, "aa", PKG);
    }

    private static void archive(ShadowPackageManager packages, File apk, long build, String signer, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(build);
        info.signingInfo = signers(signer);
        // Keyed by the file's path; the rejection test registers the same path again to change the
        // build or signer it reports.
        packages.setPackageArchiveInfo(apk.getPath(), info);
    }

    @Test
    public void updaterReportsAndInstallsAVerifiedUpdate() throws Exception {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        File apk = installed(packages);
        // build comes back as a Long, so the expected map needs 5L to be equal.
        assertEquals(Map.of("standalone", true, "build", 5L), call("updater", "info", null).value);

        Map<String, Object> args = Dart.map("path", apk.getPath(), "build", 6);
        // Without permission to install unknown apps, the call answers permission and opens the
        // matching system settings screen.
        assertEquals("permission", call("updater", "install", args).value);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivity().getAction());
        packages.setCanRequestPackageInstalls(true);
        // Once that permission is granted, the same arguments answer installer and start the
        // installer activity.
        assertEquals("installer", call("updater", "install", args).value);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        // The file is shared through a content URI under the online.getfate.app.updates authority
        // that keeps its path below the cache, and the intent grants read access.
        assertEquals("content://online.getfate.app.updates/updates/GetFate-update.apk", installer.getDataString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void updaterRejectsForeignPathsDowngradesOtherSignersAndStoreBuilds() throws Exception {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        File apk = installed(packages);
        packages.setCanRequestPackageInstalls(true);
        File outside = new File(activity.getCacheDir(), "GetFate-update.apk");
        Files.write(outside.toPath(), new byte[] {1});
        archive(packages, outside, 6, "aa", PKG);
        // Rejected because the file lies outside the updates folder, though its build and signer
        // would pass.
        assertEquals("update_rejected", call("updater", "install", Dart.map("path", outside.getPath(), "build", 6)).code);
        archive(packages, apk, 4, "aa", PKG);
        // Rejected because build 4 is older than the installed 5.
        assertEquals("update_rejected", call("updater", "install", Dart.map("path", apk.getPath(), "build", 4)).code);
        archive(packages, apk, 6, "bb", PKG);
        // Rejected because signer bb differs from the installed aa.
        assertEquals("update_rejected", call("updater", "install", Dart.map("path", apk.getPath(), "build", 6)).code);
        archive(packages, apk, 6, "aa", PKG);
        // With an installer package recorded, the app no longer counts as standalone, and an
        // otherwise valid update is refused.
        packages.setInstallSourceInfo(PKG, null, "com.android.vending");
        assertEquals("update_rejected", call("updater", "install", Dart.map("path", apk.getPath(), "build", 6)).code);
        // None of the four rejections started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void posterIsWrittenIntoPicturesAndOnlyPngsAreTaken() {
        // A 32-byte buffer: eight fixed leading bytes, then zeros.
        byte[] png = Arrays.copyOf(new byte[] {-119, 80, 78, 71, 13, 10, 26, 10}, 32);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Bytes written to row 1 of the primary external images collection are collected in
        // written.
        shadowOf(activity.getContentResolver()).registerOutputStream(
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY).buildUpon().appendPath("1").build(), written);
        assertEquals("success", call("poster", "savePng", Dart.map("png", png, "name", "GetFate-poster_1.png")).kind);
        ContentValues row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The inserted row carries the given file name and is placed in the Pictures/GetFate
        // folder.
        assertEquals("GetFate-poster_1.png", row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("Pictures/GetFate", row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // A separate update sets IS_PENDING to 0.
        assertEquals(0, (int) shadowOf(activity.getContentResolver()).getUpdateStatements().get(0).getContentValues()
                .getAsInteger(MediaStore.MediaColumns.IS_PENDING));
        assertEquals(32, written.size());

        png[0] = 0;
        // Zeroing the first byte breaks the fixed leading bytes, so the call fails with
        // invalid_image.
        assertEquals("invalid_image", call("poster", "savePng", Dart.map("png", png, "name", "GetFate-poster_2.png")).code);
    }

    /**
     * Longitude is always 13.4; age is set through elapsed realtime, so ageSeconds 30 puts the fix
     * 30,000,000,000 ns before now.
     */
    private static Location fix(String provider, double lat, float accuracy, long ageSeconds) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(13.4);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() - ageSeconds * 1_000_000_000L);
        return location;
    }

    private ShadowLocationManager locations() {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        ShadowLocationManager locations = shadowOf(activity.getSystemService(LocationManager.class));
        locations.setProviderEnabled("network", true);
        locations.setProviderEnabled("gps", true);
        return locations;
    }

    @Test
    public void birthLocationAnswersTheMostAccurateCachedFix() {
        ShadowLocationManager locations = locations();
        locations.setLastKnownLocation("network", fix("network", 52.0, 900, 30));
        locations.setLastKnownLocation("gps", fix("gps", 52.5, 20, 30));
        // Both fixes are 30 s old; gps at 20 m beats network at 900 m, so 52.5 is answered.
        assertEquals(Map.of("latitude", 52.5, "longitude", 13.4), call("birth_location", "getCurrentLocation", null).value);
    }

    @Test
    public void birthLocationSkipsStaleInaccurateAndOutOfRangeFixesThenTimesOut() {
        ShadowLocationManager locations = locations();
        // At 121 s old this cached fix is passed over, so the request waits for live fixes.
        locations.setLastKnownLocation("gps", fix("gps", 52.5, 20, 121));
        Dart.Reply reply = new Dart.Reply();
        // Sent without waiting, so this request stays open.
        Dart.messenger(activity).send("online.getfate/birth_location", new calls.IncomingCall("getCurrentLocation", null), reply);
        // A second request while the first is open fails with busy.
        assertEquals("busy", call("birth_location", "getCurrentLocation", null).code);
        // live fixes at least the requested 1 s apart
        for (Location live : new Location[] {fix("gps", 52.1, 30_000, 0), fix("gps", 91.0, 5, 0), fix("gps", 52.2, 5, 0)}) {
            // The first fix, at 30,000 m, is too inaccurate and the second, at latitude 91, is out
            // of range, so the request is still open before each pass.
            assertEquals(false, reply.done);
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Each fix is stamped with the elapsed time after the 2 s move, so it reads as fresh.
            live.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            locations.simulateLocation(live);
            shadowOf(activity.getMainLooper()).idle();
        }
        // Only the third fix, 52.2 at 5 m, is answered.
        assertEquals(Map.of("latitude", 52.2, "longitude", 13.4), reply.value);

        locations.setLastKnownLocation("gps", fix("gps", 52.5, 20, 121));
        reply = new Dart.Reply();
        Dart.messenger(activity).send("online.getfate/birth_location", new calls.IncomingCall("getCurrentLocation", null), reply);
        // With only a stale cached fix and no live one, 10 s of clock end the request.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("success", reply.kind);
        // A timeout still answers success, with a null value.
        assertNull(reply.value);
    }

    /** The app reads the JVM clock: a fixed-offset zone makes its wall clock read about 12:00 less some hours. */
    private static LocalDate noonLess(int hours) {
        // (1440 minus the minutes since UTC midnight) mod 1440 cancels the current UTC time, then
        // 720 and the hours are taken off; e.g. at 10:00 UTC with hours 6, 840 − 720 − 360 = −240,
        // so UTC−4 and about 06:00 local. With hours 0 or 6 the offset stays within ±18 h, the
        // range ZoneOffset allows.
        int minutes = Math.floorMod(1440 - (int) (Instant.now().getEpochSecond() % 86_400 / 60), 1440) - 720 - hours * 60;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(minutes * 60)));
        return LocalDate.now();
    }

    private Map<String, Object> schedule(String title, Object... items) {
        // Every schedule here is for owner user_1, sets replace, and uses the body "How was it?".
        return Dart.map("owner", "user_1", "replace", true, "items", Arrays.asList(items), "title", title, "body", "How was it?");
    }

    @Test
    public void reminderFiresAtNineAndItsTapIsHandedOutOnce() {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // Local time is about 06:00, before today's 09:00 reminder.
        LocalDate today = noonLess(6);
        Map<String, Object> args = schedule("Your reading", Dart.map("id", "r1", "date", today.toString()),
                Dart.map("id", "r0", "date", today.minusDays(1).toString()));
        assertEquals(true, call("feedback_reminders", "schedule", args).value);
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        List<ShadowAlarmManager.ScheduledAlarm> armed = alarms.getScheduledAlarms();
        // Only today's r1 arms an alarm; yesterday's r0 arms none.
        assertEquals(1, armed.size());
        // The trigger is 09:00 on today's date in the zone noonLess set.
        assertEquals(today.atTime(9, 0).atZone(TimeZone.getDefault().toZoneId()).toInstant().toEpochMilli(), armed.get(0).getTriggerAtMs());

        // Moving the clock to about noon on the same day puts the firing after 09:00.
        assertEquals(today, noonLess(0));
        alarms.fireAlarm(armed.get(0));
        shadowOf(activity.getMainLooper()).idle();
        Notification shown = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Your reading", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("How was it?", shown.extras.getString(Notification.EXTRA_TEXT));

        assertNull(call("feedback_reminders", "takePending", null).value);
        // Delivers the notification's saved content intent as a new intent, as a tap would.
        controller.newIntent(shadowOf(shown.contentIntent).getSavedIntent());
        assertEquals(Map.of("owner", "user_1", "id", "r1", "date", today.toString()),
                call("feedback_reminders", "takePending", null).value);
        // The pending item is handed out once; the next call gets null.
        assertNull(call("feedback_reminders", "takePending", null).value);
    }

    @Test
    public void badScheduleLeavesAlarmsArmedAndNotificationsOffClearsThem() {
        shadowOf(activity.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // Three days ahead keeps the reminder in the future.
        String later = LocalDate.now().plusDays(3).toString();
        assertEquals(true, call("feedback_reminders", "schedule", schedule("T", Dart.map("id", "a", "date", later))).value);
        // Three bad schedules: an extra at key, 30 February, and a title of 161 characters.
        for (Map<String, Object> bad : Arrays.asList(
                schedule("T", Dart.map("id", "a", "date", later, "at", "9")),
                schedule("T", Dart.map("id", "a", "date", "2031-02-30")),
                schedule(String.join("", Collections.nCopies(161, "t")), Dart.map("id", "a", "date", later)))) {
            // Each failure uses the channel name as its error code.
            assertEquals("feedback_reminders", call("feedback_reminders", "schedule", bad).code);
        }
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // The failed calls left the earlier schedule's single alarm armed.
        assertEquals(1, alarms.getScheduledAlarms().size());

        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // With notifications disabled, schedule answers false and the armed alarm is cleared.
        assertEquals(false, call("feedback_reminders", "schedule", schedule("T", Dart.map("id", "a", "date", later))).value);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
