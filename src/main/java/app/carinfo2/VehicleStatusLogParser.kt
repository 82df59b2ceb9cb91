/*
 * Turns single text log lines into updates of a VehicleStatusData.Result snapshot. A caller passes
 * the current cache and one line to applyLogLine. It returns a new Result with one or a few fields
 * changed, or null when the line is not a String, is a shutdown line, or matches no marker.
 * Markers are plain substrings tested in a fixed order, so the first branch whose marker appears
 * wins. Each value comes from extractFirstInt applied to the text after the marker. Shutdown lines
 * can also send a power-off broadcast, and one EPB form shows a toast.
 */
package app.carinfo2

import android.content.Intent
import com.pelreza.lib_vehiclestatus.entity.VehicleStatusData
import com.pelreza.lib_vehiclestatus.service.observers.LogAssistanceStatusLiveData
import app.core.AppContextHolder
import log.Logger2
import app.toast.ToastManager

object VehicleStatusLogParser {

    // 日志来源 TAG 列表
    private val ignoredLogSources = listOf(
        "AbsGarveVelPowerListener",
        "AbsGarveVelSpeedListener",
        "onSafetyBeltChanged",
        "onSafetyBeltStatusChanged",
        "CdrAutoService",
        "GarveVelGearboxDevice",
        "AutoGearbox",
        "AbsGarveVelLightListener",
        "GarveVelLightDevice",
        "RobotService"
    )

    // 提取第一个数字：按正则取第一个连续数字串并转 Int，失败返回 0
    fun extractFirstInt(segment: String): Int =
        Regex("\\d+").find(segment)?.value?.toIntOrNull() ?: 0

    /**
     * Each entry is matched as a substring anywhere in the line; the two onPowerCtlStatusChanged
     * entries cover the same text written with a space or with a semicolon before value.
     */
    private val shutdownKeywords = listOf(
        "onPowerCtlStatusChanged event_type = -1728053193 value = 0",
        "system shut down",
        "==== shutdown ====",
        "onPowerCtlStatusChanged event_type = -1728053193;value = 0"
    )

    fun getIgnoredLogSources(): List<String> = ignoredLogSources

