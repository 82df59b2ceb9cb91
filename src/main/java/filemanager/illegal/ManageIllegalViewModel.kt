/*
 * Backs a screen that lists media records of one fixed type, filtered by a selected date and
 * optionally limited to locked items, and lets the user check, lock, unlock, delete or export
 * them. The visible list lives in mediaList. Each item pairs a session row from sessionDao with
 * its collectDao record looked up by path. Loading goes newest-first in pages keyed by the oldest
 * loaded startTime, through loadMediaPage. Bulk operations run on RxJava io threads, rebuild a
 * copy of the list, refill it from the database when fewer than a page of items remain, and
 * publish the result on the main thread while reporting progress, done, error and idle with a
 * per-operation code.
 */
package filemanager.illegal

import app.agent.IllegalMediaAgent
import app.agent.MediaFileAgent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelreza.escort_auto.entity.local.MediaManageData
import com.pelreza.escort_auto.worker.ReplaceFileWorker
import app.config.AppConfig
import app.core.AppContextHolder
import data.escort.AppDatabaseHolder
import app.dialog5.DialogException
import app.dialog5.DialogState
import app.exportmode.WriteFileOnDiskDialog
import app.filemanager.MediaListViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import log.Logger2
import app.media.model.IllegalMediaEntity
import app.media.model.MediaEntity
import app.rx.ToastSubscriber

/**
 * Select-all state lives in allChecked rather than only in item flags, so pages loaded later, and
 * exports, can treat unloaded rows as selected.
 */
class ManageIllegalViewModel : MediaListViewModel() {

    companion object {
        private const val TAG = "ManageIllegalViewModel"
        private const val PAGE_SIZE = 30
    }

    val label: String? = null

    private var allChecked: Boolean = false

    /**
     * Passed to every sessionDao query and to ReplaceFileWorker.cancelWorks, so all lists, counts
     * and worker cancellations here are scoped to this single media type.
     */
    private val mediaType: Int = 4

    /**
     * Seeded once from AppConfig.voiceCmdSwitch at construction; it only changes again when
     * refreshSettingState is called.
     */
    private val settingEnabled = MutableLiveData(
        AppConfig.voiceCmdSwitch
    )
    val settingEnabledLive: LiveData<Boolean> = settingEnabled

    val mediaList = MutableLiveData<List<MediaManageData>>(emptyList())

    /**
     * Lazy, so the count query is only built when first read; it passes -1 as the lock filter, the
     * value the list queries use when not restricted to locked items.
     */
    private val countLazy by lazy { AppDatabaseHolder.sessionDao.observeCountByType(mediaType, -1) }

    /**
     * 为 1 时只加载已上锁的媒体
     */
    val loadType = MutableLiveData<Int>(0)

    val hasMore = MutableLiveData<Boolean>(false)

    /**
     * Holds a one-shot export request: writeMediaConfig sets it on success and resets it to null
     * in doFinally, so observers must react to the non-null value as it arrives.
     */
    private var writeResult = MutableLiveData<Pair<Int, WriteFileOnDiskDialog.WriteConfig>?>(null)
    val writeResultLive: LiveData<Pair<Int, WriteFileOnDiskDialog.WriteConfig>?> = writeResult

    fun refreshSettingState() {
        val enable = AppConfig.voiceCmdSwitch
        settingEnabled.postValue(enable)
    }

    val dateList = MutableLiveData<List<String>>()
    val selectedDate = MutableLiveData<String>()

