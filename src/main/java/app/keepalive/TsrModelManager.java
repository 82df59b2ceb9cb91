/*
 * Manages model files kept in symevo/model under the app's files directory. It builds a
 * key-to-version map from a JSON config and the version files it names, installs an update
 * archive, and deletes files named by several manifest files. processModelZip drives installation
 * in order: it rebuilds a temp directory, unzips the archive into it, moves the files up, applies
 * todel.json, logs hashes and then deletes the archive. getVersion and getModelJson rebuild the
 * map from disk on every call. parseFileList writes its results into static fields of
 * ProcessState, which other code can share.
 */
package app.keepalive;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logupload.AbstractLogger;
import app.update.CheckUpdateData;
import app.media.FileUtils;
import app.util.ToolUtils;

/**
 * 模型文件目录 ：
 * &lt;filesDir&gt;/symevo/model/
 */
public class TsrModelManager {
    public static final AbstractLogger logger = AbstractLogger.create("TsrModelManager");
    /**
     * 获取模型版本
     *
     * @param context
     * @param key 模型key
     * @return 版本号，未找到时为0
     */
    public static int getVersion(Context context,String key) {
        // The whole map is rebuilt from disk on each call, so a version file changed by
        // processModelZip is seen at once. The version file text must be a bare decimal integer
        // such as "12"; any surrounding whitespace or other text makes Integer.valueOf throw
        // NumberFormatException.
        Map<String, String> mModelMap = new HashMap<String, String>();
        fillModelMap(context, mModelMap);
        int version = 0;
        // Map keys are unique, so at most one entry matches; if none does, or the config could not
        // be read, the result stays 0.
        for (HashMap.Entry<String, String> entry : mModelMap.entrySet()) {
            if(key.equals(entry.getKey())){
                version = Integer.valueOf(entry.getValue());
            }
        }
        return version;
    }

    /**
     * @param context
     * @description 获取模型版本信息
     * @return 以 key:版本 组成的json字符串，没有信息时为null
     */
    public static String getModelJson(Context context){
        HashMap<String, String> mModelMap = new HashMap<String, String>();
        fillModelMap(context, mModelMap);
        // An empty map gives null rather than "{}". Version text goes in unquoted, so a version
        // file holding 3 gives {"sdKey":3}.
        String json = TsrModelManager.mapToJson(mModelMap);
        return json;
    }

    /**
     * 以字符串的形式读取文件内的所有内容 及 读取到字符串
     *
     * @param path 文件路径
     * @param b 记录读取结果
     * @return 文件内容，读取失败时为null
     */
    public static String readFileToString(String path, StringBuffer b) {
        // The status word "success!" or "failed!" is appended to b so that callers can build one
        // log line across several reads. Any IOException, including a missing file, gives null.
        String fileContent = null;
        try {
            DataInputStream in = null;
            try {
                in = new DataInputStream(new FileInputStream(path));
                long fileSize = new File(path).length();
                // A Java byte array is indexed by int, so files larger than 2^31-1 bytes are
                // rejected before any allocation.
                if (fileSize > Integer.MAX_VALUE) {
                    throw new IOException("File " + path + " too large, was " + fileSize + " bytes.");
                }
                byte[] bytes = new byte[(int) fileSize];
                // readFully blocks until the array is full; if the file shrank after its length
                // was taken, it throws EOFException and the failure branch runs.
                in.readFully(bytes);
                // 存到字符串 定义编码
                fileContent = new String(bytes, "UTF-8");
            } finally {
                if (in != null) {
                    in.close();
                }
            }
            // This is reached only when the read succeeded; the finally block has already closed
            // the stream.
            b.append("success!");
        } catch (IOException e) {
            b.append("failed!");
            fileContent = null;
        }
        return fileContent;
    }

