package common;

import com.pelreza.lib_video_processor.DiffPoint;
import com.pelreza.lib_video_processor.DiffRect;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stand-in for the video-processor library's native part (libvideo_processor.so, which is not to be had here), the
 * Java half: stubs/native/video_processor.c is the JNI glue that the native methods of MotionDetector and YuvUtil bind
 * to, and it calls these methods. Pixel buffers are NV12 / NV21 (Y plane, then interleaved chroma) or 4 bytes a pixel
 * in R, G, B, A order, as ImageReader's RGBA_8888 plane and the classifier read them; colours are BT.601 studio range.
 * A conversion answers 0 (true) on success and -1 (false) on arguments that don't fit the buffers.
 */
public final class VideoProcessor {

    private VideoProcessor() {
    }

    // ---- motion detection: the frame is cut into blocks; a watched block whose mean luma changed by more than the
    // level's threshold between the two latest frames is moving, and each group of touching moving blocks is one
    // changed region.

    private static final int BLOCK = 16;
    /** Mean luma change a block needs per sensitivity level (0 low, 1 middle, 2 high). */
    private static final int[] THRESHOLDS = {28, 18, 10};

    private static final class Detector {
        final int width;
        final int height;
        final int cols;
        final int rows;
        /** Blocks whose centre lies inside a detection area; every block when no area is given. */
        final boolean[] watched;
        int threshold = THRESHOLDS[1];
        byte[] previous;
        byte[] current;
        DiffRect[] rects = new DiffRect[0];

