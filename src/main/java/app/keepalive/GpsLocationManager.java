/*
 * Keeps one process-wide GPS subscription and forwards each fix to the Symevo engine. The
 * constructor reads the NMEA setting and registers at once. start() and stop() toggle the same
 * registration through registerGps and unregisterGps, which share the registered flag under the
 * instance lock, so repeated calls do nothing. Each fix that reaches locationListener is converted
 * (or used raw in mock mode), joined with NMEA-derived data and a flattened satellite list, and
 * its coordinates are kept in lastLongitude/lastLatitude for SymevoRegistrar. In mock mode a timer
 * replays track points from a file through the same listener.
 */
package app.keepalive;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.autonavi.MarsCoordinate.Jni_wgs2gcj;
import com.symevo.Symevo;

import gps.nmea.GpsInfo;
import gps.nmea.NmeaListener;
import gps.nmea.NmeaParser;
import gps.nmea.SatelliteInfo;
import app.channel.AppChannel;
import app.config.AppConfig;
import app.symevo.SymevoApplication;
import app.logupload.AbstractLogger;
import app.util.LocalConfigUtils;
import app.util.TrackReader;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Process-wide holder of the GPS registration. Each fix is converted, optionally enriched with
 * NMEA data, and passed to Symevo.
 */
public class GpsLocationManager {
   public static final AbstractLogger LOG = AbstractLogger.create("SymevoLocationManager");
   /**
    * Marked volatile so that the double-checked locking in getInstance sees a fully constructed
    * object.
    */
   public static volatile GpsLocationManager instance = null;
   public LocationManager locationManager;
   /**
    * Guards against registering twice; it is read and written only inside synchronized(this) in
    * registerGps and unregisterGps.
    */
   public boolean registered = false;
   /**
    * Set once from the local config value isUploadNmea. When true, registerGps also attaches the
    * NMEA listener and each fix takes its GpsInfo from NmeaParser.
    */
   public boolean uploadNmea = false;
   /**
    * -1 means no converted fix yet. SymevoRegistrar sends coordinates only when both values are
    * above zero.
    */
   public double lastLongitude = -1.0D;
   public double lastLatitude = -1.0D;
   /**
    * Created lazily by registerGps and cleared by unregisterGps, so null means no NMEA listener is
    * attached.
    */
   public NmeaListener nmeaListener;
   /**
    * Real fixes arrive on the main looper, but mock fixes are delivered on the Timer thread, so
    * the last-fix fields can be written from either thread.
    */
   public LocationListener locationListener = new LocationListener() {
      @Override
      public void onLocationChanged(Location location) {
         // gps receives {longitude, latitude}; updateGps and the last-fix fields read indexes 0
         // and 1 in that order.
         double[] gps = new double[2];
         boolean convertResult;
         // Mock points skip conversion and pass through unchanged.
         if(AppConfig.mockGps) {
            gps[0] = location.getLongitude();
            gps[1] = location.getLatitude();
            convertResult = true;
         } else {
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            // WGS-84 to GCJ-02
            convertResult = Jni_wgs2gcj.a(new double[]{longitude, latitude}, gps, 10000);
         }

         // When conversion fails, nothing is sent and the last-fix fields keep their previous
         // values.
         if(convertResult) {
            GpsInfo gpsinfo;
            if(GpsLocationManager.this.uploadNmea) {
               gpsinfo = NmeaParser.buildGpsInfo();
            } else {
               // An empty GpsInfo leaves the NMEA arguments of updateGps at their default values
               // when NMEA upload is off.
               gpsinfo = new GpsInfo();
            }

            long sysTime = System.currentTimeMillis();
            // Builds a flat list of prn,elevation,azimuth,snr for each satellite. For example, two
            // satellites give "5,40,120,30,12,22,300,18", with no trailing comma.
            StringBuffer satelliteBuffer = new StringBuffer();
            Iterator iterator = gpsinfo.satellites2.iterator();

            while(iterator.hasNext()) {
               SatelliteInfo satelliteInfo = (SatelliteInfo)iterator.next();
               satelliteBuffer.append(satelliteInfo.prn);
               satelliteBuffer.append(",");
               satelliteBuffer.append(satelliteInfo.elevation);
               satelliteBuffer.append(",");
               satelliteBuffer.append(satelliteInfo.azimuth);
               satelliteBuffer.append(",");
               satelliteBuffer.append(satelliteInfo.snr);
               // A separator is added after every entry except the one whose list position is
               // last.
               if(gpsinfo.satellites2.indexOf(satelliteInfo) < gpsinfo.satellites2.size() - 1) {
                  satelliteBuffer.append(",");
               }
            }

            // A fix time before 2019 means the clock is unset: keep the time of day, take the date from the server clock
            if(location.getTime() < 1546272000000L) {
               location.setTime(ServerClock.getInstance().alignToServerDate(location.getTime()));
            }

            Symevo.getInstance().updateGps(gps[0], gps[1], sysTime, location.getTime(), 3, location.getSpeed(), location.getBearing(), (float)location.getAltitude(), 1, location.getAccuracy(), gpsinfo.longitude, gpsinfo.latitude, gpsinfo.utcMillis, gpsinfo.hdop, gpsinfo.satellites, gpsinfo.fixQuality, gpsinfo.valid, gpsinfo.mode, gpsinfo.pdop, satelliteBuffer.toString());
            // Stored only after a successful update, so -1 remains until the first converted fix.
            GpsLocationManager.this.lastLongitude = gps[0];
            GpsLocationManager.this.lastLatitude = gps[1];
         } else {
            GpsLocationManager.LOG.info("coord convert fail!");
         }

      }

      @Override
      public void onProviderDisabled(String provider) {
      }

      @Override
      public void onProviderEnabled(String provider) {
      }

      @Override
      public void onStatusChanged(String provider, int status, Bundle extras) {
         // Only statuses 0 and 1 are logged; any other status is ignored.
         switch(status) {
         case 0:
            GpsLocationManager.LOG.info("LocationProvider.OUT_OF_SERVICE");
            break;
         case 1:
            GpsLocationManager.LOG.info("LocationProvider.TEMPORARILY_UNAVAILABLE");
         }

      }
   };
   public List<TrackReader.TrackPoint> mockPoints;
   public int mockIndex = 0;
   public Timer mockTimer;

