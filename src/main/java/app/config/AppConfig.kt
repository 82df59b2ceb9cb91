/*
 * Keeps the app's settings in one private SharedPreferences file and exposes each as a Kotlin
 * property whose getter and setter go straight to that file, with a fixed default when the key is
 * absent. A few flags and constant-returning functions live only in memory. Two helpers decode one
 * stored int bitmask into a wakeup-word switch and a wakeup-command switch. The first access to
 * any member runs the object's init once per process: it seeds the selected-storage JSON, records
 * the installed app version and tries to turn on ADB, setting reset flags in prefs along the way.
 */
package app.config

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemProperties
import android.provider.Settings
import app.core.AppContextHolder
import app.core.GsonHelper
import device2.AndroidUtil
import device2.SdCardInfo
import log.Logger2
import prefs.SharedPrefsUtil

object AppConfig {
    /**
     * Declared above init on purpose: init reads prefs, and the lazy delegate is assigned in
     * declaration order, so moving this below init would leave it unset when init runs.
     * AppContextHolder.getContext() must be ready before AppConfig is first touched.
     */
    val prefs: SharedPreferences by lazy {
        // Every accessor below reads and writes this one file on each call, and AppConfig holds no
        // copy of the values, so a setter's value is what the next getter sees; changing the file
        // name would make every setting fall back to its default.
        AppContextHolder.getContext().getSharedPreferences("sp_app_config", Context.MODE_PRIVATE)
    }

    /**
     * The collection host's build switches (SymevoApplication, TrafficHandler, TrafficController,
     * GpsLocationManager, ApiRequests): a release build, whose traffic the host itself counts.
     */
    @JvmField var testMode = false
    /**
     * These four flags, like testMode, are plain fields: they are not stored in prefs, so each new
     * process starts with them false.
     */
    @JvmField var mockGps = false
    @JvmField var simulateTrack = false
    @JvmField var trafficControlledByIme = false
    @JvmField var trafficControlEnabled = false

    /** Wi-Fi costs no quota, so the recogniser may use it. */
    @JvmStatic fun isWifiFlowAllowed() = true

    /** Mobile data counts against the quota the cloud grants. */
    @JvmStatic fun isFourGCounted() = true

    /**
     * Like the two functions above, it returns a constant true and reads no network or device
     * state.
     */
    @JvmStatic fun isMobileDataAllowed() = true

    /**
     * Reads the global ADB_ENABLED setting with a default of -1, so only a stored value of exactly
     * 1 counts as enabled; an absent setting or 0 gives false. Init calls it twice, before and
     * after trying to write the setting.
     */
    @JvmStatic
    fun Context.isAdbEnabled() =
        Settings.Global.getInt(contentResolver, Settings.Global.ADB_ENABLED, -1) == 1

    /**
     * Because and binds tighter than ==, each test is (bm and mask) == mask. Any value that passes
     * the 0b110 test also has 0b010 set, so the result is true exactly when bit 0b010 is set: bm 2
     * or 6 gives true, while bm 4 or 0 gives false.
     */
    fun isWakeupWordsSwitchOn(): Boolean {
        val bm = voiceCmdWakeupWordsSwitch
        return bm and WAKEUP_WORDS_WAKEUP_BIT_MASK == WAKEUP_WORDS_WAKEUP_BIT_MASK
                || bm and WAKEUP_WORDS_KEYBOARD_BIT_MASK == WAKEUP_WORDS_KEYBOARD_BIT_MASK
    }

    /**
     * Same pattern with 0b100 and 0b110, so the result is true exactly when bit 0b100 is set: bm 4
     * or 6 gives true and bm 2 gives false. With the stored default of 0, both this and
     * isWakeupWordsSwitchOn return false.
     */
    fun isWakeupCmdSwitchOn(): Boolean {
        val bm = voiceCmdWakeupWordsSwitch
        return bm and WAKEUP_CMD_WAKEUP_BIT_MASK == WAKEUP_CMD_WAKEUP_BIT_MASK
                || bm and WAKEUP_CMD_KEYBOARD_BIT_MASK == WAKEUP_CMD_KEYBOARD_BIT_MASK
    }

