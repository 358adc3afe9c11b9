package app.net;

/** The domains the bootstrap (UrlManager) read from the OSS answer. */
public class DomainConfig {
    public static String baseDomain;
    public static String backupDomain;
    public static String apiDomain;
    public static String configDomain;
    public static String statDomain;
}
