// Stand-in of the older TX Weibo SDK's OAuth2 session, handed between screens as a Serializable extra:
// TAPI takes a present session as signed in.
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {
}
