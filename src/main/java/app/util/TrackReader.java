/*
 * Loads a comma-separated track file into TrackPoint objects. The constructor only records the
 * path. readPoints skips the first line, then reads columns 1 and 2 of each row as coordinates
 * divided by 3600, column 4 as accuracy and column 5 as altitude, with double quotes stripped.
 */
package app.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TrackReader {
    public File file = null;
    public String path;

    public TrackReader(String filePath) {
        this.path = filePath;
        file = new File(path);
        file.exists();
    }

    /**
     * Holds one parsed point; accuracy and flag are set after construction and default to 0.
     */
    public static class TrackPoint {
        public double getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(double accuracy) {
            this.accuracy = accuracy;
        }

        public double accuracy;
        public int flag;
        public double latitude;

        public void setFlag(int i) {
            this.flag = i;
        }

        public int getFlag() {
            return this.flag;
        }

        public double longitude;
        public double altitude;

        public TrackPoint(double lati, double longi, double alti) {
            this.latitude = lati;
            this.longitude = longi;
            this.altitude = alti;
        }

        public double getLatitude() {
            return this.latitude;
        }

        public double getLongitude() {
            return this.longitude;
        }
    }

    /**
     * Returns the points read before an IOException, or an empty list if the file cannot be
     * opened. A row with fewer than six columns or a non-numeric value throws an unchecked
     * exception out of this method.
     */
    public List<TrackPoint> readPoints() {
        List<TrackPoint> list = new ArrayList<TrackPoint>();
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            String temp = "";
            in.readLine();
            while ((temp = in.readLine()) != null) {
                String[] temps = temp.split(",");
                // e.g. a quoted "144000" in column 1 becomes a latitude of 40.0.
                double latitude =
                        Double.valueOf(temps[1].replace("\"", "")) / 3600;
                double longitude =
                        Double.valueOf(temps[2].replace("\"", "")) / 3600;
                double altitude = Double.valueOf(temps[5].replace("\"", ""));
                TrackPoint tp = new TrackPoint(latitude, longitude, altitude);
                tp.setAccuracy(Double.valueOf(temps[4].replace("\"", "")));
                // The flag is set to 0 just before the test, so every parsed row is added.
                tp.setFlag(0);
                if (tp.getFlag() == 0) {
                    list.add(tp);
                }
            }
            Log.i("latandlog", "MainActivity.guijiList.size():" + list.size());
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

}
