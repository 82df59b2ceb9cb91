/*
 * Decodes NMEA sentences into static, process-wide state and builds a GpsInfo snapshot from it.
 * parseSentence routes each sentence by prefix: GPGGA, GNGGA, RMC and GSA sentences overwrite
 * their holder object and stamp an update time, while GSV sentences add or update entries in
 * satellitesById keyed by PRN. buildGpsInfo first resets any holder not updated in the last 3 s.
 * It then copies the fields into the one shared info object and keeps only satellites whose PRN is
 * in the latest GSA list. Every call to buildGpsInfo returns the same instance, changed in place.
 */
package gps.nmea;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 解析NMEA语句：
 * RMC：date，有效无效，mode
 * GGA：时间，位置，卫星个数，HDOP
 * GSA：PDOP，卫星ID列表（与GSV联用）
 * GSV：卫星ID，载噪比，仰角，方位角
 * 超过3s未更新的数据视为过期
 */

public class NmeaParser {
    public static GpsInfo info;
    public static GgaData gga;
    public static RmcData rmc;
    public static GsaData gsa;
    /**
     * Keyed by PRN. parseSatellite keeps it near 24 entries, and evictOldestSatellite empties it
     * if it ever holds more than 50.
     */
    public static Map<String,SatelliteInfo> satellitesById = new HashMap<>();

    static {
        info = new GpsInfo();
        gga = new GgaData();
        rmc = new RmcData();
        gsa = new GsaData();
    }

    /**
     * 生成时间戳
     *
     * @param date ddmmyy
     * @param utc  hhmmss.ss
     * @return 时间戳   单位秒
     */
    public static long parseTimestamp(String date, String utc) {
        long timestamp = 0;
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(utc)) {
            return timestamp;
        } else {
            if (!date.matches("^\\d{6}$")) {
                return timestamp;
            }
            // The year is placed in the 2000s: date 150324 gives dd 15, MM 03 and yyyy "20" + "24"
            // = 2024.
            String yyyy = "20" + date.substring(4);
            String MM = date.substring(2, 4);
            String dd = date.substring(0, 2);
            // Only the first six characters of utc are read, so the fractional seconds of
            // hhmmss.ss are dropped.
            if (utc.length() < 6) {
                return timestamp;
            }
            try {
                String hh = utc.substring(0, 2);
                String mm = utc.substring(2, 4);
                String ss = utc.substring(4, 6);
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                // Calendar months are zero-based, hence MM - 1; fields are read in UTC.
                cal.set(Integer.parseInt(yyyy), Integer.parseInt(MM) - 1, Integer.parseInt(dd),
                        Integer.parseInt(hh), Integer.parseInt(mm), Integer.parseInt(ss));
                cal.set(Calendar.MILLISECOND, 0);

                timestamp = cal.getTimeInMillis();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {

            }

            // Milliseconds become seconds here; if parsing failed, timestamp is still 0 and 0 /
            // 1000 stays 0.
            timestamp = timestamp / 1000;
        }

        return timestamp;
    }

    public static void evictOldestSatellite() {
        // The start value is one second past now, so any entry stamped up to now can win; the loop
        // keeps the entry with the smallest updatedAt.
        long oldest = System.currentTimeMillis() + 1000;
        Map.Entry<String, SatelliteInfo> oldestEntry = null;
        for (Map.Entry<String, SatelliteInfo> entry : satellitesById.entrySet()) {
            if (entry.getValue().updatedAt < oldest) {
                oldest = entry.getValue().updatedAt;
                oldestEntry = entry;
            }
        }

        if (oldestEntry != null) {
            // An entry whose PRN key is empty is not removed by this step.
            if (!TextUtils.isEmpty(oldestEntry.getKey())){
                satellitesById.remove(oldestEntry.getKey());
            }
        }

        // If the map still holds more than 50 entries after one removal, every entry is dropped.
        if (satellitesById.size()>50){
            satellitesById.clear();
        }
    }

    /**
     * 解码
     */
    public static void parseSentence(String sentence) {
        // Prefixes are tested one after another but cannot overlap, so at most one parser runs;
        // unknown sentences have no effect.
        if (TextUtils.isEmpty(sentence)) {
            return;
        }
        //gga 位置信息
        if (sentence.startsWith("$GPGGA")) {
            parseGpGga(sentence);
        }
        //rmc 日期信息
        if (sentence.startsWith("$GPRMC")) {
            parseRmc(sentence);
        }
        //gsv 卫星信息
        if (sentence.startsWith("$GPGSV")) {
            parseGsv(sentence);
        }
        //gsa 可见卫星PRN码
        if (sentence.startsWith("$GPGSA")) {
            parseGsa(sentence);
        }

        //gngga
        if (sentence.startsWith("$GNGGA")) {
            parseGnGga(sentence);
        }
    }

