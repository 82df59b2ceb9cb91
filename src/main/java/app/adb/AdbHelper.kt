/*
 * Wraps the adb.AdbHelper library object for the app. connect(context) initialises the library
 * with a key directory, registers a shared connection listener and starts AdbHeartService. When
 * that listener reports a connection, it sends a broadcast and, in a coroutine, grants
 * WRITE_SECURE_SETTINGS over ADB if it is missing. runCmd maps each AdbCommand to its adapter and
 * runs it through runCmd2, which returns the joined output. disconnectIfIdle drops the link only
 * when isAdbUnusable finds no setting that still needs ADB.
 */
package app.adb

import adb.command.AdbCommand2
import adb.function.AdbCommand
import adb.function.AppEnableStatus
import adb.function.AppEnableStatusAdapter
import adb.function.CopyFile
import adb.function.CopyFileAdapter
import adb.function.DeleteFile
import adb.function.DeleteFileAdapter
import adb.function.ExecCommand
import adb.function.ExecCommandAdapter
import adb.function.FormatSDCard
import adb.function.FormatSDCardAdapter
import adb.function.GrantWriteSecureSettings
import adb.function.GrantWriteSecureSettingsAdapter
import adb.function.GrantedAccessibilityPermission
import adb.function.GrantedAccessibilityPermissionAdapter
import adb.function.GrantedFilePermission
import adb.function.GrantedFilePermissionAdapter
import adb.function.InitStorageSpace
import adb.function.InitStorageSpaceAdapter
import adb.function.Logcat
import adb.function.LogcatAdapter
import adb.function.RecordScreen
import adb.function.RecordScreenAdapter
import adb.function.ReportSystemPropertiesAdapter
import adb.function.TextResult

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import app.config.AppConfig
import app.core.AppContextHolder
import app.media.FileUtils
import com.pelreza.escort_auto.service.AdbHeartService

import device2.SdCardInfo

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import log.Logger2

object AdbHelper {

    /**
     * A single instance, so that disconnect removes the same listener object that connect
     * registered.
     */
    private val connectCallback = ConnectCallback()

    private class ConnectCallback : adb.AdbHelper.ConnectionListener {
        override fun onConnectionChanged(connected: Boolean) {
            // Disconnect events are ignored; only a true value triggers the broadcast and the
            // permission check.
            if (!connected) return
            broadcastConnected()
            // checkPermission suspends while an ADB command runs, so it is launched in
            // GlobalScope, off the callback, with no lifecycle to cancel it.
            GlobalScope.launch {
                checkPermission()
            }
        }
    }

    fun addCallback(callback: adb.AdbHelper.ConnectionListener) {
        adb.AdbHelper.addListener(callback)
    }

    private fun hasWriteSecureSettings(context: Context): Boolean {
        return context.checkSelfPermission("android.permission.WRITE_SECURE_SETTINGS") ==
            PackageManager.PERMISSION_GRANTED
    }

    // Grants WRITE_SECURE_SETTINGS over ADB when it is missing; failures are swallowed.
    private suspend fun checkPermission() {
        val context = AppContextHolder.getContext()
        val isGranted = hasWriteSecureSettings(context)
        Logger2.info("AdbHelper", "WRITE_SECURE_SETTINGS isGranted: $isGranted", null)
        if (isGranted) return
        kotlin.runCatching {
            runCmd(GrantWriteSecureSettings)
            // Checks again after the command so the log shows whether the grant actually took
            // effect.
            val granted = hasWriteSecureSettings(context)
            Logger2.info("AdbHelper", "WRITE_SECURE_SETTINGS granted result: $granted", null)
        }
    }

    /**
     * The timeout goes straight to the library's connect; by default it is 15000 ms.
     */
    suspend fun waitForConnection(timeoutMs: Long = 15000L) {
        adb.AdbHelper.connect(timeoutMs)
    }

    fun disconnect() {
        removeCallback(connectCallback)
        adb.AdbHelper.disconnect()
        Logger2.info("AdbHelper", "disconnect", null)
    }

