package app;

/** Implemented by the Application: the install channel, added to share links as "ch". */
public interface ProcessNameCallback {

    String getChannelName();
}
