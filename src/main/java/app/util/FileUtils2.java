/*
 * Reads and appends text lines in files while external storage reports mounted, and deletes files.
 * Appends go through appendLine, which creates the directory and the file as needed.
 * appendLineAsync checks its arguments and then queues the same call on the shared executor. That
 * executor has two threads and an unbounded queue, so tasks wait in the queue and are discarded
 * only after the pool has been shut down. appendLine, appendLineAsync and deleteFile are static
 * synchronized, so they share the class lock, and appends queued on either worker thread run one
 * at a time. Every file error is swallowed, leaving callers with an empty result or no effect.
 */
package app.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 文件操作工具类
 */
public class FileUtils2 {

    // SyncLog 的线程队列
    public static ExecutorService executor = new ThreadPoolExecutor(2, 2, 120,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());

    /**
     * 读取本地文件中的非空行（行数有上限）
     * 
     * @param path 文件路径
     * @return 读取到的行
     */
    public static List<String> readLinesLimited(String path) {
        // The list is returned empty when storage is not mounted, the file is missing or opening
        // fails; if a read fails partway, the lines gathered before the exception are kept.
        final List<String> lines = new ArrayList<>();
        try {
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(path);
                if (!file.exists())
                    return lines;

                FileInputStream fis = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(fis);
                BufferedReader br = new BufferedReader(isr);
                String line;
                // Empty lines are skipped and not counted. The size check runs after each add, so
                // reading stops once 501 lines are held; e.g. a file of 600 non-empty lines yields
                // its first 501.
                while ((line = br.readLine()) != null) {
                    if (TextUtils.isEmpty(line))
                        continue;
                    lines.add(line);
                    if (lines.size() > 500) {
                        break;
                    }
                }
                fis.close();
                isr.close();
                br.close();
            }
        } catch (Exception e) {
        }
        return lines;
    }

    /**
     * 获取当前任务线程队列
     * 
     * @return
     */
    public static ExecutorService getExecutor() {
        // Returns the same pool that appendLineAsync uses, so tasks submitted here share its two
        // threads with pending appends.
        return executor;
    }

    /**
     * 删除文件
     * 
     * @param file 需要删除的文件
     */
    public static synchronized void deleteFile(File file) {

        // Null and nonexistent files are ignored, and the result of delete is not reported to the
        // caller.
        if (file != null) {
            if (file.exists()) {
                file.delete();
            }
        }

    }

    /**
     * 异步在本地存储卡添加一行信息
     * 
     * @param dir 本地路径
     * @param fileName 文件名
     * @param content 要添加的信息
     */
    public static synchronized void appendLineAsync(final String dir,
            final String fileName, final String content) {

        // The arguments are checked before queueing, so empty arguments never occupy a worker;
        // appendLine repeats the check for direct callers.
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(content)
                || TextUtils.isEmpty(fileName)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread and takes the class lock there, so it waits for any other
                // synchronized call of this class that is in progress.
                appendLine(dir, fileName, content);
            }
        });
    }

    /**
     * 同步在本地存储卡添加一行信息
     * 
     * @param dir 本地路径
     * @param fileName 文件名
     * @param content 要添加的信息
     */
    public static synchronized void appendLine(String dir, String fileName, String content) {

        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(content)
                || TextUtils.isEmpty(fileName)) {
            return;
        }

        try {
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                // 创建目录
                File dirFile = new File(dir);
                // mkdirs also creates missing parents. Its result is not checked; if creation
                // fails, the writer below throws, and that exception is swallowed.
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                // 创建文件
                File localFile = new File(dir + File.separator + fileName);
                if (!localFile.exists()) {
                    localFile.createNewFile();
                }

                // The true flag opens the file in append mode, so each call adds to the end; CRLF
                // is added to the content, e.g. "abc" is written as "abc\r\n".
                FileWriter fw = new FileWriter(dir + "/" + fileName, true);
                PrintWriter pw = new PrintWriter(fw);
                pw.print(content + "\r\n");
                // Closing the PrintWriter flushes and closes fw as well, so the following
                // fw.close() has no further effect.
                pw.close();
                fw.close();

            }
        } catch (Exception e) {

        }
    }
}
