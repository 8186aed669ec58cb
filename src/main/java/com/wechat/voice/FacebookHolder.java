/*
 * Holds one c instance, built when the class loads, for every getClient() call.
 */
package com.wechat.voice;

import com.facebook.a.c;

public class FacebookHolder {

    private static final c client = new c("YOUR_FACEBOOK_APP_ID");

    public static c getClient() {
        return client;
    }

}
