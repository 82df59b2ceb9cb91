/*
 * Supplies app credentials, the channel, and the prefix TrackApiClient puts before endpoint paths.
 */
package app.track;

public interface TrackConfig {
    String getAppId();
    String getAppSecret();
    String getSdkVersion();
    String getChannel();// 渠道号
}
