/*
 * Typed accessors over one SharedPreferences file. Each property reads or writes its key on every
 * access, nothing is cached in memory, and a missing key reads as the default given in its getter.
 * Lists and objects are stored as strings: JSON through GsonHelper, or a comma-joined list.
 * checkElapsedInterval and clearElapsedRecords keep a rolling record of recent boots, and
 * optimizeConfig fills in the storage selection when it is unset.
 */
package vehicle.settings

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Point
import app.core.AppContextHolder
import app.core.GsonHelper
import com.google.gson.reflect.TypeToken
import device2.SdCardInfo
import log.Logger2
import prefs.SharedPrefsUtil

/**
 * Settings shared by the app's processes (sentry, remote monitor, flameout wakeup, build
 * identity), kept in their own preferences file.
 */
object ProcessConfig {
    /**
     * Values stored as the flameout wakeup mode; 0 is also the default when nothing was stored.
     */
    const val FLAMEOUT_MODE_SOFT_HEART_BEAT = 0
    const val FLAMEOUT_MODE_NURSE = 1
    const val FLAMEOUT_MODE_SINGLE_CPU = 2

    /**
     * Boots closer together than this count as a boot loop in checkElapsedInterval.
     */
    private const val ELAPSED_INTERVAL_MS = 10 * 60 * 1000L

    /**
     * AppContextHolder.getContext() must be ready before ProcessConfig is first touched.
     */
    val prefs: SharedPreferences by lazy {
        // lazy is synchronized by default, so concurrent first accesses share one instance;
        // MODE_PRIVATE limits the file to this app's own uid.
        AppContextHolder.getContext().getSharedPreferences("sp_process_config", Context.MODE_PRIVATE)
    }

    var deviceId: String
        get() = SharedPrefsUtil.getString(prefs, sp_key_device_id, "")
        set(value) = SharedPrefsUtil.putString(prefs, sp_key_device_id, value)

