/*
 * Holds the sentry mode configuration for a settings screen and applies each user choice to it.
 * The index-based select methods read the current configuration, copy it with one field taken by
 * index from the matching option list, and pass it to postState. postState saves it and, only on
 * success, publishes it through state3 and refreshes the daemon. Toggling and sensitivity changes
 * are also reported to the backend. A receiver registered in init reloads state3 when the
 * configuration is changed remotely, and onCleared unregisters it.
 */
package app.sentry2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.MutableLiveData
import app.backlight.ConfigHelper
import app.core.AppContextHolder
import app.dialog5.DialogViewModel
import app.processnotify.NotifyActions
import byd.livedata.BydSentryStateLiveData
import com.pelreza.escort_auto.entity.remote.req.SentryStateReq
import android.ext.registerReceiverCompat
import log.Logger2
import network.DeviceLoginRepository
import vehicle.settings.ProcessConfig

/**
 * 哨兵模式配置
 */
class SentrySettingViewModel : DialogViewModel() {

    /** 当前哨兵模式配置 */
    val state3: MutableLiveData<ConfigHelper.Configuration> = MutableLiveData()

    val statusText: MutableLiveData<String> = MutableLiveData<String>()

    /**
     * Kept as a field so onCleared unregisters the same instance that init registered.
     */
    val refreshReceiver = RefreshReceiver()

    private val repository: DeviceLoginRepository

    init {
        statusText.value = app.storage.StoragePaths.modelVersion()
        state3.value = app.backlight.ConfigHelper.loadConfig()
        // A failed registration is only logged, so the model still works but no longer sees remote
        // changes.
        runCatching {
            val filter = IntentFilter(ACTION_REFRESH_SENTRY_CONFIG_BY_REMOTE)
            AppContextHolder.getContext().registerReceiverCompat(refreshReceiver, filter)
        }.onFailure {
            Logger2.warn("SentrySettingViewModel", "registerReceiver failed", it)
        }
        repository = DeviceLoginRepository()
    }

    /** 当前哨兵模式选项下所有状态配置 */
    fun currentState(): ConfigHelper.Configuration{
        // Falls back to reading the stored configuration when state3 holds no value, without
        // publishing that result.
        return state3.value?:app.backlight.ConfigHelper.loadConfig()
    }

    /**
     * 当前哨兵模式开关
     */
    fun toggleSentry() {
        val cfg = currentState()
        // The flipped flag is saved and reported first, then pushed to the process-wide record
        // flag, the sentry state LiveData and a state-change notification; these later steps run
        // whether or not the save in postState succeeded.
        val nextEnabled = !cfg.enable
        val updated = cfg.copy(enable = nextEnabled)
        postState(updated)
        syncSentryState(updated)
        ProcessConfig.sentryRecord = nextEnabled
        BydSentryStateLiveData.refreshState(nextEnabled)
        NotifyActions.sendState("flameout.sentry.state.changed", nextEnabled)
    }

    /** 当前哨兵模式配置持久化 */
    private fun postState(latest: app.backlight.ConfigHelper.Configuration) {
        // state3 and the daemon are touched only when the save succeeds, so a failed save leaves
        // the displayed configuration as it was.
        if (app.backlight.ConfigHelper.saveConfig(latest)) {
            state3.value = latest
            app.backlight.DaemonKeepAlive.updateDaemon()
        }
    }

    /** 拷贝修改哨兵模式灵敏度 */
    fun selectTimeItem(index: Int) {
        val cfg = currentState()
        val options = timeList
        // Out-of-range indices are ignored; unlike the other select methods, which only save, this
        // one also sends the new sensitivity to the backend.
        if (index in options.indices) {
            val updated = cfg.copy(sensibility = options[index])
            postState(updated)
            syncSentryState(updated)
        }
    }

    /** 将本地哨兵设置同步到后端。 */
    private fun syncSentryState(cfg: app.backlight.ConfigHelper.Configuration) {
        // Builds the request codes: enabled 1, disabled 0; sensitivity 低 gives 1, 高 gives 3 and
        // any other value gives 2, so an enabled config with sensibility 低 sends (1, 1).
        val enable = if (cfg.enable) 1 else 0
        val level = when (cfg.sensibility) {
            "低" -> 1
            "高" -> 3
            else -> 2
        }
        // subscribe() is called with no handlers, so the report's result and any error are not
        // observed here.
        repository.reportSentryState(SentryStateReq(enable, level)).subscribe()
    }

    /** 拷贝修改哨兵模式分辨率 */
    fun selectCategoryItem(index: Int) {
        val cfg = currentState()
        val options = categoryList
        if (index in options.indices) {
            postState(cfg.copy(cameraFps = options[index]))
        }
    }

