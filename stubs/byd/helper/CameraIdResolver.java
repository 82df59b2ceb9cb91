/*
 * Stand-in for the BYD vendor camera-id resolver (byd.helper.CameraIdResolver), which tells how the
 * head unit numbers its AVM (panorama) cameras. Off a BYD car there is no vendor resolver, so it
 * reports unsupported and callers take their OverlayComponents mapping path, and a preview per lens.
 * The stand-in head unit has one AVM camera, the panorama camera the vendor names "pano_h", at
 * camera id 0 (the AVMCamera stand-in); it is no APA model, so it has no "apa" camera. With its AVM
 * camera it is a (primary) sentry model, whose parking guard records from that camera.
 */
package byd.helper;

public final class CameraIdResolver {

    /** Vendor name and camera id of the head unit's AVM camera. */
    private static final String PANORAMA_CAMERA = "pano_h";
    private static final int PANORAMA_CAMERA_ID = 0;

    private CameraIdResolver() {
    }

    public static boolean isSupported() {
        return false;
    }

    /** The head unit numbers its AVM lenses its own way; OverlayComponents maps the app's indexes to them. */
    public static boolean isDirectMapping() {
        return isSupported();
    }

    /** Looks up the AVM camera before it is opened: the id of the stand-in's panorama camera. */
    public static int resolveCameraId() {
        return findCameraId(PANORAMA_CAMERA);
    }

    public static boolean isSinglePreview() {
        return false;
    }

    public static boolean isPrimarySentryModel() {
        return isAvmSupported();
    }

    public static boolean isSecondarySentryModel() {
        return false;
    }

    public static boolean isAvmSupported() {
        return findCameraId(PANORAMA_CAMERA) >= 0;
    }

    public static boolean isApaSupported() {
        return false;
    }

    /** The stand-in's panorama picture is taken as it comes, with no lens to cut out and correct. */
    public static boolean needsLensCorrection() {
        return false;
    }

    /** The id of the camera the vendor names {@code name}, or -1 when the head unit has none. */
    public static int findCameraId(String name) {
        return PANORAMA_CAMERA.equals(name) ? PANORAMA_CAMERA_ID : -1;
    }

    /** The lens-direction marks are drawn on the AVM picture. */
    public static boolean isDirectionOverlayDisabled() {
        return false;
    }
}
