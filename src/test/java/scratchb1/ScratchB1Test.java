package scratchb1;

import android.graphics.*;
import android.net.Uri;
import java.io.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchB1Test {
    @Test
    public void decode() throws Exception {
        Bitmap plan = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        plan.eraseColor(Color.BLUE);
        File png = File.createTempFile("plan", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) { plan.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.err.println("DBG size " + png.length());
        try {
            ImageDecoder.Source s = ImageDecoder.createSource(RuntimeEnvironment.getApplication().getContentResolver(), Uri.fromFile(png));
            Bitmap b = ImageDecoder.decodeBitmap(s, new app.vision.DecodeSizeLimiter());
            System.err.println("DBG ok " + b.getWidth() + " " + b.isMutable());
        } catch (Throwable t) { t.printStackTrace(); }
        try {
            Bitmap b = ImageDecoder.decodeBitmap(ImageDecoder.createSource(png), new app.vision.DecodeSizeLimiter());
            System.err.println("DBG file ok " + b.getWidth() + " " + b.isMutable());
        } catch (Throwable t) { t.printStackTrace(); }
    }
}
