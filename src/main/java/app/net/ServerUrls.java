package app.net;

/** The server addresses found by the bootstrap (UrlManager) and the plugin configs. */
public class ServerUrls {
    public static String baseUrl;
    public static String statUrl;
    public static String apiUrl;
    public static String configUrl;
    public static String backupUrl;
    public static String watchSearchHttpUrl;
    public static String watchSearchSocketUrl;
    public static String pointServiceUrl;
}