    /**
     * Reads four fields from index i: PRN, elevation, azimuth and SNR; the caller must make sure i
     * + 3 is inside arrs.
     */
    public static void parseSatellite(String[] arrs, int i) {
        if (!TextUtils.isEmpty(arrs[i])) {
            SatelliteInfo oldNode = satellitesById.get(arrs[i]);
            // At 24 or more entries the oldest one is dropped before the insert, even when this
            // PRN is only an update; if the oldest is this same satellite, the put below adds it
            // back.
            if (satellitesById.size()>=24){
                evictOldestSatellite();
            }

            // Reusing the existing node changes, in place, the same object that earlier snapshots
            // hold in info.satellites2.
            SatelliteInfo newNode = (oldNode == null) ? new SatelliteInfo() : oldNode;
            newNode.updatedAt = System.currentTimeMillis();
            newNode.prn = arrs[i];
            newNode.elevation = parseSafeFloat(arrs[++i]);//仰角
            newNode.azimuth = parseSafeFloat(arrs[++i]);//方位角
            newNode.snr = parseSafeFloat(arrs[++i]);//载噪比

            // i was advanced three times, so i - 3 points at the PRN field again.
            satellitesById.put(arrs[i - 3], newNode);
        }
    }

    public static GpsInfo buildGpsInfo() {
        long now = System.currentTimeMillis();
        // RMC Expire: 3s
        if (Math.abs(now - rmc.updatedAt) >= 3000) {
            rmc.reset();
        }
        // GGA Expire: 3s
        if (Math.abs(now - gga.updatedAt) >= 3000) {
            gga.reset();
        }

        // GSA Expire: 3s
        if (Math.abs(now - gsa.updatedAt) >= 3000) {
            gsa.reset();
        }

        // GNGGA HDOP has its own timestamp and expires on its own, because gga.reset does not
        // touch gnssHdop.
        if (Math.abs(now - gga.gnggaUpdatedAt) >= 3000){
            gga.gnssHdop=0;
        }

        GpsInfo info = NmeaParser.info;
        float ggaGpHdop = gga.hdop;
        info.fixQuality = gga.fixQuality;
        // GPGGA HDOP is used unless it is effectively zero (below 0.001, for example when empty or
        // reset); in that case the GNGGA value is used.
        info.hdop = ggaGpHdop < 0.001f ? gga.gnssHdop : ggaGpHdop;
        info.latitude = gga.latitude;
        info.longitude = gga.longitude;
        info.satellites = gga.satellites;

        info.mode = rmc.mode;
        info.valid = rmc.valid;
        // Combines the date from RMC with the time from GGA; if either has been reset to null the
        // result is 0. The stored value is in seconds, because parseTimestamp divides by 1000.
        info.utcMillis = parseTimestamp(rmc.date, gga.time);

        info.pdop = gsa.pdop;

        // Rebuilt on every call; it holds only PRNs that the latest GSA listed and some GSV
        // reported, in GSA order.
        info.satellites2.clear();
        for (SatelliteInfo node : gsa.satellites) {
            SatelliteInfo target = satellitesById.get(node.prn);
            if (target != null) {
                info.satellites2.add(target);
            }
        }
        return info;
    }

