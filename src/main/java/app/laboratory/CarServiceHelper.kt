/*
 * Storage helpers. postEnsure queues a block on the main looper. getSdCardRoots picks the first
 * removable, available volume from the device storage list.
 */
package app.laboratory

import android.os.Handler
import android.os.Looper
import app.core.AppContextHolder
import device2.AndroidUtil
import device2.SdCardInfo

/**
 * 车机存储相关的辅助方法
 */
object CarServiceHelper {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * 在主线程上稍后执行
     */
    fun postEnsure(block: () -> Unit) {
        handler.post(block)
    }

    /**
     * 已挂载的可移除存储卡 (SD卡), 没有时为 null
     */
    fun getSdCardRoots(): SdCardInfo? {
        return AndroidUtil.getStorageInfo(AppContextHolder.getContext())
            .firstOrNull { it.removable && it.isAvailable() }
    }
}
