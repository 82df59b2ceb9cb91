/*
 * On a list request it acknowledges first, then searches the local recordings on the calling
 * thread and sends the page back with the request's time and type echoed. Receipts only get a log
 * line.
 */
package live.processor

import app.lock.LocalVideoFileSearcher
import app.sentry.ByteChecker
import com.pelreza.escort_auto.proto.Live
import log.Logger2

/**
 * The server's request for the list of local recordings (9010: start time, remote type, page size): it is
 * acknowledged (9011), and the page of recordings older than that time is uploaded (9020); the server's receipt
 * (9021) is logged.
 */
class LocalVideoProcessor(sender: ByteChecker) : BaseProcessor(sender) {

    /**
     * The searcher is built on the first list request, not when the processor is created.
     */
    private val fileSource: LocalVideoFileSearcher by lazy { LocalVideoFileSearcher() }

    override fun handlesMessageType(type: Int): Boolean = type == 9010 || type == 9021

    override fun onMessage(msg: Live.Message) {
        super.onMessage(msg)
        if (msg.cmdType == 9021) {
            Logger2.info(TAG, "video list received by server", null)
            return
        }
        send(Live.Message.newBuilder().setType3(2).setCmdType2(9011).build())
        val request = msg.video
        val files = fileSource.pagingSearch(request.time, request.videoTypeValue, request.size)
        // The size is the number of files found, which may be below the requested page size: a
        // request for 20 that finds 7 reports 7.
        val video = Live.Video.newBuilder().setTime(request.time).setVideoType(request.videoType)
            .setSize(files.size).addAllData(files.map { it.toVideoData() }).build()
        val sent = send(Live.Message.newBuilder().setType3(1).setCmdType2(9020).setVideo2(video).build())
        Logger2.info(TAG, "video list(${files.size}) sent:$sent", null)
    }

    companion object {
        private const val TAG = "LocalVideoProcessor"
    }
}
