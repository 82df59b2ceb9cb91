/*
 * Broadcast receiver that reacts to system and vendor broadcasts differently before and after
 * SymevoApplication reports initialisation. Before that point, time ticks still drive statistics
 * and, except on one channel, an ACC-on broadcast can reset the traffic initializer's expired
 * retry. Afterwards, media, time-tick and connectivity broadcasts are passed on to the native
 * engine and to the performance, traffic and request layers. The static accState caches the last
 * network state so that connectivity broadcasts with no change are ignored.
 */
package app.symevo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.symevo.Symevo;

import traffic.stats.StatisticsHandler;

import app.keepalive.TrafficHandler;
import app.keepalive.TrafficInitializer;
import app.keepalive.TrafficManager;
import app.http.ApiRequests;
import app.logupload.AbstractLogger;
import app.util.FileUtils2;
import app.util.LocalConfigUtils;
import app.util.NetworkUtil;
import app.util.StorageHelper;

import app.channel.AppChannel;

import app.recognition.Recognizer;

import monitor.PerformanceManager;

public class SymevoReceiver extends BroadcastReceiver {

    public static final AbstractLogger LOG = AbstractLogger.create("SymevoReceiver");
    /**
     * Holds the last network state seen, not an ACC value; starting at -1 makes the first
     * connectivity broadcast apply unless the state is itself -1.
     */
    public static int accState = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LOG.info("广播:" + action);

        // A null or empty action stops here, so the equals calls below never see a null.
        if (TextUtils.isEmpty(action)) {
            LOG.info("onReceive action is Empty");
            return;
        }

        if (!SymevoApplication.isInited()) {
            // Time ticks are scheduled even before initialisation; the scheduled task itself skips
            // the traffic and engine steps until init completes.
            if (action.equals("android.intent.action.TIME_TICK")) {
                scheduleTimeTick();
            }
            LOG.info("初始化还未完成");
            // On this channel code, broadcasts received before initialisation are ignored after
            // logging.
            if (AppChannel.getChannelCode().equals("C10010073001")) {
                return;
            }
            int accStatus = parseAccState(intent);
            // Only an ACC-on result (1) resets the expired retry; off (2) and unknown (0) do
            // nothing.
            if (accStatus == 1) {
                TrafficInitializer.resetRetryIfExpired();
            }
            return;
        }

        if (action.equals("android.intent.action.MEDIA_EJECT") ||
            action.equals("android.intent.action.MEDIA_MOUNTED")) {
            Symevo.getInstance().notifySdCardMounted();
        }

