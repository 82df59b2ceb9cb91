/*
 * Backs a media management screen for one media type. It pages rows for a selected date from the
 * session DAO into `mediaList` and tracks check and last-click marks on each entry. It also runs
 * bulk delete, lock and export-config operations over the checked entries. Every mutation builds a
 * new list, and often new entity objects, then publishes them on the main thread. The bulk
 * operations report through the numbered progress, done, error and idle helpers inherited from
 * MediaListViewModel, and most finish with `postIdle`. `loadDates` is the usual entry point: it
 * picks a date and then triggers the first page load.
 */
package app.filemanager.pano

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.agent.MediaFileAgent
import app.config.AppConfig
import app.core.AppContextHolder
import app.dialog5.DialogException
import app.dialog5.DialogState
import app.exportmode.WriteFileOnDiskDialog
import app.filemanager.MediaListViewModel
import app.media.model.MediaEntity
import app.rx.ToastSubscriber
import com.pelreza.escort_auto.entity.local.MediaManageData
import com.pelreza.escort_auto.worker.ReplaceFileWorker
import data.escort.AppDatabaseHolder
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger2

class ManagePanoViewModel(val mediaType: Int) : MediaListViewModel() {
    companion object {
        private const val TAG = "ManagePanoViewModel"
    }

    private val _actionsEnabledLiveData = MutableLiveData<Boolean>()
    val actionsEnabledLiveData: LiveData<Boolean> = _actionsEnabledLiveData

    /**
     * Only read from outside; nothing shown in this class assigns it.
     */
    var currentDate: String? = null
        private set

    /**
     * When true, freshly loaded entities start out checked, and `writeConfig` also pulls in rows
     * beyond the loaded pages.
     */
    private var showCheckedOnly = false

    /**
     * Read on every page query and mapped to the DAO's sort argument: 1, 2 and 3 become "0", "1"
     * and "2", and any other value, including the default 0, becomes null.
     */
    var sortMode = 0


    val mediaList = MutableLiveData<List<MediaManageData>>()
    val hasMore = MutableLiveData<Boolean>(false)
    /**
     * Holds an action and config pair only briefly: `writeConfig` sets it on success and resets it
     * to null in `doFinally`.
     */
    private var _writeConfigResultLiveData = MutableLiveData<Pair<Int, WriteFileOnDiskDialog.WriteConfig>?>(null)
    val writeConfigResultLiveData: LiveData<Pair<Int, WriteFileOnDiskDialog.WriteConfig>?> = _writeConfigResultLiveData
    val dateList = MutableLiveData<List<String>>()

    // 当前选中的日期
    val selectedDate = MutableLiveData<String?>()

