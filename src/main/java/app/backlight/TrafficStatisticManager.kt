/*
 * Tracks this app's network traffic per day in a local database and reports the daily totals to a
 * backend. Callers push tagged byte counts through recordTraffic, and each one is saved and then
 * nudges a throttled trigger. That trigger is also fired every 60 seconds, and it diffs the uid's
 * TrafficStats counters against the last snapshot, saving the difference under the "app" tag.
 * checkAndReport reads stored records, sums them per date, tag and direction into one request, and
 * deletes the records once the report succeeds. init must run first, because a PublishSubject
 * drops events that arrive before anything subscribes.
 */
package app.backlight

import android.content.Context
import android.net.TrafficStats
import android.os.Looper
import android.os.Process
import app.rx.ToastSubscriber
import app.media.model.TrafficRecord
import com.pelreza.escort_auto.entity.remote.req.TrafficItem
import com.pelreza.escort_auto.entity.remote.req.TrafficUsageListReq
import com.pelreza.escort_auto.entity.remote.req.TrafficUsageReq
import data.escort.StatisticDatabaseHolder
import datetime.DateFormat2
import datetime.DateFormatter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import log.Logger2
import network.AppRepository
import java.util.Calendar
import java.util.concurrent.TimeUnit

object TrafficStatisticManager {

    private const val TAG = "TrafficStatisticManager"

    // Upload (transmitted) and download (received) traffic types
    private const val TRAFFIC_TYPE_UP = 1
    private const val TRAFFIC_TYPE_DOWN = 2

    private const val TRAFFIC_TAG_APP = "app"
    private const val TRAFFIC_TAG_MAIN_COLLECT = "main_collect"
    private const val TRAFFIC_TAG_MAIN_HTTP = "main_http"
    private const val TRAFFIC_TAG_MAIN_SERVER = "main_server"

    private var initialized = false

    private val eventSubject = PublishSubject.create<TrafficEvent>()

    private val appTrafficTrigger = PublishSubject.create<Int>()

    /**
     * Taken when the object is first accessed, so the first "app" diff covers all traffic since
     * then; TrafficStats counters are cumulative for the uid.
     */
    private var lastSnapshot: TrafficSnapshot = createSnapshot()

    @Synchronized
    fun init(context: Context) {
        if (initialized) {
            Logger2.warn(TAG, "has initialized")
            return
        }

        Logger2.debug(TAG, "init: $lastSnapshot")

        // throttleLast passes on only the last trigger in each 3-second window, so a burst of
        // recorded events produces a single snapshot diff.
        appTrafficTrigger
            .throttleLast(3000L, TimeUnit.MILLISECONDS, Schedulers.single())
            .doOnNext {
                try {
                    val snapshot = createSnapshot()
                    // For example, if rxBytes was 1000 and is now 1500, 500 is added to today's
                    // download "app" total. The snapshot is replaced only after both saves
                    // succeed, so after an exception the next diff covers the longer span.
                    val rxDiff = snapshot.rxBytes - lastSnapshot.rxBytes
                    val txDiff = snapshot.txBytes - lastSnapshot.txBytes
                    saveTrafficRecord(snapshot.timestamp, TRAFFIC_TYPE_UP, TRAFFIC_TAG_APP, txDiff)
                    saveTrafficRecord(snapshot.timestamp, TRAFFIC_TYPE_DOWN, TRAFFIC_TAG_APP, rxDiff)
                    lastSnapshot = snapshot
                } catch (err: Exception) {
                    Logger2.error(TAG, "save app traffic error", err)
                }
            }.doOnError {
                Logger2.error(TAG, "static app traffic error", it)
            }.ignoreElements().subscribe()

        // subscribeOn does not move a subject's emissions, so these saves run on the thread that
        // called recordTraffic.
        eventSubject
            .subscribeOn(Schedulers.single())
            .doOnNext {
                try {
                    saveTrafficRecord(it.timestamp, it.type, it.tag, it.bytes)
                    appTrafficTrigger.onNext(0)
                } catch (err: Exception) {
                    Logger2.error(TAG, "save traffic error", err)
                }
            }
            .doOnError {
                Logger2.error(TAG, "static app traffic error", it)
            }.ignoreElements().subscribe()

        // Periodic trigger, so app-wide traffic is still recorded when no tagged events arrive.
        Observable.interval(60L, TimeUnit.SECONDS, Schedulers.single())
            .doOnNext {
                appTrafficTrigger.onNext(0)
            }.subscribe()

        // Set last, inside the synchronized method, so a second call cannot add duplicate
        // subscriptions.
        initialized = true
    }

    @Synchronized
    fun recordTraffic(type: Int, tag: String, bytes: Long) {
        // Zero and negative counts are dropped. Synchronization serializes onNext, as RxJava
        // subjects require, and the event's timestamp is fixed here rather than when it is saved.
        if (bytes > 0) eventSubject.onNext(TrafficEvent(type, tag, bytes))
    }

