/*
 * Collects device identifiers, hardware details and the vehicle VIN into one object. Every value
 * is read once, in declaration order, while the constructor runs. The caller supplies only the
 * context, oaid and umids. generateUniqueID later derives an ID from the collected androidId or
 * macAddress.
 */
package com.pelreza.escort_auto.entity.remote.req.device

import android.content.Context
import app.carinfo2.CarDataReader
import byd.livedata.DeviceEnvironment
import device2.AndroidUtil

class DeviceInfoReq(ctx: Context, oaid: String, umids: String) {
    var imei: String = AndroidUtil.getImei(ctx) // 获取IMEI
    var serialNo: String = AndroidUtil.getSerialNumber() // 获取序列号
    var macAddress: String = AndroidUtil.getMacAddress(ctx) // 获取MAC地址
    var androidId: String = AndroidUtil.getAndroidId(ctx) // 获取Android ID
    var oaid: String = oaid // OAID
    var umids: String = umids // UMID
    /**
     * Set once at construction, so it records when the object was built, not when it is sent.
     */
    var timestamp: Long = System.currentTimeMillis() // 时间戳
    var signGeneratorVersion: String = "2.0" // 签名生成器版本
    var version: String = "2.0" // 版本

    val manufacturer: String = AndroidUtil.getManufacturer() // 获取制造商
    val brand: String = AndroidUtil.getBrand() // 获取品牌
    val board: String = AndroidUtil.getBoard() // 获取主板信息
    val device: String = AndroidUtil.getDevice() // 获取设备信息
    val model: String = AndroidUtil.getModel() // 获取型号
    val product: String = AndroidUtil.getProduct() // 获取产品信息
    val screenSize: String = AndroidUtil.getScreenResolution() // 获取屏幕分辨率
    val cpuInfo: String = AndroidUtil.getCpuInfoJson() // 获取cpu信息
    val ramSize: String = AndroidUtil.getTotalMemory() // 获取内存大小
    val romSize: String = AndroidUtil.getDataStorageSize() // 获取存储大小

    // 读取失败时为空字符串
    val vin = runCatching {
        // The reader is built with DeviceEnvironment.isSystemApp() as its argument, and
        // runCatching also catches a failure from that call.
        CarDataReader(DeviceEnvironment.isSystemApp()).getVin()
    }.getOrDefault("")

    // 生成唯一ID
    fun generateUniqueID(): String {
        // Android ID wins over MAC, so MAC is used only when isNotUnknown rejects androidId. For
        // example, androidId abc gives androidId_abc, and with neither accepted the result is
        // empty.
        return when {
            AndroidUtil.isNotUnknown(androidId) -> "androidId_$androidId"
            AndroidUtil.isNotUnknown(macAddress) -> "mac_$macAddress"
            else -> ""
        }
    }


    override fun toString(): String {
        return "DeviceInfoReq(imei='$imei', serialNo='$serialNo', macAddress='$macAddress', androidId='$androidId', oaid='$oaid', umids='$umids', vin = '$vin',timestamp=$timestamp, signGeneratorVersion='$signGeneratorVersion', manufacturer='$manufacturer', brand='$brand', board='$board', device='$device', model='$model', product='$product', screenSize='$screenSize', cpuInfo='$cpuInfo', ramSize='$ramSize', romSize='$romSize')"
    }

}
