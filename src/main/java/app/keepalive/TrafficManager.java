/*
 * Tracks whether any network is connected and whether it is network type 4, which the code treats
 * as Wi-Fi. The singleton is seeded from NetworkUtil on first use, and updateNetworkType
 * recomputes both flags from a new type, where type 0 means disconnected.
 */
package app.keepalive;

import android.content.Context;

import app.symevo.SymevoApplication;
import app.logupload.AbstractLogger;
import app.util.NetworkUtil;

public class TrafficManager {
   public static TrafficManager instance;
   public boolean networkConnected;
   public boolean wifiConnected;

   static {
      AbstractLogger.create("TrafficManager");
   }

   public TrafficManager(Context cx) {
      int networkType = NetworkUtil.getNetworkType(cx);
      if (networkType != 0) {
         this.networkConnected = true;
      }

      if (networkType == 4) {
         this.wifiConnected = true;
      }

   }

   public synchronized static TrafficManager getInstance() {
      if (instance == null) {
         instance = new TrafficManager(SymevoApplication.getContext());
      }

      return instance;
   }

   public void updateNetworkType(int networkType) {
      boolean networkConnected = networkType != 0;
      boolean wifiConnected = networkType == 4;
      // Both flags come from the type alone: type 4 sets both true, type 0 sets both false, and
      // any other type sets only networkConnected.
      if (this.networkConnected != networkConnected || this.wifiConnected != wifiConnected) {
         this.networkConnected = networkConnected;
         this.wifiConnected = wifiConnected;
      }

   }
}
