// Stand-in for the Umeng Tencent Weibo share handler.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
