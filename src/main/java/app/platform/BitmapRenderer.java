/*
 * Draws Android Bitmaps as full-screen textured quads onto an EGL window surface wrapped around a
 * Surface, and stamps each frame with a presentation time before swapping. The first constructor
 * initialises the default display, picks an 8-bit RGBA, ES2, recordable config, creates and binds
 * a context and window surface, then builds a shader program and a texture. draw uploads one
 * bitmap into that texture and renders it with the shared vertex buffer. release deletes the GL
 * objects first, then unbinds and destroys the EGL objects and releases the Surface.
 */
package app.platform;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.view.Surface;

import kotlin.jvm.internal.Intrinsics;

import java.nio.FloatBuffer;

public final class BitmapRenderer {
    /**
     * Declared as Object so that either constructor can fill them; draw and release cast these
     * back to EGLDisplay, EGLContext and EGLSurface.
     */
    public final Object eglSurface;
    public final Object eglContext;
    public final Object eglDisplay;
    public final int texture;
    public final int program;
    public final Object surface;
    /**
     * Typed as Comparable, which both FloatBuffer and Boolean implement; draw casts it to
     * FloatBuffer.
     */
    public final Comparable vertexBuffer;

    /**
     * Needs a current GL context. It returns the shader handle and throws when the compile status
     * reads 0.
     */
    public static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);

        GLES20.glCompileShader(shader);

        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);

        if (status[0] == 0) {
            throw new IllegalStateException("Check failed.");
        }

        return shader;
    }

    public BitmapRenderer(Surface surface) {
        this.surface = surface;

        this.eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // 4 vertices × 4 floats × 4 bytes gives 64 bytes; glVertexAttribPointer with a Buffer
        // argument needs a direct buffer in native byte order.
        java.nio.FloatBuffer vb = java.nio.ByteBuffer.allocateDirect(4 * 4 * 4)
                .order(java.nio.ByteOrder.nativeOrder())
                .asFloatBuffer();
        // Each row is x, y, u, v. The top vertices (y = 1) get v = 0, so the first bitmap row,
        // uploaded at v = 0, shows at the top of the screen.
        vb.put(new float[]{
                -1f, -1f, 0f, 1f,
                 1f, -1f, 1f, 1f,
                -1f,  1f, 0f, 0f,
                 1f,  1f, 1f, 0f,
        });
        // Rewinds after the put so that reads start at the first float.
        vb.position(0);
        this.vertexBuffer = vb;

        // eglInitialize writes the major version to slot 0 and the minor version to slot 1.
        int[] version = new int[2];

        if (!EGL14.eglInitialize((EGLDisplay) eglDisplay, version, 0, version, 1)) {
            throw new IllegalStateException("Check failed.");
        }

        // EGL_RECORDABLE_ANDROID asks for a config whose output a recording Surface, such as a
        // MediaCodec input, can take.
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];

        int[] numConfigs = new int[1];

        // There is only one config slot, and the code throws if the call fails or no config
        // matches.
        if (!EGL14.eglChooseConfig((EGLDisplay) eglDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0)
                || numConfigs[0] <= 0) {
            throw new IllegalStateException("Check failed.");
        }

        int[] contextAttribs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };

        eglContext = EGL14.eglCreateContext((EGLDisplay) eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        // Throws a NullPointerException if EGL returned null.
        Intrinsics.checkNotNullExpressionValue(eglContext, "eglCreateContext(...)");

        // EGL_NO_CONTEXT signals that context creation failed.
        if (eglContext.equals(EGL14.EGL_NO_CONTEXT)) {
            throw new IllegalStateException("Check failed.");
        }

        // An attribute list holding only EGL_NONE takes the default surface attributes.
        EGLSurface windowSurface = EGL14.eglCreateWindowSurface((EGLDisplay) eglDisplay, configs[0], this.surface, new int[]{EGL14.EGL_NONE}, 0);
        Intrinsics.checkNotNullExpressionValue(windowSurface, "eglCreateWindowSurface(...)");
        eglSurface = windowSurface;

        // The GL calls below need this context current. The context stays bound to the
        // constructing thread, so draw and release belong on that thread.
        // On failure the surface, the context and the display are given back before the throw.
        if (eglSurface.equals(EGL14.EGL_NO_SURFACE) || !EGL14.eglMakeCurrent((EGLDisplay) eglDisplay, (EGLSurface) eglSurface, (EGLSurface) eglSurface, (EGLContext) eglContext)) {
            EGL14.eglDestroySurface((EGLDisplay) eglDisplay, (EGLSurface) eglSurface);
            EGL14.eglDestroyContext((EGLDisplay) eglDisplay, (EGLContext) eglContext);
            EGL14.eglTerminate((EGLDisplay) eglDisplay);
            throw new IllegalStateException("Check failed.");
        }

        int vs = compileShader(GLES20.GL_VERTEX_SHADER,
                "attribute vec2 aPosition; attribute vec2 aTexture; varying vec2 vTexture; void main(){gl_Position=vec4(aPosition,0.0,1.0);vTexture=aTexture;}"
        );

        int fs = compileShader(GLES20.GL_FRAGMENT_SHADER,
                "precision mediump float; varying vec2 vTexture; uniform sampler2D uTexture; void main(){gl_FragColor=texture2D(uTexture,vTexture);}"
        );

        this.program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);

        GLES20.glLinkProgram(program);

        int[] link = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, link, 0);

        if (link[0] == 0) {
            throw new IllegalStateException("Check failed.");
        }

        // The linked program keeps working, because the shaders are only flagged for deletion
        // until the program lets go of them.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);

        int[] textures = new int[1];

        GLES20.glGenTextures(1, textures, 0);

        this.texture = textures[0];

        // The texture stays bound, so the parameter calls below apply to it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

        int[] filterParams = {
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_TEXTURE_MAG_FILTER
        };

        // Without mipmaps the default minification filter would leave the texture incomplete, so
        // LINEAR is set for both filters.
        for (int i = 0; i < 2; i++) {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, filterParams[i], GLES20.GL_LINEAR);
        }

        int[] wrapParams = {
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_TEXTURE_WRAP_T
        };

        // In ES2, clamp-to-edge wrapping lets textures with sizes that are not powers of two be
        // sampled.
        for (int i = 0; i < 2; i++) {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, wrapParams[i], GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    // Stores plain values in the shared fields; no GL resources are created.
    public BitmapRenderer(Integer surface, int program, Boolean eglSurface, Integer eglDisplay, int texture, Integer eglContext, Boolean vertexBuffer) {
        this.surface = surface;
        this.program = program;
        this.eglSurface = eglSurface;
        this.eglDisplay = eglDisplay;
        this.texture = texture;
        this.eglContext = eglContext;
        this.vertexBuffer = vertexBuffer;
    }

    public void draw(Bitmap bitmap, long presentationTimeNs) {
        // The viewport is fixed at 1080 by 1920 pixels, whatever the bitmap or surface size, and
        // the quad stretches the bitmap across it.
        GLES20.glViewport(0, 0, 1080, 1920);

        GLES20.glUseProgram(program);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);

        // Each call replaces the texture storage with the bitmap's current size and pixels.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

        int aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        int aTexture = GLES20.glGetAttribLocation(program, "aTexture");

        ((FloatBuffer) vertexBuffer).position(0);
        // The stride is 16 bytes, one vertex of 4 floats; at position 0 the pointer reads x and y.
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 4 * 4, (FloatBuffer) vertexBuffer);
        GLES20.glEnableVertexAttribArray(aPosition);

        ((FloatBuffer) vertexBuffer).position(2);
        // At position 2, an 8-byte offset, the same stride reads u and v.
        GLES20.glVertexAttribPointer(aTexture, 2, GLES20.GL_FLOAT, false, 4 * 4, (FloatBuffer) vertexBuffer);
        GLES20.glEnableVertexAttribArray(aTexture);

        int uTexture = GLES20.glGetUniformLocation(program, "uTexture");
        // Points the sampler at unit 0, which matches the glActiveTexture call above.
        GLES20.glUniform1i(uTexture, 0);

        // A four-vertex strip forms two triangles that cover the whole quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Any GL error recorded since the last check stops the frame before it is timestamped or
        // presented.
        if (GLES20.glGetError() != GLES20.GL_NO_ERROR) {
            throw new IllegalStateException("Check failed.");
        }

        // The timestamp, in nanoseconds, is attached to the frame about to be swapped, so a
        // consumer of the Surface sees it.
        if (!EGLExt.eglPresentationTimeANDROID((EGLDisplay) eglDisplay, (EGLSurface) eglSurface, presentationTimeNs)) {
            throw new IllegalStateException("Check failed.");
        }

        // The swap hands the drawn frame to the Surface.
        if (!EGL14.eglSwapBuffers((EGLDisplay) eglDisplay, (EGLSurface) eglSurface)) {
            throw new IllegalStateException("Check failed.");
        }
    }

    public void release() {
        // The GL objects are deleted first, while the context is still current.
        GLES20.glDeleteTextures(1, new int[]{texture}, 0);

        GLES20.glDeleteProgram(program);

        EGL14.eglMakeCurrent((EGLDisplay) eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface((EGLDisplay) eglDisplay, (EGLSurface) eglSurface);
        EGL14.eglDestroyContext((EGLDisplay) eglDisplay, (EGLContext) eglContext);
        // Frees the per-thread EGL state of the calling thread.
        EGL14.eglReleaseThread();
        EGL14.eglTerminate((EGLDisplay) eglDisplay);

        ((Surface) surface).release();
    }
}
