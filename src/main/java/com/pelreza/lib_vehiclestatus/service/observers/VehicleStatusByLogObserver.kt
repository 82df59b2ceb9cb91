/*
 * Turns filtered log output into vehicle status updates for listeners, tied to a lifecycle. On
 * create it builds a coroutine scope, starts a Logcat command through AdbHelper once a connection
 * is available, and registers a receiver for an adb-connected broadcast. Chunks from the command
 * pass through lineConsumer into LogQueue, and a separate IO loop drains the queue one line per
 * call, folding each line into status. When the command fails with an error other than
 * cancellation, tryRestartTask schedules a delayed restart, up to MAX_RETRY_TIMES until the
 * counter is reset.
 */
package com.pelreza.lib_vehiclestatus.service.observers

import app.adb.AdbHelper
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.pelreza.lib_vehiclestatus.entity.VehicleStatusData
import app.core.AppContextHolder
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import listeners.ListenerRegistry
import listeners.StatusListener
import log.Logger2
import adb.function.Logcat
import app.carinfo2.VehicleStatusLogParser
import receiver.ReceiverCompat

class VehicleStatusByLogObserver : DefaultLifecycleObserver, ListenerRegistry {

    /**
     * Built once at construction; the lambda reads retryCount and logQueue only when invoked, so
     * declaring those fields below it does not matter.
     */
    private val lineConsumer: (String) -> Unit = createLineConsumer()

