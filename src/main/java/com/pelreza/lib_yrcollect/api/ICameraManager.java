/*
 * Contract for supplying camera frames: listeners register with a frame color type and receive
 * CameraFrame objects, or a caller pulls the newest frame synchronously.
 */
package com.pelreza.lib_yrcollect.api;

import com.pelreza.lib_yrcollect.entity.CameraFrame;

/**
 * 相机管理器 : 提供相机图像帧的数据
 */
public interface ICameraManager {

    /**
     * 图像帧 变化监听
     */
    interface OnFrameChangeListener {
        void onFrameChanged(CameraFrame frame);
    }


    // 注册一个图像帧监听
    void register(int frameColorType, OnFrameChangeListener onFrameChangeListener);

    void unregister(OnFrameChangeListener listener);

    /**
     * 同步获取最新帧
     */
    CameraFrame requireLatestFrame();

}
