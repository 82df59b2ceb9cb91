/*
 * Runs one background thread that writes tagged, encoded log lines to two files, SYMEVO and ERROR,
 * and prepares them for upload. Callers get the single instance through getInstance, which starts
 * the thread, builds its Handler and deletes stray files. postEntry, requestLogUpload and
 * requestErrorUpload only queue messages, so file writes, rotation and upload checks all run in
 * order on this thread. writeEntry batches lines in a buffer and flushes them through encodeLog
 * into static PrintStreams. Those streams are closed and reopened around every rename done by
 * moveToLogDir. Upload requests rename the live files to fixed names and report through the stored
 * callback whether any file is ready.
 */
package app.logupload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.symevo.SymevoApplication;
import app.traffic.TrafficController;
import app.media.FileUtils;
import app.util.LocalConfigUtils;
import app.util.NetworkUtil;
import app.util.StorageHelper;

public class LogManager extends HandlerThread {
    /**
     * Built by initHandler on this thread's looper; postEntry and the request methods need it to
     * be set, which getInstance ensures.
     */
    public Handler handler;
    public static final Charset utf8Charset = Charset.forName("UTF-8");
    public static String tag = "SYMEVO";
    /**
     * Key bytes used by encodeLog; the constructor replaces them, together with tag, when local
     * config holds a key.
     */
    public static byte[] tagBytes = tag.getBytes(utf8Charset);
    /**
     * Shared formatter, used here only inside the synchronized writeEntry.
     */
    public static DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Static streams shared by every instance; null means closed, and writeEntry reopens either
     * one lazily.
     */
    public static PrintStream symevoStream;
    public static PrintStream errorStream;


    /**
     * Holds entries not yet written; writeEntry clears it after each flush.
     */
    public StringBuffer buffer = new StringBuffer();
    public Date date = new Date();
    /**
     * Zero means the time has not yet been loaded from preferences; rotateIfNeeded reads it on
     * first use.
     */
    public long lastCheckTime = 0;
    public UploadCallback callback;

    /**
     * Rotation is checked at most once per 120000 ms, which is two minutes.
     */
    public final long checkIntervalMs = 120000L;// 两分钟检查一次
    public static volatile LogManager instance;

    /**
     * A null log dir makes new File(null, name) resolve "SYMEVO" relative to the working directory.
     */
    public static File getSymevoFile(Context context) {
        File logDir = StorageHelper.getLogDir(context);
        if (logDir != null) {
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
        }
        return new File(logDir, "SYMEVO");
    }

    /**
     *
     * 获取错误日志文件
     *
     */
    public static File getErrorFile(Context context) {
        File logDir = StorageHelper.getLogDir(context);
        if (logDir != null) {
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
        }
        return new File(logDir, "ERROR");
    }

    public static String getLogDir(Context context) {
        File logDir = StorageHelper.getLogDir(context);
        if (logDir != null) {
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
        }
        if (logDir != null) {
            return logDir.getAbsolutePath();
        }
        return null;
    }

    /**
     * Only the four rotated file names are accepted, and anything else returns null. For an
     * accepted name the result is never null, though the file may not exist.
     */
    public static File getNamedLogFile(Context context, String file) {
        if (TextUtils.isEmpty(file)) {
            return null;
        }

        if (!file.equals(LogManager.ERROR_FILE_TEMP) &&
                !file.equals(LogManager.SYMEVO_FILE_TEMP) &&
                !file.equals(LogManager.SYMEVO_FILE_CURRENT) &&
                !file.equals(LogManager.ERROR_FILE_CURRENT)) {
            return null;
        }

        File logDir = StorageHelper.getLogDir(context);
        if (logDir != null) {
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
        }
        return new File(logDir, file);
    }

    /**
     * Double-checked locking on the volatile field. The thread is started before initHandler,
     * because its looper exists only once it runs. Old files are removed on the caller's thread
     * before the instance is published.
     */
    public static LogManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    LogManager manager = new LogManager("SYMEVO");
                    manager.start();

                    manager.initHandler(context);

