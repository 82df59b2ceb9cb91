/*
 * Option constants plus the storage path, which is read from shared preferences once, on first
 * use, into a state flow.
 */
package app.laboratory

import app.config.AppConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import prefs.SharedPrefsUtil

/**
 * 实验室的设置项: 加速、定时选项的取值和存储空间路径 (空字符串为默认存储)
 */
object Setting {
    const val ACCELERATE_OPTION_1 = 0
    const val ACCELERATE_OPTION_2 = 1
    const val ACCELERATE_OPTION_3 = 2

    const val TIMED_OPTION_1 = 0
    const val TIMED_OPTION_2 = 1
    const val TIMED_OPTION_3 = 2

    private const val sp_key_storage_space_path = "sp.key.storage.space.path"

    private val storageSpacePath =
        MutableStateFlow(SharedPrefsUtil.getString(AppConfig.prefs, sp_key_storage_space_path, ""))

    val storageSpacePathFlow: StateFlow<String> = storageSpacePath

    fun setStorageSpacePath(path: String) {
        // Persists first and publishes second, so collectors of storageSpacePathFlow see a new
        // path only after it is stored.
        SharedPrefsUtil.putString(AppConfig.prefs, sp_key_storage_space_path, path)
        storageSpacePath.value = path
    }
}