    private val adbConnectedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            Logger2.info(tag, "onReceive - action: $action", null)
            // A matching broadcast clears the retry budget and passes a non-null error so the
            // hasError check in tryRestartTask passes; the switch and scope checks still apply.
            if(action == ACTION_ADB_CONNECTED) {
                retryCount = 0
                tryRestartTask(RuntimeException("adb connected, try start logTask."))
            }
        }
    }

    private fun createLineConsumer(): (String) -> Unit {
        // Any received chunk shows the command is producing output, so the retry counter is reset.
        // A chunk may hold several lines; for two lines where only the first contains a listed
        // source, only the first is queued.
        return callback@{ it ->
            if (retryCount > 0) { retryCount = 0 }

            val lines = it.trim().split("\n")
            val list = mutableListOf<String>()

            for(line in lines){
                // any stops at the first matching source, so a line containing several sources is
                // still added once.
                VehicleStatusLogParser.getIgnoredLogSources().any { source ->
                    if (line.contains(source)) {
                        list.add(line)
                        return@any true
                    }
                    return@any false
                }
            }

            for (line in list) { logQueue.add(line) }
        }
    }

    /** 重试次数 最多3次 */
    private var retryCount = 0

    /**
     * Assigning null cancels the previous scope if it is still active; assigning a new scope does
     * not cancel the old one. A null scope also makes tryRestartTask treat the lifecycle as ended.
     */
    private var scope: CoroutineScope? = null
        set(value) {
            if (null == value) {
                if (true == field?.isActive) { field?.cancel() }
            }
            field = value
        }

    private var logcat: Logcat? = null

    /**
     * Same pattern: startLogTask assigns null first so the previous job is cancelled before the
     * new one replaces it.
     */
    private var job: Job? = null
        set(value) {
            if (null == value) {
                if (true == field?.isActive) { field?.cancel() }
            }
            field = value
        }
        get() {
            return field
        }

    private val logQueue = LogQueue<String>()

    private var status = VehicleStatusData.Result.empty()

    /**
     * Copy-on-write lets consume iterate listeners while other threads add or remove them.
     */
    private var listeners = CopyOnWriteArrayList<StatusListener>()

    override fun addListener(callback: StatusListener) {
        if (listeners.contains(callback)){ return }
        listeners.add(callback)
    }

    override fun removeListener(callback: StatusListener) {
        if (false == listeners.contains(callback)){ return }
        listeners.remove(callback)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // scope must exist before startLogTask, because every launch there goes through scope and
        // would otherwise be skipped. A failed registration is swallowed by runCatching.
        runBlocking {
            retryCount = 0
            scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
            startLogTask()

            runCatching {
                ReceiverCompat.registerReceiverCompat(
                    AppContextHolder.getContext(),
                    adbConnectedReceiver,
                    IntentFilter(ACTION_ADB_CONNECTED)
                )
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        runBlocking {
            // The log task is stopped before scope is nulled. If the cancelled command reports a
            // CancellationException, tryRestartTask refuses it, and the null scope fails its
            // lifecycle check as well.
            stopLogTask()
            scope = null
            status = VehicleStatusData.Result.empty()
            logQueue.clear()

            runCatching {
                AppContextHolder.getContext().unregisterReceiver(adbConnectedReceiver)
            }
            retryCount = 0
        }
    }

    private fun startLogTask () {
        Logger2.info(tag,"startLogTask", null)
        // Stops the previous Logcat, if any, before a new one is assigned.
        runBlocking { logcat?.stopCollect() }
        logcat = null
        job = null
        job = scope?.launch {
            val completion = CompletableDeferred<Unit>()
            // Whenever the logcat command ends, decide whether it should be restarted
            completion.invokeOnCompletion(::tryRestartTask)

            val result = runCatching {
                AdbHelper.waitForConnection()

                val cmd = Logcat(
                    lineConsumer,
                    "CDR", "GarveVelGearboxDevice", "AbsGarveVelPowerListener",
                    "GarveVelLightDevice", "RobotService", "AutoGearbox",
                ).also { logcat = it }

                AdbHelper.runCmd(cmd)
                // A normal end completes without an error, so tryRestartTask sees a null error and
                // does not restart; only a caught exception is passed on.
                completion.complete(Unit)
            }.exceptionOrNull()
            if (result != null) {
                Logger2.error(tag, "logcat cmd failed.", result)
                completion.completeExceptionally(result)
            }
        }

        scope?.launch {
            // Drains one queued line per consume call while the current job is active; once job is
            // nulled and cancelled, the loop exits.
            launch(context = Dispatchers.IO) logCheck@{
                while (job?.isActive == true) {
                    logQueue.consume()
                }
            }
        }
    }

    private fun stopLogTask () {
        Logger2.info(tag,"stopLogTask", null)
        runBlocking {
            logcat?.stopCollect()
            logcat = null
        }
        // Nulling job cancels it through the setter.
        job = null
        AdbHelper.disconnectIfIdle()
    }

    private fun tryRestartTask (error: Throwable?) {
        // Once three restarts are counted, nothing happens until retryCount is reset by incoming
        // lines or the adb-connected broadcast.
        if (retryCount >= MAX_RETRY_TIMES) { return }

        var logAssistanceSwitch = false
        var hasError = false
        var isCancelException = false
        var lifecycleActive = false

        // Reads the current state on each call, so the check after the delay sees any change made
        // while waiting.
        fun canRestart(): Boolean {
            logAssistanceSwitch = LogAssistanceStatusLiveData.value?.isCompatEnabled() ?: false
            hasError = error != null
            isCancelException = error is CancellationException
            lifecycleActive = scope != null

            Logger2.info(tag,"tryRestartTask, logAssistanceSwitch[$logAssistanceSwitch], hasError[$hasError], isCancelException[$isCancelException], lifecycleActive[$lifecycleActive]", null)

            return logAssistanceSwitch &&
                hasError &&
                !isCancelException &&
                lifecycleActive
        }

        if (canRestart()) {
            scope?.launch(context = Dispatchers.IO) {
                // The wait grows with retryCount, so later attempts are spaced further apart.
                delay(retryCount * 5_000L)
                if (canRestart()) {
                    this@VehicleStatusByLogObserver.startLogTask()
                }
            }

            // Counted when the restart is scheduled, not when it actually starts.
            retryCount++
            Logger2.info(tag,"tryRestartTask[$retryCount / $MAX_RETRY_TIMES]", null)
        }
    }

    /** Circular singly linked queue: the tail always links back to the head. */
    private inner class LogQueue<T> {
        private inner class Node(var value: T) {
            var next: Node? = null
        }

        private var head: Node? = null
        private var tail: Node? = null

        @Synchronized
        fun add(value: T) {
            val node = Node(value)
            if (head == null) {
                head = node
                tail = node
                // A single node links to itself so the ring holds with one element.
                node.next = node
            } else {
                tail?.next = node
                // The new tail points back at head to keep the ring closed.
                node.next = head
                tail = node
            }
        }

        fun clear(){
            head = null
            tail = null
        }

        @Synchronized
        fun consume() {
            if (head == null) { return }
            if (head?.value == null) { return }

            // runCatching keeps a failing parse or listener from skipping the dequeue below, so a
            // bad line is still removed.
            runCatching {
                val log = head?.value as String
                // A null result leaves status unchanged, yet every listener is still notified with
                // a copy.
                val temp = VehicleStatusLogParser.applyLogLine(status, log)
                if (temp != null) {
                    status = temp
                }

                listeners.forEach { it.onStatusChanged(status.copy()) }
            }

            // A node linked to itself is the last one, so the queue becomes empty; otherwise head
            // moves forward and tail is relinked to the new head.
            if (head == head?.next) {
                head = null
                tail = null
            } else {
                head = head?.next
                tail?.next = head
            }
        }
    }

    companion object Companion {
        private const val tag = "VehicleStatusByLogObserver"
        private const val ACTION_ADB_CONNECTED = "action.adb.connected"
        private const val MAX_RETRY_TIMES = 3
    }
}