    fun loadDateList() {
        // loadType 1 maps to lock filter 1 and anything else to -1; loadMediaPage and
        // getSelectMedias4 use the same mapping.
        val lockState = if (loadType.value == 1) 1 else -1
        Single.just(mediaType)
            .map { type ->
                AppDatabaseHolder.sessionDao.listPathsByTypeAndLock(type, lockState)
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { dates ->
                dateList.value = dates
                // An empty date list clears the selection; otherwise the first date is picked only
                // when nothing is selected yet, so an existing choice is kept across refreshes.
                if (dates.isEmpty()) {
                    selectedDate.value = null
                } else if (selectedDate.value == null) {
                    selectedDate.value = dates.first()
                }
            }
            .doOnSuccess { reloadList() }
            .subscribe(ToastSubscriber.create())
    }

    fun onDateSelected(date: String) {
        // Dates not offered by the last loadDateList and re-selecting the current date are
        // ignored, which avoids a needless reload.
        if (dateList.value?.contains(date) != true) {
            return
        }
        if (selectedDate.value == date) {
            return
        }
        selectedDate.value = date
        reloadList()
    }

    fun setLoadType(type: Int) {
        // Any value other than 1 is normalised to 0, and the list reloads only when the normalised
        // value actually changes.
        val newType: Int = if (type == 1) 1 else 0
        if (loadType.value != newType) {
            loadType.value = newType
            reloadList()
        }
    }

    /**
     * With update false the caller's list is edited in place and not published, which lets
     * replaceMedia and removeMediaItem fold this into their own single update. The flagged item is
     * rebuilt with a fresh collectDao lookup, keeping its checked state and clearing the flag; if
     * no item is flagged nothing happens.
     */
    fun clearLastClickItem(oldsParam: MutableList<MediaManageData>? = null, update: Boolean = true) {
        val olds = oldsParam ?: mediaList.value?.toMutableList() ?: return
        val lastClickPos = olds.indexOfFirst { it is MediaManageData.MediaManageEntity && it.isLastClickItem }
        if (lastClickPos != -1) {
            val old = olds[lastClickPos] as MediaManageData.MediaManageEntity
            val media = AppDatabaseHolder.collectDao.findByPath(old.media.path)
            val newData = MediaManageData.MediaManageEntity(old.media, media)
            newData.checked = old.checked
            newData.isLastClickItem = false
            olds[lastClickPos] = newData
            if (update) {
                mediaList.value = olds
            }
        }
    }

    /**
     * 点击修改勾选
     */
    fun toggleChecked(media: MediaManageData.MediaManageEntity) {
        val olds = mediaList.value?.toMutableList() ?: return
        // The item is matched by path, but the new checked value is the negation of the passed
        // instance's state, not of the list copy's.
        val index = olds.indexOfFirst { it is MediaManageData.MediaManageEntity && it.media.path == media.media.path }
        if (index != -1) {
            val illegalMediaEntity = AppDatabaseHolder.collectDao.findByPath(media.media.path)
            val newData = MediaManageData.MediaManageEntity(media.media, illegalMediaEntity)
            newData.checked = !media.checked
            newData.isLastClickItem = media.isLastClickItem
            olds[index] = newData
            mediaList.value = olds
        }

    }

    /**
     * 单击事件变更事件勾选状态
     */
    fun changeItemsCheckState(medias: List<MediaEntity>) {
        // Runs on Dispatchers.Default because each found item needs a collectDao lookup, then
        // publishes on Main since LiveData.value may only be set there.
        viewModelScope.launch(Dispatchers.Default) {
            val oldMediaList = mediaList.value?.toMutableList() ?: return@launch
            medias.forEach { media ->
                val old = oldMediaList.firstOrNull {
                    it is MediaManageData.MediaManageEntity && it.media.path == media.path
                } as? MediaManageData.MediaManageEntity
                if (old != null) {
                    val illegalMediaEntity = AppDatabaseHolder.collectDao.findByPath(media.path)
                    val newData = MediaManageData.MediaManageEntity(media, illegalMediaEntity)
                    newData.checked = !old.checked
                    // Unchecking any item, or touching a media not in the loaded list, drops
                    // select-all, so later pages stop arriving pre-checked.
                    if (!newData.checked) {
                        allChecked = false
                    }
                    newData.isLastClickItem = old.isLastClickItem
                    oldMediaList[oldMediaList.indexOf(old)] = newData
                } else if (allChecked) {
                    allChecked = false
                }
            }
            withContext(Dispatchers.Main) {
                mediaList.value = oldMediaList
            }
        }
    }

    /**
     * 全选变更变更事件勾选状态
     * @param newChecked 全选状态
     * @param reloadList 是否为重新加载列表（不为重新加载列表，全选状态不变时跳过执行）
     */
    fun setAllChecked(newChecked: Boolean, reloadList: Boolean = false) {
        // Skips redundant work when the state is unchanged; passing reloadList true forces every
        // loaded item to be rebuilt anyway.
        if (!reloadList && allChecked == newChecked) {
            return
        }
        allChecked = newChecked
        val oldList = mediaList.value?.toMutableList() ?: return
        // The list is copied on the calling thread, then each entity is rebuilt on io with a fresh
        // collectDao lookup and the new checked value; non-entity items are left as they are.
        Single.just(oldList)
            .subscribeOn(Schedulers.io())
            .map { olds ->
                val newList = olds.toMutableList()
                newList.forEachIndexed { index, mediaManageData ->
                    if (mediaManageData is MediaManageData.MediaManageEntity) {
                        val media = AppDatabaseHolder.collectDao.findByPath(mediaManageData.media.path)
                        val newData = MediaManageData.MediaManageEntity(mediaManageData.media, media)
                        newData.checked = newChecked
                        newList[index] = newData
                    }
                }
                newList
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
     * 删除选中媒体列表
     */
    fun deleteSelectedMedias(mediaList: List<MediaEntity>) {
        // Filled in doOnSubscribe and read in the final success step. It is true when more medias
        // were passed than items are loaded, or when every loaded entity is checked.
        val isAllSelected = Ref.BooleanRef()
        Single.just(mediaList)
            .doOnSubscribe {
                val oldList = this.mediaList.value ?: listOf()
                val isDelAll = oldList.filterIsInstance<MediaManageData.MediaManageEntity>().all { it.checked }
                isAllSelected.element = mediaList.size > oldList.size || isDelAll
            }.map {
                // 当前要删除的文件超出了本地保存的信息，重新查询文件信息，然后再删除
                val oldList = this.mediaList.value?.toMutableList()
                // When the passed list is larger than the loaded one, the passed medias become the
                // working list and are checked only if select-all is on. Otherwise the loaded list
                // is used and the passed list only serves for the size comparison. Example: 50
                // medias against 30 loaded items builds 50 entities.
                val toDelMedia: MutableList<MediaManageData> = if (it.size > (oldList?.size ?: 0)) {
                    it.map { media ->
                        val illegalMediaEntity = AppDatabaseHolder.collectDao.findByPath(media.path)
                        MediaManageData.MediaManageEntity(media, illegalMediaEntity).apply {
                            checked = allChecked
                        }
                    }.toMutableList()
                } else {
                    oldList!!
                }
                toDelMedia
            }.map { oldList ->
                val checkedList = oldList.filterIsInstance<MediaManageData.MediaManageEntity>()
                // One checked locked item aborts the whole operation before any file is touched.
                val hasLock = checkedList.any { it.checked && it.media.isLocked() }
                if (hasLock) {
                    throw DialogException(5, "选中文件有已上锁的文件，无法删除，请手动解锁后删除")
                }
                var success = true
                // Walking the indices backwards lets removeAt drop an item without shifting the
                // positions still to be visited.
                for (i in oldList.indices.reversed()) {
                    val illegalMediaManageData = oldList[i]
                    if (illegalMediaManageData is MediaManageData.MediaManageEntity
                        && illegalMediaManageData.checked
                        && !illegalMediaManageData.media.isLocked()
                    ) {
                        val illegalMediaEntity = illegalMediaManageData.media
                        val media = MediaEntity(illegalMediaEntity)
                        try {
                            MediaFileAgent.deleteMediaFiles(media)
                            // Deletion counts as done only when neither the path file nor the
                            // title file still exists; a failed item is logged, the loop goes on
                            // with the rest, and the error is raised only after the loop.
                            if (!(File(media.path).exists() || File(media.title).exists())) {
                                oldList.removeAt(i)
                            } else {
                                throw Exception("delete file fail, media[${media}]")
                            }
                        } catch (e: Exception) {
                            Logger2.e(TAG, "update media lock state failed", e)
                            success = false
                        }
                    }
                }
                if (!success) {
                    throw DialogException(5, "部分文件删除失败，请稍后重试")
                }
                oldList
            }.flatMap {
                // Fewer than PAGE_SIZE entities left triggers a fresh first-page load in place of
                // the trimmed list. Example: 30 loaded, 4 deleted leaves 26, so page one is
                // queried again.
                if (it.count { data -> data is MediaManageData.MediaManageEntity } < PAGE_SIZE) {
                    loadMediaPage(false)
                } else {
                    Single.just(it)
                }
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { postProgress(5) }
            .doOnSuccess { this.mediaList.value = it }
            .doOnSuccess { postDone(5) }
            .doOnSuccess {
                // Pending replace work for this media type is cancelled only when the whole
                // selection was deleted.
                if (isAllSelected.element) {
                    ReplaceFileWorker.cancelWorks(AppContextHolder.getContext(), mediaType)
                }
            }
            .doOnError { postError(5, it) }
            .doFinally { postIdle() }
            .subscribe(ToastSubscriber.create())
    }

    /**
     * 上锁或解锁选中媒体，只处理前端展示的数据
     */
    fun updateLockState(lock: Boolean) {
        // The list is copied on the calling thread; the io-side loop then edits that same copy in
        // place.
        val oldList = mediaList.value?.toMutableList() ?: return
        Single.just(oldList)
            .subscribeOn(Schedulers.io())
            .map {
                var success = true
                for (i in oldList.indices.reversed()) {
                    val illegalMediaManageData = oldList[i]
                    if (illegalMediaManageData is MediaManageData.MediaManageEntity
                        && illegalMediaManageData.checked
                        // 状态不同时才处理
                        && illegalMediaManageData.media.isLocked() != lock
                    ) {
                        val illegalMediaEntity = MediaEntity(illegalMediaManageData.media)
                        illegalMediaEntity.setLocked(lock)
                        try {
                            MediaFileAgent.persistMedia(illegalMediaEntity, illegalMediaManageData.illegalMediaEntity)
                            // In the locked-only view a changed item no longer matches the filter
                            // and is removed; otherwise it is replaced by the updated entity,
                            // keeping its checked and last-click flags.
                            if (loadType.value != 1) {
                                val newMediaEntity = MediaManageData.MediaManageEntity(
                                    illegalMediaEntity, illegalMediaManageData.illegalMediaEntity
                                )
                                newMediaEntity.checked = illegalMediaManageData.checked
                                newMediaEntity.isLastClickItem = illegalMediaManageData.isLastClickItem
                                oldList[i] = newMediaEntity
                            } else {
                                oldList.removeAt(i)
                            }
                        } catch (e: Exception) {
                            Logger2.e(TAG, "update media lock state failed", e)
                            success = false
                        }
                    }
                }
                // Successful items stay changed even when others fail; the error is raised once,
                // after all items were tried.
                if (!success) {
                    throw DialogException(3, "部分文件操作失败，请稍后重试")
                }
                oldList
            }.flatMap {
                if (it.count { data -> data is MediaManageData.MediaManageEntity } < PAGE_SIZE) {
                    loadMediaPage(false)
                } else {
                    Single.just(it)
                }
            }.observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { mediaList.value = it }
            .doOnSuccess { postDone(3) }
            .doOnError { postError(3, it) }
            .doFinally { postIdle() }
            .subscribe(ToastSubscriber.create())
    }

    /**
     * Counts only loaded items, so under select-all the rows not yet paged in are not included.
     */
    fun countCheckedMedia(): Int {
        return mediaList.value?.filterIsInstance<MediaManageData.MediaManageEntity>()?.count { it.checked } ?: 0
    }

    /**
     * Always starts from the newest page and replaces the whole list, dropping items loaded
     * before.
     */
    private fun reloadList() {
        loadMediaPage(false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { postProgress(1) }
            .doOnSuccess { mediaList.value = it }
            .doOnError { postError(1, it) }
            .doFinally { postIdle() }
            .subscribe(ToastSubscriber.create())
    }

    fun loadMoreMedia() {
        loadMediaPage(true)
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
     * For load-more, the loaded entities are sorted newest-first so the last one holds the oldest
     * startTime, which becomes the cursor; a reload starts from the current time. Non-entity items
     * are left out of the result.
     */
    private fun loadMediaPage(isLoadMore: Boolean): Single<List<MediaManageData>> {
        return Single
            .create<List<MediaManageData.MediaManageEntity>> { emitter ->
                val oldList = if (isLoadMore) {
                    mediaList.value
                        ?.filterIsInstance<MediaManageData.MediaManageEntity>()
                        ?.sortedWith { r, l -> l.media.startTime.compareTo(r.media.startTime) }
                        ?: listOf()
                } else {
                    listOf()
                }
                emitter.onSuccess(oldList)
            }.flatMap { oldList ->
                val lastTime = oldList.lastOrNull()?.media?.startTime ?: System.currentTimeMillis()
                // An empty selected date is passed as the empty string, not null.
                val loadLockState = (if (loadType.value == 1) 1 else -1)

                AppDatabaseHolder.sessionDao.pageRx(
                    this.mediaType,
                    this.selectedDate.value ?: "",
                    loadLockState,
                    lastTime,
                    PAGE_SIZE
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { hasMore.value = it.size == PAGE_SIZE }
                    .observeOn(Schedulers.io())
                    .map { media ->
                        media.map {
                            // New items start checked when select-all is active, so paging keeps
                            // the select-all state visible.
                            val illegalMediaEntity = AppDatabaseHolder.collectDao.findByPath(it.path)
                            return@map MediaManageData.MediaManageEntity(it, illegalMediaEntity).apply {
                                checked = allChecked
                            }
                        }.toList()
                    }.map { newList ->
                        oldList + newList
                    }
            }
    }

    /**
     * Returns silently when the list is empty or no session row exists for the new path. Otherwise
     * it clears the last-click flag in the copy without publishing it, swaps the item whose path
     * matches the old record, and posts the copy once.
     */
    private fun replaceMedia(
        old: IllegalMediaEntity, new: IllegalMediaEntity
    ) {
        val olds = mediaList.value?.toMutableList() ?: return
        val newMedia = AppDatabaseHolder.sessionDao.findByPath(new.mediaPath) ?: return

        clearLastClickItem(olds, false)

        val index = olds.indexOfFirst {
            it is MediaManageData.MediaManageEntity && it.media.path == old.mediaPath
        }

        if (index != -1) {
            val newMediaManageData = MediaManageData.MediaManageEntity(newMedia, new)
            olds[index] = newMediaManageData
            mediaList.postValue(olds)
        }
    }

    /**
     * Clears the last-click flag in a copy, then lets markLastClicked produce the list that is
     * posted; an empty result leaves the list unchanged.
     */
    fun removeMediaItem(media: MediaEntity) {
        val olds = mediaList.value?.toMutableList() ?: return
        clearLastClickItem(olds, false)
        val newMedias = markLastClicked(media, olds)
        if (newMedias.isNotEmpty()) {
            mediaList.postValue(newMedias)
        }
    }

    /**
     * The replaced list is posted only when it is not empty.
     */
    fun updateMediaItem(old: MediaEntity, fixed: MediaEntity) {
        val oldMedias = mediaList.value
        val olds = replaceMedia(old, fixed, oldMedias)
        if (olds.isNotEmpty()) {
            mediaList.postValue(olds)
        }
    }

    fun writeMediaConfig(type: Int, writeConfig: WriteFileOnDiskDialog.WriteConfig) {
        Single.create<List<MediaEntity>> { emitter ->
            val selectMedias = mediaList.value
                .orEmpty()
                .filterIsInstance<MediaManageData.MediaManageEntity>()
                .filter { it.checked }
                .map { it.media }
            // Without select-all only the checked loaded items are exported.
            if (!allChecked) {
                emitter.onSuccess(selectMedias)
            } else {
                // With select-all active, unloaded pages must be included too. The database is
                // paged below the last (oldest) selected startTime, or from now if nothing is
                // selected. Every page is appended to the checked items. This query uses the same
                // lock state as the list, following loadType.
                getSelectMedias4(Ref.LongRef().apply {
                    this.element = mediaList.value.orEmpty().filterIsInstance<MediaManageData.MediaManageEntity>()
                        .lastOrNull()?.media?.startTime ?: System.currentTimeMillis()
                }, selectMedias.toMutableList()).doOnSuccess { emitter.onSuccess(it) }
                    .doOnError { emitter.onError(it) }
                    .subscribeOn(Schedulers.io())
                    .subscribe(ToastSubscriber.create())
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { writeResult.value = Pair(type, writeConfig.copy(medias = it)) }
            .doOnError { state.value = DialogState.Error(-1, it) }
            .doFinally { writeResult.value = null }
            .subscribe(ToastSubscriber.create())
    }

    /**
     * 获取全部选中数据
     *
     * @param lastStartTime 用于查询当前页数据的时间
     * @param selectedList  已经选中数据
     */
    private fun getSelectMedias4(
        lastStartTime: Ref.LongRef, selectedList: MutableList<MediaEntity>
    ): Single<List<MediaEntity>> {
        // Pages recursively with the same type, date and lock filter as the list, adding each page
        // and moving the cursor to that page's last startTime, until an empty page ends it.
        // Example: 65 matching rows give pages of 30, 30 and 5, then an empty fourth query returns
        // the collected list.
        return AppDatabaseHolder.sessionDao.pageRx(
            this.mediaType, this.selectedDate.value ?: "", (if (loadType.value == 1) 1 else -1),
            lastStartTime.element, PAGE_SIZE
        ).flatMap {
            if (it.isNotEmpty()) {
                selectedList.addAll(it)
                lastStartTime.element = it.last().startTime
                getSelectMedias4(lastStartTime, selectedList)
            } else {
                Single.just(selectedList)
            }
        }
    }

    fun fetchIllegalInfo(old: IllegalMediaEntity) {
        // Scheduled on Schedulers.single, so overlapping lookups run one after another; a null
        // result becomes a DialogException with code 7.
        Single.create<IllegalMediaEntity> { emitter ->
            try {
                val illegal = IllegalMediaAgent.processIllegalVideoAndNotify(old)
                if (illegal != null) {
                    emitter.onSuccess(illegal)
                } else {
                    emitter.onError(DialogException(7, "未找到违章视频信息"))
                }
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }.subscribeOn(Schedulers.single())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { postProgress(7) }
            .doOnError { postError(7, it) }
            .doOnSuccess { replaceMedia(old, it) }
            .doOnSuccess { postDone(7) }
            .doFinally { postIdle() }
            .subscribe(ToastSubscriber.create())
    }
}
