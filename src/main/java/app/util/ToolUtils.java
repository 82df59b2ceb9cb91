/*
 * Static helpers for app and device identity, day and session comparison, values cached from
 * another package's content provider, and broadcasts to other components. Many methods reach the
 * context through SymevoApplication.getContext() instead of a parameter. syncAutoBaseInfo copies
 * provider values into the "SharedPreferences" file through the save methods, and the getCached
 * methods read them back. Token and YUV flag go into "LocalConfig", the file LocalConfigUtils
 * uses. Several paths skip work for specific AppChannel IDs, or when the other package's version
 * code is below a threshold.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import app.channel.AppChannel;
import app.keepalive.TrafficHandler;
import app.logupload.AbstractLogger;
import app.symevo.SymevoApplication;

public class ToolUtils {

	public static final AbstractLogger log = AbstractLogger.create("ToolUtils");

	/**
	 * Returns 0 if the app's own package info cannot be found.
	 */
	public static int getVersionCode(Context paramContext) {
		PackageManager localPackageManager = paramContext.getPackageManager();
		int i = 0;
		try {
			PackageInfo localPackageInfo = localPackageManager.getPackageInfo(
					paramContext.getPackageName(), 0);
			i = localPackageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return i;

	}

	public static String getYunosModel(){
		return ToolUtils.getSystemProperty("ro.yunos.model");
	}

	public static String getChannelId(Context paramContext) {
		return AppChannel.getChannelId();
	}

	public static String getChannelName(Context paramContext) {
		return AppChannel.getChannelName();
	}

	/**
	 * Formats today as yyyy-MM-dd in the default time zone; LocalConfigUtils compares this string
	 * to detect a new day.
	 */
	public static String getCurrentDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);  
		String dateString = dateFormat.format(new Date(System.currentTimeMillis()));
		return dateString;
	}
	public static String formatDate(long time) {
		// Any time below 1, including 0 and negatives, is replaced by now, so formatDate(0) gives
		// today's date.
		if(time < 1){
			time = System.currentTimeMillis();
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String dateString = dateFormat.format(new Date(time));
		return dateString;
	}

	public static void saveAdiu(Context paramContext, String adiu) {

		// Uses the "SharedPreferences" file, not "LocalConfig"; apply makes the disk write
		// asynchronous.
		SharedPreferences sharedPreferences = paramContext.getSharedPreferences("SharedPreferences", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("adiu", adiu);
		editor.apply();
	}

	public static void saveDeviceIdType(Context paramContext, String deviceIdType) {

		SharedPreferences sharedPreferences = paramContext.getSharedPreferences("SharedPreferences", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// getCachedDeviceIdType reads this exact key string, so both must stay identical.
		editor.putString("deviceIdTpye", deviceIdType);
		editor.apply();
	}

	public static void saveIccid(Context paramContext, String iccid) {

		SharedPreferences sharedPreferences = paramContext.getSharedPreferences("SharedPreferences", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("iccid", iccid);
		editor.apply();
	}
	public static String getSavedIccid(Context paramContext) {

		SharedPreferences sharedPreferences = paramContext.getSharedPreferences("SharedPreferences", 0);
		String iccidString = sharedPreferences.getString("iccid", "");
		return iccidString;
	}
	public static void saveIsShareRoad(Context paramContext, String isShareRoad) {

		SharedPreferences sharedPreferences = paramContext.getSharedPreferences("SharedPreferences", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("isShareRoad", isShareRoad);
		editor.apply();
	}
	public static void saveToken(String token) {
		// The token goes to "LocalConfig", unlike the identity values above, and is written with
		// apply.
		SharedPreferences sharedPreferences = SymevoApplication.getContext().getSharedPreferences("LocalConfig", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("token", token);
		editor.apply();
	}
	public static String getToken() {
		SharedPreferences sharedPreferences = SymevoApplication.getContext().getSharedPreferences("LocalConfig", 0);
		return sharedPreferences.getString("token", "");
	}
	public static void saveVersionName(Context paramContext, String versionname) {

		SharedPreferences sharedPreferences = paramContext.getSharedPreferences("SharedPreferences", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("versionName", versionname);
		editor.apply();
	}

	public static String getCachedAdiu(Context paramContext) {

		SharedPreferences sharedPreferences = paramContext.getSharedPreferences("SharedPreferences", 0);
		String adiuStr = sharedPreferences.getString("adiu", "");
		log.info("获取缓存的adiu = " + adiuStr);
		return adiuStr;
	}

	public static String getCachedDeviceIdType(Context paramContext) {

		SharedPreferences sharedPreferences = paramContext.getSharedPreferences("SharedPreferences", 0);
		String deviceIdStr = sharedPreferences.getString("deviceIdTpye", "");
		log.info("获取缓存的deviceIdType = " + deviceIdStr);
		return deviceIdStr;
	}

	public static String getCachedVersionName(Context paramContext) { 

		SharedPreferences sharedPreferences = paramContext.getSharedPreferences("SharedPreferences", 0);
		String versionname = sharedPreferences.getString("versionName", "");
		log.info("获取缓存的versionName = " + versionname);
		return versionname;
	}
	
	public static String getCachedIsShareRoad(Context paramContext) { 

		SharedPreferences sharedPreferences = paramContext.getSharedPreferences("SharedPreferences", 0);
		String isShareRoadString = sharedPreferences.getString("isShareRoad", "");
		log.info("获取缓存的路况共享开关 = " + isShareRoadString);
		return isShareRoadString;
	}

	public static boolean isPackageInstalled(Context context, String packageName){ 

		boolean isInstalled=false; 
		PackageManager pm = context.getPackageManager(); 
		List<PackageInfo> pkgList = pm.getInstalledPackages(0); 
		 
		if(null !=pkgList) { 
			for(int i=0; i<pkgList.size();i++) { 
				PackageInfo pI = pkgList.get(i); 
				String name = pI.packageName; 
				// A null packageName never matches, so it returns false after the full scan.
				if(packageName != null && packageName.equals(name)) {
					isInstalled = true;
					break;
				}
			} 
		} 
		return isInstalled;
	}
	public static void syncAutoBaseInfo() {
		 
		// Sync is skipped for this exact channel ID, and also when the package's version code is
		// under 280558. This includes when it is not installed, since getAutoNaviVersionCode then
		// returns 0.
		if(AppChannel.getChannelId().equals("C10010073001")){
			return;
		}
		
		if(getAutoNaviVersionCode(SymevoApplication.getContext()) < 280558){
			return;
		}
		
		try {
			// Column order here fixes the getString indices 0 to 3 below.
			String[] projection = new String[] { "adiu" ,"deviceIdType","isShareRoad","versionName"};
			Context context = SymevoApplication.getContext();
			ContentResolver cr = SymevoApplication.getContext().getContentResolver();
			Uri uri = Uri.parse("content://com.autonavi.amapautolite.provider.symevo/BASEINFO");
			Cursor c = cr.query(uri, projection, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					String adiuStr = c.getString(0);
					String deviceIdTypeStr = c.getString(1);
					String isShareRoadStr = c.getString(2);
					String versionNameStr = c.getString(3);
					
					// Only the first row is read, and an empty column keeps the previously cached
					// value.
					if(!TextUtils.isEmpty(adiuStr)){
						ToolUtils.saveAdiu(context, adiuStr);
					}
					if(!TextUtils.isEmpty(deviceIdTypeStr)){
						ToolUtils.saveDeviceIdType(context, deviceIdTypeStr);
					}
					if(!TextUtils.isEmpty(isShareRoadStr)){
						ToolUtils.saveIsShareRoad(context, isShareRoadStr);
					}
					if(!TextUtils.isEmpty(versionNameStr)){
						ToolUtils.saveVersionName(context, versionNameStr);
					}
					
				}
				c.close();
			}
		} catch (Exception ex) {
			log.debug("getAutoBaseInfo : get error = {?}" + ex.toString());
		}
	}
	public static String getSymevoUuid() {
		
		if(AppChannel.getChannelId().equals("C10010073001")){
			return "";
		}
		
		// Uses a lower version threshold than syncAutoBaseInfo; a skipped call or a missing row
		// gives "".
		if(getAutoNaviVersionCode(SymevoApplication.getContext()) < 210548){
			return "";
		}
		
		String uuid = "";
		ContentResolver cr = SymevoApplication.getContext().getContentResolver();
		Uri uri = Uri.parse("content://com.autonavi.amapautolite.provider.symevo/UUID");
		Cursor c = cr.query(uri, null, null, null, null);
		if (c != null) {
			
			if (c.moveToFirst()) {
				uuid = c.getString(0);
			} 
			c.close();
		} 
		return uuid;
	}
	
	public static boolean isPhoneAvailable(Context paramContext) {
		
		try {
			TelephonyManager tm = (TelephonyManager) paramContext.getSystemService(Context.TELEPHONY_SERVICE);

		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		return false;
	}

	/**
	 * 判断两个时间是否不在同一天
	 * @param baseTime
	 *            单位s
	 * @param changeTime
	 *            单位ms
	 * @return
	 */
	public static boolean isDifferentDay(long baseTime, long changeTime) {

		// baseTime is in seconds and is multiplied by 1000, while changeTime is in ms. Either
		// below 1 gives false, and identical raw values give true before any conversion. For
		// example, base 86400 and change 86400000 are the same instant, so both format to the same
		// date and the result is false.
		if (baseTime < 1 || changeTime < 1) {
			return false;
		}
		
		if(baseTime == changeTime){
			return true;
		}
		boolean diff = false;
		String baseString;
		String changeString;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		baseString = sdf.format(new Date(baseTime * 1000));
		changeString = sdf.format(new Date(changeTime));
		if (!baseString.equals(changeString)) {
			diff = true;

		}
		return diff;
	}

	/**
	 * 判断两个时间是否在同一时段（同一天且相差不足30分钟）
	 * 
	 * @param baseTime
	 *            单位s
	 * @param changeTime
	 *            单位ms
	 * @return
	 */
	public static boolean isSameSession(long baseTime, long changeTime) {
		// Same session means the same calendar day and less than 1800 s apart, with changeTime
		// truncated to whole seconds. For example, base 1000 with change 2799999 ms gives 2799 s,
		// a difference of 1799, so the result is true. Change 2800000 gives a difference of 1800,
		// so the result is false.
		if (baseTime < 1 || changeTime < 1) {
			return false;
		}
		
		if(baseTime == changeTime){
			return true;
		}
		boolean same = true;
		boolean diffDay = false;
		String baseString;
		String changeString;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		baseString = sdf.format(new Date(baseTime * 1000));
		changeString = sdf.format(new Date(changeTime));
		if (!baseString.equals(changeString)) {
			diffDay = true;
		}
		boolean overTime = false;
		if (Math.abs(changeTime / 1000 - baseTime) >= 30 * 60) {
			overTime = true;
		}
		if (diffDay || overTime) {
			same = false;
		}
		return same;
	}
	
	/**
	 * 判断是否在执行避让
	 * 
	 * @return
	 */
	public static boolean isAvoidanceActive() {
		
		// Only the channel matched by isSpecialChannel is checked; other channels return false
		// without updating TrafficHandler. The result is true only when the sticky intent's flag
		// is set and the server key closeARNaviMutex is not exactly "true".
		log.debug("inPerformAvoid channelId:" + AppChannel.getChannelId());
		
		if(!isSpecialChannel()){
			return false;
		}
		
		boolean use = false;
		boolean value = false;
		
		IntentFilter ifilter = new IntentFilter("ime.action.data.avoidance");
		// registerReceiver with a null receiver registers nothing and returns the latest sticky
		// intent matching the filter, or null.
		Intent batteryStatus = SymevoApplication.getContext().registerReceiver(null, ifilter);
		if(batteryStatus != null){
			if ("ime.action.data.avoidance".equals(batteryStatus.getAction())) {
				use = batteryStatus.getBooleanExtra("flag", false);
				log.debug("inPerformAvoid use :" + use);
				
				if(use){
					String string = LocalConfigUtils.getStringValue(SymevoApplication.getContext(), "closeARNaviMutex");
					log.debug("inPerformAvoid server config :" + string);
					if(!"true".equals(string)){
						value = true;
					}
				}
			}
		}
		// Runs whenever the channel check passes, so with no sticky intent use stays false and
		// NoNeed is recorded.
		TrafficHandler.getInstance().setAvoidanceStatus(use ? TrafficHandler.AvoidanceStatus.AvoidanceStatusNeed : TrafficHandler.AvoidanceStatus.AvoidanceStatusNoNeed);
		log.debug("inPerformAvoid value :" + value);
		return value;
	}
	
	/**
	 * 判断是否是特定渠道
	 * 
	 * @return
	 */
	public static boolean isSpecialChannel() {
		// Exact, case-sensitive match against one channel ID.
		return AppChannel.getChannelId().equals("C10010002004");
	}
	/**
	 * 通知socol工作状态
	 * 
	 * @param state
	 *            工作状态
	 */
	public static void notifyDrivingState(boolean state) {
		String str = "";
		// true sends "job.begin" and false sends "job.finish". The sticky broadcast lets receivers
		// that register later still get the last state. The platform throws SecurityException
		// without the sticky-broadcast permission, and that is logged and swallowed.
		if (state) {
			str = "job.begin";
			log.debug("notifySymevoState: job.begin");
		} else {
			str = "job.finish";
			log.debug("notifySymevoState: job.finish");
		}
		Intent intent = new Intent("com.ime.driving.detector");
		intent.putExtra("activity", str);
		intent.putExtra("pkgname ", "com.symevo");
		try {
			SymevoApplication.getContext().sendStickyBroadcast(intent);
			log.debug("notifyWorkState:发送一个广播" + intent.toString());
		} catch (SecurityException e) {
			log.debug("notifyCaptureState e:" + e.toString());
		}
	}

	public static JSONObject parseJsonObject(String jsonstring)
			throws JSONException {
		// Invalid JSON makes the constructor throw JSONException, which passes to the caller.
		JSONObject jsonbject = new JSONObject(jsonstring);

		return jsonbject;
	}

	/**
	 * 获取插件版本号
	 *
	 * @param paramContext
	 * @return
	 */
	public static String getPluginVersion(Context paramContext) {
		// Builds "plugin_version=420208" from a fixed constant; the context is not read.
		return String.format("plugin_version=%d", Integer.valueOf(420208));
	}

	/**
	 * 获取固件版本
	 */
	public static String getFirmwareVersion() {
		// Null if the reflective property lookup fails; getDeviceModelName treats null and empty
		// alike.
		return getSystemProperty("ro.product.fw_ver");
	}

	/**
	 * 设置yuv是否支持
	 *
	 * @param flag
	 *            是否支持
	 */
	public static void setYuvSupport(boolean flag) {
		log.info("返回的support = " + flag);
		SharedPreferences localSharedPreferences = SymevoApplication
				.getContext().getSharedPreferences("LocalConfig", 0);
		SharedPreferences.Editor localEditor = localSharedPreferences.edit();
		// 用来保存存储标志
		localEditor.putBoolean("YUV_SUPPORT", flag);

		// The commit result is only logged; a failed write is not retried.
		boolean bool2 = localEditor.commit();
		if (bool2) {
			// 存储成功
			log.info("YUV_SUPPORT" + " commit success " + flag);
		} else {
			// 存储失败
			log.info("YUV_SUPPORT" + "commit fail " + flag);
		}
	}

	/**
	 * 获取yuv是否支持
	 *
	 * @return
	 */
	public static boolean isYuvSupported() {
		SharedPreferences sp = SymevoApplication.getContext().getSharedPreferences("LocalConfig", 0);
		return sp.getBoolean("YUV_SUPPORT", false);
	}

	/**
	 * 获取设备型号名称
	 */
	public static String getDeviceModelName() {
		String model = null;
		// A non-empty yunos model wins unless the channel is C10010005001. Otherwise Build.DISPLAY
		// is combined with other values. With DISPLAY "X", firmware "F" and camera type "C" the
		// result is "X_F_C". Without firmware, channel C10010041001 appends "_" plus the stored
		// DingWeiCameraName, and other channels get "X_C", or "X" with no camera type.
		if (!TextUtils.isEmpty(getYunosModel()) && !AppChannel.getChannelId().equalsIgnoreCase("C10010005001")) {
			model = getYunosModel();
		} else {
			model = getFirmwareVersion();
			if(!TextUtils.isEmpty(model)){
				model = android.os.Build.DISPLAY + "_" + model + ToolUtils.getDeviceTypeSuffix();
			}else if(AppChannel.getChannelId().equals("C10010041001")){
				model = android.os.Build.DISPLAY + "_" + LocalConfigUtils.getStringValue(SymevoApplication
						.getContext(), "DingWeiCameraName");
			}else {
				model = android.os.Build.DISPLAY + ToolUtils.getDeviceTypeSuffix();
			}
		}
		return model;
	}

	public static String getDeviceTypeSuffix() {
		String deviceType = LocalConfigUtils.getCameraType(SymevoApplication.getContext());
		if (!TextUtils.isEmpty(deviceType)) {
			// '_' is a char, but adding it to a String concatenates, so "C" becomes "_C".
			deviceType = '_' + deviceType;
		} else {
			deviceType = "";
		}
		return deviceType;
	}

	public static String getSystemProperty(String paramString) {
		String str = null;
		Class cllass = null;
		try {
			// android.os.SystemProperties is hidden from the public SDK, so get(String) is found
			// and invoked by reflection; any failure is printed and null is returned.
			cllass = Class.forName("android.os.SystemProperties");
			Method localMethod = cllass
					.getMethod("get", new Class[] { String.class });
			str = (String) localMethod.invoke(null, paramString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	public static int getAutoNaviVersionCode(Context paramContext) {
		int autoNaviVC = 0;
		String AutoNaviName = "com.autonavi.amapautolite";
		List allPkgList = paramContext.getPackageManager().getInstalledPackages(0);
		// Scans every installed package for the package named above; 0 if it is absent.
		if (allPkgList != null) {for (int i = 0; i < allPkgList.size(); i++) { if (AutoNaviName.equals(((PackageInfo) allPkgList.get(i)).packageName)) { autoNaviVC = ((PackageInfo) allPkgList.get(i)).versionCode;break;
		}}}
		return autoNaviVC;
	}
	

	public static String getDefaultId(Context context) {
		return "";
	}


	public static String getIccid(Context context) {
		String iccId = "";
		
		if(AppChannel.getChannelId().equals("C10010073001")){
			return "";
		}
		
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Appending "" turns a null serial into "null", whose length of 4 sends it to the
			// siminfo lookup below.
			iccId = tm.getSimSerialNumber() + "";

			// Serials shorter than 19 characters are replaced by the siminfo value.
			if (iccId.length() < 19) {
				iccId = getIccidFromSimInfo(tm);
				log.info("getFullIccSerialNumber iccid  = " + iccId);
			}
		} catch (Exception ex) {
			log.info("iccid Exception = " + ex.toString());
			ex.printStackTrace();
		}

		// A non-empty result is cached for later calls; otherwise the cached value is used, and
		// the fixed fallback below applies if that is empty too.
		if (iccId != null && iccId.length() > 0) {
			saveIccid(context, iccId);
		} else {
			iccId = getSavedIccid(context);
		}
		
		if(TextUtils.isEmpty(iccId)){
			iccId = "89860211111111111114";
		}
		return iccId;
	}
	public static String getIccidFromSimInfo(TelephonyManager tm) {
		String iccid = "";
		String string = "content://telephony/siminfo";
		Uri uri = Uri.parse(string);
		// The selection "0=0" matches every row, and the loop keeps the icc_id of the last row
		// read.
		Cursor cur = SymevoApplication.getContext().getContentResolver().query(uri,
				new String[] { "_id", "sim_id", "icc_id", "display_name" },
				"0=0", new String[] {}, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				iccid = cur.getString(cur.getColumnIndex("icc_id"));
			}
			cur.close();
		}

		if (!TextUtils.isEmpty(iccid)) {
			return iccid;
		} else {
			return "";
		}
	}

	// 获取cpu硬件信息
	public static String getCpuHardware() {
		// Takes the first /proc/cpuinfo line containing "Hardware" and returns the trimmed text
		// after the first colon, so "Hardware : X" gives "X". A missing line, a line without a
		// value, an empty value or an IOException all give "unknown".
		String SystemFilePath = "/proc/cpuinfo";
		BufferedReader readerFReader = null;

		String strCpuInfo = null;
		String strLine = null;
		try {
			readerFReader = new BufferedReader(new FileReader(SystemFilePath));
			if (readerFReader != null) {
				while ((strLine = readerFReader.readLine()) != null) {
					if (strLine.contains("Hardware")) {
						String[] arrayTemp = strLine.split(":");
						if (arrayTemp.length > 1) {
							strCpuInfo = arrayTemp[1].trim();
						}
						break;
					}
				}
			}
		} catch (IOException e) {
			strCpuInfo = null;
			e.printStackTrace();
		} finally {
			if (readerFReader != null) {
				try {
					readerFReader.close();
				} catch (IOException e) {
					// 关闭失败时忽略
				}
			}
		}

		return !TextUtils.isEmpty(strCpuInfo) ? strCpuInfo : "unknown";
	}

	public static int randomInt(int range) {
		Random random = new Random();
		// range must be positive or nextInt throws IllegalArgumentException; the result lies in 0
		// to range-1.
		return random.nextInt(range);
	}
	
	/**
	 * 获取SDK版本信息
	 * @return
	 */
	public static int getSdkVersion() {
		// The API level of the platform the app is running on.
		return android.os.Build.VERSION.SDK_INT;
	}
}
