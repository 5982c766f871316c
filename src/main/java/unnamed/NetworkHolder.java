package unnamed;

/**
 * The HTTPS client that the tasks share, made once after the SSL setup.
 */
public class NetworkHolder {
    public static HttpsClient client;
    public static SslSetup sslSetup;
}
