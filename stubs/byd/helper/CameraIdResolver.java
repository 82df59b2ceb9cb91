/*
 * Stand-in for the BYD vendor camera-id resolver (byd.helper.CameraIdResolver), which tells how the
 * head unit numbers its AVM (panorama) cameras. Off a BYD car there is no vendor resolver, so it
 * reports unsupported and callers take their OverlayComponents mapping path, and a preview per lens;
 * nor is the unit one of the vendor's sentry-capable models (primary or secondary).
 */
package byd.helper;

public final class CameraIdResolver {

    private CameraIdResolver() {
    }

    public static boolean isSupported() {
        return false;
    }

    public static boolean isSinglePreview() {
        return false;
    }

    public static boolean isPrimarySentryModel() {
        return false;
    }

    public static boolean isSecondarySentryModel() {
        return false;
    }
}
