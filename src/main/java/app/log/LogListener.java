package app.log;

/** Receives every line the app logger writes (the engineer log window). */
public interface LogListener {

    void verbose(String level, String tag, String content);

    void debug(String level, String tag, String content);

    void info(String level, String tag, String content);

    void warn(String level, String tag, String content);

    void error(String level, String tag, String content);
}
