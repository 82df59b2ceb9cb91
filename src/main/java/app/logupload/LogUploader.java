/*
 * Collects the app's log files, zips them and uploads the archive on a background thread, in two
 * independent flows: uploadLogs for the main and error logs, uploadErrorLogs for the error logs
 * alone. Each flow has its own busy flag, set before work starts and cleared on each return path,
 * and a stored counter that stops the flow once it reaches three. The LogManager callbacks start a
 * flow when their flag argument is true. Source files are deleted through LogManager only after a
 * successful upload, while the archive is deleted either way.
 */
package app.logupload;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.http.ApiRequests;
import app.symevo.SymevoApplication;
import app.util.LocalConfigUtils;
import app.util.StorageHelper;
import app.util.ZipUtils;

public class LogUploader implements LogManager.UploadCallback {

    /**
     * Busy flags for uploadLogs and uploadErrorLogs; the accessors below read and write them under
     * a lock.
     */
    public boolean uploading = false;
    public boolean uploadingError = false;

    /**
     * Created lazily by getInstance using double-checked locking on the class.
     */
    public static LogUploader instance;

    public static LogUploader getInstance() {
        if (instance == null) {
            synchronized (LogUploader.class) {
                if (instance == null) {
                    instance = new LogUploader();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onErrorUploadResult(boolean fileOpen) {
        if (fileOpen) {
            uploadErrorLogs();
        }
        return fileOpen;
    }

    @Override
    public boolean onLogUploadResult(boolean main) {
        if (main) {
            uploadLogs();
        }
        return main;
    }

    /**
     * Returns null for a null or empty list, when no archive file can be created, or when zipping
     * throws; progress reports are ignored.
     */
    public final File zipFiles(List<File> files) {
        if (files != null && files.size() > 0) {
            File zipFile = createZipFile();
            if (zipFile == null) {
                return null;
            }
            try {
                ZipUtils.zipFiles(files, zipFile, new ZipUtils.ProgressListener() {
                    @Override
                    public void onProgress(int progress) {
                    }
                });
                return zipFile;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

    public void uploadLogs() {
        // A run already in progress makes this call return at once; the flag stays set until the
        // worker thread finishes or an early return clears it.
        if (isUploading()) {
            return;
        }
        setUploading(true);
        int upLogCount = LocalConfigUtils.getIntValue(SymevoApplication.getContext(), "UpLogCount");
        // at most 3 uploads are counted
        if (upLogCount >= 3) {
            Log.i("UpLog", "checkAndUpload:upLogCount > 3");
            setUploading(false);
            return;
        }

        // Archive order is error_temp, symevo_temp, symevo_current, error_current. Missing or
        // zero-length files are left out.
        List<File> files = new ArrayList<>();
        File errorTempFile = LogManager.getNamedLogFile(SymevoApplication.getContext(), "error_temp.txt");
        if (errorTempFile.exists() && errorTempFile.length() > 0) {
            files.add(errorTempFile);
        }

        File tempFile = LogManager.getNamedLogFile(SymevoApplication.getContext(), "symevo_temp.txt");
        if (tempFile.exists() && tempFile.length() > 0) {
            files.add(tempFile);
        }

        File currentFile = LogManager.getNamedLogFile(SymevoApplication.getContext(), "symevo_current.txt");
        if (currentFile.exists() && currentFile.length() > 0) {
            files.add(currentFile);
        }

        File errorFile = LogManager.getNamedLogFile(SymevoApplication.getContext(), "error_current.txt");
        if (errorFile.exists() && errorFile.length() > 0) {
            files.add(errorFile);
        }

        // Nothing to send: the flag is cleared here because no worker thread will clear it.
        if (files.size() == 0) {
            setUploading(false);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (files != null && files.size() > 0) {
                    File zipFile = zipFiles(files);
                    if (zipFile == null) {
                        setUploading(false);
                        return;
                    }

                    // archives over 20 MB are not uploaded
                    if (zipFile.exists() && zipFile.length() > 20971520L) {
                        Log.i("UpLog", "ZIP_FILE_MAX_LIMIT > 20M");
                        zipFile.delete();
                        setUploading(false);
                        return;
                    }

                    // The counter is bumped before the upload, so a failed upload still counts
                    // toward the limit of three.
                    LocalConfigUtils.incrementDailyCount(SymevoApplication.getContext(), "UpLogCount");

                    // Sources are deleted only when uploadLog reports success; on failure they
                    // stay for a later run, while the archive is deleted in both cases.
                    if (ApiRequests.uploadLog(zipFile, SymevoApplication.getContext())) {
                        Log.i("UpLog", "上传成功了");
                        for (File file : files) {
                            LogManager.getInstance(SymevoApplication.getContext()).deleteFile(file);
                        }
                    }

                    zipFile.delete();
                }
                setUploading(false);
            }
        }).start();
    }

    /**
     * Same steps as uploadLogs but limited to error_temp and error_current, with its own flag and
     * its own UpErrorCount counter, so it can run while a main upload is in progress and both may
     * read the same error files.
     */
    public void uploadErrorLogs() {
        Log.i("日志上传", "检查错误日志并上传");
        if (isUploadingError()) {
            return;
        }
        setUploadingError(true);

        int upLogErrorCount = LocalConfigUtils.getIntValue(SymevoApplication.getContext(), "UpErrorCount");
        Log.i("日志上传", "错误日志已上传次数:" + upLogErrorCount);

        // at most 3 uploads are counted
        if (upLogErrorCount >= 3) {
            setUploadingError(false);
            return;
        }

        List<File> files = new ArrayList<>();
        File errorTempFile = LogManager.getNamedLogFile(SymevoApplication.getContext(), "error_temp.txt");
        if (errorTempFile != null && errorTempFile.exists() && errorTempFile.length() > 0) {
            files.add(errorTempFile);
        }

        File currentFile = LogManager.getNamedLogFile(SymevoApplication.getContext(), "error_current.txt");
        if (currentFile != null && currentFile.exists() && currentFile.length() > 0) {
            files.add(currentFile);
        }

        if (files.size() == 0) {
            setUploadingError(false);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                File zipFile = zipFiles(files);
                if (zipFile == null) {
                    setUploadingError(false);
                    return;
                }

                // archives over 20 MB are not uploaded
                if (zipFile.exists() && zipFile.length() > 20971520L) {
                    Log.i("日志上传", "ZIP_FILE_MAX_LIMIT > 20M");
                    zipFile.delete();
                    setUploadingError(false);
                    return;
                }

                // As in uploadLogs, the attempt is counted before the result is known.
                LocalConfigUtils.incrementDailyCount(SymevoApplication.getContext(), "UpErrorCount");

                if (ApiRequests.uploadLog(zipFile, SymevoApplication.getContext())) {
                    for (File file : files) {
                        LogManager.getInstance(SymevoApplication.getContext()).deleteFile(file);
                    }
                }

                zipFile.delete();
                setUploadingError(false);
            }
        }).start();
    }

    /**
     * All four accessors lock on the static instance, so flag changes made on the worker threads
     * are visible to callers on other threads.
     */
    public void setUploading(boolean uploading) {
        synchronized (instance) {
            this.uploading = uploading;
        }
    }

    public boolean isUploading() {
        synchronized (instance) {
            return uploading;
        }
    }

    public void setUploadingError(boolean uploadingError) {
        synchronized (instance) {
            this.uploadingError = uploadingError;
        }
    }

    public boolean isUploadingError() {
        synchronized (instance) {
            return uploadingError;
        }
    }

    public void register() {
        LogManager.getInstance(SymevoApplication.getContext()).requestLogUpload(this);
    }

    public void unregister() {
        LogManager.getInstance(SymevoApplication.getContext()).requestErrorUpload(this);
    }

    /**
     * Names the file by local time to the second. A later call within the same second gets a new
     * file with a numbered suffix. Returns null only if creation throws.
     */
    public final File createZipFile() {
        File logDir = StorageHelper.getLogDir(SymevoApplication.getContext());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String baseName = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        File file = new File(logDir, baseName + ".zip");
        try {
            int suffix = 1;
            // createNewFile returns false when the name is taken, so each retry tries the next
            // suffix: base.zip, then base_1.zip, base_2.zip and so on.
            while (!file.createNewFile()) {
                file = new File(logDir, baseName + "_" + suffix++ + ".zip");
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
