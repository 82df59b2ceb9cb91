/*
 * Stand-in for the BYD car platform class android.hardware.BmmCameraInfo (camera facts of BYD
 * head units). Off a BYD car no camera reports a default preview size, so both answers are 0.
 */
package android.hardware;

public class BmmCameraInfo {

    public static int getDefaultPreviewWidth(int cameraId) {
        return 0;
    }

    public static int getDefaultPreviewHeight(int cameraId) {
        return 0;
    }
}
