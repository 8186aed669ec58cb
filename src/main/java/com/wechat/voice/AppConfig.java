/*
 * Holds process-wide mutable settings as static fields, and the legal page addresses built from a
 * base URL.
 */
package com.wechat.voice;

public class AppConfig {
    public static int lastStyle = -1;
    public static int lastSaveStyle = -1;
    public static String mediaId = null;
    public static int voiceStyle = 0;
    public static int waveWidth = 0;
    public static boolean exitOnResume = false;


    public static String baseUrl = "http://voice.wechat.com/";

    /**
     * Both addresses are fixed from baseUrl when the class loads, so assigning baseUrl later does
     * not change them.
     */
    public static final String policyUrl = baseUrl + "policy.html?contentOnly=1";
    public static final String serviceUrl = baseUrl + "service.html?contentOnly=1";


    public static String[] oauthScopes = new String[]{"offline_access", "read_stream", "publish_stream"};
}
