/*
 * Declares the engine contract of init, processOther and uninit, plus static helpers for the
 * license, the model version, the algorithm id and logging, and forwards all of them to native
 * methods. CppProxy implements the contract by holding an opaque native handle and passing it into
 * a private native call for each instance method. Instances come from the native create factory.
 * The handle is freed at most once, either through _djinni_private_destroy or when the object is
 * finalized.
 */
package com.baidu.vis.mapclassification;

import java.util.concurrent.atomic.AtomicBoolean;

/** Main interface. */
public abstract class MapclassificationInterface {

    public abstract StatusCode init(String confDir);

    public abstract MapclassificationResponse processOther(MapclassificationInput input);

    public abstract StatusCode uninit();

    /**
     * init license.
     */
    public static void initLicense(String licenseData, String licensePath) {
        CppProxy.initLicense(licenseData, licensePath);
    }

    /**
     * Get model version info.
     */
    public static String getModelVersion() {
        return CppProxy.getModelVersion();
    }

    /**
     * get sdk algorithm id.
     */
    public static int getAlgorithmId() {
        return CppProxy.getAlgorithmId();
    }

    /**
     * Set the native logger.
     *
     * @param level determine what level log info got, see LogLevel for detail.
     * @param tag log tag.
     * @param enable whether to enable/disable the receiving of log info.
     */
    public static void setLogger(LogLevel level, String tag, boolean enable) {
        CppProxy.setLogger(level, tag, enable);
    }

    public static final class CppProxy extends MapclassificationInterface {
        /**
         * Opaque native handle, fixed for the object's lifetime and passed to every instance-level
         * native call.
         */
        private final long nativeRef;
        /**
         * Shared by explicit destruction and finalization so that nativeDestroy runs at most once,
         * even when both paths happen.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // A zero handle is refused here, so no native method ever receives zero as its
            // reference.
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        public void _djinni_private_destroy() {
            // getAndSet is atomic, so only the first caller sees false and frees the native side;
            // every later call does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) {
                nativeDestroy(this.nativeRef);
            }
        }

        @Override
        public void finalize() throws Throwable {
            // Fallback release when the object is collected without an explicit destroy; after an
            // earlier destroy the flag makes this step do nothing.
            _djinni_private_destroy();
            super.finalize();
        }

        public static native void initLicense(String licenseData, String licensePath);

        public static native String getModelVersion();

        public static native int getAlgorithmId();

        public static native void setLogger(LogLevel level, String tag, boolean enable);

        @Override
        public StatusCode init(String confDir) {
            return native_init(this.nativeRef, confDir);
        }

        private native StatusCode native_init(long nativeRef, String confDir);

        @Override
        public MapclassificationResponse processOther(MapclassificationInput input) {
            return native_processOther(this.nativeRef, input);
        }

        private native MapclassificationResponse native_processOther(
                long nativeRef, MapclassificationInput input);

        /**
         * The constructor is private, so instances come from this native factory rather than from
         * Java callers.
         */
        public static native MapclassificationInterface create();

        @Override
        public StatusCode uninit() {
            return native_uninit(this.nativeRef);
        }

        private native StatusCode native_uninit(long nativeRef);
    }
}
