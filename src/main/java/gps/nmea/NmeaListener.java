/*
 * Passes every received NMEA sentence to NmeaParser, which updates its static state.
 */
package gps.nmea;

import android.location.GpsStatus;

public class NmeaListener implements GpsStatus.NmeaListener {
    @Override
    public void onNmeaReceived(long timestamp, String nmea) {
        NmeaParser.parseSentence(nmea);
    }
}