    /**
     * Both KEYBOARD masks equal 0b110, so the stored int carries two independent bits, 0b010 and
     * 0b100, and a value of 6 turns both switches on.
     */
    private const val WAKEUP_WORDS_WAKEUP_BIT_MASK = 0b010
    private const val WAKEUP_WORDS_KEYBOARD_BIT_MASK = 0b110
    private const val WAKEUP_CMD_WAKEUP_BIT_MASK = 0b100
    private const val WAKEUP_CMD_KEYBOARD_BIT_MASK = 0b110

    /**
     * Stored as a raw int bitmask, and a write replaces every bit, so changing one switch means
     * reading the value, setting or clearing its bit and writing the result back.
     */
    var voiceCmdWakeupWordsSwitch: Int
        get() = SharedPrefsUtil.getInt(prefs, sp_key_voice_cmd_wakeup_words_switch, 0)
        set(value) = SharedPrefsUtil.putInt(prefs, sp_key_voice_cmd_wakeup_words_switch, value)

    /**
     * 上一次获取 ADB_AUTH 权限结果
     */
    var isLastAdbAuthApproved: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, sp_key_last_adb_auth_approved, false)
        set(value) = SharedPrefsUtil.putBoolean(prefs, sp_key_last_adb_auth_approved, value)

    /**
     * 是否展示哨兵检测提示
     */
    var displaySentryDetectionTips: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, sp_key_display_sentry_detection_tips, false)
        set(value) = SharedPrefsUtil.putBoolean(prefs, sp_key_display_sentry_detection_tips, value)

    /**
     * ADB 连接后是否首次设置兼容开关
     */
    var isFirstSetCompatSwitchAfterAdbConnected: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, sp_key_is_first_set_compat_switch_after_adb_connected, true)
        set(value) = SharedPrefsUtil.putBoolean(prefs, sp_key_is_first_set_compat_switch_after_adb_connected, value)

    /**
     * 是否尝试过 ADB 连接
     */
    var isTriedAdbConnection: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, sp_key_tried_adb_connection, false)
        set(value) = SharedPrefsUtil.putBoolean(prefs, sp_key_tried_adb_connection, value)

    /**
     * 是否随辅助功能重置 ADB WiFi
     */
    var resetAdbWifiWithAccessibility: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, sp_key_reset_adb_wifi_with_accessibility, false)
        set(value) = SharedPrefsUtil.putBoolean(prefs, sp_key_reset_adb_wifi_with_accessibility, value)


    /**
     * 是否随辅助功能重置自启动
     */
    var resetSelfStartWithAccessibility: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, sp_key_reset_self_start_with_accessibility, true)
        set(value) = SharedPrefsUtil.putBoolean(prefs, sp_key_reset_self_start_with_accessibility, value)

    /**
     * Written by init whenever the installed version differs; it stays empty until init first
     * stores it.
     */
    var appVersionCode: String
        get() = SharedPrefsUtil.getString(prefs, sp_key_app_version_code, "")
        set(value) = SharedPrefsUtil.putString(prefs, sp_key_app_version_code, value)

    var appVersionName: String
        get() = SharedPrefsUtil.getString(prefs, sp_key_app_version_name, "")
        set(value) = SharedPrefsUtil.putString(prefs, sp_key_app_version_name, value)

    var deviceName: String
        get() = SharedPrefsUtil.getString(prefs, sp_key_device_name, "")
        set(value) = SharedPrefsUtil.putString(prefs, sp_key_device_name, value)

    var isEnableBydPanoramicRecording: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, sp_key_enable_byd_panoramic_recording, false)
        set(value) = SharedPrefsUtil.putBoolean(prefs, sp_key_enable_byd_panoramic_recording, value)

    /**
     * Parses the stored JSON on every read, so changing the returned object alters nothing in
     * prefs until it is assigned back through this setter.
     */
    var sdCardInfo: SdCardInfo?
        get() = GsonHelper.fromJson(sdCardInfoSelectedJson, SdCardInfo::class.java)
        set(value) {
            // A null assignment is ignored and the previous JSON stays, so this property cannot
            // clear the stored selection.
            value?.let {
                sdCardInfoSelectedJson = GsonHelper.toJson(value)
            }
        }

    var customerServiceV2Cache: String
        get() = SharedPrefsUtil.getString(prefs, sp_key_customer_service_v2_cache, "")
        set(value) = SharedPrefsUtil.putString(prefs, sp_key_customer_service_v2_cache, value)

    var deviceId: String
        get() = SharedPrefsUtil.getString(prefs, sp_key_device_id, "")
        set(value) = SharedPrefsUtil.putString(prefs, sp_key_device_id, value)

    var isCdrEnabled: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, sp_key_cdr_enable_switch, false)
        set(value) = SharedPrefsUtil.putBoolean(prefs, sp_key_cdr_enable_switch, value)

    var latestDeviceConfig: String
        get() = SharedPrefsUtil.getString(prefs, sp_key_latest_device_config, "")
        set(value) = SharedPrefsUtil.putString(prefs, sp_key_latest_device_config, value)

    var lastReportDevicePropertiesTimestamp: Long
        get() = SharedPrefsUtil.getLong(prefs, sp_key_last_report_device_properties_timestamp, 0L)
        set(value) = SharedPrefsUtil.putLong(prefs, sp_key_last_report_device_properties_timestamp, value)

    /**
     * Backing text for sdCardInfo. Init replaces a blank value, including one of only whitespace,
     * with the JSON of SdCardInfo.getDefault().
     */
    var sdCardInfoSelectedJson: String
        get() = SharedPrefsUtil.getString(prefs, sp_key_sd_card_info_selected, "")
        set(value) = SharedPrefsUtil.putString(prefs, sp_key_sd_card_info_selected, value)

    /**
     * Stored as "x,y", and any part that is missing or not an int falls back to 0: "120,-40" gives
     * (120, -40), "5" gives (5, 0), "a,b" gives (0, 0), and an absent key reads as "0,0".
     */
    var floatPreviewWindowPosition: Pair<Int, Int>
        get() = SharedPrefsUtil.getString(prefs, sp_key_float_preview_window_position, "0,0").split(",").let {
            (it.getOrNull(0)?.toIntOrNull() ?: 0) to (it.getOrNull(1)?.toIntOrNull() ?: 0)
        }
        set(value) = SharedPrefsUtil.putString(prefs, sp_key_float_preview_window_position, "${value.first},${value.second}")

    // 是否已首次授予所需权限
    var isFirstGrantedRequirePermissions: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, first_granted_require_permissions, false)
        set(value) = SharedPrefsUtil.putBoolean(prefs, first_granted_require_permissions, value)

    // 是否已申请过通知权限
    var hasRequestedNotificationPermission: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, sp_key_has_request_notification_permission, false)
        set(value) = SharedPrefsUtil.putBoolean(prefs, sp_key_has_request_notification_permission, value)

    // 是否同意隐私协议
    var hasAgreedPrivacyAgreement: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, sp_key_has_agree_privacy_agreement, false)
        set(value) = SharedPrefsUtil.putBoolean(prefs, sp_key_has_agree_privacy_agreement, value)

    // 用户是否手动退出应用
    var isManualExitApp: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, sp_key_manual_exit_app, false)
        set(value) = SharedPrefsUtil.putBoolean(prefs, sp_key_manual_exit_app, value)

    var cameraRecordDeniedPermissionFlag: Int
        get() = SharedPrefsUtil.getInt(prefs, key_camera_record_denied_permission_flag, 0)
        set(value) = SharedPrefsUtil.putInt(prefs, key_camera_record_denied_permission_flag, value)

    var panoRecordSwitch: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, sp_key_pano_record_switch, false)
        set(value) = SharedPrefsUtil.putBoolean(prefs, sp_key_pano_record_switch, value)

    var normalRecordMode: Int
        get() = SharedPrefsUtil.getInt(prefs, sp_key_normal_record_mode, 0)
        set(value) = SharedPrefsUtil.putInt(prefs, sp_key_normal_record_mode, value)

    var adbShutDownCompatSwitch: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, sp_key_adb_shut_down_compat_switch, false)
        set(value) = SharedPrefsUtil.putBoolean(prefs, sp_key_adb_shut_down_compat_switch, value)

    var adbVehicleStatusCompatSwitch: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, sp_key_adb_vehicle_status_compat_switch, false)
        set(value) = SharedPrefsUtil.putBoolean(prefs, sp_key_adb_vehicle_status_compat_switch, value)

    var voiceBroadcastSwitch: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, sp_key_voice_broadcast_switch, false)
        set(value) = SharedPrefsUtil.putBoolean(prefs, sp_key_voice_broadcast_switch, value)

    var voiceCmdSwitch: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, sp_key_voice_cmd_switch, false)
        set(value) = SharedPrefsUtil.putBoolean(prefs, sp_key_voice_cmd_switch, value)

    var voiceCmdCache: String
        get() = SharedPrefsUtil.getString(prefs, sp_key_voice_cmd_cache, "")
        set(value) = SharedPrefsUtil.putString(prefs, sp_key_voice_cmd_cache, value)

    var selfStartupEnable: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, sp_key_self_startup_enable, false)
        set(value) = SharedPrefsUtil.putBoolean(prefs, sp_key_self_startup_enable, value)

    var ignoreAppUpgradeInfo: String
        get() = SharedPrefsUtil.getString(prefs, sp_key_ignore_app_upgrade_info, "")
        set(value) = SharedPrefsUtil.putString(prefs, sp_key_ignore_app_upgrade_info, value)

    var miniAppAuthId: String
        get() = SharedPrefsUtil.getString(prefs, sp_key_mini_app_auth_id, "")
        set(value) = SharedPrefsUtil.putString(prefs, sp_key_mini_app_auth_id, value)

    /**
     * Runs once, on the first access to any AppConfig member, in this order: seed the storage
     * JSON, sync the stored version, then probe ADB. Each step writes through the property setters
     * above.
     */
    init {
        if (sdCardInfoSelectedJson.isBlank()) {
            Logger2.info("AppConfigUtil", "normalVideoStorageInfoJson is blank, set to default", null)
            // Storing the default here gives sdCardInfo JSON to parse on the first read after a
            // fresh install.
            sdCardInfoSelectedJson = GsonHelper.toJson(SdCardInfo.getDefault())
        }

        val context = AppContextHolder.getContext()
        val currentVersionName = AndroidUtil.getVersionName(context)
        val currentVersionCode = AndroidUtil.getVersionCode(context)
        // Both stored strings start empty, so a first launch enters this branch unless the current
        // values are also empty. Later it fires when either value changes, for example stored code
        // "41" against current "42".
        if (currentVersionCode != appVersionCode || currentVersionName != appVersionName) {
            Logger2.info("AppConfigUtil", "App version changed, historyVersion: $appVersionName, $appVersionCode", null)
            // This flag already defaults to true, so setting it here matters only after something
            // has stored false; an update brings it back to true.
            resetSelfStartWithAccessibility = true
            appVersionCode = currentVersionCode
            appVersionName = currentVersionName
        }

        // Captured before the write attempt, and used only to decide whether to try writing
        // ADB_ENABLED.
        val isAdbEnabledBeforeSet = context.isAdbEnabled()
        // Read once here and not again after the ADB write, so the check below uses the value from
        // before init changed anything.
        val isAdbWifiEnabledBeforeSet = SystemProperties.get("sys.connect.adb.wiress", "0") == "1"
        // 尝试开启 ADB, 失败时忽略
        if (!isAdbEnabledBeforeSet) runCatching {
            // Writing Settings.Global needs WRITE_SECURE_SETTINGS; if the write throws,
            // runCatching swallows the exception and init continues with ADB still off.
            Settings.Global.putInt(context.contentResolver, Settings.Global.ADB_ENABLED, 1)
        }
        // Rechecks the live setting after the write. The flag becomes true if ADB is still off, as
        // after a failed write, or if the wireless property was not "1" beforehand; init only ever
        // sets it to true, never back to false.
        if (!context.isAdbEnabled() || !isAdbWifiEnabledBeforeSet) {
            resetAdbWifiWithAccessibility = true
        }
    }

    /** Set while the camera record service should be started again; its start clears it. */
    var serviceRecoverPending: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, sp_key_service_recover_pending, false)
        set(value) = SharedPrefsUtil.putBoolean(prefs, sp_key_service_recover_pending, value)

    /** 车型选项 (实验室) */
    var carOption: Int
        get() = SharedPrefsUtil.getInt(prefs, sp_key_car_option, 0)
        set(value) = SharedPrefsUtil.putInt(prefs, sp_key_car_option, value)
}