    /**
     * In sync mode this returns true only when records were reported, and false when there was
     * nothing to report or an error occurred. In async mode it returns the subscription from
     * subscribe.
     */
    fun checkAndReport(sync: Boolean): Any? {
        Logger2.debug(TAG, "start checkAndReport, sync=$sync")
        val fetchData = Single.create<List<TrafficRecord>> {
            // Builds today's local midnight, which is the lower bound passed to listSince.
            val snapshotTime = Calendar.getInstance().also { t -> t.timeInMillis = System.currentTimeMillis() }
            snapshotTime[Calendar.HOUR_OF_DAY] = 0
            snapshotTime[Calendar.MINUTE] = 0
            snapshotTime[Calendar.MILLISECOND] = 0
            snapshotTime[Calendar.SECOND] = 0
            snapshotTime[Calendar.MILLISECOND] = 0

            val suitable = StatisticDatabaseHolder.dao.listSince(snapshotTime.timeInMillis)
            Logger2.debug(TAG, "suitable:" + suitable.joinToString())

            it.onSuccess(suitable)
        }
        val requestBackend = fetchData.flatMap {
            // An empty list succeeds without a network call, so sync mode yields false.
            if (it.isEmpty()) {
                // 阻止后续报告流程执行
                return@flatMap Single.just(it)
            }

            // Each date gets one request holding four items, one per tag, each given as (download
            // sum, upload sum). For example, app down records of 300 and 200 with one app up
            // record of 50 give TrafficItem(500, 50); a tag with no records gives zeros.
            val trafficDates = it.map { t -> t.date }.distinct()
            val reqs = mutableListOf<TrafficUsageReq>()
            for (dt in trafficDates) {
                val app = it.filter { t -> t.date == dt }.filter { t -> t.tag == TRAFFIC_TAG_APP }
                val appUai = TrafficItem(
                    app.filter { t -> t.trafficType == TRAFFIC_TYPE_DOWN }.sumOf { it.bytes }, app.filter { t -> t.trafficType == TRAFFIC_TYPE_UP }.sumOf { it.bytes }
                )
                val collect = it.filter { t -> t.date == dt }.filter { t -> t.tag == TRAFFIC_TAG_MAIN_COLLECT }
                val collectUai = TrafficItem(
                    collect.filter { t -> t.trafficType == TRAFFIC_TYPE_DOWN }.sumOf { it.bytes }, collect.filter { t -> t.trafficType == TRAFFIC_TYPE_UP }.sumOf { it.bytes }
                )
                val http = it.filter { t -> t.date == dt }.filter { t -> t.tag == TRAFFIC_TAG_MAIN_HTTP }
                val httpUai = TrafficItem(
                    http.filter { t -> t.trafficType == TRAFFIC_TYPE_DOWN }.sumOf { it.bytes }, http.filter { t -> t.trafficType == TRAFFIC_TYPE_UP }.sumOf { it.bytes }
                )
                val server = it.filter { t -> t.date == dt }.filter { t -> t.tag == TRAFFIC_TAG_MAIN_SERVER }
                val serverUai = TrafficItem(
                    server.filter { t -> t.trafficType == TRAFFIC_TYPE_DOWN }.sumOf { it.bytes }, server.filter { t -> t.trafficType == TRAFFIC_TYPE_UP }.sumOf { it.bytes }
                )

                reqs.add(TrafficUsageReq(dt, appUai, collectUai, httpUai, serverUai))
            }

            AppRepository().reportTrafficUsage(TrafficUsageListReq(reqs))
                .toSingle { it }
                .observeOn(Schedulers.io())
                .doOnSuccess { list ->
                    for (record in list) {
                        // Records are deleted only on this success path, so a failed report leaves
                        // them to be sent on a later call.
                        StatisticDatabaseHolder.dao.deleteEntry(record)
                    }
                }
        }
            .doOnError {
                Logger2.warn(TAG, "report traffic error", it)
            }.doOnSuccess {
                Logger2.debug(TAG, if (it.isNotEmpty()) "report success" else "not need report")
            }
        return if (sync) {
            try {
                // Blocking the main thread directly on the chain would run the database and
                // network work there, so that work is moved to the io scheduler while the caller
                // waits.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Single
                        .fromCallable { requestBackend.blockingGet() }
                        .subscribeOn(Schedulers.io()).blockingGet()
                        .isNotEmpty()
                } else {
                    requestBackend.blockingGet().isNotEmpty()
                }
            } catch (err: Throwable) {
                Logger2.error(TAG, "同步执行 checkAndReport 出错", err)
                false
            }
        } else {
            // The result is delivered on the main thread to a ToastSubscriber.
            requestBackend.observeOn(AndroidSchedulers.mainThread()).subscribe(ToastSubscriber.create())
        }
    }

    /**
     * Upload is the transmitted count and download the received count; the constructor order is
     * (rx, tx, time).
     */
    private fun createSnapshot(): TrafficSnapshot {
        val uid = Process.myUid()
        val up = TrafficStats.getUidTxBytes(uid)
        val down = TrafficStats.getUidRxBytes(uid)
        return TrafficSnapshot(down, up, System.currentTimeMillis())
    }

    /**
     * Accumulates per day, type and tag: an existing stored value of 1000 plus 200 new bytes
     * writes a record of 1200. The day comes from the event time, not the save time.
     */
    private fun saveTrafficRecord(time: Long, type: Int, tag: String, bytes: Long) {
        val dao = StatisticDatabaseHolder.dao
        val today = DateFormatter.format(time, DateFormat2.YYYY_MM_DD)
        val record = dao.findByDateTypeTag(today, type, tag)
        if (record == null) {
            dao.insertEntry(
                TrafficRecord(date = today, trafficType = type, tag = tag, bytes = bytes, time = time)
            )
        } else {
            dao.insertEntry(
                TrafficRecord(date = today, trafficType = type, tag = tag, bytes = record.bytes + bytes, time = time)
            )
        }
    }

    data class TrafficEvent(
        val type: Int,
        val tag: String,
        val bytes: Long,
        val timestamp: Long = System.currentTimeMillis()
    ) {
        override fun toString(): String {
            return "$timestamp => $type - $tag => $bytes"
        }
    }

    /**
     * Holds cumulative counters, not per-interval amounts; only the difference between two
     * snapshots is stored.
     */
    data class TrafficSnapshot(
        val rxBytes: Long,
        val txBytes: Long,
        val timestamp: Long
    ) {
        override fun toString(): String {
            return "$timestamp => $rxBytes/$txBytes"
        }
    }


}
