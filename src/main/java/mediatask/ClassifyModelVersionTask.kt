/*
 * Checks the server for a newer classify model at most once per process and, when a URL is
 * returned, downloads the zip into a working directory, unzips it, checks it and copies it into
 * the installed model directory. execute serializes callers on the companion lock. checkOnce then
 * blocks on a latch until the Rx chain ends, or for at most 30 minutes. The shared isFirstRun flag
 * is cleared only when the server reports the local model is latest or an install succeeds, so any
 * other outcome lets a later call try again. The working directory is always wiped in doFinally.
 */
package mediatask

import app.rx.ToastSubscriber
import app.storage.StoragePaths
import log.Logger2
import network.ApiProvider
import network.ClassifyModelRepository
import okhttp3.Request
import app.media.FileUtils
import app.media.ZipExtractor
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class ClassifyModelVersionTask {
    /**
     * Only direct children are matched, by a name ending in "bak". A missing directory gives a
     * null listing and nothing happens.
     */
    private fun deleteBakFiles(file: File) {
        file.listFiles()?.filter { it.name.endsWith("bak") }?.forEach { it.delete() }
    }

    /**
     * Every direct child gets ".bak" appended, for example "model.onnx" becomes "model.onnx.bak".
     * Rename results are not checked.
     */
    private fun addBakSuffix(file: File) {
        file.listFiles()?.forEach { it.renameTo(File(it.absolutePath + ".bak")) }
    }

    /**
     * The getter runs on every access and recreates the directory if it is missing, so reads after
     * clearModelDir still get an existing path.
     */
    private val modelDir: String
        get() {
            val dir = File(FileUtils.getWorkDir(), "classify_model")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            return dir.absolutePath
        }

    private fun clearModelDir() {
        FileUtils.deleteRecursively(modelDir)
    }

    /**
     * Extracts into the "model" subfolder of the working directory. use closes the input stream
     * even if unzip throws.
     */
    private fun unzipModel(zipFile: File): String {
        val unzipDir = File(modelDir, "model")
        FileInputStream(zipFile).use { input ->
            ZipExtractor.unzip(input, unzipDir.absolutePath)
            Logger2.info(TAG, "unzip file success", null)
        }
        return unzipDir.absolutePath
    }

    /**
     * Returns false instead of throwing for any failure: a non-success status, a null body, a byte
     * count that differs from contentLength, or a bad file length. Because OkHttp reports an
     * unknown length as -1, such a response counts as a failed download.
     */
    private fun downloadFile(url: String, file: String): Boolean {
        return try {
            val request = Request.Builder().url(url).build()
            val response = ApiProvider.httpClient.newCall(request).execute()
            if (!response.isSuccessful) {
                throw RuntimeException("download file failed")
            }
            val body = response.body ?: throw RuntimeException("response body is null")
            val contentLength = body.contentLength()
            body.byteStream().use { input ->
                val targetFile = File(file)
                if (targetFile.exists()) {
                    targetFile.delete()
                }
                val totalBytes = FileOutputStream(targetFile).use { output ->
                    var total = 0L
                    val buffer = ByteArray(1024)
                    while (true) {
                        val read = input.read(buffer)
                        if (read == -1) break
                        output.write(buffer, 0, read)
                        total += read
                    }
                    total
                }
                // For example, 2048 bytes read against a contentLength of 2048 passes. Any other
                // count aborts.
                if (totalBytes != contentLength) {
                    throw RuntimeException("total bytes($totalBytes) is diff with contentLength($contentLength)")
                }
                if (!targetFile.exists() || targetFile.length() != totalBytes) {
                    throw RuntimeException("write file error (${targetFile.length()}/${totalBytes})")
                }
            }
            true
        } catch (e: Exception) {
            Logger2.error(TAG, "download file error", e)
            false
        }
    }

    /** The start's task chain and AppStarterWorker both run it: one at a time, so the later one finds the check done. */
    fun execute(): Boolean = synchronized(Companion) { checkOnce() }

    private fun checkOnce(): Boolean {
        // After one success or "latest" answer, every later call returns false without contacting
        // the server.
        if (!isFirstRun) {
            Logger2.warn(TAG, "is not first running", null)
            return false
        }
        Logger2.info(TAG, "start execute", null)
        val modelDir = File(StoragePaths.getModelDir())
        if (!modelDir.exists()) {
            Logger2.warn(TAG, "model dir not exist", null)
            return false
        }
        val idFile = File(StoragePaths.getIdFile())
        var localVerId: Int? = null
        if (idFile.exists()) {
            // Only the last line is used, trimmed, so "3\n7\n" yields 7. Text that is not a number
            // leaves localVerId null, and -1 is then sent as the version.
            val localIdText = idFile.readLines().lastOrNull()?.trim()
            localVerId = localIdText?.toIntOrNull()
            if (localVerId == null) {
                Logger2.warn(TAG, "local id($localIdText) is invalid", null)
            }
        } else {
            Logger2.warn(TAG, "id file not exist", null)
        }
        val countDownLatch = CountDownLatch(1)
        ClassifyModelRepository.checkModelVersion(localVerId ?: -1)
            .doOnSuccess { resp ->
                val url = resp.url
                // A blank or null URL means the server has nothing newer. This counts as done, so
                // isFirstRun is cleared.
                if (url.isNullOrBlank()) {
                    Logger2.info(TAG, "local is latest(${resp.id})", null)
                    isFirstRun = false
                    return@doOnSuccess
                }
                Logger2.info(TAG, "downloading", null)
                // this.modelDir is the working directory, the local modelDir is the installed model directory
                val modelDirFile = File(this.modelDir)
                // Empties the working directory so leftovers from an earlier run cannot mix with
                // the new archive.
                modelDirFile.listFiles()?.forEach {
                    FileUtils.deleteRecursively(it.absolutePath)
                }
                val tmpFile = File(this.modelDir, "model.zip")
                if (tmpFile.exists()) {
                    tmpFile.delete()
                }
                val downloadSuccess = downloadFile(url, tmpFile.absolutePath)
                if (!downloadSuccess) {
                    // Exceptions thrown inside doOnSuccess turn the chain into an error, which
                    // doOnError logs. The doFinally steps still clean up and release the latch.
                    throw RuntimeException("download file failed")
                }
                if (!tmpFile.exists()) {
                    throw RuntimeException("tmp file not exist")
                }
                val unzipDirPath = unzipModel(tmpFile)
                // A null listing throws here. An empty listing passes but then fails the
                // onnx/VERSION check.
                val unzipFileNames = File(unzipDirPath).listFiles()?.map { it.name }
                    ?: throw RuntimeException("unzipped dir is empty")
                // Both checks are substring matches on names, so for example "net.onnx" and
                // "VERSION.txt" satisfy them.
                val containsOnnx = unzipFileNames.any { it.contains("onnx") }
                val containsVersion = containsOnnx && unzipFileNames.any { it.contains("VERSION") }
                if (!containsVersion) {
                    throw RuntimeException("file not contains version or onnx")
                }
                // keep the current model as .bak files so it can be restored if the move fails
                deleteBakFiles(modelDir)
                addBakSuffix(modelDir)
                var moveFileException: Exception? = null
                try {
                    // copyTo overwrites, so a file name shared with a backup target is simply
                    // replaced.
                    File(unzipDirPath).listFiles()?.forEach { item ->
                        val destination = File(modelDir.absolutePath, item.name)
                        item.copyTo(destination, overwrite = true)
                    }
                    // Backups are dropped and the new id is written only after every file has been
                    // copied. The id file then holds just the server id, with no newline.
                    deleteBakFiles(modelDir)
                    FileWriter(idFile).use { it.write(resp.id.toString()) }
                    isFirstRun = false
                    Logger2.info(TAG, "model upgrade success , from $localVerId to ${resp.id}", null)
                } catch (e: Exception) {
                    moveFileException = e
                }
                // Rollback deletes every non-.bak file, which removes partial copies, and then
                // strips ".bak" to restore the previous model.
                if (moveFileException != null) {
                    // roll back to the backed up model
                    modelDir.listFiles()?.filter { !it.name.endsWith(".bak") }?.forEach { it.delete() }
                    modelDir.listFiles()?.filter { it.name.endsWith(".bak") }?.forEach { bakFile ->
                        bakFile.renameTo(File(bakFile.absolutePath.replace(".bak", "")))
                    }
                    Logger2.warn(TAG, "move file failed", moveFileException)
                }
            }
            .doOnError { Logger2.error(TAG, it.message, it) }
            .doFinally { clearModelDir() }
            .doFinally { countDownLatch.countDown() }
            .subscribe(ToastSubscriber.create(true))
        // Waits for the latch or 30 minutes. Either way the method returns true, even when the
        // download or install failed.
        countDownLatch.await(30L, TimeUnit.MINUTES)
        Logger2.info(TAG, "task executed", null)
        return true
    }

    companion object {
        private const val TAG = "ClassifyModelVersionTask"

        /**
         * Reads and writes go through execute's lock on Companion, so concurrent callers see a
         * consistent value.
         */
        private var isFirstRun = true
    }
}
