package gps.nmea;

/**
 * Kept in NmeaParser.satellitesById under prn; float fields are 0 when the field was empty or
 * unparseable.
 */
public class SatelliteInfo {
    public String prn;//PRN编码
    public float snr; //载噪比
    public float elevation;//仰角
    public float azimuth;//方位角
    public long updatedAt;//用于管理过期数据
}
