/*
 * All four getters return the same constant, so asking for a channel's code, id or name gives the
 * one string each time.
 */
package app.channel;

/**
 * The head unit's sales channel, which the collection host reports and on which some of its
 * vendor-specific branches turn. This app ships on its own channel, which none of those name.
 */
public class AppChannel {

    public static final String CHANNEL = "escort_auto";

    public static String getChannel() {
        return CHANNEL;
    }

    public static String getChannelCode() {
        return CHANNEL;
    }

    public static String getChannelId() {
        return CHANNEL;
    }

    public static String getChannelName() {
        return CHANNEL;
    }
}
