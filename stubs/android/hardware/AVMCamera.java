/*
 * Stand-in for the BYD car platform class android.hardware.AVMCamera (the panorama/AVM camera of
 * BYD head units). The stand-in head unit has one AVM camera, id 0 (the one byd.helper.CameraIdResolver
 * reports): it opens, previews, and while its preview callback is enabled it delivers NV21 frames of
 * a fixed test pattern (eight grey bars) with real timestamps at the set frame rate. Any other id has
 * no camera behind it: open() fails and no callback is ever called. Frames reach callbacks only; the
 * textures the caller adds are kept but nothing is drawn into them.
 */
package android.hardware;

import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.util.SparseArray;

public class AVMCamera {

    public interface IEventCallback {
        void onEvent(AVMCamera camera, int event, int arg1, int arg2);
    }

    public interface IPreviewCallback {
        void onPreview(AVMCamera camera, byte[] data, int width, int height, int stride, int sliceHeight,
                       int headSize, long timestamp);
    }

    /** The id of the head unit's only AVM camera. */
    private static final int CAMERA_ID = 0;
    /** Size of one frame: the lenses side by side in one picture. */
    private static final int FRAME_WIDTH = 1280;
    private static final int FRAME_HEIGHT = 720;

    private final int cameraId;
    private final SparseArray<SurfaceTexture> textures = new SparseArray<>();
    private volatile boolean opened;
    private volatile boolean previewing;
    private volatile int fps = 25;
    private IEventCallback eventCallback;
    private volatile IPreviewCallback previewCallback;
    private Thread frameThread;

    public AVMCamera(int cameraId) {
        this.cameraId = cameraId;
    }

    public boolean open() {
        opened = cameraId == CAMERA_ID;
        return opened;
    }

    public void close() {
        stopPreview();
        opened = false;
    }

    public void setCameraFps(int fps) {
        if (fps > 0) {
            this.fps = fps;
        }
    }

    public void setEventCallback(IEventCallback callback) {
        eventCallback = callback;
    }

    public void setPreviewCallback(IPreviewCallback callback) {
        previewCallback = callback;
    }

    public boolean startPreview() {
        previewing = opened;
        return previewing;
    }

    public void stopPreview() {
        disablePreviewCallback(0);
        previewing = false;
    }

    public boolean isPreview() {
        return previewing;
    }

    /** Starts delivering frames to the preview callback; fails unless the camera is previewing. */
    public synchronized boolean enablePreviewCallback(int index) {
        if (!previewing) {
            return false;
        }
        if (frameThread == null) {
            frameThread = new Thread(this::deliverFrames, "AVMCamera-" + cameraId);
            frameThread.setDaemon(true);
            frameThread.start();
        }
        return true;
    }

    public synchronized void disablePreviewCallback(int index) {
        Thread thread = frameThread;
        frameThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void addTexture(SurfaceTexture texture, int index) {
        textures.put(index, texture);
    }

    public void setTexture(SurfaceTexture texture, int index) {
        textures.put(index, texture);
    }

    public void rmTexture(SurfaceTexture texture, int index) {
        if (textures.get(index) == texture) {
            textures.remove(index);
        }
    }

    private void deliverFrames() {
        byte[] frame = testPattern();
        Thread self = Thread.currentThread();
        while (frameThread == self && previewing) {
            IPreviewCallback callback = previewCallback;
            if (callback != null) {
                callback.onPreview(this, frame, FRAME_WIDTH, FRAME_HEIGHT, FRAME_WIDTH, FRAME_HEIGHT, 0,
                        SystemClock.elapsedRealtimeNanos());
            }
            try {
                Thread.sleep(1000L / fps);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** NV21: eight vertical bars from black to white, with neutral chroma. */
    private static byte[] testPattern() {
        int lumaSize = FRAME_WIDTH * FRAME_HEIGHT;
        byte[] frame = new byte[lumaSize * 3 / 2];
        for (int y = 0; y < FRAME_HEIGHT; y++) {
            for (int x = 0; x < FRAME_WIDTH; x++) {
                frame[y * FRAME_WIDTH + x] = (byte) (x * 8 / FRAME_WIDTH * 255 / 7);
            }
        }
        java.util.Arrays.fill(frame, lumaSize, frame.length, (byte) 128);
        return frame;
    }
}
