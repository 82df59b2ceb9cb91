/*
 * Answers a server register command. On a 4003 message it first sends a 4004 acknowledgement, then
 * parses the JSON into a RegisterCmdEntity and replies with a 4001 device report. The command's
 * dataType picks the report: 1 gives the full static record, anything else a short dynamic one.
 * The report values are read from app-wide holders each time a report is built.
 */
package app.reporting

import android.content.Context
import android.os.Build
import android.os.Environment
import app.core.AppContextHolder
import app.core.GsonHelper
import app.data.DynamicRegisterData
import app.data.FullRegisterData
import app.recognize.BaiduDetector
import app.recognize.TencentRecognizeHandler
import app.sentry.ByteValidator
import data.escort.AppDatabaseHolder
import datacollect.DataCollectGlobalDataHelper
import device2.AndroidUtil
import com.pelreza.lib_datacollect.entity.RegisterCmdEntity
import device2.SdCardInfo as StorageInfo
import log.Logger2

class DeviceInfoReportHandler(impl: ByteValidator) : BaseMessageHandler(impl) {

    override fun onMessage(id: String, type: Int, json: String) {
        // Only 4003 triggers work here; a 4004 is accepted but does nothing. The acknowledgement
        // is sent before parsing, so it goes out even when the JSON is bad.
        if (type == 4003) {
            sendRegisterAck()
            handleRegisterResponse(json)
        }
    }

    override fun accepts(type: Int): Boolean {
        return 4004 == type || 4003 == type
    }

    fun handleRegisterResponse(jsonData: String) {
        val command = GsonHelper.fromJson(jsonData, RegisterCmdEntity::class.java)
        // Unparseable JSON stops here, so no 4001 report is sent for it.
        if (command == null) {
            Logger2.error(TAG, "json data has error , jsonData[$jsonData]")
            return
        }
        val payload: String = buildPayload(command.dataType)
        // The send time in milliseconds, as a string, serves as the message id.
        val message = sendMessageJson(
            4001, System.currentTimeMillis().toString(), payload
        )

        Logger2.info(TAG, "send register data success($message)")
    }

    fun sendRegisterAck() {
        val message = sendMessage(4004)
        Logger2.info(TAG, "发送回执【客户端收到服务端下发的注册指令】：success($message)")
    }

    fun buildPayload(dataType: Int): String {
        val context: Context = AppContextHolder.getContext()
        // Both payloads use this value: the DAO total divided by 60000, so with an integral total,
        // 150000 becomes 2.
        val voiceDetectTotalTime = AppDatabaseHolder.sessionDao.totalDuration()/60000
        val totalSize: Long
        val freeSize: Long

        return if (dataType == 1) { // 静态信息
            val sdCards: List<StorageInfo?> = AndroidUtil.getStorageInfo(context)
            // Sums every storage entry. An empty list gives 0, and a null entry throws from the
            // non-null assertion.
            totalSize = sdCards.sumOf { sdCard: StorageInfo? -> sdCard!!.getTotalSpace() }
            freeSize = sdCards.sumOf { sdCard: StorageInfo? -> sdCard!!.getFreeSpace() }
            val genericInterfaceNumber: String = DataCollectGlobalDataHelper.deviceId
            val manufacturerModelNumber = getDeviceModel()
            val processor: String = AndroidUtil.getProcessorInfo()
            val androidVersionNumber: String = Build.VERSION.RELEASE
            val appVersion = AndroidUtil.getVersionName(context)
            val smartAbility = TencentRecognizeHandler.smartAbility
            // The Baidu recogniser's model version; without its native library (none here) there is none.
            val recognizeVersion: String = runCatching { BaiduDetector.getModelVersion() }.getOrNull() ?: ""
            GsonHelper.toJson(
                FullRegisterData(
                    genericInterfaceNumber, manufacturerModelNumber, processor, androidVersionNumber,
                    appVersion, totalSize, "UNKNOWN",
                    freeSize, voiceDetectTotalTime,
                    smartAbility, recognizeVersion
                )
            )
        } else {
            // Any dataType other than 1, including 0 or a negative value, takes this branch, which
            // reports only the free space of the data directory.
            freeSize = Environment.getDataDirectory().freeSpace
            val smartAbility = TencentRecognizeHandler.smartAbility
            GsonHelper.toJson(DynamicRegisterData(freeSize, voiceDetectTotalTime, smartAbility))
        }
    }

    /**
     * Maps cameraLensFacing codes 1 to 10 to fixed model labels. Any other code, or a throw while
     * reading it, falls back to AndroidUtil.getModel().
     */
    fun getDeviceModel(): String {
        return try {
            when (DataCollectGlobalDataHelper.cameraLensFacing) {
                1 -> "秦Pro混动"
                2 -> "秦Pro纯电"
                3 -> "秦Pro燃油"
                4 -> "全新一代唐混动"
                5 -> "全新一代唐燃油"
                6 -> "全新一代唐纯电"
                7 -> "宋18款燃油"
                8 -> "宋18款混动"
                9 -> "宋18款纯电"
                10 -> "宋MAX混动"
                else -> {
                    AndroidUtil.getModel()
                }
            }
        } catch (e: Throwable) {
            AndroidUtil.getModel()
        }
    }

    companion object {
        private const val TAG = "DeviceInfoReportHandler"
    }
}
