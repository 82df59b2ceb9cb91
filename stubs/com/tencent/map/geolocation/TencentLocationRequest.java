package com.tencent.map.geolocation;

/** Stand-in for the Tencent location SDK: how often and how fixes are wanted. */
public final class TencentLocationRequest {
    private int requestLevel;
    private boolean allowGPS;
    private boolean allowDirection;
    private boolean indoorLocationMode;
    private int locMode;
    private boolean gpsFirst;
    private int gpsFirstTimeOut;
    private long interval;

    private TencentLocationRequest() {
    }

    /**
     * Every field starts at zero or false, so an interval never set reads 0, where the SDK's
     * create() starts from its own defaults.
     */
    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public int getRequestLevel() { return requestLevel; }

    public void setRequestLevel(int requestLevel) { this.requestLevel = requestLevel; }

    public boolean isAllowGPS() { return allowGPS; }

    public void setAllowGPS(boolean allowGPS) { this.allowGPS = allowGPS; }

    public boolean isAllowDirection() { return allowDirection; }

    public void setAllowDirection(boolean allowDirection) { this.allowDirection = allowDirection; }

    public boolean isIndoorLocationMode() { return indoorLocationMode; }

    public void setIndoorLocationMode(boolean indoorLocationMode) { this.indoorLocationMode = indoorLocationMode; }

    public int getLocMode() { return locMode; }

    public void setLocMode(int locMode) { this.locMode = locMode; }

    public boolean isGpsFirst() { return gpsFirst; }

    public void setGpsFirst(boolean gpsFirst) { this.gpsFirst = gpsFirst; }

    public int getGpsFirstTimeOut() { return gpsFirstTimeOut; }

    public void setGpsFirstTimeOut(int gpsFirstTimeOut) { this.gpsFirstTimeOut = gpsFirstTimeOut; }

    public long getInterval() { return interval; }

    public void setInterval(long interval) { this.interval = interval; }
}
