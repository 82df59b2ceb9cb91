/*
 * Holds the list of videos shown for managing media and the jobs that act on it. It loads the list
 * in pages of 30 from the session DAO, filtered by selected date and lock mode, and tracks each
 * entry's checked and last-clicked flags. It also deletes files, changes lock state and prepares
 * the media list for export. The list lives in mediaItems as snapshots: every edit copies the
 * list, swaps changed entries for new MediaManageEntity objects and publishes the copy.
 * setFilterMode calls loadDates, which picks selectedDate and calls reloadData, while loadPage
 * appends further pages. The shared selectAll flag sets the checked state of newly loaded entries
 * and makes loadConfigPage fetch unloaded entries.
 */
package filemanager.video

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.agent.MediaFileAgent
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

class ManageVideoViewModel : MediaListViewModel() {
    /**
     * Passed as the media type to every DAO query here and to ReplaceFileWorker.cancelWorks.
     */
    private val mediaType = 1

    var text: String? = null
        private set

    val mediaItems = MutableLiveData<List<MediaManageData>>()
    /**
     * setFilterMode only stores 0 or 1; mode 1 makes every query pass lock 1, any other value
     * passes -1.
     */
    val filterMode = MutableLiveData(0)
    /**
     * True when the last fetched page was full (30 rows), so another page may exist.
     */
    val hasMore = MutableLiveData(false)

    /**
     * Set to the pair of (type, config carrying the selected medias) and reset to null once the
     * job ends, so observers see one value followed by null.
     */
    private val mutableConfigState = MutableLiveData<Pair<Int, WriteFileOnDiskDialog.WriteConfig>?>(null)
    val configState: LiveData<Pair<Int, WriteFileOnDiskDialog.WriteConfig>?> = mutableConfigState

    val dateList = MutableLiveData<List<String>>()
    /**
     * Null when the date list is empty; otherwise it is the date passed to the page queries.
     */
    val selectedDate = MutableLiveData<String?>()

    /**
     * Gives the checked state of entries built by loadData and selectMedias, and makes
     * loadConfigPage page through the database for entries not yet loaded.
     */
    private var selectAll = false

    /**
     * Any mode other than 1 becomes 0, so setFilterMode(2) while the mode is 0 changes nothing and
     * loads nothing.
     */
    fun setFilterMode(mode: Int) {
        val newMode = if (mode == 1) {
            1
        } else {
            0
        }
        if (filterMode.value == null || newMode != filterMode.value) {
            filterMode.value = newMode
            loadDates()
        }
    }

    /**
     * Clears the old last-click flag on the copy without publishing, then lets markLastClicked
     * mark the new one; postValue allows calls from any thread, and an empty result publishes
     * nothing.
     */
    fun updateMediaEntity(media: MediaEntity) {
        mediaItems.value?.let { source ->
            val list = source.toMutableList()
            clearLastClickItem(list, false)
            val result = markLastClicked(media, list)
            if (result.isNotEmpty()) mediaItems.postValue(result)
        }
    }

    /**
     * replaceMedia works on the current list; an empty result leaves mediaItems untouched.
     */
    fun replaceMediaPath(old: MediaEntity, fixed: MediaEntity) {
        val result = replaceMedia(old, fixed, mediaItems.value)
        if (result.isNotEmpty()) {
            mediaItems.postValue(result)
        }
    }

    /**
     * Entries are matched by file path, not identity, and the new object keeps the last-click flag
     * while flipping checked.
     */
    fun toggleItemChecked(media: MediaManageData.MediaManageEntity) {
        val items = mediaItems.value?.toMutableList() ?: return
        val index = items.indexOfFirst {
            it is MediaManageData.MediaManageEntity && it.media.path == media.media.path
        }
        if (index != -1) {
            val newItem = MediaManageData.MediaManageEntity(media.media).apply {
                checked = !media.checked
                isLastClickItem = media.isLastClickItem
            }
            items.removeAt(index)
            items.add(index, newItem)
            mediaItems.value = items
        }
    }

    /**
     * For each given media, flips checked on the loaded entry with the same path. The replacement
     * entry is built from the passed media, so its data replaces the loaded one. A media with no
     * loaded entry turns selectAll off. The result is published on the main thread.
     */
    fun changeItemsCheckState(medias: List<MediaEntity>) {
        viewModelScope.launch(Dispatchers.Default) {
            val items = mediaItems.value?.toMutableList() ?: return@launch
            medias.forEach { media ->
                val item =
                    items.firstOrNull { it is MediaManageData.MediaManageEntity && it.media.path == media.path } as? MediaManageData.MediaManageEntity
                if (item != null) {
                    val newItem = MediaManageData.MediaManageEntity(media).apply {
                        checked = !item.checked
                        isLastClickItem = item.isLastClickItem
                    }
                    val index = items.indexOf(item)
                    items.removeAt(index)
                    items.add(index, newItem)
                } else if (selectAll) {
                    selectAll = false
                }
            }
            withContext(Dispatchers.Main) {
                mediaItems.value = items
            }
        }
    }

