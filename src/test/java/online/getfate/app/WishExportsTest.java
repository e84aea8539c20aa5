/*
 * Checks the wish_exports channel of MainActivity under Robolectric with real native graphics. It
 * saves up to seven widget cards and clears them per owner, sets the home or lock wallpaper, and
 * encodes an MP4 from PNG frames in a session. A video session runs start, then appendVideoFrame
 * with indexes counting up from 0, then finish or cancel. Only one session may be open, and a
 * failed call drops it and deletes its file. Failures answer the code wish_export_failed, and an
 * unknown method answers notImplemented.
 */
package online.getfate.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * NATIVE graphics mode gives real PNG encoding, decoding and pixels, which the size and colour
 * assertions rely on. The Device shadows stand in for the encoder and GL pieces the video calls
 * use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.Encoder.class, Device.Egl.class, Device.PresentationTime.class, Device.Texture.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WishExportsTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // 144 frames at 24 fps are 6 seconds, which is where the 6000 ms duration checked later comes
    // from.
    private final Map<String, Object> start = Dart.map("width", 1080, "height", 1920, "fps", 24, "frame_count", 144);

    // A solid 90x160 image, so every pixel has the given colour and the aspect is 9:16.
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private Dart.Reply call(String method, Map<String, Object> arguments) {
        return Dart.call(activity, "online.getfate/wish_exports", method, arguments);
    }

    private void fails(String method, Map<String, Object> arguments) {
        // The assertion message joins the method and the argument keys, so a failing case can be
        // told apart.
        assertEquals(method + arguments.keySet(), "wish_export_failed", call(method, arguments).code);
    }

    private Bitmap widgetImage(int id) {
        // Reads the bitmap that the widget's card ImageView shows, through the view the shadow
        // manager built for that widget id.
        ImageView image = shadowOf(AppWidgetManager.getInstance(activity)).getViewFor(id).findViewById(R.id.widget_card_image);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    // Cards are stored as filesDir/wish-widget/card-N.png, numbered from 0.
    private File card(int index) {
        return new File(activity.getFilesDir(), "wish-widget/card-" + index + ".png");
    }

    private String session() {
        return (String) ((Map<?, ?>) call("startVideo", start).value).get("session");
    }

    private Map<String, Object> frame(String session, int index) {
        return Dart.map("session", session, "index", index, "png", png(0xff336699));
    }

    @Test
    public void setWidgetSavesSevenScaledCardsAndRequestsPin() {
        int id = shadowOf(AppWidgetManager.getInstance(activity)).createWidget(WishCardWidget.class, R.layout.appwidget_card);
        // With pinning reported as supported, the reply is expected to say pin_requested true.
        shadowOf(AppWidgetManager.getInstance(activity)).setRequestPinAppWidgetSupported(true);
        List<Object> cards = new ArrayList<>();
        // Colours are 0xff000000 plus i*30, so card 6 has blue 180, which is 0xb4, and that is
        // checked below.
        for (int i = 0; i < 7; i++) cards.add(Dart.map("png", png(0xff000000 | i * 30)));
        // A 128-character owner is accepted, while 129 characters fail in the bad-request test.
        Dart.Reply reply = call("setWidget", Dart.map("owner", "o".repeat(128), "cards", cards, "daily", true));
        assertEquals(Dart.map("configured", true, "pin_requested", true), reply.value);
        Bitmap last = BitmapFactory.decodeFile(card(6).getPath());
        // The 90x160 input is stored at 360x640, four times the size, and keeps its solid colour.
        assertEquals(Arrays.asList(360, 640, 0xff0000b4), Arrays.asList(last.getWidth(), last.getHeight(), last.getPixel(9, 9)));
        // The owner is saved only as this 64-hex-digit value, not as the given string.
        assertEquals("708ebcf4a95731bb1f35dc15d2ed56f7dec76090acd9fcfbdda31afa51170665",
                activity.getSharedPreferences("wish-widget", 0).getString("owner", null));
        assertNotNull(widgetImage(id));
    }

    @Test
    public void clearWidgetClearsOnlyForItsOwner() {
        int id = shadowOf(AppWidgetManager.getInstance(activity)).createWidget(WishCardWidget.class, R.layout.appwidget_card);
        // png(-1) is opaque white, since -1 is 0xffffffff.
        Map<String, Object> set = Dart.map("owner", "ana", "cards", List.of(Dart.map("png", png(-1))));
        call("setWidget", set);
        // Clearing with another owner's name answers null and leaves the card in place.
        assertNull(call("clearWidget", Dart.map("owner", "bob")).value);
        assertTrue(card(0).exists());
        call("clearWidget", Dart.map("owner", "ana"));
        assertFalse(card(0).exists());
        // After a clear, the widget shows no image.
        assertNull(widgetImage(id));
        call("setWidget", set);
        // A clear with no owner at all also removes the cards.
        call("clearWidget", Dart.map());
        assertFalse(card(0).exists());
    }

    @Test
    public void setWallpaperSetsTheTargetScreen() {
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(activity));
        // The lock target sets only the lock-screen wallpaper, and an unknown target fails.
        assertEquals("success", call("setWallpaper", Dart.map("png", png(-1), "target", "lock")).kind);
        assertNotNull(wallpapers.getBitmap(WallpaperManager.FLAG_LOCK));
        assertNull(wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM));
        fails("setWallpaper", Dart.map("png", png(-1), "target", "car"));
    }

    @Test
    public void videoSessionTakesFramesInOrderAndFinishesOrCancels() {
        String session = session();
        // The session's video is written to cacheDir/wish-exports/GetFate-<session>.mp4.
        File file = new File(activity.getCacheDir(), "wish-exports/GetFate-" + session + ".mp4");
        for (int i = 0; i < 144; i++) assertEquals("success", call("appendVideoFrame", frame(session, i)).kind);
        Map<?, ?> video = (Map<?, ?>) call("finishVideo", Dart.map("session", session)).value;
        // bytes is the file's length, and duration_ms is 144 / 24 s = 6000.
        assertEquals(Arrays.asList(file.length(), 6000), Arrays.asList(video.get("bytes"), video.get("duration_ms")));
        session = session();
        file = new File(activity.getCacheDir(), "wish-exports/GetFate-" + session + ".mp4");
        // The file already exists right after start, before any frame is added.
        assertTrue(file.exists());
        assertEquals("success", call("appendVideoFrame", frame(session, 0)).kind);
        // Cancel answers null and deletes the partial file.
        assertNull(call("cancelVideo", Dart.map("session", session)).value);
        assertFalse(file.exists());
    }

    @Test
    public void videoCallsAreCheckedAndAFailureDropsTheSession() throws Exception {
        File dir = new File(activity.getCacheDir(), "wish-exports");
        dir.mkdirs();
        // A timestamp one day and one minute in the past, so it is older than a day.
        long old = System.currentTimeMillis() - 86_400_000L - 60_000L;
        for (String name : List.of("GetFate-old.mp4", "GetFate-old.txt", "other.mp4", "GetFate-new.mp4")) {
            File file = new File(dir, name);
            file.createNewFile();
            file.setLastModified(name.contains("new") ? System.currentTimeMillis() : old);
        }
        // A start of 720x1920 is rejected.
        fails("startVideo", Dart.map("width", 720, "height", 1920, "fps", 24, "frame_count", 144));
        fails("appendVideoFrame", frame(null, 0));
        fails("finishVideo", Dart.map());
        String session = session();
        // Once a session has started, only the stale GetFate-*.mp4 is gone. The .txt file, the
        // other prefix, the fresh file and the new session's file remain.
        assertEquals(Set.of("GetFate-new.mp4", "GetFate-old.txt", "GetFate-" + session + ".mp4", "other.mp4"),
                Set.of(dir.list()));
        // A second start while a session is open fails.
        fails("startVideo", start);
        assertEquals("success", call("appendVideoFrame", frame(session, 0)).kind);
        // A frame for an unknown session fails, and that failure drops the open session, so even
        // the correct next index fails below.
        fails("appendVideoFrame", frame("other", 1));
        fails("appendVideoFrame", frame(session, 1));
        session = session();
        // A new session must begin at index 0. After that failure it is dropped, so index 0 also
        // fails.
        fails("appendVideoFrame", frame(session, 1));
        fails("appendVideoFrame", frame(session, 0));
        session = session();
        call("appendVideoFrame", frame(session, 0));
        // Finishing after 1 of the 144 declared frames fails, and the session's file is removed,
        // as the directory check shows.
        fails("finishVideo", Dart.map("session", session));
        assertEquals(Set.of("GetFate-new.mp4", "GetFate-old.txt", "other.mp4"), Set.of(dir.list()));
    }

    @Test
    public void badWidgetRequestsFailAndUnknownMethodsAreNotImplemented() {
        List<Object> eight = new ArrayList<>();
        for (int i = 0; i < 8; i++) eight.add(Dart.map("png", png(-1)));
        // Eight cards are one more than the seven that are accepted.
        fails("setWidget", Dart.map("owner", "me", "cards", eight));
        fails("setWidget", Dart.map("owner", "o".repeat(129), "cards", List.of(Dart.map("png", png(-1)))));
        // Byte arrays that are not a decodable PNG, here 23 and 64 bytes, are refused.
        fails("setWidget", Dart.map("owner", "me", "cards", List.of(Dart.map("png", new byte[23]))));
        fails("setWidget", Dart.map("owner", "me", "cards", List.of(Dart.map("png", new byte[64]))));
        // Each card must be a map with a png entry, and raw bytes fail.
        fails("setWidget", Dart.map("owner", "me", "cards", List.of(png(-1))));
        // None of the refused requests wrote a card file.
        assertFalse(card(0).exists());
        assertEquals("notImplemented", call("setBackground", Dart.map()).kind);
    }
}
