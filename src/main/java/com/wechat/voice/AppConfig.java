package com.wechat.voice;

public class AppConfig {
    public static int state = -1;
    public static int errorCode = -1;
    public static String sessionToken = null;
    public static int retryCount = 0;
    public static int maxRetries = 0;
    public static boolean debugMode = false;
    public static int waveWidth = 0;


    public static String baseUrl = "http://voice.wechat.com/";

    /**
     * Computed once from baseUrl when the class loads; later changes to baseUrl do not change
     * these URLs.
     */
    public static final String policyUrl = baseUrl + "policy.html?contentOnly=1";
    public static final String serviceUrl = baseUrl + "service.html?contentOnly=1";


    public static String[] oauthScopes = new String[]{"offline_access", "read_stream", "publish_stream"};
}