    /**
     * True on a test card: sentry uploads then go under a "_test/" prefix.
     */
    val isSimCard: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, sp_key_sim_card, false)

    var isDebugMode: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, sp_key_debug_mode, false)
        set(value) = SharedPrefsUtil.putBoolean(prefs, sp_key_debug_mode, value)

    var sentryRecord: Boolean
        get() = SharedPrefsUtil.getBoolean(prefs, sp_key_sentry_record, false)
        set(value) = SharedPrefsUtil.putBoolean(prefs, sp_key_sentry_record, value)

    fun isRemoteMonitorEnabled(): Boolean = SharedPrefsUtil.getBoolean(prefs, sp_key_remote_monitor, false)

    fun setRemoteMonitor(enable: Boolean) = SharedPrefsUtil.putBoolean(prefs, sp_key_remote_monitor, enable)

    /**
     * One of the FLAMEOUT_MODE_* values; BatteryMonitor picks its voltage monitor by it.
     */
    var flameoutWakeupMode: Int
        get() = SharedPrefsUtil.getInt(prefs, sp_key_flameout_wakeup_mode, FLAMEOUT_MODE_SOFT_HEART_BEAT)
        set(value) = SharedPrefsUtil.putInt(prefs, sp_key_flameout_wakeup_mode, value)

    /**
     * Low-power threshold in percent; the settings slider offers 1..50. 0 means never set.
     */
    var lowPowerValue: Int
        get() = SharedPrefsUtil.getInt(prefs, sp_key_low_power_value, 0)
        set(value) = SharedPrefsUtil.putInt(prefs, sp_key_low_power_value, value)

    /**
     * Bytes set aside for sentry recordings; the settings dialog's minimum, 4 GiB, until set.
     */
    var reservedStorageSize: Long
        get() = SharedPrefsUtil.getLong(prefs, sp_key_reserved_storage_size, 4294967296L)
        set(value) = SharedPrefsUtil.putLong(prefs, sp_key_reserved_storage_size, value)

    /**
     * The sentry storage card, kept as JSON. Null until one is stored (see optimizeConfig);
     * assigning null is ignored and keeps the previous selection.
     */
    var selectedStorageObject: SdCardInfo?
        get() = GsonHelper.fromJson(SharedPrefsUtil.getString(prefs, sp_key_selected_storage, ""), SdCardInfo::class.java)
        set(value) {
            // Only a non-null card reaches the write, and its JSON replaces whatever card was
            // stored before.
            value?.let {
                SharedPrefsUtil.putString(prefs, sp_key_selected_storage, GsonHelper.toJson(value))
            }
        }

    /**
     * Sentry detection areas, each a polygon of points in camera pixels. Empty until set.
     */
    val sentryDetectionAreas: List<List<Point>>
        get() = GsonHelper.fromJsonType<List<List<Point>>>(
            SharedPrefsUtil.getString(prefs, sp_key_sentry_detection_areas, ""),
            object : TypeToken<List<List<Point>>>() {}.type
        ) ?: emptyList()

    /**
     * Replaces all stored areas with this list, written as nested JSON arrays of points. The
     * TypeToken in the getter is what lets Gson read them back as Point objects rather than maps.
     */
    fun setDetectionAreaPoints(areas: List<List<Point>>) =
        SharedPrefsUtil.putString(prefs, sp_key_sentry_detection_areas, GsonHelper.toJson(areas))

    /**
     * These three keys are only read here and come back as stored strings.
     */
    val avmSort: String
        get() = SharedPrefsUtil.getString(prefs, sp_key_avm_sort, "")

    val avmCamInfo: String
        get() = SharedPrefsUtil.getString(prefs, sp_key_avm_cam_info, "")

    val avmAutoStudy: String
        get() = SharedPrefsUtil.getString(prefs, sp_key_avm_auto_study, "")

    /**
     * Written and read back as a plain string under one key; the last mark wins.
     */
    fun markBuildFlavor(flavor: String) = SharedPrefsUtil.putString(prefs, sp_key_build_flavor, flavor)

    fun getBuildFlavor(): String = SharedPrefsUtil.getString(prefs, sp_key_build_flavor, "")

    fun setQuickBoot(quickBoot: Boolean) = SharedPrefsUtil.putBoolean(prefs, sp_key_quick_boot, quickBoot)

    /**
     * Boot times (wall clock, ms), stored as "t1,t2,...".
     */
    private var elapsedRecords: List<Long>
        get() = SharedPrefsUtil.getString(prefs, sp_key_elapsed_records, "")
            .split(",").mapNotNull { it.toLongOrNull() }
        set(value) = SharedPrefsUtil.putString(prefs, sp_key_elapsed_records, value.joinToString(","))

    /**
     * Records this boot and keeps only the records of the last 10 minutes. True when an earlier
     * boot is among them, i.e. the device started twice within 10 minutes.
     */
    fun checkElapsedInterval(): Boolean {
        // Uses the wall clock, so a clock change shifts every comparison below.
        val now = System.currentTimeMillis()
        // Keeps records from 0 to 600,000 ms ago; one in the future gives a negative difference
        // and is dropped. Example: at now 1,000,000, a record at 500,000 (500,000 ago) stays, and
        // one at 300,000 (700,000 ago) goes.
        val records = elapsedRecords.filter { now - it in 0..ELAPSED_INTERVAL_MS }
        // Writes the pruned list plus this boot back before answering, so the next call sees this
        // boot as the earlier one.
        elapsedRecords = records + now
        // True when at least one earlier boot survived the filter; a boot after a quiet 10 minutes
        // gives false.
        return records.isNotEmpty()
    }

    fun clearElapsedRecords() = SharedPrefsUtil.putString(prefs, sp_key_elapsed_records, "")

    /**
     * Fills in what must not stay unset: the sentry storage falls back to the default card.
     */
    fun optimizeConfig() {
        // Tests the raw stored string instead of the parsed object, so a card already stored is
        // never overwritten here.
        if (SharedPrefsUtil.getString(prefs, sp_key_selected_storage, "").isBlank()) {
            Logger2.info("ProcessConfig", "selectedStorageObject is blank, set to default", null)
            // Goes through the property setter, which writes the default card's JSON unless
            // getDefault returns null.
            selectedStorageObject = SdCardInfo.getDefault()
        }
    }
}

/**
 * These strings are the on-disk keys in sp_process_config. Renaming one orphans the saved value.
 */
private const val sp_key_device_id = "sp.key.device.id"
private const val sp_key_sim_card = "sp.key.sim.card"
private const val sp_key_debug_mode = "sp.key.debug.mode"
private const val sp_key_sentry_record = "sp.key.sentry.record"
private const val sp_key_remote_monitor = "sp.key.remote.monitor"
private const val sp_key_flameout_wakeup_mode = "sp.key.flameout.wakeup.mode"
private const val sp_key_low_power_value = "sp.key.low.power.value"
private const val sp_key_reserved_storage_size = "sp.key.reserved.storage.size"
/**
 * Holds a card as JSON, not a plain value.
 */
private const val sp_key_selected_storage = "sp.key.selected.storage"
private const val sp_key_sentry_detection_areas = "sp.key.sentry.detection.areas"
private const val sp_key_avm_sort = "sp.key.avm.sort"
private const val sp_key_avm_cam_info = "sp.key.avm.cam.info"
private const val sp_key_avm_auto_study = "sp.key.avm.auto.study"
private const val sp_key_build_flavor = "sp.key.build.flavor"
private const val sp_key_quick_boot = "sp.key.quick.boot"
/**
 * Holds comma-separated millisecond timestamps, rewritten on every checkElapsedInterval call.
 */
private const val sp_key_elapsed_records = "sp.key.elapsed.records"
