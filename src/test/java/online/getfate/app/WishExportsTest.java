package online.getfate.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WishExportsTest {
    static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void explore() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppWidgetManager m = AppWidgetManager.getInstance(a);
        int id = shadowOf(m).createWidget(WishCardWidget.class, R.layout.appwidget_card);
        shadowOf(m).setRequestPinAppWidgetSupported(true);
        try { java.util.Map c = Dart.map("png", png(0xffff0000)); Bitmap bb = app.bridge.MixedTaskHolder.decodePng(c); System.out.println("DEC " + bb);
          java.util.ArrayList<Bitmap> l = new java.util.ArrayList<>(); l.add(bb); app.wish.WishWidgetUtil.saveCards(a, "me", l, false);} catch (Throwable t) { t.printStackTrace(System.out); }
        Dart.Reply r = Dart.call(a, "online.getfate/wish_exports", "setWidget",
                Dart.map("owner", "me", "cards", Arrays.asList(Dart.map("png", png(0xffff0000))), "daily", false));
        System.out.println("REPLY " + r.kind + " " + r.value + " " + r.code);
        ImageView iv = shadowOf(m).getViewFor(id).findViewById(R.id.widget_card_image);
        System.out.println("DRAWABLE " + iv.getDrawable());
        if (iv.getDrawable() != null) { Bitmap bm = ((BitmapDrawable) iv.getDrawable()).getBitmap(); System.out.println("BM " + bm.isRecycled() + " " + bm.getWidth()); }
        r = Dart.call(a, "online.getfate/wish_exports", "startVideo", Dart.map("width", 1080, "height", 1920, "fps", 24, "frame_count", 144));
        System.out.println("REPLY " + r.kind + " " + r.value + " " + r.code);
        r = Dart.call(a, "online.getfate/wish_exports", "setWallpaper", Dart.map("png", png(0xff00ff00), "target", "home"));
        System.out.println("REPLY " + r.kind + " " + r.value + " " + r.code);
        Bitmap w = shadowOf(android.app.WallpaperManager.getInstance(a)).getBitmap(1);
        System.out.println("WP " + w + " " + (w == null ? "" : w.isRecycled() + " " + w.getWidth()));
    }
}
