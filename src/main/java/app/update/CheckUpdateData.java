/*
 * Carries one update descriptor: type, forced flag, download url, expected md5, target version,
 * supported algorithm versions, model config name and engineering version. The static strings name
 * the keys and the type values used for these fields.
 */
package app.update;

public class CheckUpdateData {
    public static String TYPE_KEY = "type";
    public static String IS_FORCED_KEY = "isForced";
    public static String URL_KEY = "url";
    public static String MD5_KEY = "md5";
    public static String VERSION_KEY = "version";
    public static String IS_USE_RANGE_KEY = "isUseRange";
    public static String MODEL_CONFIG_NAME_KEY = "modelConfigName";
    public static String SUPPORT_ENGINEERING_VERSION_KEY="supportEngineeringVersion";

    public static String TSR_MODEL_TYPE = "tsr_model";
    public static String SPEEDLIMIT_MODEL_TYPE = "speedlimit_model";


    public String type;
    public boolean isForced;
    public String url;
    public String md5;
    public int version;
    public int[] supportedVersions;
    public String modelConfigName;
    public int engineeringVersion;
}
