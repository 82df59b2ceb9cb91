/*
 * Plain holder of the server's token pair, their expiry times and two upload intervals, which stay
 * 60 until they are set.
 */
package app.track;

/**
 * Tokens and upload intervals handed out by the track server, kept by TrackStorage.
 */
public final class CheckResponse {

    public String accessToken;

    public String refreshToken;

    /**
     * Boxed, so a missing expiry stays null rather than 0.
     */
    public Long accessTokenExpireTime;

    public Long refreshTokenExpireTime;

    /**
     * Seconds between behavior uploads.
     */
    public long behaviorUploadInterval = 60;

    /**
     * Seconds between online-time uploads.
     */
    public long onlineUploadInterval = 60;

    public long getBehaviorUploadInterval() {
        return behaviorUploadInterval;
    }

    public long getOnlineUploadInterval() {
        return onlineUploadInterval;
    }
}
