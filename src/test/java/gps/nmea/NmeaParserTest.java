/*
 * Feeds NMEA sentences to a listener and checks the fix the parser builds from them. buildGpsInfo
 * is called statically, without the listener, so the fix comes from parser state that the
 * listener's sentences fill. The expected values come from GGA's position, satellite count,
 * quality and HDOP, RMC's time and date, GSA's used PRNs and PDOP, and GSV's per-satellite azimuth
 * and SNR.
 */
package gps.nmea;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NmeaParserTest {

    @Test
    public void sentencesFromTheReceiverBuildOneFix() {
        // The default zone is JVM-wide, and fixing it makes the expected epoch value independent
        // of the machine running the test.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        NmeaListener listener = new NmeaListener();
        listener.onNmeaReceived(0, "$GPGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,,*47");
        listener.onNmeaReceived(0, "$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W,A*6A");
        listener.onNmeaReceived(0, "$GPGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1*39");
        listener.onNmeaReceived(0, "$GPGSV,2,1,08,01,40,083,46,02,17,308,41,12,07,344,39,14,22,228,45*75");

        GpsInfo info = NmeaParser.buildGpsInfo();

        // NMEA gives degrees and minutes: 4807.038 is 48 + 7.038/60 ≈ 48.1173 degrees, and
        // 01131.000 is 11 + 31/60 ≈ 11.5167.
        assertEquals(48 + 7.038 / 60, info.latitude, 1e-9);
        assertEquals(11 + 31.0 / 60, info.longitude, 1e-9);
        assertEquals(8, info.satellites);
        assertEquals(1, info.fixQuality);
        assertEquals(0.9f, info.hdop, 1e-6);
        assertEquals(1, info.valid);
        assertEquals(1, info.mode);
        assertEquals(2.5f, info.pdop, 1e-6);
        // 23 Mar 2094 12:35:19 UTC, read as 20yy, in seconds
        assertEquals(3920186119L, info.utcMillis);
        // only GSA's PRNs that GSV described
        assertEquals(1, info.satellites2.size());
        // GSA lists 04, 05, 09, 12 and 24 as used, while this GSV page describes 01, 02, 12 and
        // 14, so 12 is the only match, at azimuth 344 with SNR 39.
        assertEquals("12", info.satellites2.get(0).prn);
        assertEquals(344f, info.satellites2.get(0).azimuth, 1e-6);
        assertEquals(39f, info.satellites2.get(0).snr, 1e-6);
    }

    @Test
    public void aFixInTheSouthAndWestHasANegativeLatitudeAndLongitude() {
        NmeaListener listener = new NmeaListener();
        listener.onNmeaReceived(0, "$GPGGA,123519,4807.038,S,01131.000,W,1,08,0.9,545.4,M,46.9,M,,*48");

        GpsInfo info = NmeaParser.buildGpsInfo();

        // The same GGA fix with hemisphere letters S and W yields the negated coordinates.
        assertEquals(-(48 + 7.038 / 60), info.latitude, 1e-9);
        assertEquals(-(11 + 31.0 / 60), info.longitude, 1e-9);
    }
}
