/*
 * Holds the PDOP and PRN list from the last GSA sentence, with its update time.
 */
package gps.nmea;

import java.util.ArrayList;
import java.util.List;

public class GsaData {
    public float pdop;
    public List<SatelliteInfo> satellites = new ArrayList<>();
    public long updatedAt;

    public void reset(){
        pdop=0;
        satellites.clear();
    }
}
