/*
 * Converts the remaining traffic quota into the flow size passed to Symevo.setFlowSize, and
 * reports usage back to the server. updateFlowState works out the kilobytes left from
 * TrafficController and picks a reason code. refreshRemainingFlow flushes the current record first
 * and, when a new session has begun, schedules a usage upload after a random delay. onResult
 * handles upload results: it recomputes the flow on success and retries a failed upload after a
 * minute, at most three times in a row. onAmapBroadcast switches the enabled flag that
 * updateFlowState checks.
 */
package app.keepalive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.symevo.Symevo;

import app.config.AppConfig;
import app.symevo.SymevoApplication;
import app.traffic.TrafficController;
import app.traffic.TrafficRecord;
import app.logupload.AbstractLogger;
import app.util.NetworkUtil;
import app.util.ToolUtils;

/**
 * Turns the server's flow quota into the flow size Symevo may use, and reports usage.
 */
public class TrafficHandler implements ModelCallback {
   public static final AbstractLogger LOG = AbstractLogger.create("TrafficHandler");
   public static TrafficHandler instance;
   /**
    * Starts disabled in test mode; reset() restores this default.
    */
   public boolean enabled = !AppConfig.testMode;
   /**
    * Counts consecutive failed uploads. It returns to 0 only when onResult receives isGlobalFlow
    * true.
    */
   public int failCount;
   public boolean broadcastReceived = false;

   public enum AvoidanceStatus {
	      AvoidanceStatusUninited,
	      AvoidanceStatusNeed,
	      AvoidanceStatusNoNeed;
	   }

   public TrafficHandler() {
      AvoidanceStatus avoidanceStatus = AvoidanceStatus.AvoidanceStatusUninited;
   }

   public static synchronized TrafficHandler getInstance() {
      if(instance == null) {
         instance = new TrafficHandler();
      }

      return instance;
   }

   @Override
   public void onResult(boolean success, boolean isGlobalFlow, long usableFlow) {
      long noUpLoadFlow = TrafficController.getUnuploadedBytes(SymevoApplication.getContext());
      LOG.info("upTrafficCallBack result = " + isGlobalFlow + " canUseFlow = " + usableFlow + "B noUpLoadFlow = " + noUpLoadFlow);
      if(isGlobalFlow) {
         this.failCount = 0;
         this.updateFlowState();
      } else {
         if(usableFlow == -1L) {
            ++this.failCount;
            if(this.failCount > 3) {
               return;
            }

            // retry the upload after a minute
            (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
               @Override
               public void run() {
                  doUpload(TrafficHandler.this, SymevoApplication.getContext());
               }
            }, 60000L);
         }

      }
   }

   public void refreshRemainingFlow() {
      LOG.info("即将更新剩余流量");
      final Context context = SymevoApplication.getContext();
      TrafficRecord curRecord = TrafficController.refreshCurrentRecord();
      // A record with startTime of at least 1 is checked against the current session. A null or
      // unstarted record is flushed with true, and no upload is scheduled.
      if(curRecord != null && curRecord.startTime >= 1L) {
         boolean sameSession = ToolUtils.isSameSession(curRecord.startTime, System.currentTimeMillis());
         // The flag passed is true when the record's session has ended.
         TrafficController.flushRecord(context, !sameSession);
         this.updateFlowState();
         if(!sameSession) {
            // The value returned by randomInt(60000) is used directly as a delay in milliseconds.
            int sec = ToolUtils.randomInt(60000);
            LOG.info("将在" + sec + "ms后调用 startUpTraffic");
            (new Handler(Looper.getMainLooper())).postDelayed(() -> {
               reportTrafficUsage(context);
            }, (long)sec);
         }

      } else {
         TrafficController.flushRecord(context, true);
         this.updateFlowState();
      }
   }

   public void setAvoidanceStatus(AvoidanceStatus status) {
   }

   public void onAmapBroadcast(boolean flag) {
      LOG.info("收到了一次艾米广播flag:" + flag);
      this.broadcastReceived = true;
      // broadcastReceived is set even for a repeated flag. Only a change acts: turning on
      // refreshes the flow, and turning off disables it with reason 4.
      if(this.enabled == flag) {
         return;
      }
      this.enabled = flag;
      if(flag) {
         this.refreshRemainingFlow();
      } else {
         this.setFlowSize2(false, 0, 4);
      }
   }

   public final void setFlowSize2(boolean enabled, int flowSize, int reason) {
      // When TrafficController reports no support, the arguments are replaced with disabled, 0 and
      // reason 5.
      if(!TrafficController.isSupported()) {
         Symevo.getInstance().setFlowSize(false, 0, 5);
      } else {
         Symevo.getInstance().setFlowSize(enabled, flowSize, reason);
         LOG.info("当前剩余可用流量 = " + flowSize + "KB");
      }

   }

   public void reset() {
      this.enabled = !AppConfig.testMode;
   }

   public static void doUpload(TrafficHandler handler, Context context) {
      handler.requestUpload(context);
   }

   public final void requestUpload(Context context) {
      String iccid = ToolUtils.getIccid(context);
      String trafficRequestUrl = UploadConfig.getTrafficUploadUrl();
      // The result of getPluginVersion is appended directly after "&", with no parameter name of
      // its own.
      String urlBuilder = trafficRequestUrl +
              "?iccid=" +
              iccid +
              "&t=" +
              ToolUtils.getToken() +
              "&" +
              ToolUtils.getPluginVersion(context);
      // 调用上传方法
      TrafficController.reportUsage(SymevoApplication.getContext(), urlBuilder, this);
   }

   private void reportTrafficUsage(Context context) {
      LOG.info("即将上传流量消耗情况");
      this.requestUpload(context);
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public boolean hasReceivedBroadcast() {
      return this.broadcastReceived;
   }

   public void updateFlowState() {
      // The checks run in order: no quota left gives reason 2, network type 4 without Wi-Fi flow
      // allowed gives 3, disabled gives 4, and otherwise the flow is enabled with reason 0. For
      // example, 5242880 B remaining minus 1048576 B not yet uploaded gives 4096 KB; the integer
      // division drops any partial KB.
      long remaining = TrafficController.getRemainingBytes();
      long unuploadedRuntimeBytes = TrafficController.getUnuploadedBytes(SymevoApplication.getContext());
      long availableFlowKB = (remaining - unuploadedRuntimeBytes) / 1024;
      int netType = NetworkUtil.getNetworkType(SymevoApplication.getContext());
      if (availableFlowKB <= 0) {
         setFlowSize2(false, 0, 2);
      } else if (netType == 4 && !AppConfig.isWifiFlowAllowed()) {
         LOG.info("当前网络类型是wifi，服务器返回的可用流量设为0。");
         setFlowSize2(false, 0, 3);
      } else if (!enabled) {
         setFlowSize2(false, 0, 4);
      } else {
         setFlowSize2(true, (int) availableFlowKB, 0);
      }
   }
}
