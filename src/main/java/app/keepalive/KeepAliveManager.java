/*
 * Registers one shared receiver for system and vehicle broadcasts, and sends broadcasts limited to
 * this package. The static receiver field doubles as the registered-once flag, and register is
 * synchronized so concurrent callers cannot register twice.
 */
package app.keepalive;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import app.symevo.SymevoReceiver;

/**
 * Keeps the collection host listening: registers its receiver for the clock tick (which only a
 * receiver registered at run time gets), network, storage and ACC broadcasts, and announces the
 * host's state to the app.
 */
public class KeepAliveManager {
    public static SymevoReceiver receiver;

    public static synchronized void register(Context context) {
        // While the field stays set, later calls return here, so the filters are registered only
        // once.
        if (receiver != null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{Intent.ACTION_TIME_TICK, "android.net.conn.CONNECTIVITY_CHANGE",
                "android.net.wifi.WIFI_STATE_CHANGED", "android.net.wifi.STATE_CHANGE", Intent.ACTION_BATTERY_CHANGED,
                Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED, "tsd.event.system.acc_real",
                "android.intent.action.ACC_ON", "acc_connect", "acc_disconnect"}) {
            filter.addAction(action);
        }
        receiver = new SymevoReceiver();
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        // Media mount and eject broadcasts carry a file data URI, so they need their own filter
        // with the file scheme. The data-less main filter would not match them.
        IntentFilter media = new IntentFilter();
        media.addAction(Intent.ACTION_MEDIA_MOUNTED);
        media.addAction(Intent.ACTION_MEDIA_EJECT);
        media.addDataScheme("file");
        context.registerReceiver(receiver, media, Context.RECEIVER_EXPORTED);
    }

    public static void sendAction(Context context, String action, Bundle extras) {
        // Setting the package keeps the broadcast among this app's own receivers.
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }
}
