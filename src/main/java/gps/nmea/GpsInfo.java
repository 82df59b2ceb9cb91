package gps.nmea;

import java.util.ArrayList;
import java.util.List;

public class GpsInfo {
    //通过RMC获得的信息
    /**
     * 1 ：有效，0 无效
     */
    public int  valid;
    /**
     * 0 ：默认，1：自主定位，2：差分，3：估算
     */
    public int mode;

    /**
     * Set by parseTimestamp: shifted by 8 hours, and 0 when the RMC date or GGA time is missing or
     * malformed.
     */
    public long utcMillis;//时间戳，单位为秒

    //通过GGA获得的信息
    /**
     * 定位质量
     */
    public int fixQuality;
    public double longitude;//经度
    public double latitude;//纬度
    public int satellites;//卫星个数
    public float hdop;//HDOP

    //通过GSA获得的信息
    public float pdop;//PDOP

    //卫星信息的集合
    public List<SatelliteInfo> satellites2;

    /**
     * buildGpsInfo clears and refills this one list on every call.
     */
    public GpsInfo(){
        satellites2 = new ArrayList<>();
    }
}
