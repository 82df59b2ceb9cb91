/*
 * Wires Robolectric shadows together so the app's camera, GL and encoder code runs end to end in
 * tests. Codec records each input surface it creates. Egl gives each window surface a numeric
 * handle and remembers its window. EglExt stores a presentation time per handle. A swap follows
 * handle to window to codec and queues TEST_PATTERN at that time. Swaps into any other Surface
 * post an undrawn canvas, and Frame answers the resulting image with the bars stretched to the
 * reader's width. The three maps are static and concurrent, so every codec and the app's worker
 * threads share them. install must run before the app reads the camera list or the EGL "no object"
 * constants.
 */
package com.pelreza.escort_auto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaMetadataRetriever;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.util.Size;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The car's side of the record jobs, a stand-in where Robolectric has no device (README, "Stand-ins"): a back camera on
 * the camera2 service, EGL's "no object" handles (Android's native EGL init sets them; here they stay null), and the
 * GPU and hardware encoder behind a codec's input surface. Robolectric draws nothing and its codecs take no surface
 * input, so each frame the app's GL pipeline swaps into an encoder's input surface reaches that codec as one frame of a
 * fixed colour-bar pattern, stamped with the presentation time the app set. Robolectric's codec passes frames through
 * unchanged: the app's own encoder, muxer and media index then work on real frames with real timestamps. A swap into
 * any other surface (an ImageReader's) posts a frame there, which reads as the colour bars in RGBA ({@link Frame}).
 * Use with {@code @Config(shadows = {CarHost.Codec.class, CarHost.Egl.class, CarHost.EglExt.class})}, plus
 * {@code CarHost.Frame.class} and {@code CarHost.Reader.class} for photos and {@code CarHost.Retriever.class} for
 * thumbnails. Reader is Robolectric's legacy ImageReader, also with native graphics: its native one never runs dry (an
 * acquireLatestImage never ends) and reads none of the frames posted to it.
 */
public final class CarHost {

    /** One frame: eight vertical colour bars of one RGB row each, white to black. */
    public static final byte[] TEST_PATTERN = new byte[8 * 3 * 16];

    static {
        // Each entry is 0xRRGGBB, and the order of the entries is the left-to-right order of the
        // bars.
        int[] bars = {0xFFFFFF, 0xFFFF00, 0x00FFFF, 0x00FF00, 0xFF00FF, 0xFF0000, 0x0000FF, 0x000000};
        // The pattern holds 384 bytes, which is 128 RGB pixels, so each of the 8 bars is 16 pixels
        // wide.
        for (int i = 0; i < TEST_PATTERN.length / 3; i++) {
            // Pixel index / 16 selects the bar: pixel 20 falls in bar 1, and pixel 127 falls in
            // bar 7.
            int rgb = bars[i / 16];
            // Red is the third byte of rgb, green the second and blue the lowest. The byte cast
            // keeps only the low 8 bits of each shifted value.
            TEST_PATTERN[i * 3] = (byte) (rgb >> 16);
            TEST_PATTERN[i * 3 + 1] = (byte) (rgb >> 8);
            TEST_PATTERN[i * 3 + 2] = (byte) rgb;
        }
    }

    /**
     * Maps an encoder input surface to the codec that created it, which is how a swap finds the
     * codec it must feed.
     */
    private static final Map<Surface, MediaCodec> inputSurfaces = new ConcurrentHashMap<>();
    /**
     * Maps an EGL surface's native handle to the window object the app passed in when it created
     * that surface.
     */
    private static final Map<Long, Object> windows = new ConcurrentHashMap<>();
    /**
     * Maps an EGL surface's native handle to the last presentation time in nanoseconds that the
     * app set for it.
     */
    private static final Map<Long, Long> presentationTimes = new ConcurrentHashMap<>();
    /**
     * incrementAndGet makes the first handle 1001, which keeps every window surface apart from
     * handle 0, the value install gives the "no object" constants.
     */
    private static final AtomicLong nextSurface = new AtomicLong(1000);

    private CarHost() {
    }

