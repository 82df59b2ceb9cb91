/*
 * Backs a media-management screen: it loads a date list from the session DAO, pages media entries
 * for the selected date into mediaData, and lets the user check items, mark one last-clicked item,
 * delete checked files, or pass checked media into a write config. List edits work on a copy of
 * the current list and swap in fresh MediaManageEntity instances rather than changing existing
 * ones, then assign mediaData on the main thread. Database and file work runs on RxJava io
 * schedulers or a coroutine default dispatcher, and each operation reports progress, done, error
 * and idle through the inherited DialogViewModel post methods. The allChecked flag is shared
 * across methods: it seeds the checked state of newly paged items and makes writeConfig page
 * through the rest of the date. loadDates comes first, since it picks the initial selected date
 * and triggers the first page load.
 */
package filemanager.image

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.agent.MediaFileAgent
import app.core.AppContextHolder
import app.media.model.MediaEntity
import app.rx.ToastSubscriber
import app.dialog5.DialogState
import app.dialog5.DialogViewModel
import app.exportmode.WriteFileOnDiskDialog.WriteConfig
import com.pelreza.escort_auto.entity.local.MediaManageData
import com.pelreza.escort_auto.worker.ReplaceFileWorker
import data.escort.AppDatabaseHolder
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger2
import app.dialog5.DialogException
import java.io.File

class ManageImageViewModel : DialogViewModel() {
    /**
     * Passed as the first argument to the DAO date listing, to paging and to
     * ReplaceFileWorker.cancelWorks; it is not the page length, which is the literal 30 in the
     * paging calls.
     */
    private val pageSize = 2
    /**
     * Only MediaManageEntity items carry checked and last-clicked state; other MediaManageData
     * subtypes pass through the list edits untouched.
     */
    private val mediaData = MutableLiveData<List<MediaManageData>>(emptyList())
    fun getMediaData() = mediaData

    private var selectedPath: String? = null
    fun getSelectedPath() = selectedPath

    /**
     * Set by updateAllChecked, cleared by changeItemsCheckState when a media is not in the loaded
     * list, and read by loadPage, deleteSelectedMedias and writeConfig.
     */
    private var allChecked = false

    private val dates = MutableLiveData<List<String>>()
    fun getDates() = dates
    private val selectedDate = MutableLiveData<String>()
    fun getSelectedDate() = selectedDate

    fun loadDates() {
        Single.just(pageSize)
            .map {
                AppDatabaseHolder.sessionDao.listPathsByTypeAndLock(it, -1)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                // An existing selection is kept when new dates arrive; only a null selection takes
                // the first date, and an empty list resets it to null.
                dates.value = it
                if (it.isEmpty()) {
                    selectedDate.value = null
                } else if (selectedDate.value == null) {
                    selectedDate.value = it.firstOrNull()
                }
            }
            .doOnSuccess { loadPage(false) }
            .subscribe(ToastSubscriber.create())
    }

