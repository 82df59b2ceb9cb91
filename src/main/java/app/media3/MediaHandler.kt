/*
 * Routes each /media request path to one allowed HTTP method, throwing NotFoundException for
 * unknown paths and MethodNotAllowedException for a wrong method before the query is parsed. Ids
 * from the query string or from a JSON body list are resolved through findMediaById against
 * AppDatabaseHolder.sessionDao. The file and thumbnail routes answer with a File or a bare 404.
 * The list, count, delete and lock routes always answer 200 with an ApiResponse JSON body that
 * carries either success or an error message. The batch routes report each id in either the
 * success or the failed list of a MediaBatchResp.
 */
package app.media3

import app.core.GsonHelper
import app.localserver.LocalServerAgent
import app.media.model.MediaEntity
import app.net.result.HttpRequestResult
import exchange.RequestWithBody
import errors.MethodNotAllowedException
import errors.NotFoundException
import app.servlet.Request
import app.servlet.Response
import com.google.gson.reflect.TypeToken
import data.escort.AppDatabaseHolder
import media.resp.ApiResponse
import media.resp.MediaBatchResp
import media.resp.MediaCountResp
import media.resp.MediaResp
import java.io.File

/**
 * Serves media files and thumbnails, lists and counts media, deletes media and changes its lock state.
 */
class MediaHandler : BaseHandler() {