    /**
     * Despite its name, this deletes the checked, unlocked entries from disk and from the list.
     * The argument decides whether the list is rebuilt first, and also feeds `checkAll`, which
     * cancels ReplaceFileWorker jobs when it is set.
     */
    fun selectMedias(mediaList: List<MediaEntity>) {
        var checkAll = false
        Single.just(mediaList)
            .doOnSubscribe {
                // This runs on the io thread because it sits above `subscribeOn`. `checkAll` is
                // true when the argument is longer than the current list or every current entity
                // is already checked.
                val old = this.mediaList.value.orEmpty()
                val isAll = old.filterIsInstance(MediaManageData.MediaManageEntity::class.java).all { it.checked }
                checkAll = mediaList.size > (this.mediaList.value?.size ?: 0) || isAll
            }
            .map { selectList ->
                val old = this.mediaList.value?.toList()
                // A longer argument replaces the list with fresh entities, all checked according
                // to `showCheckedOnly`. Otherwise the current list is reused, and the `!!` expects
                // it to be non-null.
                val newData = if (selectList.size > (old?.size ?: 0)) {
                    selectList.map {
                        MediaManageData.MediaManageEntity(it).apply {
                            checked = showCheckedOnly
                        }
                    }
                } else {
                    old!!
                }
                newData
            }
            .map {
                val checkedSelected = it.filterIsInstance(MediaManageData.MediaManageEntity::class.java)
                    .any { d -> d.checked && d.media.isLocked() }
                // A single checked locked file aborts the whole delete before any file is touched.
                if (checkedSelected) {
                    throw DialogException(5, "选中文件有已上锁的文件，无法删除，请手动解锁后删除")
                }
                val newDataList = it.toMutableList()
                var hasError = false
                // The loop walks indices in reverse so that `removeAt` does not shift the entries
                // it has not visited yet.
                for (i in newDataList.indices.reversed()) {
                    val d = newDataList[i]
                    if (d is MediaManageData.MediaManageEntity) {
                        if (d.checked) {
                            if (!d.media.isLocked()) {
                                val mediaEntity = MediaEntity(d.media)
                                try {
                                    MediaFileAgent.deleteMediaFiles(mediaEntity)
                                    // The delete call is trusted only if neither the path nor the
                                    // title still exists as a file. Otherwise the entry stays in
                                    // the list and is counted as an error.
                                    if (File(mediaEntity.path).exists() || File(mediaEntity.title).exists()) {
                                        throw Exception("delete file fail, media[$mediaEntity]")
                                    }
                                    newDataList.removeAt(i)
                                } catch (e: Exception) {
                                    Logger2.e(TAG, "update media lock state failed", e)
                                    hasError = true
                                }
                            }
                        }
                    }
                }
                // Successful deletions are already gone from disk at this point. Even so, one
                // failure errors the whole stream, and the edited list is never published.
                if (hasError) {
                    throw DialogException(5, "部分文件删除失败，请稍后重试")
                }
                newDataList.toMutableList()
            }
            .flatMap {
                val currentCount = it.count { d -> d is MediaManageData.MediaManageEntity }
                // With fewer than 30 entities left, the edited list is dropped and replaced by a
                // fresh first page from the database.
                if (currentCount < 30) {
                    loadMedia(false)
                } else {
                    Single.just(it)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { postProgress(5) }
            .doOnSuccess { this.mediaList.value = it }
            .doOnSuccess { postDone(5) }
            .doOnSuccess {
                if (checkAll) {
                    // Type 3 is passed to cancelWorks when `mediaType` is 2, and type 5 for any
                    // other value.
                    val type = if (mediaType == 2) {
                        3
                    } else {
                        5
                    }
                    ReplaceFileWorker.cancelWorks(AppContextHolder.getContext(), type)
                }
            }
            .doOnError { postError(5, it) }
            .doFinally { postIdle() }
            .subscribe(ToastSubscriber.create())
    }

    /**
     * Collects every row for the date starting from `timestamp`. Each query's last `startTime`
     * becomes the next cursor, and the loop stops on the first empty page.
     */
    private fun loadMediaPage(date: String, timestamp: Long): List<MediaEntity> {
        val result = mutableListOf<MediaEntity>()
        var ts = timestamp
        while (true) {
            val sortProtect = when (sortMode) {
                1 -> "0"
                2 -> "1"
                3 -> "2"
                else -> null
            }
            val list = AppDatabaseHolder.sessionDao.pageFiltered(mediaType, date, ts, 30, sortProtect)
            result.addAll(list)
            if (list.isEmpty()) {
                break
            }
            ts = list.last().startTime
        }
        return result
    }

    /**
     * Gathers the checked media for an export config and emits them as a copy of `writeConfig`,
     * paired with `action`.
     */
    fun writeConfig(action: Int, writeConfig: WriteFileOnDiskDialog.WriteConfig) {
        Single.create<List<MediaEntity>> {
            val old = mediaList.value?.toList().orEmpty()
            val newList = old.filterIsInstance(MediaManageData.MediaManageEntity::class.java)
                .filter { d -> d.checked }
                .map { it.media }
            if (showCheckedOnly) {
                val full = newList.toMutableList()
                // The cursor is the `startTime` of the last loaded entity, not of the last checked
                // one. When nothing is checked the cursor is null, no extra rows are loaded, and
                // the list stays empty.
                val lastTimestamp = if (newList.isEmpty()) null else old
                    .filterIsInstance(MediaManageData.MediaManageEntity::class.java)
                    .lastOrNull()?.media?.startTime
                lastTimestamp?.let { ts ->
                    full += loadMediaPage(selectedDate.value.orEmpty(), ts)
                }
                // `distinct()` removes rows that appear both among the loaded entities and in the
                // extra pages starting at the cursor.
                it.onSuccess(full.distinct())
            } else {
                it.onSuccess(newList)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                _writeConfigResultLiveData.value = action to writeConfig.copy(medias = it)
            }
            .doOnError {
                state.value = DialogState.Error(-1, it)
            }
            .doFinally {
                // This clears the pair right after success or error, so the value does not linger
                // for later observers.
                _writeConfigResultLiveData.value = null
            }
            .subscribe(ToastSubscriber.create())

    }

    /**
     * Counts only checked entities; any non-entity rows in the list are ignored.
     */
    fun countCheckedMedia(): Int = mediaList.value?.count { it is MediaManageData.MediaManageEntity && it.checked } ?: 0

    fun selectDate(date: String) {
        // Unknown dates and the already selected date are ignored. Any other date resets the list
        // to its first page.
        val dates = dateList.value ?: return
        if (!dates.contains(date)) return
        if (selectedDate.value == date) return
        selectedDate.value = date
        reloadMediaList(false)
    }

    /**
     * `data` lets a caller edit a list it is still building; with `save` false nothing is
     * published. The old entity is not mutated: a new one keeps its media and checked state but
     * drops the last-click flag.
     */
    fun clearLastClickItem(data: MutableList<MediaManageData>? = null, save: Boolean = true) {
        val list = data ?: mediaList.value?.toMutableList() ?: return
        val i = list.indexOfFirst { it is MediaManageData.MediaManageEntity && it.isLastClickItem }
        if (i != -1) {
            val old = list[i] as MediaManageData.MediaManageEntity
            val newData = MediaManageData.MediaManageEntity(old.media).apply {
                checked = old.checked
                isLastClickItem = false
            }
            list.removeAt(i)
            list.add(i, newData)
            if (save) mediaList.value = list
        }
    }

    fun rewriteMedia(media: MediaEntity) {
        val data = mediaList.value?.toMutableList() ?: return
        // The previous mark is cleared in the same copy before the new one is set, so the
        // published list ends up with a single marked item.
        clearLastClickItem(data, false)
        val newData = markLastClicked(media, data)
        if (newData.isNotEmpty()) {
            mediaList.postValue(newData)
        }
    }

    fun replaceMedia(old: MediaEntity, fixed: MediaEntity) {
        val data = replaceMedia(old, fixed, mediaList.value)
        if (data.isNotEmpty()) {
            mediaList.postValue(data)
        }
    }

    /**
     * The flag is stored before the null-list check, so it changes even when there is nothing to
     * rewrite. With `allowSame` true, the entries are rewritten even if the flag is already at
     * this value.
     */
    fun applyCheckFilter(checked: Boolean, allowSame: Boolean = false) {
        if (!allowSame && showCheckedOnly == checked) return
        showCheckedOnly = checked
        val original = mediaList.value?.toMutableList() ?: return
        Single.just(original)
            .subscribeOn(Schedulers.io())
            .map { list ->
                list.toMutableList().also {
                    for (i in it.indices) {
                        val item = it[i]
                        if (item is MediaManageData.MediaManageEntity) {
                            // Each entity becomes a new object checked according to `checked`. The
                            // last-click flag is not copied over.
                            it[i] = MediaManageData.MediaManageEntity(item.media).apply {
                                this.checked = checked
                            }
                        }
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { postProgress(2) }
            .doOnSuccess { mediaList.value = it }
            .doOnSuccess { postDone(2) }
            .doOnError { postError(2, it) }
            .doFinally { postIdle() }
            .subscribe(ToastSubscriber.create())
    }

    /**
     * Entries are matched by path, their checked state is flipped, and they are rebuilt from the
     * incoming media. This runs on Dispatchers.Default and publishes through Main.
     */
    fun changeItemsCheckState(medias: List<MediaEntity>) {
        viewModelScope.launch(Dispatchers.Default) {
            val old = (mediaList.value ?: return@launch).toMutableList()
            for (i in medias.indices) {
                val newItem = medias[i]
                val item = old.find { item -> item is MediaManageData.MediaManageEntity && item.media.path == newItem.path }
                if (item is MediaManageData.MediaManageEntity) {
                    val replaceData = MediaManageData.MediaManageEntity(newItem).apply {
                        checked = !item.checked
                        isLastClickItem = item.isLastClickItem
                    }
                    val index = old.indexOf(item)
                    old.removeAt(index)
                    old.add(index, replaceData)
                } else {
                    // A media with no matching entry turns `showCheckedOnly` off. The list entries
                    // themselves stay as they are.
                    if (showCheckedOnly) {
                        showCheckedOnly = false
                    }
                }
            }
            withContext(Dispatchers.Main) {
                mediaList.value = old
            }
        }
    }

    /**
     * The new checked state is the opposite of the passed entity's state, not the state of the
     * list entry that matches its path.
     */
    fun toggleMediaChecked(media: MediaManageData.MediaManageEntity) {
        val list = mediaList.value?.toMutableList() ?: return
        val i = list.indexOfFirst { it is MediaManageData.MediaManageEntity && it.media.path == media.media.path }
        if (i != -1) {
            val newData = MediaManageData.MediaManageEntity(media.media).apply {
                checked = !media.checked
                isLastClickItem = media.isLastClickItem
            }
            list.removeAt(i)
            list.add(i, newData)
            mediaList.value = list
        }
    }

    /**
     * Sets every checked entry to `locked`. Entries already in that state are skipped.
     */
    fun lockMedias(locked: Boolean) {
        val list = mediaList.value ?: return
        val data = list.toMutableList()
        Single.just(data)
            .subscribeOn(Schedulers.io())
            .map {
                // A checked type-6 entity aborts the whole operation; unchecked ones are left alone.
                val checkedSelected = it.any { d -> d is MediaManageData.MediaManageEntity && d.checked && d.media.type == 6 }
                if (checkedSelected) {
                    throw DialogException(3, "哨兵视频无法锁定")
                }
                val newDataList = it.toMutableList()
                var hasError = false
                for (i in newDataList.indices.reversed()) {
                    val d = newDataList[i]
                    if (d is MediaManageData.MediaManageEntity) {
                        if (d.checked) {
                            if (d.media.isLocked() != locked) {
                                val mediaEntity = MediaEntity(d.media)
                                mediaEntity.setLocked(locked)
                                try {
                                    MediaFileAgent.persistMedia(mediaEntity)
                                    // When `mediaType` is 1, a changed entry leaves the list. For
                                    // any other type it is replaced by a new entity that keeps its
                                    // marks.
                                    if (mediaType == 1) {
                                        newDataList.removeAt(i)
                                    } else {
                                        newDataList[i] = MediaManageData.MediaManageEntity(mediaEntity).apply {
                                            checked = d.checked
                                            isLastClickItem = d.isLastClickItem
                                        }
                                    }
                                } catch (e: Exception) {
                                    Logger2.e(TAG, "update media lock state failed", e)
                                    hasError = true
                                }
                            }
                        }
                    }
                }
                if (hasError) {
                    throw DialogException(3, "部分文件操作失败，请稍后重试")
                }
                newDataList.toMutableList()
            }
            .flatMap {
                val currentCount = it.count { d -> d is MediaManageData.MediaManageEntity }
                // As in `selectMedias`, a short list is replaced by a fresh first page from the
                // database.
                if (currentCount < 30) {
                    loadMedia(false)
                } else {
                    Single.just(it)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { mediaList.value = it }
            .doOnSuccess { postDone(3) }
            .doOnError { postError(3, it) }
            .doFinally { postIdle() }
            .subscribe(ToastSubscriber.create())
    }

    fun reloadMediaList(loadMore: Boolean) {
        loadMedia(loadMore)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { postProgress(1) }
            .doOnSuccess { mediaList.value = it }
            .doOnError { postError(1, it) }
            .doFinally { postIdle() }
            .subscribe(ToastSubscriber.create())
    }

    /**
     * With `loadMore` false this returns only the first page for the selected date. With
     * `loadMore` true the existing entities are sorted newest first, which drops any non-entity
     * rows, and the next page is appended after them.
     */
    private fun loadMedia(loadMore: Boolean): Single<List<MediaManageData>> {
        return Single.create<List<MediaManageData.MediaManageEntity>> {
            val oldData = if (loadMore) {
                mediaList.value?.filterIsInstance(MediaManageData.MediaManageEntity::class.java)
                    ?.sortedByDescending { d -> d.media.startTime }
            } else {
                emptyList()
            }
            it.onSuccess(oldData.orEmpty())
        }
            .map {
                // The oldest loaded `startTime` is the cursor; with nothing loaded the current
                // time is used instead. For example, if 30 rows end at time T, the query starts at
                // T.
                val timestamp = it.lastOrNull()?.media?.startTime
                    ?: System.currentTimeMillis()
                val sortProtect = when (sortMode) {
                    1 -> "0"
                    2 -> "1"
                    3 -> "2"
                    else -> null
                }
                val mediaList = AppDatabaseHolder.sessionDao.pageFiltered(mediaType, selectedDate.value.orEmpty(), timestamp, 30, sortProtect)
                // Only a full page of 30 sets `hasMore`. `postValue` is used because this code
                // runs on a background scheduler.
                hasMore.postValue(mediaList.size == 30)
                val newData = mediaList.map { md ->
                    MediaManageData.MediaManageEntity(md).apply {
                        checked = showCheckedOnly
                    }
                }
                it + newData
            }
    }

    /**
     * Publishes the DAO's list for this media type, fixes up `selectedDate`, and then reloads the
     * first page.
     */
    fun loadDates() {
        Single.just(mediaType)
            .map { AppDatabaseHolder.sessionDao.listPathsByType(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { list ->
                dateList.value = list
                // An empty list clears the selection. A non-empty list keeps the current date even
                // if that date is no longer in it, and falls back to the first entry only when
                // nothing is selected.
                if (list.isEmpty()) {
                    selectedDate.value = null
                } else if (selectedDate.value == null) {
                    selectedDate.value = list.first()
                }
            }
            .doOnSuccess { reloadMediaList(false) }
            .subscribe(ToastSubscriber.create())
    }

    fun updateActionsEnabled() {
        // Actions are enabled when either config switch is on. `postValue` allows this to be
        // called from any thread.
        val enabled = AppConfig.panoRecordSwitch || AppConfig.isEnableBydPanoramicRecording
        _actionsEnabledLiveData.postValue(enabled)
    }
}
