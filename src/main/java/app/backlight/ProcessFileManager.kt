/*
 * Keeps a binder connection to a file service running in another process and serves file queries
 * through it. start creates a handler thread and registers with BinderRegistry. When a binder
 * named ProcessFileManageService arrives and responds to a ping, it becomes the current service
 * and a death recipient is attached. Every public query goes through runOnService, which returns
 * false when there is no service or the remote process has died. stop quits the thread and drops
 * the service. A binder death also clears the service, but the thread keeps running, so a binder
 * delivered later can still be picked up.
 */
package app.backlight

import android.os.DeadObjectException
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import log.Logger2
import process.bridge.BinderRegistry
import process.file.FileService

/**
 * 通过 binder 与文件服务通信.
 */
object ProcessFileManager {

    private const val TAG = "ProcessFileManager"

    /**
     * Handler on the background thread, and null while the manager is stopped.
     */
    private var handler: Handler? = null
    private var service: FileService? = null

    /**
     * Clearing the service makes later queries return false until a new binder arrives, and any
     * pending handler messages are discarded.
     */
    private val deathRecipient = IBinder.DeathRecipient {
        Logger2.e(TAG, "binderDied", null)
        setService(null)
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * 替换文件服务，并转移 binder 的死亡监听.
     */
    private fun setService(service: FileService?) {
        // The old binder is unlinked first, so its death can no longer clear a service that has
        // been set after it.
        this.service?.asBinder()?.unlinkToDeath(deathRecipient, 0)
        this.service = service
        service?.asBinder()?.linkToDeath(deathRecipient, 0)
    }

    /**
     * 绑定文件服务.
     */
    fun registerBinderListener() {
        // Depends on handler already being set, which start does before calling this.
        BinderRegistry.registerBinderReceivedListener(BinderReceivedCallback(), handler)
    }

    /**
     * 判读文件是否存在.
     */
    fun isFileExists(path: String): Boolean {
        return runOnService(
            PathExistsQuery(path),
        ) ?: false
    }

    /**
     * 检测文件服务是否就绪.
     */
    fun isServiceReady(): Boolean {
        return runOnService(
            IsReadyQuery,
        ) ?: false
    }

    /**
     * 启动 handlerThread.
     * @param checkHandlerThread 为 true 时先停止再重新启动；否则 handlerThread 已存在时直接返回.
     */
    fun start(checkHandlerThread: Boolean) {
        // With true, any running thread and the current service are torn down first, so every such
        // call starts a new thread and waits for a new binder.
        if (checkHandlerThread) {
            this.stop()
        } else {
            if (handler != null) {
                return
            }
        }

        HandlerThread("process.thread.name.file.manage.handler")
            .also { handlerThread ->
                handlerThread.start()
                this.handler = Handler(handlerThread.looper)
            }

        // 绑定进程
        registerBinderListener()
    }

    /**
     * @return 服务连接是否正常.
     */
    fun isBinderAlive(): Boolean {
        return runOnService(
            IsBinderAliveQuery,
        ) ?: false
    }

    /**
     * 释放.
     */
    fun stop() {
        this.handler?.removeCallbacksAndMessages(null)
        // quitSafely lets messages that are already due finish, then the join waits at most
        // 1000ms, and runCatching absorbs an interrupt during the wait.
        handler?.looper?.also {
            it.quitSafely()
            // 等待线程退出，最多 1000ms
            runCatching { it.thread.join(1000) }
        }
        this.handler = null

        setService(null)
    }

    /**
     * 删除文件.
     */
    fun deleteFile(path: String): Boolean {
        return runOnService { it.deleteFile(path) } ?: false
    }

    /**
     * 重命名文件.
     */
    fun renameFile(srcPath: String, newName: String, overwrite: Boolean): Boolean {
        return runOnService(RenameFileInvoker(srcPath, newName, overwrite)) ?: false
    }

    /**
     * Only DeadObjectException is caught and turned into null; any other exception thrown by block
     * reaches the caller.
     */
    private fun <T> runOnService(block: (FileService) -> T): T? {
        try {
            val service = this.service ?: return null

            return block(service)
        } catch (e: DeadObjectException) {
            Logger2.e(TAG, "binder died", e)
        }
        return null
    }

    class BinderReceivedCallback : BinderRegistry.BinderReceivedListener {
        override fun onBinderReceived() {
            Logger2.d(TAG, "onBinderReceived", null)
            // Each received-binder event registers a new BinderReceiver, with handler passed along
            // to the registry.
            BinderRegistry.addServiceListener(
                BinderReceiver(),
                handler,
            )
        }

        class BinderReceiver : BinderRegistry.ServiceListener {
            override fun onBinderAvailable(serviceName: String, service: IBinder) {
                Logger2.d(TAG, "onBinderReceived: $service", null)
                // A binder that does not answer a ping is ignored, so it can never replace a
                // working service.
                if (!service.pingBinder()) {
                    return
                }
                // When no service is set, 0 is used in place of a hash code, so a new binder is
                // accepted unless its hash code is 0 or matches the current binder's.
                if ((ProcessFileManager.service?.asBinder()
                        ?.hashCode() ?: 0) == service.hashCode()
                ) {
                    Logger2.d(TAG, "binder not change,ignore", null)
                    return
                }
                val fileService = FileService.Stub.asInterface(service)
                setService(fileService)
            }

            override fun interceptor(serviceName: String): Boolean {
                // Limits this receiver to the file service binder.
                return serviceName == "ProcessFileManageService"
            }
        }
    }

    private class PathExistsQuery(private val path: String) : (FileService) -> Boolean {
        override fun invoke(it: FileService): Boolean = it.fileExists(path)
    }

    // the storage is ready once the service has formatted it (DeviceStorageViewModel.formatTFByBinder)
    private object IsReadyQuery : (FileService) -> Boolean {
        override fun invoke(it: FileService): Boolean = it.formatStorage()
    }

    private object IsBinderAliveQuery : (FileService) -> Boolean {
        override fun invoke(it: FileService): Boolean {
            // Pings the proxy's own binder, and a missing binder counts as not alive.
            return it.asBinder()?.let { binder ->
                binder.pingBinder()
            } ?: false
        }
    }

    private class RenameFileInvoker(
        private val srcPath: String,
        private val newName: String,
        private val replaceExisting: Boolean,
    ) : (FileService) -> Boolean {
        override fun invoke(it: FileService): Boolean =
            it.renameTo(srcPath, newName, replaceExisting)
    }
}