    override fun handle(req: Request, resp: Response): HttpRequestResult {
        // Removes the context path so that the routes below match the path relative to the
        // application.
        val path = req.requestURI.replace(req.contextPath, "")
        val method = when (path) {
            "/media/file", //展示图片、播放视频
            "/media/list", //查看所有媒体列表
            "/media/thumb", //查看缩略图
            "/media/list/quantity" -> "GET"

            "/media/delete", //删除
            "/media/state", //设置文件状态
            "/media/delete/v2"-> "POST"

            else -> throw NotFoundException()
        }

        // The method comparison ignores case, so "get" is accepted for a GET route.
        if(!method.equals(req.method, true)) {
            throw MethodNotAllowedException()
        }
        val query = parseQuery(req.queryString)

        when (path) {
            "/media/file" -> {
                val file = findMediaById(query["id"])?.let { File(it.path) }
                val hasFile = file != null && file.exists()
                return if (hasFile) HttpRequestResult(200, file) else HttpRequestResult(404)
            }

            "/media/thumb" -> {
                val file = findMediaById(query["id"])?.let {
                    // Type 2 entities are served from their own path; every other type is served
                    // from the file named by its title field.
                    if(it.type == 2) File(it.path) else File(it.title)
                }
                val hasFile = file != null && file.exists()
                return if (hasFile) HttpRequestResult(200, file) else HttpRequestResult(404)
            }

            "/media/list" -> {
                // A missing, non-numeric or out-of-range type yields status 200 with an error
                // body, not a 4xx status.
                val type = query["type"]?.toIntOrNull().takeIf {
                    it in 1..4
                } ?: return HttpRequestResult(200, ApiResponse.error("invalid type").toJson())
                val lastMedia = findMediaById(query["lastId"])
                // Acts as a paging cursor: the startTime of the lastId entity, or the current time
                // when lastId is absent or does not resolve.
                val lastTimeId = lastMedia?.startTime ?: System.currentTimeMillis()
                // Missing or larger sizes become 20; zero and negative values pass through
                // unchanged, so size=-3 stays -3.
                val pageSize = query["size"]?.toIntOrNull().let { if (it == null || it > 20) 20 else it }

                // Only lock=1 is kept; any other value, including 0 or none, becomes -1.
                val lockState = query["lockState"]?.toIntOrNull().let {
                    if (it == 1) 1 else -1
                }
                val resp = AppDatabaseHolder.sessionDao.pageByType(type, lockState, lastTimeId, pageSize).map { MediaResp(it) }
                return HttpRequestResult(200, ApiResponse.successWith(resp).toJson())
            }

            "/media/list/quantity" -> {
                val type = query["type"]?.toIntOrNull().takeIf {
                    it in 1..4
                } ?: return HttpRequestResult(200, ApiResponse.error("invalid type").toJson())

                val lockState = query["lockState"]?.toIntOrNull().let {
                    if (it == 1) 1 else -1
                }
                val count = AppDatabaseHolder.sessionDao.countByTypeAndLock(type, lockState)
                return HttpRequestResult(200, ApiResponse.successWith(MediaCountResp(type, count)).toJson())
            }

            "/media/delete" -> {
                val media = findMediaById(query["id"])
                // The branches are checked in order, so pushMedia runs only for an entity that
                // exists and is not locked.
                val resp = when {
                    media == null -> ApiResponse.error("file not found")
                    media.isLocked() -> ApiResponse.error("无法删除锁定文件")
                    LocalServerAgent.pushMedia(media) -> ApiResponse.success()
                    else -> ApiResponse.error("删除失败，请重启服务")
                }
                return HttpRequestResult(200, resp.toJson())
            }

            "/media/state" -> {
                val state = query["lock"]
                // Only the exact strings "1" and "0" are accepted; any other value, or a missing
                // one, gets an error response and the body is not read.
                val resp = if (state != "1" && state != "0") ApiResponse.error("lock state($state) invalid")
                else {
                    // The cast throws ClassCastException when the request carries no body type; a
                    // body that parses to null becomes an empty list, which gives success with two
                    // empty lists.
                    val ids: List<String> = GsonHelper.fromJsonType(
                        (req as RequestWithBody).body,
                        object : TypeToken<List<String>>() {}.type
                    ) ?: emptyList()
                    val successIds = mutableListOf<String>()
                    val failedIds = mutableListOf<String>()
                    val lockState = state == "1"
                    ids.forEach { id ->
                        val ok = findMediaById(id)?.let {
                            // The success of each id is decided by the result of removeMedia after
                            // the lock is set; an id that does not resolve counts as failed.
                            it.setLocked(lockState)
                            LocalServerAgent.removeMedia(it)
                        } ?: false
                        if (ok) successIds.add(id) else failedIds.add(id)
                    }
                    ApiResponse.successWith(MediaBatchResp(successIds, failedIds))
                }
                return HttpRequestResult(200, resp.toJson())
            }

            "/media/delete/v2" -> {
                val ids: List<String> = GsonHelper.fromJsonType(
                    (req as RequestWithBody).body,
                    object : TypeToken<List<String>>() {}.type
                ) ?: emptyList()
                val successIds = mutableListOf<String>()
                val failedIds = mutableListOf<String>()
                ids.forEach { id ->
                    val media = findMediaById(id)
                    // Short-circuiting means pushMedia is called only for found, unlocked
                    // entities; the rest go to failedIds.
                    if(media != null && !media.isLocked() && LocalServerAgent.pushMedia(media)) {
                        successIds.add(id)
                    }else {
                        failedIds.add(id)
                    }
                }
                val resp = ApiResponse.successWith(MediaBatchResp(successIds, failedIds))
                return HttpRequestResult(200, resp.toJson())
            }
        }

        return HttpRequestResult(404)
    }

    // id format: "<type>-<mediaId>"
    fun findMediaById(id: String?): MediaEntity? {
        if(id == null) return null
        // The first part is the type and the last part is the time, e.g. "3-1700" gives type 3 and
        // time 1700; any part between them is ignored.
        val ids = id.split("-")
        val type = ids.firstOrNull()?.toIntOrNull()
        val mid = ids.lastOrNull()?.toLongOrNull()
        // Types 1 to 6 are accepted here, while the list routes accept only 1 to 4.
        if(type == null || type !in 1..6 || mid == null) {
            return null
        }
        return AppDatabaseHolder.sessionDao.findByTypeAndTime(type, mid)
    }

    /**
     * Values are not URL-decoded, and a later duplicate key overwrites an earlier one.
     */
    fun parseQuery(queryString: String): Map<String, String> {
        val data = HashMap<String, String>()
        queryString.split("&").asSequence().
        map { it.split("=") }
            .filter { it.size == 2 }
            .forEach { data[it[0]] = it[1] }
        return data
    }

    companion object
}