        if (action.equals("android.intent.action.TIME_TICK")) {
            scheduleTimeTick();

            String params = LocalConfigUtils.getParams(SymevoApplication.getContext());
            // Performance work is considered only when saved params are non-empty; start3 runs
            // when the highest service state is 0 or its entry in the state array equals 1.
            if (!params.isEmpty()) {
                int state = PerformanceManager.getInstance().getMaxServiceState();
                int[] states = PerformanceManager.getInstance().getServiceStates();
                if (states[state] == 1 || state == 0) {
                    PerformanceManager.getInstance().start3();
                }
            }
            // Only this channel code forwards the time tick to the Recognizer.
            if (AppChannel.getChannelCode().equals("C10010001003")) {
                Recognizer.getInstance().onTimeTick();
            }
        }

        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE") ||
            action.equals("android.net.wifi.WIFI_STATE_CHANGED") ||
            action.equals("android.net.wifi.STATE_CHANGE")) {
            int netStatus = NetworkUtil.getNetworkState(context.getApplicationContext());
            // Listeners are notified only when the state changes, so repeated broadcasts for the
            // same network are dropped.
            if (netStatus != accState) {
                accState = netStatus;
                TrafficHandler.getInstance().updateFlowState();
                ApiRequests.setNetworkType(netStatus);
                updateNetStatus();
            }
        }
    }

    /**
     * Maps an ACC broadcast to 1 for on, 2 for off, and 0 for a null intent, an empty action or an
     * action not matched below. Several checks default to on when the extra is missing: a
     * getBooleanExtra default of true, or a string compared only against the off value, gives 1.
     */
    public final int parseAccState(Intent intent) {
        if (intent == null) {
            return 0;
        }
        String action = intent.getAction();
        if (action.isEmpty()) {
            return 0;
        }

        if (action.equals("com.stcloud.drive.EVT_ACC_STATUS")) {
            // Only an "acc" extra of exactly "0" means off; a missing extra gives 1.
            return "0".equals(intent.getStringExtra("acc")) ? 2 : 1;
        }
        if (action.equals("com.yunos.action.accstat")) {
            return intent.getBooleanExtra("accOn", true) ? 1 : 2;
        }
        if (action.equals("com.spt.carengine.ACC_SWITCH_HANDLE_ACTION")) {
            return intent.getBooleanExtra("com.spt.carengine.ACC_SWITCH_HANDLE_ACTION_EXTRA", true) ? 1 : 2;
        }
        if (action.equals("carsignal")) {
            return "car_powerdown_suspend".equals(intent.getStringExtra("carmode")) ? 2 : 1;
        }
        if (action.equals("android.intent.action.ACC_ON")) {
            return "0".equals(intent.getStringExtra("acc")) ? 2 : 1;
        }
        if (action.equals("tsd.event.system.acc_real")) {
            // This action also saves the state as "1" or "0"; a missing extra defaults to false
            // and so to off.
            if (intent.getBooleanExtra("acc_status", false)) {
                LocalConfigUtils.saveAccStatus(SymevoApplication.getContext(), "1");
                return 1;
            } else {
                LocalConfigUtils.saveAccStatus(SymevoApplication.getContext(), "0");
                return 2;
            }
        }
        if (action.equals("acc_connect")) {
            LOG.info("acc_connect");
            return 1;
        }
        if (action.equals("acc_disconnect")) {
            LOG.info("acc_disconnect");
            return 2;
        }
        if (action.equals("com.discovery.action.ACC_ON")) {
            return 1;
        }
        if (action.equals("com.discovery.action.ACC_OFF")) {
            return 2;
        }
        if (action.equals("android.intent.action.BATTERY_CHANGED") ||
            action.equals("android.intent.action.ACTION_POWER_DISCONNECTED") ||
            action.equals("android.intent.action.ACTION_POWER_CONNECTED")) {
            // Battery and power actions count only on these two channel codes; on any other
            // channel they fall through and end with 0.
            String channel = AppChannel.getChannelCode();
            if (channel.equals("C10010011001") || channel.equals("C10010011004")) {
                // On these channels, charging or full battery means ACC on
                int status = intent.getIntExtra("status", -1);
                // A status of CHARGING or FULL gives 1; any other value, including the
                // missing-extra default of -1, gives 2.
                return (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL) ? 1 : 2;
            }
        }
        if (action.equals("com.hebu.acc_on")) {
            return 1;
        }
        if (action.equals("com.hebu.acc_off")) {
            return 2;
        }
        if (action.equals("ACTION_ACC_ON")) {
            return 1;
        }
        if (action.equals("ACTION_ACC_OFF")) {
            return 2;
        }
        if (action.equals("com.newsmy.ACTION_ACC_ON")) {
            return 1;
        }
        if (action.equals("com.newsmy.ACTION_ACC_OFF")) {
            return 2;
        }
        if (action.equals("android.intent.ACC_ON_KEYEVENT")) {
            return 1;
        }
        if (action.equals("android.intent.ACC_OFF_KEYEVENT")) {
            return 2;
        }
        if (action.equals("com.android.rmt.ACTION_ACC_ON")) {
            return 1;
        }
        if (action.equals("com.android.rmt.ACTION_ACC_OFF")) {
            return 2;
        }
        if (action.equals("com.saicmobility.iov.action.ACCSTATUS")) {
            return intent.getBooleanExtra("status", true) ? 1 : 2;
        }
        if (action.equals("com.android.suyoung.accon")) {
            return 1;
        }
        if (action.equals("com.android.suyoung.accoff")) {
            return 2;
        }
        if (action.equals("com.intent.action.ACTION_IME_ACC_STATE")) {
            if (intent.getBooleanExtra("status", true)) {
                LOG.debug("接收到示例厂商的点火广播");
                return 1;
            } else {
                LOG.debug("接收到示例厂商的熄火广播");
                return 2;
            }
        }
        if (action.equals("com.cneeds.action.ACC_ON")) {
            return 1;
        }
        if (action.equals("com.cneeds.action.ACC_OFF")) {
            return 2;
        }
        if (action.equals("com.android.ecar.recv")) {
            // Only the exact key "ACC_OFF" means off; any other or missing key gives 1.
            String ekey = intent.getStringExtra("ecarSendKey");
            return "ACC_OFF".equals(ekey) ? 2 : 1;
        }
        return 0;
    }

    /**
     * Sends the cached network state to the native engine and to TrafficManager.
     */
    public final void updateNetStatus() {
        Symevo.getInstance().setNetStatus(accState);
        TrafficManager.getInstance().updateNetworkType(accState);
    }

    /**
     * Runs the work on the FileUtils2 executor, off the receiver thread; the statistics tick
     * always runs, while the traffic refresh and engine tick wait until initialisation has
     * finished.
     */
    public final void scheduleTimeTick() {
        FileUtils2.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                StatisticsHandler.onTimerTick();
                if (SymevoApplication.isInited()) {
                    TrafficHandler.getInstance().refreshRemainingFlow();
                    Symevo.getInstance().notifyTimeTick();
                }
            }
        });
    }

    /**
     * Logs available and total size only when a secondary storage path is found; nothing is logged
     * otherwise.
     */
    public static void logStorageInfo(Context context) {
        String secondaryPath = StorageHelper.getSecondaryStoragePath(context);
        if (!TextUtils.isEmpty(secondaryPath)) {
            double avail = StorageHelper.getAvailableSize(secondaryPath);
            double total = StorageHelper.getTotalSize(secondaryPath);
            LOG.debug("avalibleSize: " + avail + "     allSize:" + total);
        }
    }
}
