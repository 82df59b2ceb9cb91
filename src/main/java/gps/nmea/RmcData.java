/*
 * Holds the validity, mode and ddmmyy date from the last RMC; reset also zeroes updatedAt, so the
 * data stays expired.
 */
package gps.nmea;

public class RmcData {
    public int valid;//是否定位 （0关闭，1打开）
    public int mode;//无效解（0默认，1自主定位，2差分，3估算）
    public String date;//UTC时间，以字符串形式储存（生存时间：ddmmyy（日月年））
    public long updatedAt;//用于管理过期数据

    /**
     * 重置
     */
    public void reset(){
        date=null;
        valid=0;
        mode=0;
        updatedAt=0;
    }
}
