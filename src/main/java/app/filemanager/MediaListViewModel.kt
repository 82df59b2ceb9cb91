/*
 * Keeps the most recently chosen media in LiveData and rewrites entries in a caller's media list.
 * Both list methods find a media entry, rebuild it with its collect record looked up by path, and
 * put it back at the same index.
 */
package app.filemanager

import androidx.lifecycle.MutableLiveData
import app.dialog5.DialogViewModel
import app.media.model.MediaEntity
import com.pelreza.escort_auto.entity.local.MediaManageData
import data.escort.AppDatabaseHolder

open class MediaListViewModel : DialogViewModel() {

    val mediaLiveData = MutableLiveData<MediaEntity>()

    /**
     * 清空已浏览的视频
     */
    fun clearSelection() {
        mediaLiveData.value = null
    }

    /**
     * 标记最后选中的视频
     */
    fun markLastClicked(
        media: MediaEntity,
        videoList: MutableList<MediaManageData>?
    ): List<MediaManageData> {
        // postValue delivers asynchronously, and it happens even when the list is null or holds no
        // match.
        mediaLiveData.postValue(media)
        if (videoList == null) {
            return ArrayList()
        }
        // Only media entries whose path equals the clicked media's path match, and only the first
        // such index is replaced.
        val pos = videoList.indexOfFirst {
            it is MediaManageData.MediaManageEntity && it.media.path == media.path
        }
        if (pos != -1) {
            val mediaCollect = AppDatabaseHolder.collectDao.findByPath(media.path)
            val entity = MediaManageData.MediaManageEntity(media, mediaCollect)
            entity.isLastClickItem = true
            videoList.removeAt(pos)
            videoList.add(pos, entity)
            // The caller's own list is changed in place and returned; with no match a new empty
            // list comes back instead.
            return videoList
        }
        return ArrayList()
    }

    /**
     * 替换视频
     */
    fun replaceMedia(
        old: MediaEntity, fixed: MediaEntity,
        videoList: List<MediaManageData>?
    ): List<MediaManageData> {
        // Working on a copy leaves the caller's list untouched, and a missing old entry returns
        // that unchanged copy.
        val videoList = videoList?.toMutableList()
        if (videoList.isNullOrEmpty()) {
            return emptyList()
        }
        val pos = videoList.indexOfFirst { it is MediaManageData.MediaManageEntity && it.media == old }
        if (pos < 0 || pos >= videoList.size) {
            return videoList
        }
        val checkedData = videoList[pos] as MediaManageData.MediaManageEntity
        val mediaCollect = AppDatabaseHolder.collectDao.findByPath(fixed.path)
        val newCheckData = MediaManageData.MediaManageEntity(fixed, mediaCollect)
        newCheckData.checked = checkedData.checked
        newCheckData.isLastClickItem = checkedData.isLastClickItem
        videoList.removeAt(pos)
        videoList.add(pos, newCheckData)

        return videoList
    }
}
