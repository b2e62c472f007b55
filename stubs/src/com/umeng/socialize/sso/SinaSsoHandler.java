// Stand-in for the Umeng Sina Weibo sign-in/share handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