    /**
     * Dates missing from dateList and repeats of the current date are ignored; otherwise the first
     * page for the new date is loaded.
     */
    fun selectDate(date: String) {
        val values = dateList.value
        if (values == null || !values.contains(date)) return
        if (selectedDate.value == date) return
        selectedDate.value = date
        reloadData()
    }

    /**
     * With a caller's list and notify false, as updateMediaEntity uses it, the list is edited in
     * place and nothing is published. Only the first entry flagged as last clicked is reset.
     */
    fun clearLastClickItem(
        list: MutableList<MediaManageData>? = null,
        notify: Boolean = true,
    ) {
        val data = list ?: mediaItems.value?.toMutableList() ?: return
        val index = data.indexOfFirst { it is MediaManageData.MediaManageEntity && it.isLastClickItem }
        if (index != -1) {
            val entity = data[index] as MediaManageData.MediaManageEntity
            data.removeAt(index)
            data.add(index, MediaManageData.MediaManageEntity(entity.media).apply {
                checked = entity.checked
                isLastClickItem = false
            })
            if (notify) {
                mediaItems.value = data
            }
        }
    }

    /**
     * Deletes the files of checked, unlocked entries. The list is rebuilt from mediaList when
     * mediaList is longer than the loaded list. Any checked locked entry aborts with a
     * DialogException before any file is deleted. The chain then reloads the first page if few
     * entries remain and cancels replace works when needAutoReplace is set.
     */
    fun selectMedias(mediaList: List<MediaEntity>) {
        var needAutoReplace = false
        Single.just(mediaList)
            .doOnSubscribe {
                val items = mediaItems.value
                val isAllSelect = (items?.filterIsInstance<MediaManageData.MediaManageEntity>()
                    ?.all { it.checked } ?: true)
                // Example: 50 medias passed with 30 loaded gives true, as does a list whose
                // entries are all checked; an empty or null list also counts as all checked.
                needAutoReplace = mediaList.size > items?.size ?: 0 || isAllSelect
            }
            .map<MutableList<MediaManageData>> { selectList ->
                var list = mediaItems.value?.toMutableList()
                // Rebuilt entries take their checked state from selectAll.
                if (selectList.size > (list?.size ?: 0)) {
                    list = selectList.map {
                        MediaManageData.MediaManageEntity(it).apply {
                            checked = selectAll
                        }
                    }.toMutableList<MediaManageData>()
                }
                list
            }
            .map { list ->
                val isLocked = list.filterIsInstance<MediaManageData.MediaManageEntity>()
                    .any { it.checked && it.media.isLocked() }
                if (isLocked) {
                    throw DialogException(5, "选中文件有已上锁的文件，无法删除，请手动解锁后删除")
                } else {
                    var hasException = false
                    // Walking backwards keeps the indices of entries not yet visited valid when
                    // one is removed.
                    for (i in list.indices.reversed()) {
                        val data = list[i]
                        if (data is MediaManageData.MediaManageEntity && data.checked && !data.media.isLocked()) {
                            val media = MediaEntity(data.media)
                            try {
                                MediaFileAgent.deleteMediaFiles(media)
                                val file = File(media.path)
                                val file2 = File(media.title)
                                // Both path and title are checked as file paths. Either one still
                                // existing counts as a failure, and the entry stays in the list.
                                if (file.exists() || file2.exists()) {
                                    throw Exception("delete file fail, media[${media}]")
                                } else {
                                    list.removeAt(i)
                                }
                            } catch (e: Exception) {
                                hasException = true
                                Logger2.error(TAG, "update media lock state failed", e)
                            }
                        }
                    }
                    // Failures are collected so every remaining entry is still tried before the
                    // error is raised.
                    if (hasException) {
                        throw DialogException(5, "部分文件删除失败，请稍后重试")
                    } else {
                        list
                    }
                }
            }
            .flatMap {
                // With fewer than 30 entries left, below one page, the first page is fetched again
                // from the database instead of keeping the trimmed list.
                if (it.count { it is MediaManageData.MediaManageEntity } < 30) {
                    loadData(false)
                } else {
                    Single.just(it)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { postProgress(5) }
            .doOnSuccess { mediaItems.value = it }
            .doOnSuccess { postDone(5) }
            .doOnSuccess {
                // needAutoReplace was computed in the first doOnSubscribe, which runs before the
                // map steps change the list.
                if (needAutoReplace) {
                    ReplaceFileWorker.cancelWorks(AppContextHolder.getContext(), mediaType)
                }
            }
            .doOnError { postError(5, it) }
            .doFinally {
                postIdle()
            }
            .subscribe(ToastSubscriber.create())
    }

    fun loadDates() {
        // Same lock mapping as the page queries: mode 1 gives 1, otherwise -1.
        val lock = if (filterMode.value == 1) 1 else -1
        Single.just(mediaType)
            .map {
                AppDatabaseHolder.sessionDao.listPathsByTypeAndLock(it, lock)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                dateList.value = it
                // An empty result clears the selection; a non-null selection is kept unchanged;
                // otherwise the first date is chosen.
                if (dateList.value.isNullOrEmpty()) {
                    selectedDate.value = null
                } else if (selectedDate.value == null) {
                    selectedDate.value = it.first()
                }
            }
            .doOnSuccess {
                // Runs after every date fetch, so changing the filter mode always reloads the
                // first page.
                reloadData()
            }
            .subscribe(ToastSubscriber.create())
    }

    /**
     * Collects the media of checked entries and publishes them with type and writeConfig through
     * configState. Errors go to state as DialogState.Error with code -1.
     */
    fun loadConfigPage(
        type: Int,
        writeConfig: WriteFileOnDiskDialog.WriteConfig,
    ) {
        Single.create<List<MediaEntity>> { emitter ->
            val list = mediaItems.value?.toList() ?: emptyList()
            val selectedList = list.filterIsInstance<MediaManageData.MediaManageEntity>()
                .filter { it.checked }
                .map { it.media }
            // With selectAll on, entries that are checked but not yet loaded are fetched by paging
            // the database, starting below the last (oldest) checked entry, or from now if none
            // is checked.
            if (selectAll) {
                val list = selectedList.toMutableList()
                getSelectMedias3(mediaItems.value.orEmpty().filterIsInstance<MediaManageData.MediaManageEntity>()
                    .lastOrNull()?.media?.startTime ?: System.currentTimeMillis(), list)
                    .doOnSuccess { emitter.onSuccess(it) }
                    .doOnError { emitter.onError(it) }
                    .subscribeOn(Schedulers.io())
                    .subscribe(ToastSubscriber.create())
            } else {
                // Without selectAll, only checked entries already loaded are used.
                emitter.onSuccess(selectedList)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                mutableConfigState.value = Pair(type, writeConfig.copy(medias = it))
            }
            .doOnError {
                state.value = DialogState.Error(-1, it)
            }
            .doFinally {
                mutableConfigState.value = null
            }
            .subscribe(ToastSubscriber.create())
    }

    /**
     * 返回截止startTime的所有媒体文件
     */
    private fun getSelectMedias3(
        startTime: Long,
        list: MutableList<MediaEntity>,
    ): Single<List<MediaEntity>> {
        // Pages backwards in time, using each page's last startTime as the cursor for the next
        // query, until an empty page comes back. All rows are added to list. Example: 65 older
        // rows are read in pages of 30, 30 and 5, then one empty query, four queries in total.
        return AppDatabaseHolder.sessionDao.pageRx(
            mediaType = mediaType,
            date = selectedDate.value.orEmpty(),
            locked = if (filterMode.value == 1) 1 else -1,
            lastItemTime = startTime,
            pageSize = 30
        ).flatMap {
            if (it.isNotEmpty()) {
                list.addAll(it)
                getSelectMedias3(it.last().startTime, list)
            } else {
                Single.just(list)
            }
        }
    }

    /**
     * Returns the old entries plus the next page, or only the first page when isLoadMore is false.
     * Only MediaManageEntity items are carried over from the old list.
     */
    private fun loadData(isLoadMore: Boolean): Single<List<MediaManageData>> {
        return Single.create<List<MediaManageData.MediaManageEntity>> { emitter ->
            val list = if (isLoadMore) {
                val items = mediaItems.value?.filterIsInstance<MediaManageData.MediaManageEntity>()
                // The cursor is the smallest startTime among the loaded entries. A fresh load (old
                // list empty) starts from the current time.
                items?.sortedByDescending { it.media.startTime }
                    ?: emptyList()
            } else {
                emptyList()
            }
            emitter.onSuccess(list)
        }.flatMap { oldList ->
            val firstOrNull = oldList.lastOrNull()
            // Sorted newest first, so the last item holds the smallest startTime.
            val startTime = firstOrNull?.media?.startTime ?: System.currentTimeMillis()
            val lock = if (filterMode.value == 1) 1 else -1
            AppDatabaseHolder.sessionDao.pageRx(
                mediaType = mediaType,
                date = selectedDate.value.orEmpty(),
                locked = lock,
                lastItemTime = startTime,
                pageSize = 30
            )
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { hasMore.value = it.size == 30 }
                .observeOn(Schedulers.io())
                .map { list ->
                    list.map {
                        MediaManageData.MediaManageEntity(it).apply {
                            // New entries take their checked state from selectAll.
                            checked = selectAll
                        }
                    }
                }
                .map { newList -> oldList + newList }
        }
    }

    /**
     * Progress and errors are reported with code 1; the published list replaces mediaItems whole.
     */
    fun loadPage(isLoadMore: Boolean) {
        loadData(isLoadMore)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { postProgress(1) }
            .doOnSuccess { mediaItems.value = it }
            .doOnError { postError(1, it) }
            .doFinally { postIdle() }
            .subscribe(ToastSubscriber.create())
    }

    /**
     * Same as loadPage(false); it is used after a date or filter change.
     */
    private fun reloadData() {
        loadData(false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { postProgress(1) }
            .doOnSuccess { mediaItems.value = it }
            .doOnError { postError(1, it) }
            .doFinally { postIdle() }
            .subscribe(ToastSubscriber.create())
    }

    /**
     * Sets the lock state of checked entries whose state differs, saving each through
     * persistMedia. In filter mode 1 changed entries leave the list; otherwise each is replaced
     * with a copy that keeps its checked and last-click flags.
     */
    fun updateLockState(locked: Boolean) {
        val items = mediaItems.value?.toList() ?: return
        Single.just(items)
            .subscribeOn(Schedulers.io())
            .map {
                val list = it.toMutableList()
                var isSuccess = true
                // Backwards walk so removals in filter mode 1 do not shift entries not yet
                // visited.
                for (i in list.indices.reversed()) {
                    val data = list[i]
                    if (data is MediaManageData.MediaManageEntity && data.checked && data.media.isLocked() != locked) {
                        val media = MediaEntity(data.media)
                        media.setLocked(locked)
                        try {
                            MediaFileAgent.persistMedia(media)
                            if (filterMode.value != 1) {
                                val lastClick = data.isLastClickItem
                                list[i] = MediaManageData.MediaManageEntity(media).apply {
                                    checked = data.checked
                                    isLastClickItem = lastClick
                                }
                            } else {
                                list.removeAt(i)
                            }
                        } catch (e: Exception) {
                            isSuccess = false
                            Logger2.error(TAG, "update media lock state failed", e)
                        }
                    }
                }
                // On any failure the error goes out with code 3 and the list is not published,
                // even for entries already persisted.
                if (isSuccess) {
                    list
                } else {
                    throw DialogException(3, "部分文件操作失败，请稍后重试")
                }
            }
            .flatMap {
                // Same refill rule as after deletion: under 30 entries reloads the first page.
                if (it.count { it is MediaManageData.MediaManageEntity } < 30) {
                    loadData(false)
                } else {
                    Single.just(it)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                mediaItems.value = it
            }
            .doOnSuccess { postDone(3) }
            .doOnError { postError(3, it) }
            .doFinally { postIdle() }
            .subscribe(ToastSubscriber.create())
    }

    /**
     * forceUpdate re-applies the value even when selectAll already holds it. The flag is stored
     * even when no list is loaded. Every loaded entry gets checked set to value, and
     * isLastClickItem is not copied to the new entries.
     */
    fun updateSelectAll(value: Boolean, forceUpdate: Boolean = false) {
        if (!forceUpdate && selectAll == value) return
        selectAll = value
        val list = mediaItems.value?.toList() ?: return
        Single.just(list)
            .subscribeOn(Schedulers.io())
            .map {
                val items = it.toMutableList()
                items.indices.forEach { index ->
                    val entity = items[index]
                    if (entity is MediaManageData.MediaManageEntity) {
                        items[index] = MediaManageData.MediaManageEntity(entity.media).apply {
                            checked = value
                        }
                    }
                }
                items
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { postProgress(2) }
            .doOnSuccess { mediaItems.value = it }
            .doOnSuccess { postDone(2) }
            .doOnError { postError(2, it) }
            .doFinally { postIdle() }
            .subscribe(ToastSubscriber.create())
    }

    /**
     * Counts only loaded entries, so entries covered by selectAll but not yet paged in are not
     * included; returns 0 when no list is loaded.
     */
    fun countChecked(): Int = mediaItems.value
        ?.filterIsInstance<MediaManageData.MediaManageEntity>()
        ?.count { it.checked } ?: 0

    companion object {
        private const val TAG = "ManageVideoViewModel"
    }
}