    fun getConnectKey(): String {
        // The ADB cache directory path serves as the key argument to adb.AdbHelper.init.
        return FileUtils.getAdbCacheDir()
    }

    fun isConnected(): Boolean = adb.AdbHelper.isConnected

    /** True from a disconnect until the next successful connect. */
    fun isManualDisconnect(): Boolean = adb.AdbHelper.disconnecting

    /**
     * Does not wait for a connection; the registered listener reacts once the library reports it
     * is connected.
     */
    fun connect(context: Context) {
        adb.AdbHelper.init(context, getConnectKey())
        addCallback(connectCallback)
        AdbHeartService.start(context)
    }

    /** One reconnect try of AdbHeartService: a failure is logged, and the next try comes a minute later. */
    suspend fun connect() {
        runCatching { waitForConnection() }.onFailure {
            Logger2.warn("AdbHelper", "reconnect fail: ${it.message}", null)
        }
    }

    fun isAdbUnusable(): Boolean {
        val appConfig = AppConfig
        val panoRecord = appConfig.panoRecordSwitch
        val adbCompatSwitch =
            appConfig.adbVehicleStatusCompatSwitch || appConfig.adbShutDownCompatSwitch
        // This is true only when SD card info is saved and its path differs from the default one.
        // Null info gives false.
        val sdCardAdbGranted = appConfig.sdCardInfo?.let { it.path != SdCardInfo.getDefault().path }
            ?: false
        // Any one of the three conditions marks ADB as still needed. For example, panoRecordSwitch
        // true gives true even when both compat switches are off.
        return panoRecord || adbCompatSwitch || sdCardAdbGranted

    }

    private fun broadcastConnected() {
        AppContextHolder.getContext().sendBroadcast(Intent("action.adb.connected"))
    }

    fun removeCallback(callback: adb.AdbHelper.ConnectionListener) {
        adb.AdbHelper.removeListener(callback)
    }

    fun shutdown() {
        adb.AdbHelper.generateKeys()
    }

    suspend fun runCmd(cmd: AdbCommand): String {
        Logger2.info("AdbHelper", "start run cmd: $cmd", null)
        // The when is used as an expression with no else branch, so every AdbCommand subtype must
        // appear here. A new subtype needs its own branch.
        return when (cmd) {
            is ExecCommand -> runCmd2(ExecCommandAdapter(cmd))
            is DeleteFile -> runCmd2(DeleteFileAdapter(cmd))
            is GrantedFilePermission -> runCmd2(GrantedFilePermissionAdapter(cmd))
            is TextResult -> runCmd2(ReportSystemPropertiesAdapter()).also { cmd.text = it }
            // This branch and the next match by equality, not by type, because these commands are
            // used as single values and pass shared adapter values.
            GrantedAccessibilityPermission -> runCmd2(GrantedAccessibilityPermissionAdapter)
            GrantWriteSecureSettings -> runCmd2(GrantWriteSecureSettingsAdapter)
            is Logcat -> runCmd2(LogcatAdapter(cmd))
            is InitStorageSpace -> runCmd2(InitStorageSpaceAdapter(cmd))
            is AppEnableStatus -> runCmd2(AppEnableStatusAdapter(cmd))
            is CopyFile -> runCmd2(CopyFileAdapter(cmd))
            is RecordScreen -> runCmd2(RecordScreenAdapter(cmd))
            is FormatSDCard -> runCmd2(FormatSDCardAdapter(cmd))
        }.also {
            // Runs only when a command returns normally; a throwing command logs no end line.
            Logger2.info("AdbHelper", "end run cmd: $cmd", null)
        }
    }

    // Runs a single command and joins its output lines without a separator.
    suspend fun runCmd2(command: AdbCommand2): String {
        // The builder lambda adds exactly one command. runCommand returns its output as a
        // collection of lines.
        val lines = adb.AdbHelper.runCommand {
            addCommand(command)
        }
        return lines.joinToString("")
    }

    fun disconnectIfIdle() {
        // If panoRecordSwitch is on, this returns early and the link stays up. Otherwise it
        // disconnects only when a connection exists.
        if (isAdbUnusable()) return
        if (isConnected()) disconnect()
    }
}
