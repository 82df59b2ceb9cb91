/*
 * Contract for reading device information, here only a device id string.
 */
package com.pelreza.lib_yrcollect.api;

/**
 * 设备相关管理器 : 提供一些设备相关信息
 */
public interface IDeviceManager {

    String getDeviceId();

}
