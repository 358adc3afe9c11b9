package app.utils;

/** Build-flavour constants. */
public class FlavorConfig {

    /** The app style when the remote "config.app.style" is not set: 0 = portrait posters, 1 = wide cards. */
    public static final int DEFAULT_STYLE = 0;
}
