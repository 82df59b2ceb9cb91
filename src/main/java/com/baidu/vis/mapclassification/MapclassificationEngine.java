package com.baidu.vis.mapclassification;

/** Main interface to mapclassification. */
public class MapclassificationEngine {
    private MapclassificationInterface mInterface = null;

    /**
     * init engine.
     *
     * @param confDir string passed to the native init.
     * @return status of the native init, or MULTI_INIT if already initialized.
     */
    public synchronized StatusCode init(String confDir) {
        // A non-null proxy counts as initialized even when its native init failed, so uninit must
        // run before init can be retried.
        if (null != mInterface) {
            /** engine has already init. */
            return StatusCode.MULTI_INIT;
        }
        mInterface = MapclassificationInterface.CppProxy.create();

        return mInterface.init(confDir);
    }

    /**
     * process input image.
     *
     * @param input reference to input data.
     * @return null if the engine is not initialized.
     */
    public synchronized MapclassificationResponse process(MapclassificationInput input) {
        // Also reached after uninit, which clears the proxy.
        if (null == mInterface) {
            return null;
        }
        return mInterface.processOther(input);
    }

    /**
     * uninit engine.
     */
    public synchronized void uninit() {
        if (null == mInterface) {
            return;
        }
        // The native status is discarded and the proxy is not destroyed here; it is only dropped.
        mInterface.uninit();
        mInterface = null;
    }
}