   /**
    * The constructor registers GPS immediately, so creating the singleton already starts updates,
    * unless the ACC check in registerGps returns early.
    */
   public GpsLocationManager(Context context) {
      this.locationManager = (LocationManager)context.getSystemService("location");
      // Looper.prepare gives the calling thread a Looper if it has none. Location and NMEA
      // callbacks themselves are bound to the main looper.
      if(Looper.myLooper() == null) {
         Looper.prepare();
      }

      this.uploadNmea = LocalConfigUtils.getStringValue(context, "isUploadNmea").equals("true");
      registerGps();
   }

   /**
    * Only the first caller's Context is used to build the singleton; Contexts passed later are
    * ignored.
    */
   public static GpsLocationManager getInstance(Context context) {
      if(instance == null) {
         synchronized(GpsLocationManager.class) {
            if(instance == null) {
               instance = new GpsLocationManager(context);
            }
         }
      }

      return instance;
   }

   /**
    * Does nothing until getInstance has created the singleton.
    */
   public static void start() {
      if(instance != null) {
         instance.registerGps();
      }

   }

   public static void stop() {
      if(instance != null) {
         instance.unregisterGps();
      }

   }

   public double getLastLongitude() {
      return this.lastLongitude;
   }

   public double getLastLatitude() {
      return this.lastLatitude;
   }

