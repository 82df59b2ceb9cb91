/*
 * Starts and stops a bound remote collection service in response to DETECTION_AMAP_START messages.
 * startRemote binds with a fresh SymevoServiceConnection built from the switch's device id. Once
 * connected, the connection subscribes its frame listener to collected frames and passes its three
 * stubs to startCollection; the remote side then calls back through those stubs. stopped and
 * serviceBound are shared between the outer class and its connection: a disconnect while not
 * stopped rebinds the same connection, while stopRemote sets stopped first so that no rebinding
 * follows.
 */
package app.recognize

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import app.core.AppContextHolder
import app.core.GsonHelper
import app.data.BaiduRecognizeSwitchEntity as BaiduRecognizeSwitch
import app.data.ElementSwitch
import app.data.SymevoSwitch
import app.data.SwitchEntity
import app.frame.MessageTypes
import app.media.model.MediaEntity
import app.reporting.BaseMessageHandler
import app.sentry.ByteValidator
import app.sentry.EntityHandler
import collect.remote.CollectRemoteService
import com.pelreza.lib_datacollect.handler.symevo.SymevoService
import com.pelreza.lib_yrcollect.entity.CameraFrame
import com.pelreza.lib_yrcollect.entity.VideoFile
import data.escort.AppDatabaseHolder
import datacollect.EndpointCollectDataDispatcher
import log.Logger2

/**
 * Binds to SymevoService and hands it the device id, video lookups from the session database, and
 * camera frames.
 */
