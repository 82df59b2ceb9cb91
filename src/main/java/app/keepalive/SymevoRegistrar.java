/*
 * Sends a device registration request to the server and reports the outcome to a
 * TrafficInitializer. register checks whether one package is installed on the calling thread. It
 * then moves to an executor thread, gathers device, SIM, app and engine details into form fields,
 * adds the last GPS fix if one exists, and posts them with ApiRequests.registerApp.
 * GpsLocationManager.getInstance runs first there, which registers GPS if the manager did not
 * exist yet.
 */
package app.keepalive;

import android.content.Context;
import android.text.TextUtils;

import com.symevo.CpuABI;
import com.symevo.Symevo;
import com.pelreza.lib_yrcollect.YrCollectManagerFactory;

import app.http.ApiRequests;
import app.http.HttpClient.FormField;
import app.symevo.SymevoApplication;
import app.logupload.AbstractLogger;
import app.util.FileUtils2;
import app.util.LocalConfigUtils;
import app.util.ToolUtils;

import java.util.ArrayList;
import java.util.List;

public class SymevoRegistrar {
   public static final AbstractLogger LOG = AbstractLogger.create("SymevoRegister");

   public static void register(final Context context, final TrafficInitializer initializer) {
      // Checked before handing off to the executor and captured as a final variable for the
      // background task.
      final boolean amapInstalled = ToolUtils.isPackageInstalled(context, "com.autonavi.amapautolite");
      FileUtils2.getExecutor().execute(new Runnable() {
         @Override
         public void run() {
            GpsLocationManager gpsLocationManager = GpsLocationManager.getInstance(context);
            String deviceModelName = ToolUtils.getDeviceModelName();
            List<FormField> formFields = new ArrayList<>();
            // Boolean values are sent as "1" or "0".
            formFields.add(new FormField("isSupportYuv", String.valueOf(ToolUtils.isYuvSupported() ? 1 : 0)));
            formFields.add(new FormField("imei", ToolUtils.getDefaultId(SymevoApplication.getContext())));
            formFields.add(new FormField("channelID", ToolUtils.getChannelId(context)));
            String iccid = ToolUtils.getIccid(context);

            formFields.add(new FormField("iccid", iccid));
            formFields.add(new FormField("apkVersion", String.valueOf(ToolUtils.getVersionCode(context))));
            formFields.add(new FormField("pluginVersion", String.valueOf(420208)));
            formFields.add(new FormField("deviceType", deviceModelName));
            formFields.add(new FormField("isTest", String.valueOf(0)));
            formFields.add(new FormField("isAMapAutoInstalled", String.valueOf(amapInstalled ? 1 : 0)));
            // Added without an emptiness check, unlike the optional fields further down.
            String deviceId = YrCollectManagerFactory.getInstance().getDeviceInfoManager().getDeviceId();

            formFields.add(new FormField("thirdId", deviceId));

            if (!TextUtils.isEmpty("")) {
               formFields.add(new FormField("uuid", ""));
            }

            if (!TextUtils.isEmpty("")) {
               formFields.add(new FormField("imsi", ""));
            }

            // Each optional field after this call is added only when it is non-empty, so missing
            // values are left out of the form rather than sent blank.
            ToolUtils.syncAutoBaseInfo();
            String adiu = ToolUtils.getCachedAdiu(context);
            if (!TextUtils.isEmpty(adiu)) {
               formFields.add(new FormField("adiu", adiu));
            }

            String currentAutoVersion = ToolUtils.getCachedVersionName(context);
            if (!TextUtils.isEmpty(currentAutoVersion)) {
               formFields.add(new FormField("autoVersion", currentAutoVersion));
            }

            String currentDeviceIdType = ToolUtils.getCachedDeviceIdType(context);
            if (!TextUtils.isEmpty(currentDeviceIdType)) {
               formFields.add(new FormField("autoDeviceIdType", currentDeviceIdType));
            }

            String currentIsShareRoad = ToolUtils.getCachedIsShareRoad(context);
            if (!TextUtils.isEmpty(currentIsShareRoad)) {
               formFields.add(new FormField("isSharedRoad", currentIsShareRoad));
            }

            String modelVersionMap = LocalConfigUtils.getStringValue(context, "ModelVersionMap");
            // A value of "-1" is treated like an empty one and is not sent.
            if (!TextUtils.isEmpty(modelVersionMap) && !modelVersionMap.equals("-1")) {
               formFields.add(new FormField("modelVersionMap", modelVersionMap));
            }

            String t = ToolUtils.getToken();
            if (!TextUtils.isEmpty(t)) {
               formFields.add(new FormField("t", t));
            }

            formFields.add(new FormField("cpuAbi", (new CpuABI()).getCpuABI()));
            int engineeringVersion = Symevo.getInstance().getRecognitonBigVersion();
            formFields.add(new FormField("engineeringVersion", String.valueOf(engineeringVersion)));
            double lastLongitude = gpsLocationManager.getLastLongitude();
            double lastLatitude = gpsLocationManager.getLastLatitude();
            // Both coordinates must be positive. The initial -1 markers, or any fix with a zero or
            // negative coordinate, leave x and y out.
            if (lastLongitude > 0.0D && lastLatitude > 0.0D) {
               formFields.add(new FormField("x", String.valueOf(lastLongitude)));
               formFields.add(new FormField("y", String.valueOf(lastLatitude)));
            }

            formFields.add(new FormField("cpuModel", ToolUtils.getCpuHardware()));
            formFields.add(new FormField("sdkVersion", String.valueOf(ToolUtils.getSdkVersion())));
            getLog().info("注册请求 = " + UploadConfig.getRegisterUrl());
            // A result of 0 reports onAppStarted(true, true), -1 reports (true, false), and any
            // other value reports (false, false).
            int result = ApiRequests.registerApp(UploadConfig.getRegisterUrl(), formFields);
            if (result == 0) {
               initializer.onAppStarted(true, true);
            } else {
               initializer.onAppStarted(result == -1, false);
            }

         }
      });
   }

   public static AbstractLogger getLog() {
      return LOG;
   }
}
