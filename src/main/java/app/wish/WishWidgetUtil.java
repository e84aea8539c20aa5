/*
 * Keeps a set of card images for the home-screen widget and redraws every instance of it.
 * saveCards wipes the previous set, writes each bitmap as a scaled PNG under the files directory,
 * and records an owner hash, the card count and a daily flag in shared preferences. clearWidget
 * undoes this, optionally only for a matching key. Both end in refreshWidget, whose updateWidgets
 * reads that state back, picks one card and binds a tap that opens the main activity.
 */
package app.wish;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;

import app.util.StringUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import online.getfate.app.MainActivity;
import online.getfate.app.R;
import online.getfate.app.WishCardWidget;

public abstract class WishWidgetUtil {
    public static final void saveCards(Context context, String previewKey, ArrayList<Bitmap> cards, boolean daily) throws IOException, NoSuchAlgorithmException {
        Intrinsics.checkNotNullParameter(context, "context");
        // A null key clears unconditionally, so old files and settings are gone before the new set
        // is written.
        WishWidgetUtil.clearWidget(context, null);
        File widgetDir = new File(context.getFilesDir(), "wish-widget");
        widgetDir.mkdirs();
        int index = 0;
        for (Object obj : cards) {
            int nextIndex = index + 1;
            // Guards the int counter against wrapping past Integer.MAX_VALUE.
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            Bitmap original = (Bitmap) obj;
            // Every card is stored at 360x640; when the source already has that size the same
            // object can come back, hence the identity checks before recycling.
            Bitmap bitmap = Bitmap.createScaledBitmap(original, 360, 640, true);
            Intrinsics.checkNotNullExpressionValue(bitmap, "createScaledBitmap(...)");
            try {
                try (FileOutputStream outputStream = new FileOutputStream(new File(widgetDir, "card-" + index + ".png"))) {
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                        throw new IllegalStateException("Check failed.");
                    }
                }
            } catch (Throwable th) {
                // Only the scaled copy is recycled; the caller's bitmap is left alone, on failure
                // as well as on success.
                if (bitmap != original) {
                    bitmap.recycle();
                }
                throw th;
            }
            if (bitmap != original) {
                bitmap.recycle();
            }
            index = nextIndex;
        }
        // commit writes synchronously and reports success, so a failed save throws before the
        // widget is refreshed; owner holds a hash of the key, not the key itself.
        if (!context.getSharedPreferences("wish-widget", 0).edit().putString("owner", WishWidgetUtil.sha256Hex(previewKey)).putInt("count", cards.size()).putBoolean("daily", daily).commit()) {
            throw new IllegalStateException("Check failed.");
        }
        WishWidgetUtil.refreshWidget(context);
    }

    public static final void clearWidget(Context context, String previewKey) throws IOException, NoSuchAlgorithmException {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences prefs = context.getSharedPreferences("wish-widget", 0);
        // With a key given, only clear the widget when it was saved for that key
        if (previewKey != null) {
            String string = prefs.getString("owner", null);
            // With no owner stored, the null never equals the hash, so nothing is cleared.
            if (!Intrinsics.areEqual(string, WishWidgetUtil.sha256Hex(previewKey))) {
                return;
            }
        }
        prefs.edit().clear().commit();
        File widgetDir = new File(context.getFilesDir(), "wish-widget");
        // Deletes card-0 through card-6, the seven slots updateWidgets can show; File.delete just
        // returns false for a missing file.
        for (int value = 0; value <= 6; value++) {
            new File(widgetDir, StringUtils.formatName(value, "card-", ".png")).delete();
        }
        WishWidgetUtil.refreshWidget(context);
    }

    public static final void refreshWidget(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        Intrinsics.checkNotNullExpressionValue(manager, "getInstance(...)");
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, WishCardWidget.class));
        Intrinsics.checkNotNullExpressionValue(ids, "getAppWidgetIds(...)");
        WishWidgetUtil.updateWidgets(context, manager, ids);
    }

    public static final void updateWidgets(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        Intrinsics.checkNotNullParameter(context, "context");
        SharedPreferences prefs = context.getSharedPreferences("wish-widget", 0);
        // Stored counts above 7 are capped, so only those seven files are ever read.
        int count = RangesKt.coerceAtMost(prefs.getInt("count", 0), 7);
        // Without the daily flag card 0 is always shown; with it the card advances each day, e.g.
        // epoch day 100 with 7 cards gives 100 % 7 = 2, so card-2.
        int index = count <= 0 ? 0 : !prefs.getBoolean("daily", false) ? 0 : (int) (LocalDate.now().toEpochDay() % count);
        // With no cards the image is cleared by passing null; decodeFile also yields null when the
        // file is missing.
        Bitmap cardBitmap = count > 0 ? BitmapFactory.decodeFile(new File(context.getFilesDir(), StringUtils.formatName(index, "wish-widget/card-", ".png")).getAbsolutePath()) : null;
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_card);
        views.setImageViewBitmap(R.id.widget_card_image, cardBitmap);
        Intent intent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intrinsics.checkNotNullExpressionValue(intent, "addFlags(...)");
        // FLAG_UPDATE_CURRENT keeps one pending intent for request code 8351 and refreshes its
        // contents on each update.
        views.setOnClickPendingIntent(R.id.widget_card_root, PendingIntent.getActivity(context, 8351, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        manager.updateAppWidget(appWidgetIds, views);
        if (cardBitmap != null) {
            cardBitmap.recycle();
        }
    }

    /**
     * Returns the digest as 64 lowercase hex characters; %02x pads each byte to two digits, e.g.
     * 10 as 0a and -1 as ff.
     */
    public static final String sha256Hex(String input) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = input.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
        byte[] hash = digest.digest(bytes);
        Intrinsics.checkNotNullExpressionValue(hash, "digest(...)");
        StringBuilder builder = new StringBuilder();
        for (byte b : hash) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