class SymevoRecognizeHandler(impl: ByteValidator) : BaseMessageHandler(impl),
    EntityHandler {

    /**
     * True only when the last bindService returned true; unbindService is called only while it is
     * set.
     */
    private var serviceBound = false
    private var connection: SymevoServiceConnection? = null

    /**
     * Starts true, so onReset before any start does nothing; the connection reads it to decide
     * whether to rebind.
     */
    private var stopped = true

    companion object {
    }

    override fun onReset() {
        Logger2.info("SymevoRecognizeHandler", "symevo stop element recognize called")
        if (stopped) {
            Logger2.warn("SymevoRecognizeHandler", "symevo stopElementRecognize failed, task not started")
            return
        }
        stopRemote()
        Logger2.info("SymevoRecognizeHandler", "symevo stopElementRecognize finish")
    }

    override fun matches(entity: SwitchEntity): Boolean =
        entity is BaiduRecognizeSwitch ||
                entity is ElementSwitch ||
                entity is SymevoSwitch

    override fun onMessage(id: String, type: Int, value: String) {
        // The base handling runs first for every type; only DETECTION_AMAP_START is handled here.
        super.onMessage(id, type, value)
        when (type) {
            MessageTypes.DETECTION_AMAP_START -> {
                // A payload that does not parse is logged and gets no client-receive reply.
                val symevo = GsonHelper.fromJson(value, SymevoSwitch::class.java) ?: run {
                    Logger2.warn("SymevoRecognizeHandler", "json parse error: $value")
                    return
                }
                if (symevo.isEnabled) {
                    startRemote(symevo)
                } else {
                    stopRemote()
                }
                // Sent after either branch, so both enabling and disabling are acknowledged.
                sendMessage(MessageTypes.DETECTION_AMAP_CLIENT_RECEIVE)
            }
        }
    }

    override fun accepts(type: Int) =
        type == MessageTypes.DETECTION_AMAP_START

    private fun rebindService() {
        val context = AppContextHolder.getContext()
        // Unbinds first if still bound, then binds the current connection again; with no
        // connection the flag ends false.
        if (serviceBound) {
            connection?.let { context.unbindService(it) }
            serviceBound = false
        }

        serviceBound = connection?.let {
            context.bindService(
                Intent(context, SymevoService::class.java),
                it,
                Context.BIND_AUTO_CREATE
            )
        } ?: false
    }

    private fun startRemote(symevo: SymevoSwitch) {
        Log.d("SymevoRecognizeHandler", "startRemoteService: ")
        // A second start tears down the previous binding and frame subscription before a new
        // connection is made, possibly with another device id.
        if (!stopped) {
            Logger2.warn("SymevoRecognizeHandler", "startRemoteService: already started, stop remote service")
            stopRemote()
        }
        stopped = false
        val newConnection = SymevoServiceConnection(symevo.deviceId)
        val context = AppContextHolder.getContext()
        serviceBound = context.bindService(
            Intent(context, SymevoService::class.java),
            newConnection,
            Context.BIND_AUTO_CREATE
        )

        // Stored after bindService; stopRemote and rebindService use this reference for unbinding.
        connection = newConnection
    }

    private fun stopRemote() {
        Log.d("SymevoRecognizeHandler", "stopRemoteService: ")
        // Set before unbinding, so a disconnect callback for this connection does not rebind.
        stopped = true
        // Removes the frame observer; the remote listener set through addFrameListener stays on
        // the old FrameChangeListener.
        connection?.unregisterListener()
        if (serviceBound) {
            connection?.let {
                AppContextHolder.getContext().unbindService(it)
            }
            serviceBound = false
        }
    }

    /**
     * Inner so the disconnect callback can update serviceBound and read stopped on the outer
     * handler. Each connection owns its own stubs, so the frame throttle and the latest frame
     * start empty on every start.
     */
    inner class SymevoServiceConnection(symevoDeviceId: String) : ServiceConnection {

        var service: CollectRemoteService? = null
        private val deviceInfo = DeviceIdProvider(symevoDeviceId)
        private val videoFinder = VideoFileFinder()
        private val frameListener = FrameChangeListener()

        fun registerListener() {
            frameListener.registerListener()
        }

        fun unregisterListener() {
            frameListener.release()
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Logger2.debug("SymevoRecognizeHandler", "onServiceConnected: ")
            this.service =
                CollectRemoteService.CollectRemoteServiceStub.asInterface(service)

            // The frame observer is added before startCollection, so frames are already arriving
            // when the remote side asks for one.
            registerListener()
            this.service?.startCollection(deviceInfo, videoFinder, frameListener)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger2.warn("SymevoRecognizeHandler", "onServiceDisconnected: ")
            service = null
            // Cleared so that rebindService binds again without first unbinding.
            serviceBound = false

            if (stopped) {
                return
            }

            // The observer is added back by the next onServiceConnected, which also calls
            // startCollection again.
            unregisterListener()
            rebindService()
        }
    }

    /**
     * Gives the remote side the device id taken from the switch when the connection was made.
     */
    private class DeviceIdProvider(private val deviceId: String) : CollectRemoteService.DeviceService.DeviceServiceStub() {
        override fun getDeviceId(): String {
            Logger2.debug("SymevoRecognizeHandler", "getDeviceId:$deviceId")
            return deviceId
        }
    }

    class VideoFileFinder : CollectRemoteService.FileService.FileServiceStub() {
        /**
         * Looks up one session by timestamp and returns null when none is found, when it fails
         * isTypeOne or isValid, or when any Throwable is thrown.
         */
        override fun findVideo(timestamp: Long): VideoFile? {
            try {
                val media = AppDatabaseHolder.sessionDao
                    .findByTimestamp(timestamp)
                val resp = if (media == null || !media.isTypeOne() || !media.isValid()) {
                    null
                } else {
                    toVideoFile(media)
                }

                Logger2.debug(
                    "SymevoRecognizeHandler",
                    "findVideo:$timestamp,$media,$resp"
                )
                return resp
            } catch (e: Throwable) {
                Logger2.error("SymevoRecognizeHandler", "findVideo error:${e.message}", e)
            }
            return null
        }

        /**
         * Keeps the sessions between the two times that pass isTypeOne and isValid; any Throwable
         * yields an empty list instead of propagating to the remote caller.
         */
        override fun findVideos(bTime: Long, eTime: Long): List<VideoFile> {
            return try {
                val startTime = bTime
                val endTime = eTime

                val medias = AppDatabaseHolder.sessionDao
                    .listBetween(startTime, endTime)
                val resp = medias
                    .filter {
                        it.isTypeOne() && it.isValid()
                    }.mapNotNull {
                        toVideoFile(it)
                    }.toList()

                Logger2.debug(
                    "SymevoRecognizeHandler",
                    "findVideos:$startTime-$endTime,${medias.size},${resp.size},${formatTimeRange(resp)}"
                )
                resp
            } catch (e: Throwable) {
                Logger2.error("SymevoRecognizeHandler", "findVideos error:${e.message}", e)
                listOf()
            }
        }

        /**
         * Used only for logging; it gives the smallest and largest bTime, or null-null for an
         * empty list.
         */
        private fun formatTimeRange(list: List<VideoFile>): String {
            val sortedList = list.sortedBy { it.bTime }
            val start = sortedList.firstOrNull()?.bTime
            val end = sortedList.lastOrNull()?.bTime
            return "$start-$end"
        }

        /**
         * Copies the session's path, start and end times, duration and size into the transfer
         * object; a null input gives null.
         */
        private fun toVideoFile(media: MediaEntity?): VideoFile? {
            if (media == null) {
                return null
            }
            return VideoFile().apply {
                path = media.path
                bTime = media.startTime
                eTime = media.endTime
            }.apply {
                duration = media.duration
                width = media.width
                height = media.height
            }
        }
    }

    private class FrameChangeListener : CollectRemoteService.CameraService.CameraServiceStub(),
        EndpointCollectDataDispatcher.EndpointDataObserver {

        /**
         * Set by addFrameListener and cleared by stopCapture; frames are pushed only while it is
         * set.
         */
        private var listener: CollectRemoteService.CameraService.OnFrameChangeListener? = null

        /**
         * Minimum gap between pushed frames; stopCapture sets it to -1, so the check below fails
         * until addFrameListener sets it again.
         */
        private var intervalMillis = 1000L
        /**
         * Timestamp of the last pushed frame; -1 means none yet, so the first frame whose
         * timestamp is at least intervalMillis minus 1 is pushed.
         */
        private var lastTimestamp = -1L

        /**
         * The latest copied frame for requireLatestFrame, or null after a failed copy.
         */
        private var frame: CameraFrame? = null

        override fun stopCapture() {
            intervalMillis = -1L
            listener = null
            Logger2.debug("SymevoRecognizeHandler", "frame change listener unregistered")
        }

        override fun onDataCollected(data: EndpointCollectDataDispatcher.EndpointCollectData) {
            // Cleared first, so a failure below leaves null instead of an older frame.
            frame = null
            try {
                val image = data.image
                // The pixel bytes are copied, so the stored frame does not share the collected
                // buffer.
                frame =
                    CameraFrame(image.data.copyOf(), image.width, image.height, 2, image.timestamp)

                // Read once into a local, so stopCapture cannot null it between the check and the
                // call.
                val tmpListener = listener
                // With a 1000 ms interval and a push at 5000, a frame at 5800 is only stored,
                // while a frame at 6000 is pushed and becomes the new lastTimestamp.
                if (tmpListener != null && intervalMillis >= 1000 && ((frame?.timestamp
                        ?: 0) - lastTimestamp) >= intervalMillis
                ) {
                    Logger2.debug("SymevoRecognizeHandler", "call on frame changed")
                    tmpListener.onFrameChanged(frame)
                    lastTimestamp = frame?.timestamp ?: 0
                }
            } catch (e: Throwable) {
                Logger2.warn("SymevoRecognizeHandler", "onDataChangeError", e)
                frame = null
            }
        }

        override fun addFrameListener(
            interval: Long,
            listener: CollectRemoteService.CameraService.OnFrameChangeListener
        ) {
            // Intervals under one second are raised: 200 becomes 1000, and 2500 stays 2500.
            intervalMillis = maxOf(1000L, interval)
            this.listener = listener
            Logger2.debug("SymevoRecognizeHandler", "frame change listener registered:$interval")
        }

        fun registerListener() {
            EndpointCollectDataDispatcher.addObserver(this)
            Logger2.debug("SymevoRecognizeHandler", "frame change listener registered")
        }


        /**
         * Only stops new frames from arriving; the listener and the last frame are kept, so
         * requireLatestFrame can still return the last copy.
         */
        fun release() {
            EndpointCollectDataDispatcher.removeObserver(this)
            Logger2.debug("SymevoRecognizeHandler", "frame change listener unregistered")
        }

        /**
         * Returns the same CameraFrame object until the next collected frame replaces it.
         */
        override fun requireLatestFrame(): CameraFrame? {
            Logger2.debug("SymevoRecognizeHandler", "requireLatestFrame:$frame")
            return frame
        }
    }
}
