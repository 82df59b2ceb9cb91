/*
 * Holds the latest GPGGA and GNGGA values; reset clears the GPGGA fields but leaves both update
 * times and gnssHdop unchanged.
 */
package gps.nmea;

public class GgaData {
    public int fixQuality;//解析的质量
    public double longitude;//经度
    public double latitude;//纬度
    public int satellites;//卫星个数
    public float hdop;//HDOP

    public String time;//时间（HHMMSS）

    public long updatedAt;//用于管理过期数据


    public long gnggaUpdatedAt;//gngga
    public float gnssHdop;

    public void reset(){
        time=null;
        fixQuality=0;
        satellites=0;
        hdop=0;
        latitude=0;
        longitude=0;
    }
}
