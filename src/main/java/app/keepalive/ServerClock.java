/*
 * Estimates server wall-clock time from one base value plus the time elapsed since boot, so
 * changes to the device clock do not affect it. setBaseTime must be called first. Until then
 * serverTime and elapsedBase are zero, and getCurrentServerTime returns just the elapsed time
 * since boot.
 */
package app.keepalive;

import android.os.SystemClock;

import app.logupload.AbstractLogger;

import java.util.Calendar;
import java.util.Date;

public class ServerClock {
   public static final AbstractLogger LOG = AbstractLogger.create("SymevoServerTime");
   public static ServerClock instance = new ServerClock();
   public long serverTime;
   public long elapsedBase;

   public static ServerClock getInstance() {
      return instance;
   }

   public long getServerTime() {
      return this.serverTime;
   }

   /**
    * Keeps the hour, minute, second and millisecond of timestamp in the default time zone and
    * moves them onto the server's current date. For example, a fix stamped 08:15:30.250 on a wrong
    * date becomes 08:15:30.250 on today's server date.
    */
   public long alignToServerDate(long timestamp) {
      Calendar c = Calendar.getInstance();
      c.setTime(new Date(timestamp));
      int hour = c.get(Calendar.HOUR_OF_DAY);
      int minute = c.get(Calendar.MINUTE);
      int second = c.get(Calendar.SECOND);
      int mills = c.get(Calendar.MILLISECOND);
      long cur = this.getCurrentServerTime();
      c = Calendar.getInstance();
      c.setTime(new Date(cur));
      c.set(Calendar.HOUR_OF_DAY, hour);
      c.set(Calendar.MINUTE, minute);
      c.set(Calendar.SECOND, second);
      c.set(Calendar.MILLISECOND, mills);
      return c.getTimeInMillis();
   }

   public void setBaseTime(long serverTime) {
      this.serverTime = serverTime;
      this.elapsedBase = SystemClock.elapsedRealtime();
      LOG.info("baseElapsedRealtime = " + this.elapsedBase);
   }

   /**
    * A negative difference is clamped to zero, so the result never falls below serverTime.
    */
   public final long getCurrentServerTime() {
      long elapsed = SystemClock.elapsedRealtime() - this.elapsedBase;
      if (elapsed < 0L) {
         elapsed = 0L;
      }

      return this.serverTime + elapsed;
   }
}