    /** 拷贝修改哨兵模式监测频率 */
    fun selectOffsetItem(index: Int) {
        val cfg = currentState()
        val options = offsetList
        if (index in options.indices) {
            postState(cfg.copy(detectFps = options[index]))
        }
    }

    /** 拷贝修改哨兵模式录制码率 */
    fun selectSpeedItem(index: Int) {
        val cfg = currentState()
        val options = speedList
        if (index in options.indices) {
            postState(cfg.copy(videoQuality = options[index]))
        }
    }

    /** 拷贝修改哨兵模式循环存储 */
    fun selectQuantity(index: Int, sizeInGb: Int = -1) {
        val cfg = currentState()
        val options = levelList
        // The last storage option is the custom size; it is saved together with sizeInGb only when
        // sizeInGb is positive, so the default -1 or 0 saves nothing. For example, with four
        // options, index 3 and 20 save customStorageInGB 20.
        if (index == options.lastIndex) {
            if (sizeInGb > 0) {
                postState(cfg.copy(cycleStorage = options[index],customStorageInGB = sizeInGb)) // 修改保存数量
            }
        }else{
            if (index in options.indices) {
                postState(cfg.copy(cycleStorage = options[index]))
            }
        }
    }

    /** 拷贝修改哨兵模式启用时长 */
    fun selectDurationItem(index: Int) {
        val cfg = currentState()
        val options = durationList
        if (index in options.indices) {
            postState(cfg.copy(powerMode = options[index]))
        }
    }

    /**
     * 拷贝修改哨兵模式前向缓存与后向缓存。
     */
    fun updateRange(backIndex: Int? = null, forwardIndex: Int? = null) {
        val cfg = currentState()
        if (backIndex == null && forwardIndex == null) {
            return // 入参全空，直接返回，什么也不做。
        }
        // Either index may be given alone, and the missing side keeps its stored value; both are
        // range-checked before anything is saved, so one bad index rejects the whole update.
        val sourceList = if (backIndex != null) backList else forwardList
        if (backIndex != null && backIndex !in sourceList.indices) {
            return
        }
        if (forwardIndex != null && forwardIndex !in forwardList.indices) {
            return
        }
        val back = backIndex?.let { sourceList[it] } ?: cfg.backCacheSec
        val forward = forwardIndex?.let { forwardList[it] } ?: cfg.forwardCacheSec
        postState(cfg.copy(backCacheSec = back, forwardCacheSec = forward))
    }

    /** 后向缓存item列表[ConfigHelper.backCacheOptions] */
    val backList: List<String>
        get() = app.backlight.ConfigHelper.backCacheOptions

    /** 前向缓存item列表[ConfigHelper.forwardCacheOptions] */
    val forwardList: List<String>
        get() = app.backlight.ConfigHelper.forwardCacheOptions

    /** 灵敏度item列表[ConfigHelper.levelOptions] */
    val timeList: List<String>
        get() = app.backlight.ConfigHelper.levelOptions

    /** 启用时长item列表[ConfigHelper.powerModeOptions] */
    val durationList: List<String>
        get() = app.backlight.ConfigHelper.powerModeOptions

    /** 循环存储item列表[ConfigHelper.storageOptions] */
    val levelList: List<String>
        get() = app.backlight.ConfigHelper.storageOptions

    /** 分辨率级别列表[ConfigHelper.cameraFpsOptions] */
    val categoryList: List<String>
        get() = app.backlight.ConfigHelper.cameraFpsOptions

    /** 监测频率items列表[ConfigHelper.detectFpsOptions] */
    val offsetList: List<String>
        get() = app.backlight.ConfigHelper.detectFpsOptions

    /** 录制码率items列表[ConfigHelper.levelOptions] */
    val speedList: List<String>
        get() = app.backlight.ConfigHelper.levelOptions

    inner class RefreshReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Reloads from storage, not from the intent, and replaces whatever state3 held;
            // onReceive runs on the main thread, where assigning value is allowed.
            state3.value = app.backlight.ConfigHelper.loadConfig()
        }
    }

    companion object {
        private const val ACTION_REFRESH_SENTRY_CONFIG_BY_REMOTE = "action.refresh.sentry.config.by.remote"
    }

    public override fun onCleared() {
        super.onCleared()
        runCatching {
            // Swallows the exception thrown if the receiver was never registered, as after a
            // failed registration in init.
            AppContextHolder.getContext().unregisterReceiver(refreshReceiver)
        }
    }
}