                    // clear old logs
                    manager.cleanOldFiles(context);
                    instance = manager;
                }
            }
        }
        return instance;

    }

    /**
     * Rotated file names. cleanOldFiles keeps only these and the live SYMEVO and ERROR files.
     */
    private static final String SYMEVO_FILE_CURRENT = "symevo_current.txt";
    private static final String ERROR_FILE_CURRENT = "error_current.txt";
    private static final String SYMEVO_FILE_TEMP = "symevo_temp.txt";
    private static final String ERROR_FILE_TEMP = "error_temp.txt";


    public LogManager(String name) {
        super(name);
        // A non-empty key from config replaces the default tag for all later encoding; otherwise
        // "SYMEVO" stays the key.
        String logEncryptKey = LocalConfigUtils.getLogEncryptKey(SymevoApplication.getContext());
        if (!TextUtils.isEmpty(logEncryptKey)) {
            tag = logEncryptKey;
            tagBytes = tag.getBytes(utf8Charset);
        }
    }

    /**
     * 将文件重命名到日志目录下的指定文件名
     *
     * @return 移动文件成功返回true，否则返回false
     */
    public final boolean moveToLogDir(Context context, File file, String newName) {
        // Only an existing, non-empty file is moved. Any file already at the target name is
        // deleted first. The stream for the same family, ERROR or SYMEVO, is closed before the
        // rename and reopened after it, which creates a fresh live file at the old path. If the
        // rename fails, that stream stays closed until writeEntry reopens it.
        boolean flag = false;
        if (file != null && file.exists() && file.length() > 0) {
            String logDir = getLogDir(context);
            if (!TextUtils.isEmpty(logDir)) {
                File newFile = new File(logDir, newName);
                // 删除已经存在的文件
                deleteFile(newFile);

                if (newName.equals(ERROR_FILE_TEMP) || newName.equals(ERROR_FILE_CURRENT)) {
                    closeErrorStream();

                } else if (newName.equals(SYMEVO_FILE_TEMP) || newName.equals(SYMEVO_FILE_CURRENT)) {
                    closeSymevoStream();
                }

                // 移动到新文件
                if (file.renameTo(newFile)) {
                    if (newName.equals(ERROR_FILE_TEMP) || newName.equals(ERROR_FILE_CURRENT)) {
                        openErrorStream(context);

                    } else if (newName.equals(SYMEVO_FILE_TEMP) || newName.equals(SYMEVO_FILE_CURRENT)) {
                        openSymevoStream(context);
                    }
                    flag = true;
                }
            }
        }
        return flag;
    }

    public final void saveLastCheckTime(Context context) {
        if (context != null) {
            SharedPreferences sharePreferences = SymevoApplication.getContext().getSharedPreferences("LocalConfig", Context.MODE_PRIVATE);
            // The time is stored in preferences so the two-minute interval carries over when the
            // process restarts.
            sharePreferences.edit().putLong("LAST_CHECK_LOG_TIME", System.currentTimeMillis()).apply();
            lastCheckTime = System.currentTimeMillis();
        }
    }

    /**
     * Synchronized with the delete methods, so a flush and a stream close cannot interleave.
     */
    public synchronized void writeEntry(LogRecord record, Context context) {
        // 检测是否需要切换文件，检测间隔为checkIntervalMs（两分钟）
        rotateIfNeeded(context);

        if (symevoStream == null) {
            openSymevoStream(context);
        }
        if (errorStream == null) {
            openErrorStream(context);
        }

        // One Date object is reused for every entry instead of allocating a new one.
        date.setTime(System.currentTimeMillis());
        buffer.append(timeFormat.format(date));
        buffer.append("|").append(record.level).append("|").
                append(record.tag).append("|").append(record.message);
        // Every message reaches the analyzer before the flush decision, whether or not it is
        // written right away.
        LogAnalyzer.analyzeLog(record.message);

        //buffer 缓存3K就写入，或者是error日志立即写入
        if (buffer.length() < 3 * 1024 && record.level != 0) {
            buffer.append("\r\n");
            return;
        }

        // The whole buffer goes to one file, chosen by the level of the entry that triggered the
        // flush: 1 or 2 to SYMEVO, 0 to ERROR. Any other level reaching 3 KB clears the buffer
        // without writing it.
        if (symevoStream != null && (record.level == 2 || record.level == 1)) {
            // The entire buffer is encoded as one string, so a single line in the file can hold
            // many entries.
            symevoStream.printf("%s", encodeLog(buffer.toString()) + "\r\n");
        }
        if (errorStream != null && record.level == 0) {
            errorStream.printf("%s", encodeLog(buffer.toString()) + "\r\n");
        }

        buffer.setLength(0);
        return;
    }

    /**
     * Example: if the stored check was 60 seconds ago, this returns at once. The absolute value
     * also lets a clock moved backwards by more than two minutes trigger a check.
     */
    public final void rotateIfNeeded(Context context) {
        if (lastCheckTime == 0) {
            lastCheckTime = readLastCheckTime(context);
        }
        if (Math.abs(System.currentTimeMillis() - lastCheckTime) < checkIntervalMs) {
            return;
        }

        File symevoFile = getSymevoFile(context);
        // SYMEVO rotates above 20 MB (20971520 bytes). ERROR rotates above 100 KB (102400 bytes). A
        // rotation replaces the previous temp file.
        if (symevoFile != null && symevoFile.exists() && symevoFile.length() > (long) (20 * 1024 * 1024)) {
            moveToLogDir(context, symevoFile, SYMEVO_FILE_TEMP);
        }

        File errorFile = getErrorFile(context);
        if (errorFile != null && errorFile.exists() && errorFile.length() > (long) (100 * 1024)) {
            boolean moveSucc = moveToLogDir(context, errorFile, ERROR_FILE_TEMP);
            // Only an ERROR rotation starts an immediate upload, and only if isUploadAllowed
            // passes; a SYMEVO rotation just renames.
            if (moveSucc && isUploadAllowed()) {
                LogUploader.getInstance().uploadErrorLogs();
            }
        }
        // The check time is saved even when no file was large enough to rotate.
        saveLastCheckTime(context);
    }

    /**
     * Any file in the log directory other than the six known names is deleted. A known file is
     * also deleted when it is larger than 25 MB (26214400 bytes).
     */
    public final void cleanOldFiles(Context context) {
        File logDir = StorageHelper.getLogDir(context);
        if (logDir != null) {
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
        }
        if (logDir != null && logDir.exists()) {

            File files[] = logDir.listFiles();
            if (files != null && files.length > 0) {

                for (File file : files) {
                    if (!file.getName().equals(LogManager.SYMEVO_FILE_CURRENT) &&
                            !file.getName().equals(LogManager.SYMEVO_FILE_TEMP) &&
                            !file.getName().equals(LogManager.ERROR_FILE_TEMP) &&
                            !file.getName().equals(LogManager.ERROR_FILE_CURRENT) &&
                            !file.getName().equals("ERROR") &&
                            !file.getName().equals("SYMEVO")) {
                        file.delete();
                        continue;
                    }
                    if (file.length() > 25 * 1024 * 1024) {
                        file.delete();
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Only paths containing "files/Documents" are deleted. The SYMEVO and ERROR streams are closed
     * first, so no open stream refers to removed files.
     */
    public synchronized void deleteDocumentLogs(String documentDir) {
        if (TextUtils.isEmpty(documentDir)) {
            return;
        }

        if (!documentDir.contains("files/Documents")) {
            return;
        }

        deleteLogDir(documentDir + "/SYMEVO");
        deleteLogDir(documentDir + "/ERROR");

        FileUtils.INSTANCE.deleteRecursively(documentDir);
    }

    /**
     * The directory's suffix decides which stream is closed before the recursive delete.
     */
    public synchronized void deleteLogDir(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return;
        }

        if (dirPath.endsWith("SYMEVO")) {
            closeSymevoStream();
        }
        if (dirPath.endsWith("ERROR")) {
            closeErrorStream();
        }

        FileUtils.INSTANCE.deleteRecursively(dirPath);
    }

    /**
     * Closes both static streams when this object is collected. Because the streams are static,
     * this also ends writing for anything else that uses them.
     */
    @Override
    public void finalize() {
        try {
            super.finalize();
            closeSymevoStream();
            closeErrorStream();
            this.callback = null;

        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Returns true for a null or missing file, and otherwise the result of delete.
     */
    public synchronized boolean deleteFile(File file) {
        boolean result = true;
        if (file == null) {
            return true;
        }
        if (file.exists()) {
            result = file.delete();
        }
        return result;
    }

    /**
     * The text is Base64-encoded, then every byte is XORed with each tag byte in turn, and the
     * result is Base64-encoded again. Example: with tag bytes a and b, each byte becomes byte ^ a
     * ^ b. Reversing it takes a Base64 decode, the same XOR, and a second decode. An empty tag
     * writes plain text. An exception returns the unencoded input.
     */
    public final String encodeLog(String content) {
        try {
            if (TextUtils.isEmpty(content)) {
                return "";
            }
            if (TextUtils.isEmpty(tag)) {
                return content;
            }


            byte[] bytes = base64Encode(content).getBytes(utf8Charset);
            for (int i = 0, length = bytes.length; i < length; i++) {
                for (byte t : tagBytes) {
                    bytes[i] = (byte) (bytes[i] ^ t);
                }
            }
            content = new String(Base64.encode(bytes, Base64.NO_WRAP), "utf-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * NO_WRAP keeps the output on one line, so each flush stays a single line in the file.
     */
    public final String base64Encode(String context) {
        if (context == null) {
            return "";
        }
        try {
            return new String(Base64.encode(context.getBytes("utf-8"), Base64.NO_WRAP), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns 0 when context is null or no time is stored, which makes the next rotateIfNeeded run
     * its checks.
     */
    public final long readLastCheckTime(Context context) {
        if (context != null) {
            SharedPreferences sharePreferences = SymevoApplication.getContext().getSharedPreferences("LocalConfig", Context.MODE_PRIVATE);
            return sharePreferences.getLong("LAST_CHECK_LOG_TIME", 0);
        }
        return 0;
    }

    public final void openErrorStream(Context context) {
        File file = getErrorFile(context);
        try {
            // Opens in append mode with auto-flush on, so existing content is kept.
            errorStream = new PrintStream(new FileOutputStream(file, true), true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void initHandler(final Context context) {
        // Handles messages one at a time on this thread, in the order they were sent.
        handler = new Handler(this.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_LOG_POST_ENTRY:
                        if (msg.obj != null)
                            writeEntry((LogRecord) msg.obj, context);
                        break;

                    case MSG_LOG_UPLOAD_LOGS:
                        runUploadLogs(LogManager.this, context);
                        break;

                    case MSG_LOG_UPLOAD_ERRORS:
                        runUploadErrors(LogManager.this);
                        break;
                }
            }
        };
    }


    public final void openSymevoStream(Context context) {
        File file = getSymevoFile(context);
        try {
            symevoStream = new PrintStream(new FileOutputStream(file, true), true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refuses when TrafficController.exceedsLimit(2048L) returns false; otherwise the answer
     * depends on whether a network is available.
     */
    public final boolean isUploadAllowed() {
        if (!TrafficController.exceedsLimit(2048L)) {
            Log.i("日志上报", "日志上传时,可用流量小于2MB,放弃上传");
            return false;
        }

        if (NetworkUtil.isNetworkAvailable(SymevoApplication.getContext())) {
            return true;
        }
        return false;
    }

    public final void uploadErrorLogIfNeeded() {
        // After three recorded error uploads, nothing more is done and the callback is not called.
        int upErrorCount = LocalConfigUtils.getEventLimit(SymevoApplication.getContext(), "UpErrorCount");
        if (upErrorCount >= 3) {
            Log.i("UpLog", "checkErrorLogAndUpload:upErrorCount > 3 cannot upload error file");
            return;
        }

        if (!isUploadAllowed()) {
            return;
        }

        File errorFile = getErrorFile(SymevoApplication.getContext());
        // The ERROR file is renamed to error_current.txt. If that fails, for example because the
        // file is empty, an existing non-empty error_temp.txt left by rotation still counts as
        // ready.
        boolean isReady = moveToLogDir(SymevoApplication.getContext(), errorFile, LogManager.ERROR_FILE_CURRENT);
        if (!isReady) {
            File tempFile = getNamedLogFile(SymevoApplication.getContext(), LogManager.ERROR_FILE_TEMP);
            if (tempFile.exists() && tempFile.length() > 0) {
                isReady = true;
            }
        }

        // This only reports readiness through the callback; nothing in this method sends the file.
        if (callback != null) {
            callback.onErrorUploadResult(isReady);
        }
    }

    public static void runUploadErrors(LogManager logManager) {
        logManager.uploadErrorLogIfNeeded();
    }

    public void requestErrorUpload(UploadCallback callback) {
        // A single callback field serves both request kinds, so the latest request's callback gets
        // every later result.
        this.callback = callback;
        Message msg = new Message();
        msg.what = MSG_LOG_UPLOAD_ERRORS;
        handler.sendMessage(msg);
    }

    /**
     * Queues the record for writeEntry on the log thread, so the caller never waits on file I/O.
     */
    public void postEntry(LogRecord record) {
        Message msg = new Message();
        msg.what = MSG_LOG_POST_ENTRY;
        msg.obj = record;
        handler.sendMessage(msg);
    }

    /**
     * Setting the field to null makes writeEntry reopen the file on its next call.
     */
    public final void closeErrorStream() {
        try {
            if (errorStream != null) {
                errorStream.close();
                errorStream = null;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public final void closeSymevoStream() {
        try {
            if (symevoStream != null) {
                symevoStream.close();
                symevoStream = null;
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Message codes dispatched by the handler built in initHandler.
     */
    public static final int MSG_LOG_POST_ENTRY = 1000;
    public static final int MSG_LOG_UPLOAD_LOGS = 1001;
    public static final int MSG_LOG_UPLOAD_ERRORS = 1002;

    public static void runUploadLogs(LogManager manager, Context context) {
        manager.uploadLogs(context);
    }

    /**
     * Traffic and network are checked before the upload count; either failure returns without
     * calling the callback.
     */
    public final void uploadLogs(Context context) {
        if (!isUploadAllowed()) {
            // 流量或网络不许可
            return;
        }

        int upLogCount = LocalConfigUtils.getEventLimit(SymevoApplication.getContext(), "UpLogCount");
        if (upLogCount >= 3) {
            Log.i("upLog", "upLogCount > 3");
            return;
        }

        boolean isReady = false;

        File symevoFile = getSymevoFile(context);
        // Both live files are renamed to their _current names when they are non-empty, and either
        // successful move makes the result ready.
        if (symevoFile.exists() && symevoFile.length() > 0) {
            isReady = moveToLogDir(context, symevoFile, LogManager.SYMEVO_FILE_CURRENT);
        }

        File errorFile = getErrorFile(context);
        if (errorFile.exists() && errorFile.length() > 0) {
            // |= keeps a true result from the SYMEVO move.
            isReady |= moveToLogDir(context, errorFile, LogManager.ERROR_FILE_CURRENT);
        }


        // Without a fresh move, a leftover error_temp.txt and then a leftover symevo_temp.txt from
        // rotation can still make the result ready.
        if (!isReady) {
            File tempFile = getNamedLogFile(context, LogManager.ERROR_FILE_TEMP);
            if (tempFile.exists() && tempFile.length() > 0) {
                isReady = true;
            }
        }

        if (!isReady) {
            File tempFile = getNamedLogFile(context, LogManager.SYMEVO_FILE_TEMP);
            if (tempFile.exists() && tempFile.length() > 0) {
                isReady = true;
            }
        }

        if (callback != null) {
            callback.onLogUploadResult(isReady);
        }
    }

    public void requestLogUpload(UploadCallback callback) {
        this.callback = callback;
        Message msg = new Message();
        msg.what = MSG_LOG_UPLOAD_LOGS;
        handler.sendMessage(msg);
    }

    /**
     * Both methods receive whether a file is in place for upload; their boolean results are
     * ignored here.
     */
    public interface UploadCallback {
        boolean onLogUploadResult(boolean isReady);
        boolean onErrorUploadResult(boolean isReady);
    }

}
