// Stand-in for the device: its H.264 encoder fed through EGL, and its camera handing YUV images to the app's ImageReader.
package online.getfate.app;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLUtils;
import android.os.Build;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Shadows for the device. Each frame swapped onto the encoder's input surface comes out as one
 * sample, a 4x4 RGBA thumbnail of the bitmap last uploaded; Robolectric's MediaMuxer writes it.
 */
public final class Device {
    private static final Map<EGLSurface, Encoder> inputs = Collections.synchronizedMap(new IdentityHashMap<>());
    private static byte[] drawn;

    private Device() {
    }

    /** A YUV_420_888 image with separate planes, chroma subsampled 2x2. */
    public static Image image(int width, int height, byte[]... planes) {
        Image.Plane[] result = new Image.Plane[3];
        for (int index = 0; index < 3; index++) {
            int stride = index == 0 ? width : width / 2;
            ByteBuffer buffer = ByteBuffer.wrap(planes[index]);
            result[index] = new Image.Plane() {
                @Override public int getRowStride() { return stride; }
                @Override public int getPixelStride() { return 1; }
                @Override public ByteBuffer getBuffer() { return buffer; }
            };
        }
        return new Image() {
            @Override public int getFormat() { return ImageFormat.YUV_420_888; }
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Plane[] getPlanes() { return result; }
            @Override public void close() { }
        };
    }

    /** The encoder: its input surface, and the end of stream after the last frame. */
    @Implements(MediaCodec.class)
    public static class Encoder extends ShadowMediaCodec {
        private long timeUs;

        @Implementation
        protected Surface createInputSurface() {
            return new Input(this);
        }

        @Implementation
        protected void signalEndOfInputStream() {
            encode(new byte[0], MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }

        private void encode(byte[] sample, int flags) {
            int index = native_dequeueInputBuffer(0);
            getBuffer(true, index).put(sample);
            native_queueInputBuffer(index, 0, sample.length, timeUs, flags);
        }
    }

    private static final class Input extends Surface {
        private final Encoder encoder;

        private Input(Encoder encoder) {
            super(new SurfaceTexture(false));
            this.encoder = encoder;
        }
    }

    /** EGL: a window surface on the encoder's input surface hands each swapped frame to the encoder. */
    @Implements(EGL14.class)
    public static class Egl extends ShadowEGL14 {
        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes, int offset) {
            EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attributes, offset);
            if (window instanceof Input) inputs.put(surface, ((Input) window).encoder);
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            Encoder encoder = inputs.get(surface);
            if (encoder != null) encoder.encode(drawn, 0);
            return true;
        }

        @Implementation
        protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            inputs.remove(surface);
            return true;
        }
    }

    /** EGL's presentation time, kept by the encoder for the frame the next swap submits. */
    @Implements(EGLExt.class)
    public static class PresentationTime {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long time) {
            inputs.get(surface).timeUs = time / 1000;
            return true;
        }
    }

    /** The texture upload: the bitmap, as a 4x4 thumbnail, is what the next swap shows. */
    @Implements(GLUtils.class)
    public static class Texture {
        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            ByteBuffer pixels = ByteBuffer.allocate(64);
            Bitmap.createScaledBitmap(bitmap, 4, 4, true).copyPixelsToBuffer(pixels);
            drawn = pixels.array();
        }
    }

    /** The camera's side of the app's reader: each image it hands over gives the planes of the next image acquired. */
    @Implements(ImageReader.class)
    public static class Camera extends ShadowImageReader {
        /** Readers it opened stay reachable: a finalizer run later, under another test's shadows, would reach the native reader. */
        private static final Queue<Camera> opened = new ConcurrentLinkedQueue<>();
        private final Queue<Image> frames = new ConcurrentLinkedQueue<>();

        {
            opened.add(this);
        }

        /** Hands one image to the reader; its listener then runs on the app's handler. */
        public static void deliver(ImageReader reader, Image image) {
            ((Camera) Shadow.extract(reader)).frames.add(image);
            Surface surface = reader.getSurface();
            surface.unlockCanvasAndPost(surface.lockCanvas(null));
        }

        @Override
        @Implementation(minSdk = Build.VERSION_CODES.UPSIDE_DOWN_CAKE, methodName = "nativeImageSetup")
        protected int nativeImageSetupFromU(Image image) {
            int status = super.nativeImageSetupFromU(image);
            if (status == 0) ((Frame) Shadow.extract(image)).planes = frames.remove().getPlanes();
            return status;
        }
    }

    /** An image the reader gives out, with the planes the camera handed over. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class Frame extends ShadowImageReader.ShadowSurfaceImage {
        private Image.Plane[] planes;

        @Implementation
        protected Image.Plane[] getPlanes() {
            return planes;
        }
    }
}
