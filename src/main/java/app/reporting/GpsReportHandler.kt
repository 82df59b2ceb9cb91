/*
 * Collects location fixes from LocationHelper into batches and uploads them on a dedicated handler
 * thread. A batch is flushed 15 s after its first fix, or as soon as it holds 10 fixes. Each batch
 * is stored through the DAO and then sent as message 5101, together with the previously sent
 * batches (at most 30 in total). A 5102 message with a JSON list of ids deletes those rows and
 * stops resending. onRelease flushes what is left, detaches the listener and stops the thread.
 */
package app.reporting

import com.google.gson.reflect.TypeToken
import android.os.Handler
import android.os.HandlerThread
import app.core.GsonHelper
import app.data.GpsV2Entity
import app.location.GeoLocation
import app.sentry.ByteValidator
import data.escort.DataCollectDatabaseHolder
import datacollect.DataCollectGlobalDataHelper
import location.LocationHelper
import log.Logger2

class GpsReportHandler(impl: ByteValidator) : BaseMessageHandler(impl) {
    private var handler: Handler? = null
    /**
     * Set at the end of onRelease; after that, enqueueLocation drops every fix.
     */
    private var released = false
    /**
     * Batches from the last upload. They are sent again with the next batch until a 5102 message
     * clears them. This list is not locked.
     */
    private val packs = ArrayList<GpsV2Entity>()

    /**
     * Guarded by its own monitor, because enqueueLocation runs on the listener's thread while
     * uploadPacked runs on the handler thread or in onRelease.
     */
    private val pendingLocations = ArrayList<GeoLocation>()
    private val locationListener = LocationHelper.LocationListener2 { onLocationReceived(this, it) }

    init {
        // Uploads and deletions run one after another on this looper, off the caller's thread.
        val thread = HandlerThread("datacollect" + ".thread.name" + ".system.gps.handler")
        thread.start()
        handler = Handler(thread.looper)
        LocationHelper.instance.addObserver(locationListener)
    }

    override fun onMessage(id: String, type: Int, json: String) {
        when (type) {
            5102 -> {
                Logger2.info(TAG, "clear : $json", null)
                // Posted to the handler so the deletion does not interleave with an upload that
                // rewrites packs.
                handler?.post { deleteSentIds(json) }
            }
        }
    }

    override fun accepts(type: Int): Boolean {
        return type == 5102
    }

    override fun onRelease() {
        // Last flush of buffered fixes. Errors are swallowed so that teardown still happens.
        try {
            uploadPacked()
        } catch (ignored: Throwable) {
        }
        super.onRelease()
        LocationHelper.instance.removeObserver(locationListener)
        // Drops queued timers and flushes, then quits the looper once queued work ends, waiting up
        // to 1.5 s for the thread to finish.
        handler?.removeCallbacksAndMessages(null)
        handler?.looper?.let {
            it.quitSafely()
            try {
                it.thread.join(1500L)
            } catch (ignored: InterruptedException) {
            }
        }
        released = true
    }

    /**
     * Takes the pending fixes and clears them under the lock as one entity, persists it, then
     * sends it with the retained batches. The early return inside synchronized exits the whole
     * method.
     */
    private fun uploadPacked() {
        val data = synchronized(pendingLocations) {
            if (pendingLocations.isEmpty()) {
                Logger2.info(TAG, "cache list has no data ,ignore", null)
                return
            }
            val rs = DataCollectGlobalDataHelper.instance.recordStatus
            val data = GpsV2Entity(
                rs.cameraLensFacing,
                rs.isRecording,
                rs.isPanoRecording,
                deviceId(),
                pendingLocations
            )
            pendingLocations.clear()
            data
        }

        DataCollectDatabaseHolder.dao.insertTask(data.toEntity())

        // Example: with 30 retained batches, adding the new one gives 31, and the loop drops the
        // oldest, leaving 30.
        val datas: MutableList<GpsV2Entity> = ArrayList(packs)
        datas.add(data)
        if (datas.isEmpty()) {
            Logger2.info(TAG, "packed data is empty, return", null)
            return
        }
        while (datas.size > 30) {
            // remove first one
            datas.removeAt(0)
        }
        // The message is keyed by the id of the newest batch.
        val success = sendMessageWithData(5101, datas.last().id, datas)
        Logger2.info(TAG, "upload packed data (" + (if (success) "success" else "failed") + ")", null)
        // Replaced whether or not sending succeeded, so batches that were never acknowledged ride
        // along on the next upload.
        packs.clear()
        packs.addAll(datas)
    }

    /**
     * Ignores fixes after release or while there is no device id.
     */
    private fun enqueueLocation(location: GeoLocation) {
        if (released || deviceId().isBlank()) {
            Logger2.warn(
                TAG,
                "gps handler is released($released) or deviceId is blank(" + deviceId() + ")",
                null
            )
            return
        }
        synchronized(pendingLocations) {
            // Only fixes strictly newer than the last buffered one are kept, so duplicates and
            // out-of-order times are dropped.
            if (pendingLocations.isEmpty() || pendingLocations.last().time < location.time) {
                synchronized(pendingLocations) {
                    pendingLocations.add(location)
                }
            }
            // Size 1 means a new batch has started, so the 15 s timer is armed. Reaching 10 clears
            // everything queued on the handler, including that timer, and posts an immediate
            // flush.
            if (pendingLocations.size == 1) {
                Logger2.info(TAG, "first data, start timer(15s)", null)
                handler?.postDelayed({ flushOnTimeout() }, 15000L)
            } else if (pendingLocations.size >= 10) {
                Logger2.info(TAG, "full package", null)
                handler?.removeCallbacksAndMessages(null)
                handler?.post { flushOnFull() }
            }
        }
    }

    private fun flushOnTimeout() {
        uploadPacked()
    }

    private fun flushOnFull() {
        uploadPacked()
    }

    /**
     * Clears packs before parsing, so even bad JSON stops the resending. Entries that are not
     * numbers are skipped, and the log shows deleted/requested, for example "delete (3/4)".
     */
    private fun deleteSentIds(json: String) {
        try {
            packs.clear()
            val list = GsonHelper.fromJsonType<List<String>>(
                json,
                object : TypeToken<List<String?>?>() {}.type
            )
            if (list == null) {
                return
            }
            val ids = ArrayList<Long>()
            for (s in list) {
                val longValue = s.toLongOrNull()
                if (longValue != null) {
                    ids.add(longValue)
                }
            }
            Logger2.info(
                TAG,
                "delete (" + DataCollectDatabaseHolder.dao.deleteByIds(ids) + "/" + ids.size + ")",
                null
            )
        } catch (e: Exception) {
            Logger2.error(TAG, "clear sent list failed", e)
        }
    }

    companion object {
        private const val TAG = "SystemGpsReportHandler"

        /**
         * Listener callback that forwards each fix to enqueueLocation.
         */
        private fun onLocationReceived(handler: GpsReportHandler, location: GeoLocation) {
            handler.enqueueLocation(location)
        }
    }
}
