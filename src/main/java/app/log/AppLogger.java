package app.log;

/** Tagged logging for the ad, skin, player and room code; writes through Logger. */
public class AppLogger {

    public static boolean isEnabled() {
        return Logger.isDebugEnabled();
    }

    public static void log(String tag, String msg) {
        Logger.log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger.warn(tag, msg);
    }
}
