/*
 * Queries storage volumes and picks directories for logs. Volume paths and the mount state of each
 * volume come from hidden StorageManager methods called through reflection. getWritableVolumes
 * keeps the paths that are writable and mounted, and getSecondaryStoragePath chooses one of them
 * that is not the primary external storage directory. getTotalSize and getAvailableSize turn
 * StatFs block counts into megabytes; they return -1 when the primary external storage is not
 * mounted or the query fails. getLogDir picks a log directory based on the channel string from
 * AppChannel.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import app.channel.AppChannel;
import app.logupload.AbstractLogger;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageHelper {
    /**
     * Shared logger for the size and volume-list queries; isVolumeMounted prints stack traces
     * instead of using it.
     */
    public final static AbstractLogger logger = AbstractLogger.create("StorageHelper");

    /** 获取 sd 卡 的 总 大小（M） 。 */
    @SuppressWarnings("deprecation")
    public static double getTotalSize(String path) {
        long blockSize;
        int blockCount;

        try {
            // The mount check is on the primary external storage state, not on path, so a path on
            // another volume is measured only while the primary one is mounted.
            if (isExternalMounted()) {
                StatFs stat = new StatFs(path);
                blockSize = stat.getBlockSize();
                blockCount = stat.getBlockCount();
                // blockCount is widened to long before it is multiplied by blockSize, then the
                // product is divided twice by 1024.0 in double to give MB; e.g. 1,000,000 blocks
                // of 4096 bytes is 4,096,000,000 bytes, or 3906.25 MB.
                return blockCount * blockSize / 1024.0 / 1024.0;
            } else {
                logger.warn("sd卡不存在");
                return -1;
            }
        } catch (Exception e) {
            logger.warnWithThrowable("getSDAllSize Exception", e);
        }

        return -1;
    }

    /**
     * 获取 可用 的 储存 卡 列表
     */
    public static List<String> getWritableVolumes(Context context) {
        // Returns null when no volume paths are reported. Otherwise it returns a list, which stays
        // empty when the reflective lookup or call fails or when no path qualifies.
        List<String> result = new ArrayList<String>();

        try {
            StorageManager sm = (StorageManager) (context.getSystemService(Context.STORAGE_SERVICE));
            // 获得类
            Class<?> storageVolumeClazz = sm.getClass();
            // 获得方法
            Method getVolumePaths = storageVolumeClazz.getMethod("getVolumePaths");
            // 调用getVolumePaths方法，返回值存放在数组中
            String[] paths = (String[]) (getVolumePaths.invoke(sm));
            // 获取不到挂载点时返回 null
            if (paths == null || paths.length <= 0)
                return null;
            for (int i = 0; (i < paths.length); ++i) {
                File file = new File(paths[i]);
                // A volume is kept only if the process can write to its root and its reported
                // state is MEDIA_MOUNTED.
                if (file.canWrite() && isVolumeMounted(context, paths[i])) {
                    result.add(paths[i]);
                }
            }

        } catch (IllegalAccessException e) {
            logger.warnWithThrowable("IllegalAccessException Exception", e);
        } catch (IllegalArgumentException e) {
            logger.warnWithThrowable("IllegalArgumentException Exception", e);
        } catch (InvocationTargetException e) {
            logger.warnWithThrowable("InvocationTargetException Exception", e);
        } catch (NoSuchMethodException e) {
            logger.warnWithThrowable("NoSuchMethodException Exception", e);
        }
        return result;
    }

    /** 检查 SD 卡 状态是否挂载 */
    public static boolean isExternalMounted() {
        String sdstatus = Environment.getExternalStorageState();
        // True only for MEDIA_MOUNTED; MEDIA_MOUNTED_READ_ONLY and every other state count as not
        // mounted.
        return (sdstatus.equals(Environment.MEDIA_MOUNTED));

    }

    /**
     * 通过反射判断挂载点是否可用
     */
    public static boolean isVolumeMounted(Context context, String path) {
        if (path == null) {
            return false;
        }
        // 获得storageManager
        StorageManager mStorageManager = (StorageManager) (context
                .getSystemService(Context.STORAGE_SERVICE));
        try {
            // 获得class
            Class<?> storageVolumeClazz = mStorageManager.getClass();
            // getVolumeState
            Method getVolumeState = storageVolumeClazz.getMethod("getVolumeState",
                    new Class[] {
                        String.class
                    });
            // equals is called on the constant, so a null state from the reflective call gives
            // false.
            String state = (String) getVolumeState.invoke(mStorageManager, path);
            return Environment.MEDIA_MOUNTED.equals(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the reflective lookup or call throws, e.g. when the method does not exist
        // on the running platform.
        return false;
    }

    /**
     * 获取 sd 卡 的 可用 大小(M) 。
     */
    @SuppressWarnings("deprecation")
    public static double getAvailableSize(String path) {
        long blockSize;
        int availableBlocks;

        try {
            if (isExternalMounted()) {
                StatFs stat = new StatFs(path);
                blockSize = stat.getBlockSize();
                availableBlocks = stat.getAvailableBlocks();
                // Same MB arithmetic as getTotalSize, but it counts only the blocks available to
                // applications, so the result never exceeds the total.
                return availableBlocks * blockSize / 1024.0 / 1024.0;
            } else {
                logger.info("sd卡不存在");
                return -1;
            }
        } catch (Exception e) {
            logger.warnWithThrowable("getSDFreeSize Exception", e);
        }
        return -1;
    }

    /**
     * The channel string picks the directory: one value gets the private app file path named log,
     * which is not created here; another gets the internal symevo/log folder; all other values get
     * the app-specific external documents directory. DIRECTORY_DOCUMENTS needs API 19, which is
     * why the NewApi lint check is suppressed.
     */
    @SuppressLint("NewApi")
	public static File getLogDir(Context context){
        File dir = null;
        if(AppChannel.getChannel().equals("C10010008003")){
        	dir = context.getFileStreamPath("log");        	
        }else if(AppChannel.getChannel().equals("C10010073001")){
        	dir = StorageHelper.getInternalLogDir(context);
        }else{
            // getExternalFilesDir can return null when shared storage is unavailable, so callers
            // may receive null from this branch.
            dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);            
        }
        
        return dir;
    }
    
    public static File getInternalLogDir(Context context) {
        // The child path is relative, so the folder is symevo/log under the app's internal files
        // directory; mkdirs creates both levels.
        File folder = new File(context.getFilesDir(),"symevo/log");
        if(!folder.exists()){
            folder.mkdirs();
        }
        
        // The check is repeated after mkdirs so that a failed creation falls back to the files
        // directory itself, rather than returning a folder that does not exist.
        if(!folder.exists()){
            return context.getFilesDir();
        }else{
            return folder;
        }
    }
    
    /**
     *  获取有写权限的第二存储卡路径 
     * @param context
     * @return null：则没有插入第二存储卡
     */
    public static String getSecondaryStoragePath(Context context){
        String secondsdPath = null;
        // A null list means no volume paths were reported, so there is no secondary card.
        List<String> writableVolumes = getWritableVolumes(context);
        if (writableVolumes == null) {
            return null;
        }
        // Every writable volume other than the primary external storage directory overwrites
        // secondsdPath, so the last such volume in the reported order wins; e.g. a primary volume
        // plus two cards yields the second card.
        for(String path : writableVolumes){
            if(!Environment.getExternalStorageDirectory().getAbsolutePath().equals(path)){
                secondsdPath = path;
            }
        }
        // 存在可写的第二存储卡
        if(secondsdPath != null){
            return secondsdPath;
        }
        
        return null;
    }
}
