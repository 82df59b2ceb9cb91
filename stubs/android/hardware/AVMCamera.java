/*
 * Stand-in for the BYD car platform class android.hardware.AVMCamera (the panorama/AVM camera of
 * BYD head units). Off a BYD car there is no AVM camera behind it: open() fails, no preview starts
 * and no callback is ever called, so callers take their "camera open failed" path.
 */
package android.hardware;

import android.graphics.SurfaceTexture;

public class AVMCamera {

    public interface IEventCallback {
        void onEvent(AVMCamera camera, int event, int arg1, int arg2);
    }

    public interface IPreviewCallback {
        void onPreview(AVMCamera camera, byte[] data, int previewFormat, int previewSize, int width,
                       int height, int headSize, long timestamp);
    }

    private final int cameraId;
    private boolean opened;
    private boolean previewing;
    private IEventCallback eventCallback;
    private IPreviewCallback previewCallback;

    public AVMCamera(int cameraId) {
        this.cameraId = cameraId;
    }

    /** No camera device is present, so opening fails. */
    public boolean open() {
        opened = false;
        return false;
    }

    public void close() {
        stopPreview();
        opened = false;
    }

    public void setCameraFps(int fps) {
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
        previewing = false;
    }

    public boolean isPreview() {
        return previewing;
    }

    public boolean enablePreviewCallback(int index) {
        return opened;
    }

    public void disablePreviewCallback(int index) {
    }

    public void addTexture(SurfaceTexture texture, int index) {
    }

    public void setTexture(SurfaceTexture texture, int index) {
    }

    public void rmTexture(SurfaceTexture texture, int index) {
    }
}
