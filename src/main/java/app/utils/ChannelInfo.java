package app.utils;

/** The install channel, read once at startup (VasDolly). */
public class ChannelInfo {

    public static String channelName = "";
}
