/*
 * Regenerates missing video thumbnails and relinks the affected records to them. run calls
 * generateThumbnails once per media type, passing the directory its thumbnails live in. Each call
 * first deletes hidden .jpg files in that directory that no session record references by path. It
 * then loads the type's records and keeps those whose title is blank or names a missing file and
 * whose width and height are both positive. For each of these it creates or reuses a thumbnail and
 * saves the record.
 */
package mediatask

import app.agent.IllegalMediaAgent
import app.agent.MediaFileAgent
import data.escort.AppDatabaseHolder
import log.Logger2
import app.media.FileUtils
import app.constant.MediaType
import app.storage.StoragePaths
import java.io.File
import task.BaseTask

class CheckMediaThumbnailTask : BaseTask() {

    /**
     * Declares CheckNormalMediaTask as a dependency; that task reindexes the video records this
     * task then reads.
     */
    override fun dependencies(): List<Class<out BaseTask>> {
        return listOf(CheckNormalMediaTask::class.java)
    }

    override fun run() {
        //generate thumbnail
        generateThumbnails(1, FileUtils.getVideoDir())
        generateThumbnails(4, FileUtils.getVideoDir())
        generateThumbnails(3, FileUtils.getVideoDir())
        generateThumbnails(5, FileUtils.getVideoDir())
        generateThumbnails(6, StoragePaths.getVideoSuffixDir())
    }

    /**
     * The final log reads skipped/succeeded/failed: 10 records needing a thumbnail, of which 2
     * have zero size, 7 are created and 1 fails, log as 2/7/1.
     */
    fun generateThumbnails(type: Int, dir: String) {
        val name = MediaType.prefixOf(type)
        val begin = System.currentTimeMillis()
        var success = 0
        var failed = 0

        //1.removed useless thumbnail
        File(dir).listFiles()?.filter { it.name.startsWith(".") && it.name.endsWith(".jpg") }
            ?.filter { AppDatabaseHolder.sessionDao.countByPath(it.path) <= 0 }
            ?.forEach {
                it.delete()
                Logger2.info(TAG, "${it.name} not found used,delete", null)
            }

        //2.1 load type video
        val files = AppDatabaseHolder.sessionDao.listByMediaType(type)
        //2.2 need generate thumbnail
        val needGenerate = files.filter { it.title.isBlank() || !(File(it.title).exists()) }
        //2.3 filter illegal
        val filterResult = needGenerate.filter { it.width > 0 && it.height > 0 }
        //3. create thumbnail
        filterResult.forEach {
            val thumbnail = File(dir, MediaFileAgent.buildThumbnailName(it.path))
            // A thumbnail file already on disk is reused, so a record with a blank title but an
            // existing file is only relinked.
            val thumbnailPath = if (!thumbnail.exists()) {
                FileUtils.createVideoThumbnail(it.path, thumbnail.absolutePath)
            } else {
                thumbnail.path
            }
            // A blank path from createVideoThumbnail counts as a failure and leaves the record
            // unchanged.
            if (thumbnailPath.isBlank()) {
                failed++
                Logger2.info(TAG, "create thumbnail failed:${it}", null)
            } else {
                // The title field stores the thumbnail path, which step 2.2 checks on later runs.
                it.title = thumbnailPath
                if (it.isTypeFour()) {
                    IllegalMediaAgent.saveMediaAsIllegal(it)
                } else {
                    MediaFileAgent.persistMedia(it)
                }
                success++
                Logger2.info(TAG, "create thumbnail success:$it", null)
            }
        }
        Logger2.info(
            TAG,
            "create $name thumbnail complete(${System.currentTimeMillis() - begin} ms),${needGenerate.size - filterResult.size}/${success}/${failed}",
            null
        )
    }

    companion object {
        private const val TAG = "CheckMediaThumbnailTask"
    }
}
