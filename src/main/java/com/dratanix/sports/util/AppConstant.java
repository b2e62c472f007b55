/*
 * Holds static app IDs and keys for the QQ, Weixin and Weibo integrations, plus a redirect address
 * and a permission scope. Most of these fields are not final, so they can be reassigned at
 * runtime.
 */
package com.dratanix.sports.util;

public class AppConstant {
	public final static String REDIRECT_URL = "http://sns.whalecloud.com";
	public static String QQAPP_ID="YOUR_QQ_APP_ID";
	public static String QQAPP_KEY="YOUR_QQ_APP_KEY";
	public static String WeixinAPP_ID="YOUR_WEIXIN_APP_ID";
	public static String WeixinAPP_KEY="YOUR_WEIXIN_APP_KEY";
	public static String WeixinAPI_KEY="YOUR_WEIXIN_API_KEY";
	public static String WeixinMCH_ID="YOUR_WEIXIN_MCH_ID";
	public static String WeiboAPP_ID="YOUR_WEIBO_APP_ID";
	public static String WeiboAPP_KEY="YOUR_WEIBO_APP_KEY";
	/**
	 * Comma-separated permission names, joined into one string with no spaces.
	 */
	public final static String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";
}
