package unnamed;

/**
 * Build flags, the session clock, text sizes (sp) and the server settings shared by the screens
 * and tasks.
 */
public class AppConfig {
    public static boolean isDevBuild = false;
    public static boolean isUatBuild = false;
    public static boolean backKeyFlag;
    public static boolean popupShowing;
    public static boolean loginPending;
    // Time of the last login or renewal; Base.isSessionExpired counts 30 minutes from it.
    public static long lastLoginTime;

    // The API server; the system property takeEasy.baseUrl points it elsewhere (this machine's
    // stand-in server for a run or a test).
    public static String baseUrl = "https://api.service.example:8443/takeeasyapi/horapp";
    public static String apiKey = "";
    /**
     * %s takes the language. loadConfig rebuilds this whenever it changes baseUrl, so the two stay
     * in step.
     */
    public static String popupUrlTemplate = baseUrl + "/terms?lang=%s";

    public static float textSize = 14;
    public static float fontBody = 14;
    public static float normalTextSize = 14;
    public static float labelTextSize = 13;
    public static float smallTextSize = 12;
    public static float hintTextSize = 12;
    public static float titleTextSize = 14;
    public static float textSizeSmall = 12;
    public static float textSizeNormal = 14;
    public static float textSizeMedium = 16;
    public static float textSizeLarge = 18;
    public static float textSizeTitle = 18;
    public static float textSizeButton = 16;
    public static float inputTextSize = 14;
    public static float valueTextSize = 14;
    public static float largeTextSize = 18;
    public static float contentTextSize = 14;
    public static float versionTextSize = 10;
    public static float siteUnitTextSize = 13;
    public static float fontTitle = 18;
    public static float fontSmall = 12;
    public static float cornerRadius = 10;

    /**
     * Strings read from baseUrl or popupUrlTemplate before this call keep the old values.
     */
    public static void loadConfig() {
        String url = System.getProperty("takeEasy.baseUrl");
        // An empty or missing property, or one equal to the current value, leaves both URLs as
        // they are.
        if (url != null && url.length() > 0 && !url.equals(baseUrl)) {
            baseUrl = url;
            popupUrlTemplate = baseUrl + "/terms?lang=%s";
        }
    }
}