    //Map转json
    public static String mapToJson(Map<String, String> map) {
        // Callers get null, not "{}", when there is nothing to report.
        if (map.size() <= 0) return null;
        StringBuilder jsonBuffer = new StringBuilder();
        jsonBuffer.append("{");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Keys are quoted but values are written raw and nothing is escaped. Each value must
            // therefore already be a valid JSON token, which is why md5Directory wraps its hashes
            // in quotes.
            jsonBuffer.append("\"" + entry.getKey() + "\":" + entry.getValue() + ",");
        }
        // The map is non-empty here, so there is always one trailing comma to drop. For example,
        // {a=1,b=2} becomes {"a":1,"b":2,} and then {"a":1,"b":2}.
        jsonBuffer.deleteCharAt(jsonBuffer.length() - 1);
        jsonBuffer.append("}");
        return jsonBuffer.toString();
    }

    /**
     * @param zipFile
     * @param descDir
     * @description 解压zip，并返回解压之后的文件绝对路径
     * @return
     */
    public static List<String> unzip(String zipFile, String descDir) {
        // Returns null if the archive cannot be opened; otherwise it returns the absolute paths of
        // the entries that were fully written.
        List<String> fileList = null;
        File pathFile = new File(descDir);
        InputStream is = null;
        ZipInputStream zip = null;
        try {
            is = new FileInputStream(zipFile);
            zip = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry entry = null;
            byte[] buf = new byte[4096];
            fileList = new ArrayList<String>();
            while ((entry = zip.getNextEntry()) != null) {
                String fileName = entry.getName();
                // No parent directories are created. An entry inside a subfolder that does not
                // exist fails to open, is caught below and is skipped.
                File targetFile = new File(pathFile, fileName);
                // 定义文件的输出流
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;
                try {
                    // 跳过会写到目标目录之外的条目
                    if (!targetFile.getCanonicalPath().startsWith(pathFile.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    fos = new FileOutputStream(targetFile);
                    bos = new BufferedOutputStream(fos, 4096);
                    int temp;
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive, so the outer loop moves on to the next entry.
                    while ((temp = zip.read(buf, 0, 4096)) != -1)
                        bos.write(buf, 0, temp);
                    bos.flush();
                    bos.close();
                    fos.close();
                    // A path is recorded only after its entry has been fully written and flushed.
                    fileList.add(targetFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return fileList;
    }

    //获取模型版本信息
    public static boolean fillModelMap(Context context, Map<String, String> mModelMap) {
        // Returns false when the config file cannot be read or the section check fails. Any
        // exception during parsing is caught and logged, entries already added stay in the map,
        // and true is returned.
        File externalModelDir = new File(context.getFilesDir() + "/symevo/model");
        //读取模型版本文件的内容
        StringBuffer s2 = new StringBuffer("获取模型版本信息:[");
        String configFilePath = externalModelDir.getAbsolutePath() + "/" + CheckUpdateData.TSR_MODEL_TYPE+".txt";
        s2.append(CheckUpdateData.TSR_MODEL_TYPE + ".txt:");
        String modelMd5Json = TsrModelManager.readFileToString(configFilePath, s2);
        s2.append("; ");

        if (modelMd5Json == null) return false;
        try {
            //  json转JsonObject
            JSONObject jsonMain = ToolUtils.parseJsonObject(modelMd5Json);
            JSONObject SdConfig = jsonMain.getJSONObject("SdConfig");
            JSONObject HdConfig = jsonMain.getJSONObject("HdConfig");
            JSONObject RtConfig = jsonMain.getJSONObject("RtConfig");
            if (SdConfig == null || HdConfig == null||RtConfig== null) {
                logger.debug("[错误]模型配置文件中未包含SdConfig和hdConfig配置信息！");
                return false;
            } else {
                // Each modelList is read as text and then parsed again as an array.
                JSONArray sdList = new JSONArray(SdConfig.getString("modelList"));
                JSONArray hdList = new JSONArray(HdConfig.getString("modelList"));
                JSONArray rtList = new JSONArray(RtConfig.getString("modelList"));

                // SD entries use put with no check, so an SD key wins over the same key in the HD
                // or RT lists, which put only when the key is absent. Within the SD list, a later
                // duplicate overwrites an earlier one.
                for (int i = 0; i < sdList.length(); i++) {
                    JSONObject modelData = sdList.getJSONObject(i);
                    String key = "";
                    String modelFile = "";
                    String versionFile = "";
                    if (modelData.has("key")) {
                        key = modelData.getString("key");
                    }
                    if (modelData.has("modelFile")) {
                        modelFile = modelData.getString("modelFile");
                    }
                    if (modelData.has("VersionFile")) {
                       versionFile = modelData.getString("VersionFile");
                    }
                    // getString throws when an entry has no "key", which ends all three loops
                    // through the outer catch.
                    s2.append(modelData.getString("key")+":");
                    // An entry counts only when key, modelFile and VersionFile are all non-empty
                    // and both files exist. The stored value is the raw text of the version file,
                    // or null if reading it failed.
                    if(!key.isEmpty()&&!modelFile.isEmpty()&&!versionFile.isEmpty()){
                        File modelFile2 = new File(externalModelDir.getAbsolutePath(), modelFile);
                        File versionFile2 = new File(externalModelDir.getAbsolutePath(), versionFile);
                         if(modelFile2.exists()&&versionFile2.exists()){
                             //获取指定key的value
                             String value = TsrModelManager.readFileToString(versionFile2.getAbsolutePath(), s2);
                             mModelMap.put(key, value);
                         }
                    }
                    s2.append("; ");
                }
                for (int i = 0; i < hdList.length(); i++) {
                    JSONObject modelData = hdList.getJSONObject(i);
                    String key = "";
                    String modelFile = "";
                    String versionFile = "";
                    if (modelData.has("key")) {
                        key = modelData.getString("key");
                    }
                    if (modelData.has("modelFile")) {
                        modelFile = modelData.getString("modelFile");
                    }
                    if (modelData.has("VersionFile")) {
                        versionFile = modelData.getString("VersionFile");
                    }
                    s2.append(modelData.getString("key") + ":");
                    if(!key.isEmpty()&&!modelFile.isEmpty()&&!versionFile.isEmpty()){
                        File modelFile2 = new File(externalModelDir.getAbsolutePath(), modelFile);
                        File versionFile2 = new File(externalModelDir.getAbsolutePath(), versionFile);
                        if(modelFile2.exists()&&versionFile2.exists()){
                            //获取指定key的value
                            String value = TsrModelManager.readFileToString(versionFile2.getAbsolutePath(), s2);
                            // HD values are added only for keys that SD did not already supply.
                            if(!mModelMap.containsKey(key)){
                                mModelMap.put(key, value);
                            }
                        }
                    }
                    s2.append("; ");
                }
                // RT entries name no model file; only the version file has to exist.
                for (int i = 0; i < rtList.length(); i++) {
                    JSONObject modelData = rtList.getJSONObject(i);
                    String key = "";
                    String versionFile = "";
                    if (modelData.has("key")) {
                        key = modelData.getString("key");
                    }
                    //-------过滤掉rpn_rt,rcnn_rt,cls_rt,location_rt,precls_rt
                    if("rpn_rt".equals(key)||"rcnn_rt".equals(key)||"cls_rt".equals(key)||"location_rt".equals(key)||"precls_rt".equals(key)){
                        continue;
                       }
                    if (modelData.has("VersionFile")) {
                        versionFile = modelData.getString("VersionFile");
                    }
                    s2.append(modelData.getString("key") + ":");
                    if(!key.isEmpty()&&!versionFile.isEmpty()){
                        File versionFile2 = new File(externalModelDir.getAbsolutePath(), versionFile);
                        if( versionFile2.exists()){
                            //获取指定key的value
                            String value = TsrModelManager.readFileToString(versionFile2.getAbsolutePath(), s2);
                            if(!mModelMap.containsKey(key)){
                                mModelMap.put(key, value);
                            }
                        }
                    }
                    s2.append("; ");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The log line is written only when no early return happened.
        Log.d("TsrModelManager", s2.append("]").toString());
        return true;
    }

    /***
     *
     * @param dir
     * @description 递归删除非空文件夹
     * @return
     */
    public static boolean deleteRecursively(File dir) {
        // Returns false for null, a missing path or a plain file. Files are deleted first and
        // subdirectories are emptied by recursion, so the final delete acts on an empty directory.
        // Individual delete results are ignored, so true does not prove removal.
        if (dir == null || !dir.exists() || dir.isFile()) {
            return false;
        }
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete(); // 删除所有文件
            } else if (file.isDirectory()) {
                deleteRecursively(file); // 递规的方式删除文件夹
            }
        }
        dir.delete();// 删除目录本身
        return true;
    }

    /**
     * @description 文件复制
     * @param fromFile
     * @param toFile
     * @return
     * @throws IOException
     */
    public static boolean copyFile(File fromFile, File toFile) throws IOException {
        // Directories on either side are refused with false. IOException from opening or copying
        // reaches the caller, and true means every byte was written.
        if (fromFile.isDirectory() || toFile.isDirectory()) return false;
        if (toFile.isFile() && toFile.exists()) toFile.delete();
        FileInputStream ins = new FileInputStream(fromFile);
        FileOutputStream out = new FileOutputStream(toFile);
        byte[] b = new byte[1024];
        int n = 0;
        while ((n = ins.read(b)) != -1) {
            out.write(b, 0, n);
        }
        out.flush();
        out.close();
        ins.close();
        return true;
    }

    /***
     *
     * 删除tsrConfig.txt中列出的文件
     * @param path
     */
    public static boolean deleteConfigFiles(String path) {
        // Each line of tsrConfig.txt names a file in its second tab-separated column, as read by
        // readConfigLines. If reading throws, the initial empty list remains and false is
        // returned. Names that resolve outside path are left alone, and tsrConfig.txt itself is
        // kept.
        File tsrConfig = new File(path, "tsrConfig.txt");
        if(!tsrConfig.exists()){
            return false;
        }
        List<String> fileList = new ArrayList<String>();
        try {
            fileList= TsrModelManager.readConfigLines(tsrConfig.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if( fileList.size()==0 ) return false;
        for (String str : fileList) {
           File f = new File(path, str);
            if (isWithinDir(path, f)) f.delete();
        }
        return true;
    }

    /**
     * @description  读取todel.json文件中的to_del列表存到list
     * @param list 接收返回值
     * @param listUrl todel.json的路径
     * @return  读取结果
     */
    public static boolean readDeleteList(List<String> list,String listUrl) {
        // The caller's list is cleared only after "to_del" has been found, so on failure it keeps
        // its earlier contents and false is returned. Elements pass through String.valueOf, so a
        // number such as 5 becomes "5".
        StringBuffer s2 = new StringBuffer();

        String modelMd5Json = TsrModelManager.readFileToString(listUrl, s2);
        System.out.println("read modelMd5 file :"+s2);

        try {
            JSONObject jsonMain = ToolUtils.parseJsonObject(modelMd5Json);
            JSONArray delList = jsonMain.getJSONArray("to_del");
            list.clear();
            for (int i = 0; i < delList.length(); i++) {
                list.add(String.valueOf(delList.get(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


        return true;
    }

    /**
     * 处理更新的模型下来之后进行解压到原始目录 并删除多余文件
     */
    public static void processModelZip(Context context) {
        // If symevo/model cannot be created, the files directory itself is used. Nothing happens
        // when tsrModel.zip is absent.
        File modelDir = context.getFilesDir();
        File modelDirRel = new File(modelDir, "symevo/model");
        if (!modelDirRel.exists()) {
            modelDirRel.mkdirs();
            if (modelDirRel.exists()) modelDir = modelDirRel;
        } else modelDir = modelDirRel;
        String zip_path = "tsrModel.zip";
        File model_zip_file = new File(modelDir, zip_path);
        if (model_zip_file.exists()) {
            //临时目录temp
            File modelTemp = new File(modelDir, "temp");
            //创建temp文件夹之前先删除
            TsrModelManager.deleteRecursively(modelTemp);
            if (!modelTemp.exists()) {
                modelTemp.mkdir();
            }
            //解压模型到临时文件
            TsrModelManager.unzip(model_zip_file.getAbsolutePath(), modelTemp.getAbsolutePath());
            //把解压后的文件拷到modeldir中
            TsrModelManager.moveFiles(modelTemp, modelDir);
            //删除临时文件夹
            modelTemp.delete();
            //删除无用文件
            removeUnusedFiles(modelDir.getAbsolutePath());
            // This runs before the archive is deleted, so the logged hashes include tsrModel.zip
            // itself; the returned JSON is discarded.
            md5Directory(modelDir.getAbsolutePath());
            model_zip_file.delete();
        }
    }

    /**
     * Copy then delete. Returns false only when copyFile refuses a directory; the result of
     * deleting the source is not checked.
     */
    public static boolean moveFile(File fromFile, File toFile) throws IOException {
        if(!copyFile(fromFile, toFile)) return false;
        fromFile.delete();
        return true;
    }

    /***
     *
     * 删除文件列表
     * @param path
     */
    public static boolean deleteListedFiles(String path) {
        // The TSR manifest is preferred; the speed-limit manifest is used only when the TSR one is
        // missing, so one call handles at most one manifest. The manifest is deleted right after a
        // successful read; if parsing throws, it stays and false is returned. Listed names are
        // resolved against path and are deleted only if they stay inside it.
        File tsrConfig = new File(path, CheckUpdateData.TSR_MODEL_TYPE + ".txt");
        File speedLimitConfig=new File(path,CheckUpdateData.SPEEDLIMIT_MODEL_TYPE + ".txt");
        if(!tsrConfig.exists()&&!speedLimitConfig.exists()){
            return false;
        }
        List<String> fileList=new ArrayList<String>();
        try {
            if(tsrConfig.exists()){
                fileList = TsrModelManager.readConfigFileList(tsrConfig.getAbsolutePath());
                tsrConfig.delete();
            }else {
                fileList = TsrModelManager.readConfigFileList(speedLimitConfig.getAbsolutePath());
                speedLimitConfig.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if( fileList.size()==0 ) return false;
        for (String str : fileList) {
            File f = new File(path, str);
            if (isWithinDir(path, f)) f.delete();
        }
        return true;
    }

    //计算文件夹下所有文件的md5值
    public static String md5Directory(String path) {
        // Only the top-level entries of path are hashed. If path is not a readable directory,
        // listFiles gives null, the loop throws inside the try, and the empty map gives null.
        Map<String, String> mapMd5 = new HashMap<>();
        File[] files = new File(path).listFiles();
        StringBuffer mString = new StringBuffer();
        mString.append("modelmd5:[");
        try {
            for (int i = 0; i < files.length; i++) {
                //获取文件名
                String keyName="";
                // Every string ends with the empty string, so each entry's name is used as its
                // key.
                if (files[i].getName().endsWith("")) {
                    keyName = files[i].getName();
                }
                if ("".equals(keyName)) {
                    continue;
                } else {
                    String md5 = FileUtils.INSTANCE.fileMd5Hex(files[i], false);
                    // The hash is quoted here because mapToJson writes values raw, giving
                    // {"name":"hash"}.
                    String value = "\"" + md5  + "\"";
                    mapMd5.put(keyName, value);
                    String line = "key:" + keyName + ",value:" + md5 + ";  ";
                    mString.append(line);
                }
            }
            mString.append("]");
            String content = mString.toString();
            logger.info(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapToJson(mapMd5);
    }

    /**
     * Only plain files at the top level are moved; subdirectories stay behind. The first
     * IOException stops the loop and leaves the remaining files in place. The method still returns
     * true whenever both arguments are directories.
     */
    public static boolean moveFiles(File fromFileDir, File toFileDir) {
        if (fromFileDir.isDirectory() && toFileDir.isDirectory()) {
            File[] from_file = fromFileDir.listFiles();
            try {
                for ( int i = 0 ; i < from_file.length ; i++ ) {
                    if (from_file[i].isFile()) {
                        //目标文件夹
                        File to_file = new File(toFileDir .getPath() + "//" + from_file[i].getName());
                        moveFile(from_file[i], to_file);
                        from_file[i].delete();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each line must contain a tab, and the second column is kept; for example, "a\tb.bin\tc"
     * gives "b.bin". A line without a tab throws ArrayIndexOutOfBoundsException, which is not
     * caught here. The reader is closed in finally.
     */
    public static List<String> readConfigLines(String fileUrl) throws IOException {

        List<String> fileList=new ArrayList<String>();
        /** 用于包装InputStreamReader,提高处理性能。因为BufferedReader有缓冲的，而InputStreamReader没有。*/
        BufferedReader reader= new BufferedReader(new FileReader(fileUrl));;
        try {
            String str=null;
            while((str=reader.readLine())!=null){
                fileList.add(str.split("\t")[1]);
                Log.e("TsrModelManager", "getFilesFromConfig: "+str.split("\t")[1]);
            }
        }finally{
            reader.close(); // 关闭
        }

        return fileList;
    }
    /**
     * If the read fails, the content is null and parseFileList returns an empty list.
     */
    public static List<String> readConfigFileList(String path) throws JSONException {
        StringBuffer s2 = new StringBuffer("读取"+path+":");
        String jsonContent = TsrModelManager.readFileToString(path,s2);
        Log.d("getFilesFromConfig", s2.append("(" + jsonContent + ")").toString());
        List<String> fileList = parseFileList(jsonContent);
        return fileList;


    }

    /**
     * 解析配置json，得到其中列出的文件名
     *
     * @param jsonText
     * @return
     * @throws JSONException
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static List<String> parseFileList(String jsonText) throws JSONException {
        // Each call replaces ProcessState.processNames with a new list and returns that same
        // object, so the caller's list and the shared field are one list until the next call. For
        // example, {"version":"2","detection_param":"d.bin","recog":[[{"labels":"l.txt"}]]} sets
        // state to 2 and gives [d.bin, l.txt].
        ProcessState.processNames = new ArrayList<String>();
        if (jsonText == null) return ProcessState.processNames;
        JSONObject obj = ToolUtils.parseJsonObject(jsonText);
        if (obj == null) return ProcessState.processNames;
        // Without "version", an empty list is returned and ProcessState.state keeps its earlier
        // value.
        if (!obj.has("version")) return ProcessState.processNames;
        // A non-numeric version throws NumberFormatException, not JSONException.
        ProcessState.state = Integer.valueOf(obj.getString("version"));
        Log.d("parseConfigFileJson", "verson: " + ProcessState.state);
        if (obj.has("detection_param")) {
            ProcessState.processNames.add(obj.getString("detection_param"));
        }
        if (obj.has("merge_param")) {
            ProcessState.processNames.add(obj.getString("merge_param"));
        }
        if (obj.has("recog")) {
            // "recog" is an array of arrays of objects. Each object is turned back into text and
            // parsed again below.
            JSONArray recogRoot = new JSONArray(obj.getString("recog"));
            for (int i = 0; i < recogRoot.length(); i++) {
                JSONArray item = recogRoot.getJSONArray(i);
                for (int j = 0; j < item.length(); j++) {
                    JSONObject itemj = ToolUtils.parseJsonObject(item.get(j).toString());
                    if (itemj.has("recog_params"))
                        ProcessState.processNames.add(itemj.getString("recog_params"));
                    if (itemj.has("labels"))
                        ProcessState.processNames.add(itemj.getString("labels"));
                    if (itemj.has("flag_types"))
                        ProcessState.processNames.add(itemj.getString("flag_types"));
                }
            }
        }
        Log.d("parseConfigFileJson", "modelFileList size: " + ProcessState.processNames.size());
        return ProcessState.processNames;
    }


    /**
     *
     *
     * 删除无用文件：删除todel.json中列出的文件及todel.json本身
     *
     * @param path
     */
    public static boolean removeUnusedFiles(String path) {
        // Returns false in every case, so callers cannot tell from the result whether anything was
        // deleted.
        File todelFile = new File(path, "todel.json");
        if(!todelFile.exists()){
            logger.debug("没有todel.json");
            return false;
        }
        List<String> deleteFileList = new ArrayList<String>();
        boolean readResult = readDeleteList(deleteFileList,todelFile.getAbsolutePath());
        // Appending the manifest's own name makes it the last file deleted in the same loop.
        deleteFileList.add( "todel.json" );
        // A failed read stops before any deletion, so todel.json stays for a later attempt.
        if(!readResult){
            logger.debug("todel.json读取失败，不进行删除");
            return false;
        }
        logger.debug("[removeNoUseFile]读取的文件src为："+todelFile.getAbsolutePath());
        for (int i = 0; i < deleteFileList.size() ; i++) {
            logger.debug("读取要删除的文件名为："+deleteFileList.get(i));
            String targetContent = deleteFileList.get(i);
            File target = new File(path, targetContent);
            // Names such as "../x" fail isWithinDir and are left in place; missing files are
            // skipped.
            if (target.exists() && isWithinDir(path, target)) target.delete();
        }
        return false;
    }

    /**
     * 判断文件是否位于指定目录之下
     */
    private static boolean isWithinDir(String dir, File target) {
        try {
            // The separator stops "/a/model2/x" from matching the base "/a/model". Canonical paths
            // resolve ".." and links, and an IOException gives false, so the file is not deleted.
            String base = new File(dir).getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

}