    /**
     * cache is never modified and every update is a copy, so the caller must keep the returned
     * Result and read null as "no change", not as a reset; any non-String logLine gives null.
     */
    fun <T> applyLogLine(
        cache: VehicleStatusData.Result,
        logLine: T
    ): VehicleStatusData.Result? {
        // 仅处理字符串日志行
        val line = logLine as? String ?: return null
        // 关机相关关键词：开关开启时发送设备断电广播，并返回 null
        if (shutdownKeywords.any { line.contains(it) }) {
            // A missing assistance record counts as the switch being off, so no broadcast is sent;
            // the line is still consumed by returning null below.
            if (LogAssistanceStatusLiveData.getLogAssistanceData()?.shutdownCompatSwitch == true) {
                Logger2.debug("BydLogFilterUtil", "send device shutdown broadcast, trigger log[${logLine}]", null)
                AppContextHolder.getContext().sendBroadcast(Intent("escort.service.device.power.off"))
            }
            return null
        }

        // 每条日志可能对应一类特征；取关键字之后的部分提取数值并更新对应字段
        return when {
            // Value branches take the text after the last occurrence of their marker; split always
            // yields at least one piece, so lastOrNull is non-null here. Example:
            // "onBrakeDeepnessChanged() value=42" leaves "42" and sets brake to 42. A tail with no
            // digits sets 0, "-5" gives 5 because the sign is not matched, and digits too large
            // for Int also give 0.
            line.contains("onBrakeDeepnessChanged() value=") ->
                line.split("onBrakeDeepnessChanged() value=").lastOrNull()?.let { cache.copy(brake = extractFirstInt(it)) }
            line.contains("onBrakeDeepnessChanged value =") ->
                line.split("onBrakeDeepnessChanged value =").lastOrNull()?.let { cache.copy(brake = extractFirstInt(it)) }
            // 取逗号前的第一段
            line.contains("onAccelerateDeepnessChanged() value=") ->
                line.split("onAccelerateDeepnessChanged() value=").lastOrNull()
                    ?.split(",")?.firstOrNull()?.let { cache.copy(accelerate = extractFirstInt(it)) }
            // This spelling is not cut at a comma, so "value = , 3" yields 3, whereas the
            // comma-cut form above would give 0 for the same tail.
            line.contains("onAccelerateDeepnessChanged value =") ->
                line.split("onAccelerateDeepnessChanged value =").lastOrNull()?.let { cache.copy(accelerate = extractFirstInt(it)) }
            // Takes the text after the last "area 1" (the whole line if that is absent), then the
            // text after the last "state"; e.g. "onSafetyBeltChanged area 1 state 2" leaves " 2",
            // and safetyBelt becomes 2.
            line.contains("onSafetyBeltChanged") ->
                line.split("area 1").lastOrNull()?.split("state")?.lastOrNull()?.let { cache.copy(safetyBelt = extractFirstInt(it)) }
            // Same two-step cut as above, using the spaced markers "area = 1" and "state =".
            line.contains("onSafetyBeltStatusChanged") ->
                line.split("area = 1").lastOrNull()?.split("state =")?.lastOrNull()?.let { cache.copy(safetyBelt = extractFirstInt(it)) }
            // Both gearbox spellings write the same gearboxType field.
            line.contains("getGearboxType =") ->
                line.split("getGearboxType =").lastOrNull()?.let { cache.copy(gearboxType = extractFirstInt(it)) }
            line.contains("getGearboxType type is:") ->
                line.split("getGearboxType type is:").lastOrNull()?.let { cache.copy(gearboxType = extractFirstInt(it)) }

            // epbStatus is set directly from the level with no range check.
            line.contains("onEPBStateChanged level:") ->
                line.split("onEPBStateChanged level:").lastOrNull()?.let { cache.copy(epbStatus = extractFirstInt(it)) }

            // Each matching line shows a toast with the parsed value and then stores it. Because
            // split never returns an empty list, status is never null here, so this branch always
            // returns a copy.
            line.contains("updateParameters: mEpbState =") -> {
                val status = line.split("updateParameters: mEpbState =").lastOrNull()?.let(::extractFirstInt)
                if (status != null) {
                    ToastManager.show("识别到epb status：$status")
                    cache.copy(epbStatus = status )
                } else null
            }

            // Two marker spellings both feed parkBrakeSwitch.
            line.contains("park brake switch is:") ->
                line.split("park brake switch is:").lastOrNull()?.let { cache.copy(parkBrakeSwitch = extractFirstInt(it)) }
            line.contains("onParkBrakeSwitchChanged level =") ->
                line.split("onParkBrakeSwitchChanged level =").lastOrNull()?.let { cache.copy(parkBrakeSwitch = extractFirstInt(it)) }
            line.contains("getGearboxManualModeLevel level is:") ->
                line.split("getGearboxManualModeLevel level is:").lastOrNull()?.let { cache.copy(manualGearLevel = extractFirstInt(it)) }
            // Two marker spellings both feed autoGearType.
            line.contains("getGearboxAutoModeType type is:") ->
                line.split("getGearboxAutoModeType type is:").lastOrNull()?.let { cache.copy(autoGearType = extractFirstInt(it)) }
            line.contains("onGearboxAutoModeTypeChanged type =") ->
                line.split("onGearboxAutoModeTypeChanged type =").lastOrNull()?.let { cache.copy(autoGearType = extractFirstInt(it)) }

            // One flash code sets both blinkers at once: 2 or 3 gives left 1 and right 0, 4 or 5
            // gives left 0 and right 1, and any other value, such as 0, clears both.
            line.contains("onTurnLightFlashStateChanged value =") -> {
                val v = line.split("onTurnLightFlashStateChanged value =").lastOrNull()?.let(::extractFirstInt)
                if (v != null) {
                    cache.copy(
                        leftBlinker = if (v == 2 || v == 3) 1 else 0,
                        rightBlinker = if (v == 4 || v == 5) 1 else 0
                    )
                } else null
            }

            // 按灯光类型置 1，未知类型返回 null
            line.contains("onLightOn type:") -> {
                // A tail with no digits becomes 0 and falls to the else branch, so the line makes
                // no update; type 6 is unhandled in the same way.
                val v = line.split("onLightOn type:").lastOrNull()?.let(::extractFirstInt) ?: 0
                when(v) {
                    1 -> cache.copy(mainBeam = 1)
                    2 -> cache.copy(frontFog = 1)
                    3 -> cache.copy(positionLight = 1)
                    4 -> cache.copy(leftBlinker = 1)
                    5 -> cache.copy(rightBlinker = 1)
                    7 -> cache.copy(rearFog = 1)
                    else -> null
                }
            }
            // 按灯光类型置 0，未知类型返回 null
            line.contains("onLightOff type:") -> {
                // Mirrors onLightOn by clearing only the matched field; e.g. "onLightOff type:4"
                // sets leftBlinker to 0 and leaves rightBlinker as it was.
                val v = line.split("onLightOff type:").lastOrNull()?.let(::extractFirstInt) ?: 0
                when(v) {
                    1 -> cache.copy(mainBeam = 0)
                    2 -> cache.copy(frontFog = 0)
                    3 -> cache.copy(positionLight = 0)
                    4 -> cache.copy(leftBlinker = 0)
                    5 -> cache.copy(rightBlinker = 0)
                    7 -> cache.copy(rearFog = 0)
                    else -> null
                }
            }
            // Any value other than 1, including a tail with no digits read as 0, turns rearFog
            // off.
            line.contains("LIGHT_REAR_FOG_LAMPS value:") -> {
                val v = line.split("LIGHT_REAR_FOG_LAMPS value:").lastOrNull()?.let(::extractFirstInt)
                if (v != null) cache.copy(rearFog = if (v==1) 1 else 0) else null
            }

            // 仅在 value 为 1 时更新
            line.contains("postEvent device_type: 1004, event_type =38a0000a, value =") -> {
                    val v = line.split("postEvent device_type: 1004, event_type =38a0000a, value =").lastOrNull()?.let(::extractFirstInt) ?: 0
                    if (v == 1) cache.copy(mainBeam = 1)
                    else null
            }
            // These postEvent branches share one rule: value 1 sets the field to 1 and any other
            // number sets it to 0; e.g. "postEvent device_type: 1004, event_type =7, value =0"
            // clears leftBlinker.
            line.contains("postEvent device_type: 1004, event_type =7, value =") -> {
                val v = line.split("postEvent device_type: 1004, event_type =7, value =").lastOrNull()?.let(::extractFirstInt)
                if (v != null) cache.copy(leftBlinker = if (v==1) 1 else 0) else null
            }
            line.contains("postEvent device_type: 1004, event_type =8, value =") -> {
                val v = line.split("postEvent device_type: 1004, event_type =8, value =").lastOrNull()?.let(::extractFirstInt)
                if (v != null) cache.copy(rightBlinker = if (v==1) 1 else 0) else null
            }
            // The same rule maps event types 4, 5, 6 and 10 to mainBeam, frontFog, positionLight
            // and rearFog.
            line.contains("postEvent device_type: 1004, event_type =4, value =") -> {
                val v = line.split("postEvent device_type: 1004, event_type =4, value =").lastOrNull()?.let(::extractFirstInt)
                if (v != null) cache.copy(mainBeam = if (v==1) 1 else 0) else null
            }
            line.contains("postEvent device_type: 1004, event_type =5, value =") -> {
                val v = line.split("postEvent device_type: 1004, event_type =5, value =").lastOrNull()?.let(::extractFirstInt)
                if (v != null) cache.copy(frontFog = if (v==1) 1 else 0) else null
            }
            line.contains("ostEvent device_type: 1004, event_type =6, value =") -> {
                val v = line.split("ostEvent device_type: 1004, event_type =6, value =").lastOrNull()?.let(::extractFirstInt)
                if (v != null) cache.copy(positionLight = if (v==1) 1 else 0) else null
            }
            line.contains("postEvent device_type: 1004, event_type =10, value =") -> {
                val v = line.split("postEvent device_type: 1004, event_type =10, value =").lastOrNull()?.let(::extractFirstInt)
                if (v != null) cache.copy(rearFog = if (v==1) 1 else 0) else null
            }
            else -> null

        }
    }
}
