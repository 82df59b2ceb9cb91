/*
 * Stores and reads app settings in the private preference file "LocalConfig", opened with mode 0,
 * through static getter and setter methods keyed by fixed or caller-given names. The LocalConfig
 * setters commit synchronously, and the getters return a fixed default when a key is absent.
 * saveAccStatus also records the save time that getAccStatusTime reads back. The daily-count pair
 * at the end uses the default shared preferences instead. There a "date,count" string is written
 * by incrementDailyCount and parsed by getEventLimit against ToolUtils.getCurrentDate.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import app.logupload.AbstractLogger;

public class LocalConfigUtils
{
	
	public static final AbstractLogger log = AbstractLogger.create("LocalConfig");
	
	/**
	 * 获得本地配置的acc状态
	 * 
	 * @param paramContext
	 * @return
	 */
	public static String getAccStatus(Context paramContext)
	{
		// Reads the value that saveAccStatus stores, or an empty string if it has never been
		// saved.
		SharedPreferences sharedPreferences = paramContext.getSharedPreferences("LocalConfig", 0);
		return sharedPreferences.getString("ACC_Status", "");
	}

	/**
	 * 得到String 值
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getStringValue(Context context,String key) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("LocalConfig", 0);
		// An absent key reads as an empty string, so an unset key and one saved as empty look the
		// same.
		return sharedPreferences.getString(key, "");
	}

	static public int getIntValue(Context context, String key){
		SharedPreferences sharedPreferences = context.getSharedPreferences("LocalConfig", 0);
		// An absent key reads as -1; getInt throws ClassCastException if the key holds another
		// type, such as a string written by saveString.
		return sharedPreferences.getInt(key, -1);
	}
	/**
	 * 保存tsrModeVersion
	 * 
	 * @param paramContext
	 * @param key
	 * @param tsrModelVersion
	 */
	public static void saveRecognitionModelVersion(Context paramContext, String key, int tsrModelVersion) {
		log.info("setRecognitionModelVersion tsrModelVersion:" + tsrModelVersion);
		SharedPreferences sharedPreferences = paramContext.getSharedPreferences("LocalConfig", 0);
		SharedPreferences.Editor localEditor = sharedPreferences.edit();
		// The key comes from the caller, unlike the fixed key in saveRecognitionBigVersion; the
		// commit result is dropped.
		localEditor.putInt(key, tsrModelVersion);
		boolean i = localEditor.commit();
	}
	/**
	 * 保存tsrModeBigVersion
	 *
	 * @param paramContext
	 * @param tsrModeBigVersion
	 */
	public static void saveRecognitionBigVersion(Context paramContext, int tsrModeBigVersion) {
		SharedPreferences sharedPreferences = paramContext.getSharedPreferences("LocalConfig", 0);
		SharedPreferences.Editor localEditor = sharedPreferences.edit();
		// getRecognitionBigVersion reads this exact key string, with 0 as its default rather than
		// the -1 of getIntValue.
		localEditor.putInt("RecognitonBigVersion", tsrModeBigVersion);
		boolean i = localEditor.commit();
	}
	/**
	 * 得到tsrModeBigVersion
	 *
	 * @param paramContext
	 * @return
	 */
	public static int getRecognitionBigVersion(Context paramContext) {
		SharedPreferences sharedPreferences = paramContext.getSharedPreferences("LocalConfig", 0);
		return sharedPreferences.getInt("RecognitonBigVersion", 0);
	}
	/**
	 * 保存String值
	 * 
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveString(Context context, String key, String value ) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("LocalConfig", 0);
		// putString returns the same editor, so the chained commit still writes the new value.
		SharedPreferences.Editor localEditor = sharedPreferences.edit().putString(key, value);
		boolean i = localEditor.commit();
	}
	/**
	 * 保存ACC状态
	 * 
	 * @param context
	 * @param status
	 */
	public static void saveAccStatus(Context context, String status) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"LocalConfig", 0);
		SharedPreferences.Editor localEditor = sharedPreferences.edit();
		localEditor.putString("ACC_Status", status);
		// The status and its wall-clock time in ms go into one commit, so the two are written
		// together.
		localEditor.putLong("ACC_Status_Time", System.currentTimeMillis());
		boolean i = localEditor.commit();
	}
	
	public static long getAccStatusTime(Context paramContext)
	{
		SharedPreferences sharedPreferences = paramContext.getSharedPreferences("LocalConfig", 0);
		// 0 means saveAccStatus has not run against this preference file.
		return sharedPreferences.getLong("ACC_Status_Time", 0);
	}

	public static void clearSymevoFirstRun(Context paramContext) {
		SharedPreferences sharedPreferences = paramContext.getSharedPreferences("LocalConfig", 0);
		SharedPreferences.Editor localEditor = sharedPreferences.edit();
		// Stores false instead of removing the key, so the getter's default of true no longer
		// applies.
		localEditor.putBoolean("SymevoFirstRun", false);
		boolean i = localEditor.commit();
	}

	public static boolean isSymevoFirstRun(Context paramContext) {
		SharedPreferences sharedPreferences = paramContext.getSharedPreferences("LocalConfig", 0);
		// Reads true until clearSymevoFirstRun has been committed once.
		return sharedPreferences.getBoolean("SymevoFirstRun", true);
	}

	public static String getPluginApkMd5(Context paramContext) {
		SharedPreferences sharedPreferences = paramContext.getSharedPreferences("LocalConfig", 0);
		return sharedPreferences.getString("PluginApkFileMD5", "");
	}

	/**
	 * 保存日志分析开关
	 */
	public static void saveLogAnalyzeSwitch(Context context, boolean param) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"LocalConfig", 0);
		SharedPreferences.Editor localEditor = sharedPreferences.edit();
		// isLogAnalyzeEnabled reads this same key string and treats an absent key as off.
		localEditor.putBoolean("LogAanlyzeSwitch", param);
		localEditor.commit();
	}

	/**
	 * 获取日志分析开关
	 */
	public static boolean isLogAnalyzeEnabled(Context context) {
		SharedPreferences sp = context.getSharedPreferences("LocalConfig", 0);
		return sp.getBoolean("LogAanlyzeSwitch", false);
	}

	/**
	 * 获取终端当前设定为哪个型号的行车记录仪
	 *
	 * @param context
	 * @return if camera type set unavailable items, will return null.
	 */
	public static String getCameraType(Context context) {
		String deviceType = null;
		SharedPreferences sp = context.getSharedPreferences("LocalConfig", 0);
		deviceType = sp.getString("CAMERA_TYPE", "");
		// A non-empty stored CAMERA_TYPE wins; only an empty or missing one falls back to the
		// system setting, which returns null when that setting does not exist.
		if (!TextUtils.isEmpty(deviceType)) {
			return deviceType;
		}
		deviceType = Settings.System.getString(context.getContentResolver(), "CameraDeviceType");
		return deviceType;
	}
	/**
	 * 获取日志加密的密钥
	 */
	public static String getLogEncryptKey(Context context) {
		SharedPreferences sp = context.getSharedPreferences("LocalConfig", 0);
		return sp.getString("LogEncryptKey", "");
	}
	/**
	 * 保存json params参数
	 *
	 */
	public static void saveParams(Context context, String paramString) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("LocalConfig", 0);
		SharedPreferences.Editor localEditor = sharedPreferences.edit();
		// The JSON text is stored as given, without parsing; getParams returns it unchanged or an
		// empty string.
		localEditor.putString("Params", paramString);
		localEditor.commit();
	}
	/**
	 * 得到json params参数
	 *
	 * @param context
	 * @return
	 */
	public static String getParams(Context context)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("LocalConfig",0);
		return sharedPreferences.getString("Params", "");
	}

	public static void saveModelDecompressionSuccess(Context context, boolean param) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("LocalConfig",0);
		SharedPreferences.Editor localEditor = sharedPreferences.edit();
		localEditor.putBoolean("ModelDecompressionSuccess", param);
		localEditor.commit();
	}

	public static boolean isModelDecompressionSuccess(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("LocalConfig",0);
		return sharedPreferences.getBoolean("ModelDecompressionSuccess", false);
	}

	public static void incrementDailyCount(Context context, String key) {
		if (context != null) {
			// Adds one to today's count as getEventLimit reads it and writes "<today>,<count>"
			// with apply, which queues the disk write. For example, "<today>,2" becomes
			// "<today>,3", while a value from an earlier day reads as 0 and restarts at 1.
			int currCount = getEventLimit(context, key) + 1;
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, ToolUtils.getCurrentDate() + "," + currCount).apply();
		}
	}

	/**
	 * Returns the count stored for today under the key. The per-key fallback (50 for
	 * "UploadEventCount", 3 otherwise) is returned only when the value has a comma but does not
	 * split into exactly two parts, or its count does not parse. A trailing comma, as in
	 * "<today>,", splits into one part and so gives the fallback. Missing or comma-less values and
	 * a null context give 0.
	 */
	public static int getEventLimit(Context context, String key) {
		int limit;
		if ("UploadEventCount".equals(key)) {
			limit = 50;
		} else {
			limit = 3;
		}
		if (context != null) {
			String value = PreferenceManager.getDefaultSharedPreferences(context)
					.getString(key, "");
			if (!TextUtils.isEmpty(value) && value.contains(",")) {
				String[] result = value.split(",");
				if (result.length != 2) {
					return limit;
				}

				String date = result[0];
				String limitStr = result[1];

				String now = ToolUtils.getCurrentDate();
				// Only a value dated today counts; after the date changes the stale value stays
				// stored but reads as 0.
				if (now.equals(date)) {
					try {
						return Integer.parseInt(limitStr);
					} catch (Exception e) {
						return limit;
					}
				} else {
					return 0;
				}
			} else {
				return 0;
			}
		}
		return 0;
	}
}