        Detector(int width, int height, DiffPoint[][] areas) {
            this.width = width;
            this.height = height;
            cols = (width + BLOCK - 1) / BLOCK;
            rows = (height + BLOCK - 1) / BLOCK;
            watched = new boolean[cols * rows];
            List<DiffPoint[]> polygons = new ArrayList<>();
            if (areas != null) {
                for (DiffPoint[] area : areas) {
                    if (area != null && area.length >= 3) polygons.add(area);
                }
            }
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    int cx = Math.min(c * BLOCK + BLOCK / 2, width - 1);
                    int cy = Math.min(r * BLOCK + BLOCK / 2, height - 1);
                    boolean inside = polygons.isEmpty();
                    for (DiffPoint[] polygon : polygons) {
                        if (contains(polygon, cx, cy)) {
                            inside = true;
                            break;
                        }
                    }
                    watched[r * cols + c] = inside;
                }
            }
        }
    }

    private static final Map<Long, Detector> detectors = new HashMap<>();
    private static long nextHandle = 1;

    /** Even-odd rule on the polygon's edges. */
    private static boolean contains(DiffPoint[] polygon, int x, int y) {
        boolean inside = false;
        for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
            DiffPoint a = polygon[i];
            DiffPoint b = polygon[j];
            if ((a.y > y) != (b.y > y) && x < (double) (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    private static synchronized Detector detector(long handle) {
        return detectors.get(handle);
    }

    public static synchronized long motionInit(int width, int height, DiffPoint[][] areas) {
        long handle = nextHandle++;
        detectors.put(handle, new Detector(width, height, areas));
        return handle;
    }

    /** level: 0, 1 or 2 (higher is more sensitive); the second value (set on simulators) changes nothing here. */
    public static void motionConfig(long handle, int level, int flag) {
        Detector d = detector(handle);
        if (d != null) d.threshold = THRESHOLDS[Math.max(0, Math.min(2, level))];
    }

    public static void motionEnqueue(long handle, byte[] nv12) {
        Detector d = detector(handle);
        if (d == null || nv12 == null || nv12.length < d.width * d.height) return;
        synchronized (d) {
            d.previous = d.current;
            d.current = nv12.clone();
        }
    }

    /** False until two frames were enqueued; otherwise the changed regions are found and true is returned. */
    public static boolean motionDiff(long handle) {
        Detector d = detector(handle);
        if (d == null) return false;
        synchronized (d) {
            if (d.previous == null || d.current == null) {
                d.rects = new DiffRect[0];
                return false;
            }
            boolean[] moving = new boolean[d.cols * d.rows];
            for (int r = 0; r < d.rows; r++) {
                for (int c = 0; c < d.cols; c++) {
                    if (!d.watched[r * d.cols + c]) continue;
                    long sum = 0;
                    int count = 0;
                    for (int y = r * BLOCK; y < Math.min(d.height, (r + 1) * BLOCK); y++) {
                        for (int x = c * BLOCK; x < Math.min(d.width, (c + 1) * BLOCK); x++) {
                            int i = y * d.width + x;
                            sum += Math.abs((d.current[i] & 0xFF) - (d.previous[i] & 0xFF));
                            count++;
                        }
                    }
                    moving[r * d.cols + c] = sum > (long) d.threshold * count;
                }
            }
            List<DiffRect> rects = new ArrayList<>();
            int[] stack = new int[moving.length];
            for (int start = 0; start < moving.length; start++) {
                if (!moving[start]) continue;
                moving[start] = false;
                int size = 0;
                stack[size++] = start;
                int minC = d.cols, minR = d.rows, maxC = -1, maxR = -1;
                while (size > 0) {
                    int cell = stack[--size];
                    int r = cell / d.cols, c = cell % d.cols;
                    minC = Math.min(minC, c);
                    minR = Math.min(minR, r);
                    maxC = Math.max(maxC, c);
                    maxR = Math.max(maxR, r);
                    for (int dr = -1; dr <= 1; dr++) {
                        for (int dc = -1; dc <= 1; dc++) {
                            int nr = r + dr, nc = c + dc;
                            if (nr < 0 || nc < 0 || nr >= d.rows || nc >= d.cols) continue;
                            int next = nr * d.cols + nc;
                            if (moving[next]) {
                                moving[next] = false;
                                stack[size++] = next;
                            }
                        }
                    }
                }
                int x = minC * BLOCK, y = minR * BLOCK;
                rects.add(new DiffRect(x, y, Math.min(d.width, (maxC + 1) * BLOCK) - x,
                        Math.min(d.height, (maxR + 1) * BLOCK) - y));
            }
            d.rects = rects.toArray(new DiffRect[0]);
            return true;
        }
    }

    public static DiffRect[] motionRects(long handle) {
        Detector d = detector(handle);
        if (d == null) return new DiffRect[0];
        synchronized (d) {
            return d.rects.clone();
        }
    }

    /** Outlines the last changed regions in white on the frame's luma. */
    public static void motionRender(long handle, byte[] nv12) {
        Detector d = detector(handle);
        if (d == null || nv12 == null || nv12.length < d.width * d.height) return;
        DiffRect[] rects = motionRects(handle);
        for (DiffRect rect : rects) {
            int right = Math.min(d.width, rect.x + rect.width) - 1;
            int bottom = Math.min(d.height, rect.y + rect.height) - 1;
            for (int x = rect.x; x <= right; x++) {
                nv12[rect.y * d.width + x] = (byte) 235;
                nv12[bottom * d.width + x] = (byte) 235;
            }
            for (int y = rect.y; y <= bottom; y++) {
                nv12[y * d.width + rect.x] = (byte) 235;
                nv12[y * d.width + right] = (byte) 235;
            }
        }
    }

    public static synchronized void motionRelease(long handle) {
        detectors.remove(handle);
    }

    // ---- conversions

    private static int clip(int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }

    private static int yuvToRgb(int y, int u, int v) {
        int c = y - 16, d = u - 128, e = v - 128;
        int r = clip((298 * c + 409 * e + 128) >> 8);
        int g = clip((298 * c - 100 * d - 208 * e + 128) >> 8);
        int b = clip((298 * c + 516 * d + 128) >> 8);
        return (r << 16) | (g << 8) | b;
    }

    private static boolean fits(byte[] buffer, long size) {
        return buffer != null && buffer.length >= size;
    }

    /** The region (x, y, w, h) of an NV12 frame, as 4-byte pixels. */
    public static int nv12ToArgb(byte[] nv12, int width, int height, byte[] argb, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0 || x < 0 || y < 0 || x + w > width || y + h > height
                || !fits(nv12, (long) width * height * 3 / 2) || !fits(argb, (long) w * h * 4)) {
            return -1;
        }
        for (int row = 0; row < h; row++) {
            int sy = y + row;
            for (int col = 0; col < w; col++) {
                int sx = x + col;
                int uv = width * height + (sy / 2) * width + (sx / 2) * 2;
                int rgb = yuvToRgb(nv12[sy * width + sx] & 0xFF, nv12[uv] & 0xFF, nv12[uv + 1] & 0xFF);
                int o = (row * w + col) * 4;
                argb[o] = (byte) (rgb >> 16);
                argb[o + 1] = (byte) (rgb >> 8);
                argb[o + 2] = (byte) rgb;
                argb[o + 3] = (byte) 0xFF;
            }
        }
        return 0;
    }

    public static int argbToNv12(byte[] argb, int width, int height, byte[] nv12) {
        if (width <= 0 || height <= 0 || !fits(argb, (long) width * height * 4)
                || !fits(nv12, (long) width * height * 3 / 2)) {
            return -1;
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = (y * width + x) * 4;
                int r = argb[i] & 0xFF, g = argb[i + 1] & 0xFF, b = argb[i + 2] & 0xFF;
                nv12[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if (y % 2 == 0 && x % 2 == 0) {
                    int uv = width * height + (y / 2) * width + x;
                    nv12[uv] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    if (uv + 1 < nv12.length) nv12[uv + 1] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return 0;
    }

    /** One channel of an image sampled at a destination position: nearest for filter 0, else bilinear. */
    private static int sample(byte[] src, int offset, int stride, int step, int sw, int sh, float fx, float fy,
                              int filter) {
        if (filter == 0) {
            int x = Math.min(sw - 1, (int) fx), y = Math.min(sh - 1, (int) fy);
            return src[offset + y * stride + x * step] & 0xFF;
        }
        fx = Math.max(0, fx - 0.5f);
        fy = Math.max(0, fy - 0.5f);
        int x0 = Math.min(sw - 1, (int) fx), y0 = Math.min(sh - 1, (int) fy);
        int x1 = Math.min(sw - 1, x0 + 1), y1 = Math.min(sh - 1, y0 + 1);
        float ax = fx - x0, ay = fy - y0;
        float top = (src[offset + y0 * stride + x0 * step] & 0xFF) * (1 - ax) + (src[offset + y0 * stride + x1 * step] & 0xFF) * ax;
        float bottom = (src[offset + y1 * stride + x0 * step] & 0xFF) * (1 - ax) + (src[offset + y1 * stride + x1 * step] & 0xFF) * ax;
        return Math.round(top * (1 - ay) + bottom * ay);
    }

    public static int scaleArgb(byte[] src, int sw, int sh, byte[] dst, int dw, int dh, int filter) {
        if (sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0 || !fits(src, (long) sw * sh * 4) || !fits(dst, (long) dw * dh * 4)) {
            return -1;
        }
        for (int y = 0; y < dh; y++) {
            for (int x = 0; x < dw; x++) {
                float fx = (x + 0.5f) * sw / dw, fy = (y + 0.5f) * sh / dh;
                for (int ch = 0; ch < 4; ch++) {
                    dst[(y * dw + x) * 4 + ch] = (byte) sample(src, ch, sw * 4, 4, sw, sh, fx, fy, filter);
                }
            }
        }
        return 0;
    }

    /** Scales the planes of a semi-planar frame; swap exchanges the two chroma bytes (NV21 to NV12). */
    private static void scaleSemiPlanar(byte[] src, int sw, int sh, byte[] dst, int dw, int dh, int filter, boolean swap) {
        for (int y = 0; y < dh; y++) {
            for (int x = 0; x < dw; x++) {
                dst[y * dw + x] = (byte) sample(src, 0, sw, 1, sw, sh, (x + 0.5f) * sw / dw, (y + 0.5f) * sh / dh, filter);
            }
        }
        int cw = dw / 2, ch = dh / 2, scw = sw / 2, sch = sh / 2;
        for (int y = 0; y < ch; y++) {
            for (int x = 0; x < cw; x++) {
                float fx = (x + 0.5f) * scw / cw, fy = (y + 0.5f) * sch / ch;
                int first = sample(src, sw * sh, sw, 2, scw, sch, fx, fy, filter);
                int second = sample(src, sw * sh + 1, sw, 2, scw, sch, fx, fy, filter);
                int o = dw * dh + y * dw + x * 2;
                dst[o] = (byte) (swap ? second : first);
                dst[o + 1] = (byte) (swap ? first : second);
            }
        }
    }

    private static boolean semiPlanarFits(byte[] src, int sw, int sh, byte[] dst, int dw, int dh) {
        return sw >= 2 && sh >= 2 && dw >= 2 && dh >= 2 && fits(src, (long) sw * sh * 3 / 2) && fits(dst, (long) dw * dh * 3 / 2);
    }

    public static int nv21ToNv12(byte[] nv21, int sw, int sh, byte[] nv12, int dw, int dh, int filter) {
        if (!semiPlanarFits(nv21, sw, sh, nv12, dw, dh)) return -1;
        scaleSemiPlanar(nv21, sw, sh, nv12, dw, dh, filter, true);
        return 0;
    }

    /** The frame scaled to dw x dh and written to output as a JPEG of the given quality (0-100). */
    public static boolean nv12ToJpeg(byte[] nv12, int sw, int sh, String output, int quality, int dw, int dh) {
        if (output == null || dw < 2 || dh < 2) return false;
        byte[] scaled = new byte[dw * dh + dw * (dh / 2 + 1)];
        if (!semiPlanarFits(nv12, sw, sh, scaled, dw, dh)) return false;
        scaleSemiPlanar(nv12, sw, sh, scaled, dw, dh, 1, false);
        BufferedImage image = new BufferedImage(dw, dh, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < dh; y++) {
            for (int x = 0; x < dw; x++) {
                int uv = dw * dh + Math.min(dh / 2 - 1, y / 2) * dw + Math.min(dw / 2 - 1, x / 2) * 2;
                image.setRGB(x, y, yuvToRgb(scaled[y * dw + x] & 0xFF, scaled[uv] & 0xFF, scaled[uv + 1] & 0xFF));
            }
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(new File(output))) {
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
            writer.setOutput(out);
            writer.write(null, new IIOImage(image, null, null), param);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            writer.dispose();
        }
    }
}