   /**
    * Posts to the main thread, so the NMEA listener is added there and not on the caller's thread,
    * which may be an executor.
    */
   public final void registerNmeaListener() {
      (new Handler(Looper.getMainLooper())).post(new Runnable() {
         @Override
         public void run() {
            GpsLocationManager.this.locationManager.addNmeaListener(GpsLocationManager.this.nmeaListener);
         }
      });
   }

   public final void registerGps() {
      // For one channel, a stored ACC status of "0" recorded less than 10000 ms ago cancels
      // registration. For example, a status time 4000 ms old returns early, while one 12000 ms old
      // goes on to register.
      if(AppChannel.getChannel().equals("C10010001003") && "0".equals(LocalConfigUtils.getAccStatus(SymevoApplication.getContext()))) {
         long time = LocalConfigUtils.getAccStatusTime(SymevoApplication.getContext());
         if(System.currentTimeMillis() - time < 10000L) {
            LOG.info("ACC status off");
            return;
         }
      }

      synchronized(this) {
         if(!this.registered) {
            LOG.info("registerGPS");
            if(AppConfig.mockGps) {
               this.startMockGps();
            } else {
               // Requests an update every 1000 ms with no minimum distance, delivered on the main
               // looper.
               this.locationManager.requestLocationUpdates("gps", 1000L, 0.0F, this.locationListener, Looper.getMainLooper());
               if(this.uploadNmea) {
                  if(this.nmeaListener == null) {
                     this.nmeaListener = new NmeaListener();
                  }

                  if(Looper.myLooper() == null) {
                     Looper.prepare();
                  }

                  this.registerNmeaListener();
               }
            }

            // Set in both branches, so a second call is ignored until unregisterGps clears it.
            this.registered = true;
         }
      }

   }

   /**
    * Reads the whole track on each call and schedules a task that runs after 1000 ms and then
    * every 1000 ms. Each tick advances mockIndex, wraps it to 0 past the last point, and feeds a
    * synthetic fix through locationListener. If reading or scheduling throws, the exception is
    * logged and no mock updates start.
    */
   public final void startMockGps() {
      try {
         this.mockPoints = (new TrackReader("/data/local/tmp/mockgps.txt")).readPoints();
         // The Timer is reused across calls, so each call adds another task to the same Timer.
         if(this.mockTimer == null) {
            this.mockTimer = new Timer();
         }

         this.mockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
               ++GpsLocationManager.this.mockIndex;
               if(GpsLocationManager.this.mockIndex >= GpsLocationManager.this.mockPoints.size()) {
                  GpsLocationManager.this.mockIndex = 0;
               }

               TrackReader.TrackPoint point = GpsLocationManager.this.mockPoints.get(GpsLocationManager.this.mockIndex % GpsLocationManager.this.mockPoints.size());
               Location location = new Location("gps");
               location.setLatitude(point.getLatitude());
               location.setLongitude(point.getLongitude());
               location.setTime(System.currentTimeMillis());
               location.setSpeed((float)point.getAccuracy());
               location.setBearing((float)point.altitude);
               GpsLocationManager.this.locationListener.onLocationChanged(location);
            }
         }, 1000L, 1000L);
      } catch (Exception e) {
         LOG.error("testMethod exception", e);
         e.printStackTrace();
      }

   }

   /**
    * Removes location updates and the NMEA listener, then clears registered so that a later
    * registerGps can subscribe again.
    */
   public final void unregisterGps() {
      synchronized(this) {
         if(this.registered) {
            LOG.info("unRegisterGPS");
            // A switched-off provider is only logged; the listeners are removed all the same.
            if(!this.locationManager.isProviderEnabled("gps")) {
               LOG.info("GPS_PROVIDER  is not ProviderEnabled");
            }

            this.locationManager.removeUpdates(this.locationListener);
            if(this.nmeaListener != null) {
               this.locationManager.removeNmeaListener(this.nmeaListener);
               // Clearing the field makes registerGps create a fresh NmeaListener next time.
               this.nmeaListener = null;
            }

            this.registered = false;
         }
      }

   }
}