    /**
     * Puts a back camera (1920x1080 and 1280x720 streams) on the device and EGL's "no object" handles in place, and has
     * activities created with their display, as the record screen reads its rotation from it.
     */
    public static void install(Application app) {
        // Set before any activity is built, so that activities get a display context from which
        // the record screen can read its rotation.
        System.setProperty("robolectric.createActivityContexts", "true");
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // Stream sizes the camera reports to the app. The app's output size choice can only come
        // from these two sizes.
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder()
                        .addOutputSize(new Size(1920, 1080)).addOutputSize(new Size(1280, 720)).build());
        // Registers the back camera under id "0", the only camera the camera2 service lists in
        // these tests.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", characteristics);
        // Without these three assignments the constants stay null in Robolectric, so any app code
        // comparing a handle against them or passing them to EGL would see null.
        EGL14.EGL_NO_DISPLAY = handle(EGLDisplay.class, 0);
        EGL14.EGL_NO_CONTEXT = handle(EGLContext.class, 0);
        EGL14.EGL_NO_SURFACE = handle(EGLSurface.class, 0);
    }

    /**
     * Builds an EGL handle object through its constructor that takes a long. That id is what
     * getNativeHandle later returns, and the maps use it as their key.
     */
    private static <T> T handle(Class<T> type, long id) {
        return ReflectionHelpers.callConstructor(type, ClassParameter.from(long.class, id));
    }

    /** A codec whose input surface takes the frames swapped into it. */
    @Implements(MediaCodec.class)
    public static class Codec extends ShadowMediaCodec {
        @RealObject
        private MediaCodec codec;

        @Implementation
        protected Surface createInputSurface() {
            // A plain Surface object whose only job is to serve as the map key that links a window
            // back to this codec.
            Surface surface = new Surface();
            inputSurfaces.put(surface, codec);
            return surface;
        }
    }

    /** EGL window surfaces that remember their window; a swap on a codec's input surface feeds that codec. */
    @Implements(EGL14.class)
    public static class Egl extends ShadowEGL14 {
        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window,
                                                           int[] attributes, int offset) {
            // The atomic counter gives each window surface a distinct handle, even when several
            // threads create surfaces at once.
            long id = nextSurface.incrementAndGet();
            windows.put(id, window);
            return handle(EGLSurface.class, id);
        }

        @Implementation
        protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            // Both entries are dropped together. A later swap on this handle then finds no window
            // and returns without doing anything.
            windows.remove(surface.getNativeHandle());
            presentationTimes.remove(surface.getNativeHandle());
            return true;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            // Two lookups, handle to window and then window to codec. A window that no Codec
            // created gives a null codec.
            Object window = windows.get(surface.getNativeHandle());
            MediaCodec codec = window == null ? null : inputSurfaces.get(window);
            Long time = presentationTimes.get(surface.getNativeHandle());
            if (codec == null) {
                // A swap into an ImageReader's surface posts an undrawn canvas, so the reader has
                // a frame available. Frame then supplies that frame's pixels. A window that is not
                // a Surface gets nothing.
                if (window instanceof Surface other) other.unlockCanvasAndPost(other.lockCanvas(null));
                return true;
            }
            // If the app never set a presentation time, the frame is dropped rather than queued
            // with an invented timestamp.
            if (time == null) return true;
            // A timeout of 0 means the call does not wait. When no input buffer is free, the index
            // is negative and the frame is dropped.
            int index = codec.dequeueInputBuffer(0);
            if (index < 0) return true;
            ByteBuffer input = codec.getInputBuffer(index);
            // clear resets position to 0 and limit to capacity, so the put below starts at the
            // front of a reused buffer.
            input.clear();
            // The time is queued below divided by 1000, converting EGL's nanoseconds to the
            // codec's microseconds: 33 333 333 ns becomes 33 333 µs.
            input.put(TEST_PATTERN);
            // Every frame stands alone, as an all-key-frame stream.
            codec.queueInputBuffer(index, 0, TEST_PATTERN.length, time / 1000, MediaCodec.BUFFER_FLAG_KEY_FRAME);
            return true;
        }
    }

    /** An ImageReader frame of the reader's size, holding the colour bars in RGBA. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class Frame extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        private Image image;

        @Implementation
        protected Image.Plane[] getPlanes() {
            // The image carries the reader's size, so photos match whatever size the app
            // requested.
            int width = getWidth();
            // 4 bytes per RGBA pixel: a 1920x1080 reader gives 8 294 400 bytes.
            ByteBuffer pixels = ByteBuffer.allocate(width * getHeight() * 4);
            for (int i = 0; i < width * getHeight(); i++) {
                // Integer arithmetic maps column x to bar x*8/width, then to that bar's first
                // pixel (*16) and that pixel's byte offset (*3). For width 1920 and x=500, the bar
                // is 2 and the offset is 96.
                int bar = (i % width) * 8 / width * 16 * 3;
                // Alpha is always 0xFF, so every pixel is opaque.
                pixels.put(TEST_PATTERN[bar]).put(TEST_PATTERN[bar + 1]).put(TEST_PATTERN[bar + 2]).put((byte) 0xFF);
            }
            // flip sets the limit to the bytes written and the position back to 0, so readers of
            // the plane start at the first pixel.
            pixels.flip();
            // The platform's plane class is a private inner class, so it is loaded by name and
            // built by reflection. The image is its enclosing instance, followed by the strides
            // for tightly packed RGBA (width*4 per row, 4 per pixel).
            Class<?> planeType = ReflectionHelpers.loadClass(Image.class.getClassLoader(),
                    "android.media.ImageReader$SurfaceImage$SurfacePlane");
            Object plane = ReflectionHelpers.callConstructor(planeType, ClassParameter.from(image.getClass(), image),
                    ClassParameter.from(int.class, width * 4), ClassParameter.from(int.class, 4),
                    ClassParameter.from(ByteBuffer.class, pixels));
            // One plane holds all four channels, the layout of RGBA formats.
            return new Image.Plane[]{(Image.Plane) plane};
        }
    }

    /**
     * Robolectric's legacy ImageReader, closed as Android closes one: a frame posted before the close then gives no image
     * (Robolectric's own close leaves the platform's reader valid, so that acquire threw).
     */
    @Implements(ImageReader.class)
    public static class Reader extends ShadowImageReader {
        @RealObject
        private ImageReader reader;

        @Implementation
        protected void close() {
            super.close();
            // Sets the platform reader's private validity flag through reflection after the
            // shadow's own close has run.
            ReflectionHelpers.setField(reader, "mIsReaderValid", false);
        }
    }

    /**
     * The device's decoder behind MediaMetadataRetriever (Robolectric's knows only frames a test adds): a recording's
     * frame is the colour bars that its codec was given, from which the app makes its thumbnail.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        /**
         * Kept because getFrameAtTime needs the source path, and the base shadow keys its frames
         * differently.
         */
        private String path;

        @Override
        @Implementation
        protected void setDataSource(String path) {
            super.setDataSource(path);
            this.path = path;
        }

        @Override
        @Implementation
        protected Bitmap getFrameAtTime() {
            // Returns null when no source was set or the path is not a regular file, for example a
            // recording that has since been deleted.
            if (path == null || !new File(path).isFile()) return null;
            // The thumbnail is 128x72 pixels, which is 9 216 ints.
            int[] pixels = new int[128 * 72];
            for (int i = 0; i < pixels.length; i++) {
                // TEST_PATTERN holds exactly 128 pixels, so column i % 128 maps straight to one
                // pattern pixel, and *3 gives its byte offset.
                int at = i % 128 * 3;
                // & 0xFF turns the signed bytes back into 0..255. Without it, the byte 0xFF would
                // read as -1.
                pixels[i] = Color.rgb(TEST_PATTERN[at] & 0xFF, TEST_PATTERN[at + 1] & 0xFF,
                        TEST_PATTERN[at + 2] & 0xFF);
            }
            return Bitmap.createBitmap(pixels, 128, 72, Bitmap.Config.ARGB_8888);
        }
    }

    /** Keeps the presentation time the app sets on a surface for its next swap. */
    @Implements(EGLExt.class)
    public static class EglExt {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long nanos) {
            // The time is not removed by a swap. Every later swap on this surface reuses it until
            // the app sets another or destroys the surface.
            presentationTimes.put(surface.getNativeHandle(), nanos);
            return true;
        }
    }
}