    //gngga HDOP
    public static void parseGnGga(String sentence) {
        String[] arrs = sentence.split(",");
        // String.split drops trailing empty strings, so a sentence whose last fields are empty
        // gives fewer parts and is ignored; the GPGGA check works the same way.
        if (arrs.length != 15) {
            return;
        }

        try {
            // Field 8 is HDOP; an empty field is stored as 0, and the timestamp is still
            // refreshed.
            float hdop = !TextUtils.isEmpty(arrs[8]) ? Float.parseFloat(arrs[8]) : 0;
            gga.gnssHdop=hdop;
            gga.gnggaUpdatedAt=System.currentTimeMillis();

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //gga 位置信息
    public static void parseGpGga(String sentence) {
        String[] arrs = sentence.split(",");
        //gga结构为15
        if (arrs.length != 15) {
            return;
        }
        //安全-校验
        if (TextUtils.isEmpty(arrs[2]) || TextUtils.isEmpty(arrs[4])) {
            // If latitude or longitude is missing, the previous values stay and updatedAt is not
            // refreshed, so they expire 3 s later.
            return;
        }
        try {
            String utc = !TextUtils.isEmpty(arrs[1]) ? arrs[1] : null;
            int fixQuality = !TextUtils.isEmpty(arrs[6]) ? Integer.parseInt(arrs[6]) : 0;
            double longitude = Double.parseDouble(arrs[4]);
            double latitude = Double.parseDouble(arrs[2]);
            int satellites = !TextUtils.isEmpty(arrs[7]) ? Integer.parseInt(arrs[7]) : 0;
            float hdop = !TextUtils.isEmpty(arrs[8]) ? Float.parseFloat(arrs[8]) : 0;

            // Every field is parsed before any is stored, so a bad number leaves gga completely
            // unchanged.
            gga.fixQuality = fixQuality;
            gga.hdop = hdop;
            // Converts ddmm.mmmm to decimal degrees: 3015.5 gives 3015 / 100 = 30 plus 15.5 / 60,
            // which is 30.2583; longitude 12030.0 gives 120.5.
            gga.latitude = ((int) latitude) / 100 + (latitude % 100.0) / 60;
            gga.longitude = ((int) longitude) / 100 + (longitude % 100.0) / 60;
            if ("S".equals(arrs[3])) {
                gga.latitude = -gga.latitude;
            }
            if ("W".equals(arrs[5])) {
                gga.longitude = -gga.longitude;
            }
            gga.satellites = satellites;
            gga.time = utc;
            gga.updatedAt = System.currentTimeMillis();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //gsv 卫星信息
    public static void parseGsv(String sentence) {
        String[] arrs = sentence.split(",");
        // Accepts four header fields followed by whole groups of four. For example, 20 parts give
        // satellites at indices 4, 8, 12 and 16. The last SNR carries the checksum, which
        // parseSafeFloat strips, or treats as 0 when the SNR is empty.
        if (arrs.length > 4 && (arrs.length - 4) % 4 == 0) {
            for (int i = 4; i <= arrs.length - 4; i += 4) {
                parseSatellite(arrs, i);
            }
        }
    }

    //gsa 可见卫星PRN码
    public static void parseGsa(String sentence) {
        String[] arrs = sentence.split(",");
        // The 18 parts are the header, mode, fix type, twelve PRN slots at indices 3 to 14, PDOP
        // at 15, then HDOP and VDOP, which are not read.
        if (arrs.length != 18) {
            return;
        }

        // Each GSA replaces the whole list, so when several GSA sentences arrive in a row only the
        // last one's PRNs remain.
        gsa.satellites.clear();
        for (int i = 3; i < 15; i++) {
            if (!TextUtils.isEmpty(arrs[i])) {
                SatelliteInfo info = new SatelliteInfo();
                info.prn = arrs[i];
                gsa.satellites.add(info);
            }
        }

        gsa.pdop = parseSafeFloat(arrs[15]);
        gsa.updatedAt = System.currentTimeMillis();
    }

    //rmc 日期信息
    public static void parseRmc(String sentence) {
        String[] arrs = sentence.split(",");
        // Field 2 equal to A marks a valid fix; field 9 is the ddmmyy date, stored only when
        // present, so a blank keeps the previous date.
        if (arrs.length != 13) {
            return;
        }

        if (!TextUtils.isEmpty(arrs[2]) && arrs[2].equals("A")) {
            rmc.valid = 1;
        } else {
            rmc.valid = 0;
        }
        if (!TextUtils.isEmpty(arrs[9])) {
            rmc.date = arrs[9];
        }

        if (TextUtils.isEmpty(arrs[12])) {
            rmc.mode = 0;
        } else {
            // The mode field carries the checksum, which is cut off before matching; N is checked first.
            String modeField = arrs[12].split("\\*")[0];
            if (modeField.contains("N")) {
                rmc.mode = 0;
            } else if (modeField.contains("A")) {
                rmc.mode = 1;
            } else if (modeField.contains("D")) {
                rmc.mode = 2;
            } else if (modeField.contains("E")) {
                rmc.mode = 3;
            } else {
                rmc.mode = 0;
            }
        }

        // Refreshed even when the status is invalid, so valid = 0 stays in effect until 3 s after
        // the last RMC.
        rmc.updatedAt = System.currentTimeMillis();
    }

    /**
     * Returns 0 for null, empty, checksum-only or unparsable text; "45*7A" is cut at the asterisk
     * and parses as 45.
     */
    public static float parseSafeFloat(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }

        if (str.startsWith("*")) {
            return 0;
        }

        String valueStr = str;
        if (str.contains("*")) {
            valueStr = str.substring(0, str.indexOf("*"));
        }

        try {
            return Float.parseFloat(valueStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return 0;
    }

}
