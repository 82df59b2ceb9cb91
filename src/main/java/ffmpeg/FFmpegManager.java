/*
 * Wraps native FFmpeg bindings in a process-wide singleton. configure registers a video file and
 * an output directory with the native side, extractImage then writes JPEG frames at requested
 * times into that directory, and release unregisters and clears both stored paths. The native
 * libraries load once, in the static block, before any instance exists. The static debugEnabled
 * flag gates the instance logging and also decides whether the native side gets a log file path.
 * Video repair runs separately through the nested VideoFileHelper and needs no configure call.
 */
package ffmpeg;

import android.util.Log;

import com.pelreza.lib_yrffmpeg.entity.ImageExtractResult;
import com.pelreza.lib_yrffmpeg.entity.JniExtractResult;
import com.pelreza.lib_yrffmpeg.jni.FFmpegJni;
import com.pelreza.lib_yrffmpeg.jni.VideoRepairJni;

import java.io.File;

public class FFmpegManager {

    static {
        // The other libraries load one by one ahead of ffmpeg itself; an Exception from any of
        // them is printed and skips the remaining loads.
        try {
            System.loadLibrary("avutil");
            System.loadLibrary("avcodec");
            System.loadLibrary("avformat");
            System.loadLibrary("swscale");
            System.loadLibrary("avfilter");
            System.loadLibrary("swresample");
            System.loadLibrary("ffmpeg");
            Log.d("YrApp",  "loadSo finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so it applies to every instance; besides logging, configure uses it to decide
     * whether to pass a log file path to the native register call.
     */
    public static boolean debugEnabled = false;

    /**
     * One helper shared by all instances; it holds no state.
     */
    public static final VideoFileHelper fileHelper = new VideoFileHelper();

    public final FFmpegJni ffmpegJni = new FFmpegJni();

    /**
     * Absolute path, set only after a successful configure and cleared by release; extractImage
     * refuses to run while this or outputDir is null.
     */
    public String videoPath = null;

    public String outputDir = null;

    public static FFmpegManager getInstance() {
        return FFmpegManagerHolder.getInstance();
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /**
     * Returns false without creating anything when the video is missing. The output directory,
     * with any parents, is created before native registration, so a failed registration can leave
     * an empty directory behind. A negative register code leaves the paths stored by any earlier
     * configure unchanged.
     */
    public boolean configure(String videoPath, String outputDirPath) {
        if (debugEnabled) {
            Log.d("YrFFmpegManager", String.format("configure: start filePath:%s , outputPath:%s", videoPath, outputDirPath));
        }
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            if (debugEnabled) {
                Log.w("YrFFmpegManager", "config: video not exist");
            }
            return false;
        }
        File outputFile = new File(outputDirPath);
        if (!outputFile.exists()) {
            outputFile.mkdirs();
        }
        // Stays empty unless debugging, in which case the native side logs to extra_pic.log inside
        // the output directory.
        String logPath = "";
        if (debugEnabled) {
            logPath = new File(outputDirPath, "extra_pic.log").getAbsolutePath();
        }

        int code = ffmpegJni.register(videoFile.getAbsolutePath(), logPath);
        if (code < 0) {
            if (debugEnabled) {
                Log.e("YrFFmpegManager", "config: ffmpeg register failed");
            }
            return false;
        }
        this.videoPath = videoFile.getAbsolutePath();
        this.outputDir = outputFile.getAbsolutePath();
        return true;
    }

    /**
     * 配置提取图片偏移左右两侧的时间
     */
    public void configureThresholdOffset(int min, int max) {
        // Accepts only min <= 0 with min <= max. For example, min -500 with max 1000 passes, while
        // min 200, or min -100 with max -300, is only logged and ignored.
        if (min > 0 || min > max) {
            if (debugEnabled) {
                Log.w("YrFFmpegManager", "configThresholdOffset: max:" + max+"min:"+min+"is invalid");
            }
            return;
        }
        if (debugEnabled) {
            Log.d("YrFFmpegManager", "configThresholdOffset: max:" + max + "min:" + min);
        }
        ffmpegJni.configOffset(min, max);
    }

    public boolean execCommand(String command) {
        if (debugEnabled) {
            Log.d("YrFFmpegManager", "execCommand: execute command :" + command);
        }
        // Arguments come from splitting on single spaces, so no argument can contain a space and
        // repeated spaces produce empty arguments; any non-negative native code counts as success.
        return ffmpegJni.execCommand(command.split(" ")) >= 0;
    }

    public ImageExtractResult extractImage(long time) {
        if (debugEnabled) {
            Log.d("YrFFmpegManager", "start extraImage: " + time);
        }
        // Returns error code -101 without calling native code when configure has not succeeded or
        // release has run since.
        if ((this.videoPath == null) || (this.outputDir == null)) {
            if (debugEnabled) {
                Log.w("YrFFmpegManager", "extraImage: video or output dir not exist");
            }
            return ImageExtractResult.error(-101);
        }
        // The frame is named <millis>_<time>.jpg, e.g. <millis>_1500.jpg for time 1500, so
        // repeated requests for one time overwrite each other only within the same millisecond.
        File target = new File(this.outputDir, System.currentTimeMillis() + "_" + time + ".jpg");
        JniExtractResult result = ffmpegJni.extraPic(time, target.getAbsolutePath());
        if (debugEnabled) {
            Log.d("YrFFmpegManager", "extraImage: success " + result.isSuccess());
        }
        // Built whether or not extraction succeeded, pairing the native outcome with the target
        // file and the requested time.
        ImageExtractResult out = new ImageExtractResult(result, target, time);
        return out;
    }

    /**
     * After this, extractImage returns -101 until configure succeeds again; the gc call is only a
     * request to the runtime.
     */
    public void release() {
        ffmpegJni.unregister();
        outputDir = null;
        videoPath = null;
        Runtime.getRuntime().gc();
    }

    /**
     * 检查修复视频
     * @param headPath 头分片
     * @param videoPath 视频分片
     * @param outputDir 输出目录
     * @return 合并成功之后的path
     */
    public String repairVideoFile(String outputDir, String headPath, String videoPath) {
        // Independent of configure and release; returns null on any failure.
        return fileHelper.repairVideo(outputDir, headPath, videoPath);
    }

    public FFmpegManager() {
    }

    /**
     * The singleton is created when getInstance first touches this holder class; the public
     * constructor still allows other instances.
     */
    public static class FFmpegManagerHolder {

        public static final FFmpegManager instance = new FFmpegManager();

        public static FFmpegManager getInstance() {
            return instance;
        }
    }

    public static class VideoFileHelper {

        /**
         * A plain file at the path is deleted first so a directory can take its place; mkdir
         * creates only the last level, so the parent must already exist.
         */
        public final void ensureDirectory(String path) {
            File dir = new File(path);
            if (dir.exists() && !dir.isDirectory()) {
                deleteRecursively(path);
            }
            if (!dir.exists()) {
                dir.mkdir();
            }
        }

        public final void deleteRecursively(String filePath) {
            File file = new File(filePath);
            if (!file.exists()) {
                return;
            }
            // Children go first because File.delete fails on a non-empty directory; a null listing
            // skips straight to that delete.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File item : files) {
                        deleteRecursively(item.getPath());
                    }
                }
            }
            file.delete();
        }

        public final String getFileBaseName(
          String filePath
        ) {
            if (filePath == null) {
                return "";
            }
            String name = new File(filePath).getName();
            // Cuts at the first dot, so /x/clip.part.mp4 gives clip, and a name starting with a
            // dot gives an empty string.
            if (name.contains(".")) {
                name = name.substring(0, name.indexOf("."));
            }
            return name;
        }

        public String repairVideo(String outputDir, String headPath, String videoPath) {
            int code = 0;
            File head = new File(headPath);
            // A missing or empty input returns null before the output directory is touched.
            if (!head.exists() || (head.length() == 0)) {
                return null;
            }
            File video = new File(videoPath);
            if (!video.exists() || (video.length() == 0)) {
                return null;
            }
            ensureDirectory(outputDir);
            // Output is <base name>_fixed.mp4, e.g. video /a/v1.ts gives v1_fixed.mp4 in
            // outputDir; an existing file of that name is deleted first.
            File fixedDir = new File(outputDir, getFileBaseName(videoPath) + "_fixed.mp4");
            if (fixedDir.exists()) {
                fixedDir.delete();
            }
            code = VideoRepairJni.repairVideo(headPath, videoPath, fixedDir.getAbsolutePath());
            // Only a non-negative native code returns the output path.
            if (code >= 0) {
                return fixedDir.getAbsolutePath();
            }
            return null;
        }
    }
}