    private val hasMore = MutableLiveData<Boolean>(false)
    fun getHasMore() = hasMore
    /**
     * With clear true, the current entities are kept, sorted newest first, and the next page is
     * appended after the oldest one; with clear false, the list is replaced by the first page
     * starting from the current time. Example: loaded startTimes 500, 900, 300 sort to 900, 500,
     * 300, so the query uses 300 as the cursor.
     */
    fun loadPage(clear: Boolean) {
        val single = Single.create<List<MediaManageData.MediaManageEntity>> {
            it.onSuccess(
                if (clear) {
                    mediaData.value?.filterIsInstance<MediaManageData.MediaManageEntity>()
                        ?.sortedByDescending { entity -> entity.media.startTime } ?: listOf()
                } else {
                    listOf()
                }
            )
        }
        single.flatMap { olds ->
            val last = olds.lastOrNull()?.media?.startTime ?: System.currentTimeMillis()
            AppDatabaseHolder.sessionDao
                .pageRx(pageSize, selectedDate.value ?: "", -1, last, 30)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { hasMore.value = it.size == 30 }
                .observeOn(Schedulers.io())
                .map { it.map { MediaManageData.MediaManageEntity(it).apply { checked = allChecked } } }
                .map { media -> ArrayList(olds + media) }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { postProgress(STATE_LOADING) }
            .doOnSuccess { mediaData.value = it }
            .doOnError { postError(STATE_LOADING, it) }
            .doFinally { postIdle() }
            .subscribe(ToastSubscriber.create())
    }

    /**
     * force re-applies the value even when allChecked already equals it. allChecked is updated
     * before the null check, so it changes even when there is no list to rewrite.
     */
    fun updateAllChecked(value: Boolean, force: Boolean = false) {
        if (!force && allChecked == value) return
        allChecked = value
        val mediaDataList = mediaData.value ?: return
        Single.just(mediaDataList.toMutableList())
            .subscribeOn(Schedulers.io())
            .map { olds ->
                olds.mapIndexed { _, old ->
                    if (old is MediaManageData.MediaManageEntity) {
                        MediaManageData.MediaManageEntity(old.media).apply { checked = value }
                    } else {
                        old
                    }
                }.toMutableList()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { postProgress(STATE_UPDATE_LIST) }
            .doOnSuccess { mediaData.value = it }
            .doOnError { postError(STATE_UPDATE_LIST, it) }
            .doFinally { postIdle() }
            .subscribe(ToastSubscriber.create())
    }

    /**
     * The item is matched by path, and its new checked state is the inverse of the passed entity's
     * state, not of the list entry's.
     */
    fun toggleItemChecked(media: MediaManageData.MediaManageEntity) {
        val mediaDataList = mediaData.value ?: return
        val new = mediaDataList.toMutableList()
        val indexOfFirst =
            new.indexOfFirst { it is MediaManageData.MediaManageEntity && it.media.path == media.media.path }
        if (indexOfFirst != -1) {
            val newEntity =
                MediaManageData.MediaManageEntity(media.media).apply {
                    checked = !media.checked
                    isLastClickItem = media.isLastClickItem
                }
            // Removing and inserting at the same index keeps the item's position in the list.
            new.removeAt(indexOfFirst)
            new.add(indexOfFirst, newEntity)
            mediaData.value = new
        }
    }

    /**
     * For each given media found by path, flips its checked state and stores the given MediaEntity
     * in the new entry; the edited copy is published once, back on the main thread.
     */
    fun changeItemsCheckState(medias: List<MediaEntity>) {
        viewModelScope.launch(Dispatchers.Default) {
            val olds = mediaData.value?.toMutableList() ?: return@launch
            medias.forEach { media ->
                val old = olds.firstOrNull {
                    it is MediaManageData.MediaManageEntity && it.media.path == media.path
                } as? MediaManageData.MediaManageEntity
                old?.also { item ->
                    val newMedia = MediaManageData.MediaManageEntity(media).apply {
                        checked = !item.checked
                        isLastClickItem = item.isLastClickItem
                    }
                    // item came from olds, so indexOf finds a valid position.
                    val indexOf = olds.indexOf(item)
                    olds.removeAt(indexOf)
                    olds.add(indexOf, newMedia)
                } ?: also {
                    // A media missing from the loaded list drops the select-all flag.
                    if (allChecked) allChecked = false
                }
            }
            withContext(Dispatchers.Main) {
                mediaData.value = olds
            }
        }
    }

    /**
     * The previous last-clicked flag is cleared in the working copy without publishing, so only
     * one item stays flagged and observers get a single update.
     */
    fun selectLastClicked(media: MediaManageData.MediaManageEntity) {
        val mediaDataList = mediaData.value ?: return
        val new = mediaDataList.toMutableList()
        clearLastClicked(new, false)
        val indexOfFirst =
            new.indexOfFirst { it is MediaManageData.MediaManageEntity && it.media.path == media.media.path }
        if (indexOfFirst != -1) {
            val newEntity =
                MediaManageData.MediaManageEntity(media.media).apply {
                    checked = media.checked
                    isLastClickItem = true
                }
            new.removeAt(indexOfFirst)
            new.add(indexOfFirst, newEntity)
            mediaData.value = new
        }
    }

    /**
     * Ignores dates not in the loaded list and reselecting the current date; otherwise reloads
     * from the first page.
     */
    fun selectDate(date: String) {
        if (dates.value?.contains(date) != true) return
        if (selectedDate.value == date) {
            return
        }
        selectedDate.value = date
        loadPage(false)
    }

    /**
     * A passed list is edited in place; without one, a copy of mediaData is used. Only the first
     * flagged entry is cleared, and save decides whether the result is published.
     */
    fun clearLastClicked(list: MutableList<MediaManageData>? = null, save: Boolean = true) {
        val mediaDataList = list ?: mediaData.value?.toMutableList() ?: return
        val last =
            mediaDataList.indexOfFirst { it is MediaManageData.MediaManageEntity && it.isLastClickItem }
        if (last != -1) {
            val newEntity = MediaManageData.MediaManageEntity(
                (mediaDataList[last] as MediaManageData.MediaManageEntity).media
            ).apply {
                checked = (mediaDataList[last] as MediaManageData.MediaManageEntity).checked
                isLastClickItem = false
            }
            mediaDataList.removeAt(last)
            mediaDataList.add(last, newEntity)
            if (save) mediaData.value = mediaDataList
        }
    }

    fun deleteSelectedMedias(mediaList: List<MediaEntity>) {
        var needReplace = false
        Single.just(mediaList)
            .doOnSubscribe {
                // all() on an empty sequence is true, so with no loaded entities needReplace is
                // always true.
                val allSelected = (mediaData.value ?: listOf()).asSequence()
                    .filterIsInstance<MediaManageData.MediaManageEntity>()
                    .all { it.checked }
                needReplace = mediaList.size > (mediaData.value?.size ?: 0) || allSelected
            }
            .map { selectList ->
                val olds = mediaData.value?.toMutableList()
                // When the caller passes more media than are loaded, the working list is built
                // from the caller's media, with checked following allChecked; otherwise the loaded
                // list is copied.
                if (selectList.size > (olds?.size ?: 0)) {
                    selectList.map { MediaManageData.MediaManageEntity(it).apply { checked = allChecked } }
                        .toMutableList<MediaManageData>()
                } else {
                    olds!!
                }
            }
            .map { list ->
                if (list.asSequence().filterIsInstance<MediaManageData.MediaManageEntity>()
                        .any { it.checked && it.media.isLocked() }
                ) {
                    // A single checked locked item stops the whole delete before any file is
                    // touched.
                    throw DialogException(STATE_DELETE_MEDIA, ERROR_LOCKED)
                }
                var success = true
                // walk backwards so removals keep the remaining indices valid
                for (index in list.lastIndex downTo 0) {
                    val data = list[index]
                    if (data is MediaManageData.MediaManageEntity && data.checked && !data.media.isLocked()) {
                        val media = MediaEntity(data.media)
                        try {
                            // Deletion counts as successful only if neither the path nor the title
                            // file still exists; otherwise the entry stays in the list.
                            MediaFileAgent.deleteMediaFiles(media)
                            // check if file is deleted
                            if (File(media.path).exists() || File(media.title).exists()) {
                                throw Exception("delete file fail, media[$media]")
                            }
                            list.removeAt(index)
                        } catch (e: Exception) {
                            Logger2.e("ManageImageViewModel", "update media lock state failed", e)
                            // Failures do not stop the loop, so the other checked items are still
                            // tried before the error is raised.
                            success = false
                        }
                    }
                }
                if (!success) {
                    // Emitting an error skips the doOnSuccess steps, so mediaData is not assigned
                    // the edited list.
                    throw DialogException(STATE_DELETE_MEDIA, ERROR_PARTIAL)
                }
                list
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { postProgress(STATE_DELETE_MEDIA) }
            .doOnSuccess { mediaData.value = it }
            .doOnSuccess { postDone(STATE_DELETE_MEDIA) }
            .doOnSuccess {
                if (needReplace) {
                    // Cancels ReplaceFileWorker work only after a successful delete that flagged
                    // needReplace.
                    ReplaceFileWorker.cancelWorks(AppContextHolder.getContext(), pageSize)
                }
            }
            .doOnError { postError(STATE_DELETE_MEDIA, it) }
            .doFinally { postIdle() }
            .subscribe(ToastSubscriber.create())
    }

    /**
     * The STATE ids passed to postProgress, postError and postDone let the dialog layer tell
     * operations apart; ERROR_LOCKED is thrown when a checked item is locked, ERROR_PARTIAL when
     * any deletion failed.
     */
    companion object {
        private const val STATE_LOADING = 1
        private const val STATE_UPDATE_LIST = 2
        private const val STATE_DELETE_MEDIA = 4
        private const val ERROR_LOCKED = "选中文件有已上锁的文件，无法删除，请手动解锁后删除"
        private const val ERROR_PARTIAL = "部分文件删除失败，请稍后重试"
    }

    /**
     * Counts only loaded checked entities; rows not yet paged in are not included even when
     * allChecked is set.
     */
    fun getCheckedCount():Int{
        val list = mediaData.value ?: return 0
        return list.filterIsInstance<MediaManageData.MediaManageEntity>().count { it.checked }
    }


    /**
     * Emits the (type, config) pair on success, then is reset to null in doFinally, so active
     * observers receive the pair followed by null.
     */
    private val pageLiveData = MutableLiveData<Pair<Int, WriteConfig>?>(null)
    val pageLive: LiveData<Pair<Int, WriteConfig>?> = pageLiveData

    /**
     * Without select-all, the config gets the checked loaded media. With select-all, it also pages
     * the rest of the date, starting from the oldest loaded entry.
     */
    fun writeConfig(type: Int, writeConfig: WriteConfig) {
        Single.create<List<MediaEntity>> { emitter ->
            val list = (mediaData.value?.toList() ?: listOf())
                .filterIsInstance<MediaManageData.MediaManageEntity>()
                .filter { it.checked }
                .map { it.media }
            if (allChecked) {
                val medias = mutableListOf<MediaEntity>()
                medias.addAll(list)
                // last is captured by loadAll and advanced after each page, so each query
                // continues after the previous page.
                var last = mediaData.value.orEmpty().filterIsInstance<MediaManageData.MediaManageEntity>()
                    .lastOrNull()?.media?.startTime ?: System.currentTimeMillis()

                // pages through the selected date after the last known media until a page comes back empty
                fun loadAll(): Single<List<MediaEntity>> =
                    AppDatabaseHolder.sessionDao
                        .pageRx(pageSize, selectedDate.value ?: "", -1, last, 30)
                        .flatMap { mediaList ->
                            Logger2.d(
                                "ManageImageViewModel",
                                "onNext size -> ${mediaList.size}, all size -> ${medias.size}",
                                null
                            )
                            // Pages repeat until one comes back empty. Example: 30 loaded checked
                            // items followed by pages of 30, 30, 7 and then 0 give 97 media.
                            if (mediaList.isNotEmpty()) {
                                medias.addAll(mediaList)
                                last = mediaList.last().startTime
                                loadAll()
                            } else {
                                Single.just<List<MediaEntity>>(medias)
                            }
                        }

                loadAll()
                    .doOnSuccess { emitter.onSuccess(it) }
                    .doOnError { emitter.onError(it) }
                    .subscribeOn(Schedulers.io())
                    .subscribe(ToastSubscriber.create())
            } else {
                emitter.onSuccess(list)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                // The config is copied with medias replaced by the collected list, and the
                // caller's config is left as it was.
                pageLiveData.value = Pair(type, writeConfig.copy(medias = it))
            }
            .doOnError {
                // Failures are reported through the inherited state with code -1, not through
                // postError.
                state.value = DialogState.Error(-1,it)
            }
            .doFinally { pageLiveData.value = null }
            .subscribe(ToastSubscriber.create())
    }
}
