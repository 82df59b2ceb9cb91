/*
 * Limits how many times the app starts in one calendar day, using SharedPreferences. recordStart
 * raises the stored count for today or resets it to 1 on a new day. shouldStart compares that
 * count with the stored maximum, and setMaxCount stores a new maximum. Dates are compared as
 * yyyy-MM-dd strings in the device time zone.
 */
package app.keepalive;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.logupload.AbstractLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts starts per calendar day in the "SymevoStartUp" prefs and caps them with max_count, which
 * defaults to 20.
 */
public class StartUpController {
   public static final AbstractLogger LOG = AbstractLogger.create("StartUpController");

   public static SharedPreferences getPrefs(Context context) {
      return context.getSharedPreferences("SymevoStartUp", 0);
   }

   /**
    * A new formatter is created on each call, so no SimpleDateFormat instance is shared between
    * threads.
    */
   public static String formatDate(long curTime) {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
      return simpleDateFormat.format(new Date(curTime));
   }

   public static synchronized void setMaxCount(Context context, int maxCount) {
      // Zero and negative values are rejected and logged, so the maxCount == 0 branch in
      // shouldStart cannot be reached through this method.
      if(maxCount <= 0) {
         LOG.info("设置最大启动次数时, count <= 0, 放弃设置");
      } else {
         SharedPreferences.Editor prefs = getPrefs(context).edit();
         prefs.putInt("max_count", maxCount);
         prefs.apply();
      }
   }

   /**
    * For example, a stored date equal to today with count 3 writes 4. Any other stored date,
    * including none, writes 1.
    */
   public static void recordStart(Context context) {
      SharedPreferences prefs = getPrefs(context);
      int count = prefs.getInt("count", 0);
      String previousDate = prefs.getString("date", "");
      String currentDate = formatDate(System.currentTimeMillis());
      if(previousDate.equals(currentDate)) {
         ++count;
      } else {
         count = 1;
      }

      SharedPreferences.Editor edit = prefs.edit();
      edit.putString("date", currentDate);
      edit.putInt("count", count);
      edit.apply();
   }

   public static boolean isSameDayAsLastStart(Context context) {
      SharedPreferences prefs = getPrefs(context);
      String previousDate = prefs.getString("date", "");
      // No stored date means no start was recorded, so a first run counts as a new day.
      if("".equals(previousDate)) {
         LOG.info("获取到的上次启动日期为空字符串,判断为不是同一天");
         return false;
      } else {
         String currentDate = formatDate(System.currentTimeMillis());
         if(previousDate.equals(currentDate)) {
            LOG.info("SP中记录的日期等于现在的日期:" + previousDate);
            return true;
         } else {
            LOG.info("SP中记录的日期:" + previousDate);
            LOG.info("当前的日期:" + currentDate);
            return false;
         }
      }
   }

   /**
    * A new day always allows a start, whatever the stored count. On the same day, count 20 against
    * the default maximum of 20 returns false, and count 19 returns true. This method does not
    * record the start; recordStart must be called for the count to grow.
    */
   public static boolean shouldStart(Context context) {
      Log.i("StartUpController", "开始检测是否需要启动");
      SharedPreferences prefs = getPrefs(context);
      int maxCount = prefs.getInt("max_count", 20);
      if(maxCount == 0) {
         LOG.info("最大允许启动的次数为0, 不允许启动");
         return false;
      } else if(!isSameDayAsLastStart(context)) {
         return true;
      } else {
         int count = prefs.getInt("count", 0);
         LOG.info("已经启动的次数为 = " + count + ", 最大启动次数为 = " + maxCount);
         return count < maxCount;
      }
   }
}