/**
 * These strings are the names in the prefs file. Renaming one makes its stored value unreachable,
 * so the property reads its default, and two properties given the same string would overwrite each
 * other.
 */
private const val sp_key_app_version_code = "app.version.code"
private const val sp_key_app_version_name = "app.version.name"
private const val sp_key_device_name = "sp.key.device.name"
private const val sp_key_customer_service_v2_cache = "sp.key.customer.service.v2.cache"
private const val sp_key_device_id = "sp.key.device.id"
private const val sp_key_has_request_notification_permission = "sp.key.has.request.notification.permission"
private const val sp_key_has_agree_privacy_agreement = "sp.key.has.agree.privacy.agreement"
private const val first_granted_require_permissions = "first.granted.require.permissions"

private const val sp_key_manual_exit_app = "sp.key.manual.exit.app"
private const val key_camera_record_denied_permission_flag = "key.camera.record.denied.permission.flag"
private const val sp_key_pano_record_switch = "sp.key.pano.record.switch"
private const val sp_key_normal_record_mode = "sp.key.normal.record.mode"
private const val sp_key_mini_app_auth_id = "sp.key.mini.app.auth.id"
private const val sp_key_adb_shut_down_compat_switch = "sp.key.adb.shut.down.compat.switch"
private const val sp_key_adb_vehicle_status_compat_switch = "sp.key.adb.vehicle.status.compat.switch"
private const val sp_key_voice_broadcast_switch = "sp.key.voice.broadcast.switch"
private const val sp_key_voice_cmd_switch = "sp.key.voice.cmd.switch"
private const val sp_key_voice_cmd_cache = "sp.key.voice.cmd.cache"
private const val sp_key_reset_self_start_with_accessibility = "sp.key.reset.self.start.with.accessibility"
private const val sp_key_self_startup_enable = "sp.key.self.startup.enable"
private const val sp_key_ignore_app_upgrade_info = "sp.key.ignore.app.upgrade.info"
private const val sp_key_tried_adb_connection = "sp.key.tried.adb.connection"
private const val sp_key_reset_adb_wifi_with_accessibility = "sp.key.reset.adb.wifi.with.accessibility"
private const val sp_key_last_adb_auth_approved = "sp.key.last.adb.auth.approved"
private const val sp_key_display_sentry_detection_tips = "sp.key.display.sentry.detection.tips"
/**
 * Holds the int bitmask decoded by isWakeupWordsSwitchOn and isWakeupCmdSwitchOn.
 */
private const val sp_key_voice_cmd_wakeup_words_switch = "sp.key.voice.cmd.wakeup.words.switch"
private const val sp_key_is_first_set_compat_switch_after_adb_connected = "sp.key.is.first.set.compat.switch.after.adb.connected"
private const val sp_key_enable_byd_panoramic_recording = "sp.key.enable.byd.panoramic.recording"
private const val sp_key_cdr_enable_switch = "sp.key.cdr.enable.switch"
private const val sp_key_latest_device_config = "sp.key.latest.device.config"
private const val sp_key_last_report_device_properties_timestamp = "sp.key.last.report.device.properties.timestamp"

// 浮窗预览窗口位置
private const val sp_key_float_preview_window_position = "sp.key.float.preview.window.position"

// 已选存储卡信息 (JSON)
private const val sp_key_sd_card_info_selected = "sp.key.sd.card.info.selected"

/**
 * Backs serviceRecoverPending. Its accessors sit after init but have no backing field, so their
 * place in the file does not affect initialization order.
 */
private const val sp_key_service_recover_pending = "sp.key.service.recover.pending"

private const val sp_key_car_option = "sp.key.car.option"
