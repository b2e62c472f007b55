/*
 * Holds the app's shared constants: string keys and status words, chat message tags, int codes for
 * requests, responses and UI events, and nested interfaces that group related values. The only
 * behavior is an input screen: containData is a static map that initContainData fills, and
 * getContainChar reports whether a string contains any of its values. Both init and getContainChar
 * fill the map on first use when it is empty, so callers need no setup call. Many int codes share
 * values across groups, so an int alone does not tell which constant produced it.
 */
package com.dratanix.sports.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Every member is static or an interface constant, so it is reached through the class name.
 */
public class Constants {

    private static final String TAG = "Contants";
    private static final String A2DP_UUID = "0000110B-0000-1000-8000-00805F9B34FB";
    public static final int TAKE_PHOTO = 1;// 拍照
    /**
     * Result codes are strings, not ints, so compare them with equals. AUTHFAIL and SMSFAIL below
     * both hold "3", so a check against one also accepts the other.
     */
    public static final String SUCCESS = "1";// 成功
    public static final String BINDACCOUNT = "2";// 带有绑定
    public static final String ERROR = "0";// 错误
    public static final String AUTHFAIL = "3";
    public static final String SMSFAIL = "3";// Smsfail
    public static final String KEY_NAME = "keyName";// 备份恢复 存放的KEY名称
    public static final String BACK_VALUE = "backValue";// 备份恢复 备份还原的时间
    public static final String BACK_INFO = "backInfo";// 备份恢复 备份还原的信息
    /**
     * Upload stage names; the three image entries all end in "_upload" and differ only before it,
     * so matching on a suffix would not tell them apart.
     */
    public static final String STORY_NODEUPLOAD = "save_node";// 发布状态的第一步
    public static final String STORY_IMAGEUPLOADE = "image_upload";// 发布状态的上传图片
    public static final String ACTIVITY_NODEUPLOAD = "save_activitynode";// 发布活动的第一步
    public static final String STORY_USERBACKGROUNDUPLOADE = "userbackground_upload";// 上传个人资料背景图片
    public static final String STORY_USERIMAGEUPLOADE = "userimage_upload";// 上传个人头像图片
    /**
     * Activity status values are lower-case words compared exactly, so a value such as "Started"
     * matches none of them.
     */
    public static final String ACTIVITY_STATUS_SIGN = "sign";
    public static final String ACTIVITY_STATUS_FINISHED = "finished";
    public static final String ACTIVITY_STATUS_STARTED = "started";
    public static final String ACTIVITY_STATUS_CANCEL = "cancel";
    public static final String ACTIVITY_STATUS_PAUSED = "paused";
    public static final String ACTIVITY_STATUS_LOCKLIST = "locklist";
    public static final String ACTIVITY_STATUS_VOIDED = "voided";
    public static final String ACTIVITY_STATUS_EXPIRED = "expired";
    public static final String ACTIVITY_MYSTATUS_SIGNED = "mysigned";
    public static final String ATHLETE_SETTING_MASKMESSAGE = "maskmessage";
    public static final String ATHLETE_SETTING_MASKLIST_T = "masklist_t";
    public static final String ATHLETE_SETTING_MASKLIST_F = "masklist_f";
    public static final String MY_USER_INFO = "myUserInfo";

    public static final String SPORT_PERSONAL_SPORT = "personal";
    public static final String SPORT_TEAM_SPORT = "team";

    public static final String USER_SPORT_RECORD_TYPE_HEADER = "header";
    public static final String USER_SPORT_RECORD_TYPE_DETAIL = "detail";

    /**
     * Lower- and upper-case spellings are separate values; equals on one does not match the other,
     * while equalsIgnoreCase matches both.
     */
    public static final String PLANT_LOWER = "plant";
    public static final String PLANT_UPPER = "PLANT";
    public static final String PLANTS_LOWER = "plants";
    public static final String PLANTS_UPPER = "PLANTS";

    // 播放的逻辑
    public interface PlayType {
        /**
         * Fields declared in an interface are implicitly public static final, so the repeated
         * modifiers here and in the other nested interfaces change nothing.
         */
        public static final int PAY_NORMAL = 1;
    }

    public static final int CACHE_PAGE_NOTHING = 0; // 不缓存
    public static final int CACHE_PAGE_DUJIA = 1;

    // 用于用户发送的消息标识
    public static final String MSG_ACTION_REQUEST_ADDFRIEND = "kcit_request*";
    public static final String MSG_ACTION_AGREE_ADDFRIEND = "kcit_agree*";
    public static final String MSG_ACTION_INVITE_ACTIVITY = "kcit_invite*";
    public static final String MSG_ACTION_REQUEST_INVATE_ACTIVITY = "kcit_reqinv*";
    public static final String MSG_ACTION_REQUESTJOIN_ACTIVITY = "kcit_req*";
    public static final String MSG_ACTION_ACCEPTJOIN_ACTIVITY = "kcit_accept*";
    public static final String MSG_ACTION_REJECTJOIN_ACTIVITY = "kcit_reject*";
    public static final String MSG_ACTION_REMOVE_ACTIVITY = "kcit_remove*";
    public static final String MSG_ACTION_EXIT_ACTIVITY = "kcit_exit*";
    public static final String MSG_ACTION_SIGN_ACTIVITY = "kcit_sign*";
    public static final String MSG_ACTION_START_ACTIVITY = "kcit_start*";
    public static final String MSG_ACTION_NOTICE_ACTIVITY = "kcit_notice*";
    public static final String MSG_ACTION_TUIJIAN_ACTIVITY = "kcit_tuijian*";
    public static final String MSG_ACTION_BATTLE_MICROPHONE = "kcit_battle*";
    public static final String MSG_ACTION_FINISH_MICROPHONE = "kcit_endMic*";

    // 用于检测输入中是否含有SQL关键字或特殊字符
    public static Map<String, String> containData = new HashMap<String, String>();

    /**
     * A non-empty map is left untouched, so repeated calls cost only the emptiness check.
     */
    public static void init() {
        if (containData == null || containData.isEmpty()) {
            initContainData();
        }
    }

    private static void initContainData() {
        // Clearing first means a repeat call leaves exactly these seventeen entries, with nothing
        // left over from earlier changes.
        containData.clear();
        containData.put("'", "'");
        // Entries are lower-case words and single symbols matched as plain substrings, so "and"
        // also hits a word like "brand" and "mid" hits "midday".
        containData.put("and", "and");
        containData.put("exec", "exec");
        containData.put("insert", "insert");
        containData.put("select", "select");
        containData.put("delete", "delete");
        containData.put("update", "update");
        containData.put("count", "count");
        containData.put("*", "*");
        containData.put("&", "&");
        containData.put("%", "%");
        containData.put("chr", "chr");
        containData.put("mid", "mid");
        containData.put("master", "master");
        containData.put("truncate", "truncate");
        containData.put("char", "char");
        containData.put("declare", "declare");
    }

    /**
     * Returns true as soon as any stored value occurs anywhere in str, otherwise false. The test
     * is case-sensitive: "select name" returns true but "SELECT name" returns false. Single
     * symbols count, so "50%" or "Tom's" returns true. An empty str returns false because no
     * stored value is empty, and a null str throws NullPointerException at contains.
     */
    public static boolean getContainChar(String str) {
        if (containData == null || containData.isEmpty()) {
            initContainData();
        }
        // The raw Iterator and Map.Entry types are why the String cast below is needed. HashMap
        // iteration order is unspecified, which does not matter here because only a boolean comes
        // back.
        Iterator entries = containData.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            String val = (String) entry.getValue();
            if (str.contains(val)) {
                return true;
            }
        }
        return false;
    }

    public static final int BAIDU_TRACE = 113386;

    /**
     * Most action values are the lower-case field name without its prefix, but several differ; for
     * example ACTION_UPDATECOMMENT is "updaterecomment". Use the constant rather than a string
     * built from the name.
     */
    public static final String ACTION_LOCALPHONELISTUPDATE = "localphonelistupdate";
    public static final String ACTION_UPDATEUSERFRIEND = "updateuserfriend";
    public static final String ACTION_UPDATEREQUESTFRIEND = "updaterequestfriend";
    public static final String ACTION_UPDATEUSERINFO = "updateuserinfo";
    public static final String ACTION_STORYGUANZHU = "updatestoryguanzhu";
    public static final String ACTION_STORYZAN = "updatestoryzan";
    public static final String ACTION_UPDATECOMMENT = "updaterecomment";
    public static final String ACTION_DELETECOMMENT = "deleterecomment";
    public static final String ACTION_DELETESTORY = "deletemystory";
    public static final String ACTION_CHECKMOBILE = "checkmobile";
    public static final String ACTION_SUBSCRIPTIONUPDATE = "subscriptionupdate";
    public static final String ACTION_GETVERSION = "getversion";
    public static final String ACTION_FEEDBACK = "feedback";
    public static final String ACTION_BINDACCOUNT = "bindaccount";
    public static final String ACTION_LOGIN3PARTY = "login3party";
    public static final String ACTION_START_TIMMER = "action_start_timmer"; // 开始计时计时
    public static final String ACTION_GETACTIVITYSTATUS = "getactivitystatus"; // 获取活动状态
    public static final String ACTION_UPDATEACTIVITYSTATUS = "updateactivitystatus";// 操作活动状态
    public static final String ACTION_CREATED_ACTIVITY_NODE = "action_created_activity_node";// 创建活动节点
    public static final String ACTION_CREATE_ACTIVITY_NODE = "action_create_activity_node";// 开始创建的活动
    public static final String ACTION_CREATE_STORY_NODE = "action_create_story_node";
    public static final String ACTION_CREATED_STORY_NODE = "action_created_story_node";
    public static final String ACTION_CREATE_SPORTSTORY_NODE = "action_create_sportstory_node";
    public static final String ACTION_BUY_DAOJU = "action_buy_daoju";
    public static final String ACTION_USEMYDAOJU = "usemydaoju";
    public static final String ACTION_UPDATEUSERLOCATION = "updateuserlocation";
    public static final String ACTION_UPDATETEAMSPORT_USERLOCATION = "updateteamsport_userlocation";
    public static final String ACTION_UPLOAD_USER_SPORT_RECORDS = "upload_sport_records";

    /**
     * These three equal SEND_LOGOUT_REQUEST, SEND_LOGIN_REQUEST and SEND_REGISTER_REQUEST, and
     * 1000 to 1002 are also MORE_TYPE values, so a handler given 1001 cannot tell these apart by
     * the number.
     */
    public static final int ACTION_LOGOUT = 1000;
    public static final int ACTION_LOGIN = 1001;
    public static final int ACTION_REGISTER = 1002;

    public interface DownloadFormat {
        // 未选择
        public static final String cache = "cache";
        // 本地 64k
        public static final String dj64k = "dj64k";
        // 本地 320k
        public static final String dj320k = "dj320k";
    }

    /**
     * Values do not follow declaration order: DOWNLOADHISTORY is 1000, NORMAL 1001 and MYCOLLECT
     * 1002.
     */
    public static final int MORE_TYPE_NORMAL = 1001;
    public static final int MORE_TYPE_DOWNLOADHISTORY = 1000;
    public static final int MORE_TYPE_MYCOLLECT = 1002;

    public interface DownloadType {
        /**
         * DownloadStatus below reuses "start", "finish" and "problem" but has "stop" where this
         * has "pause", and it has no "wait", so values from the two interfaces only partly match.
         */
        public static final String DOWNLOAD_START = "start";
        public static final String DOWNLOAD_PAUSE = "pause";
        public static final String DOWNLOAD_FINISH = "finish";
        public static final String DOWNLOAD_WAIT = "wait";
        public static final String DOWNLOAD_PROBLEM = "problem";
    }

    public interface PHOTODM {
        /**
         * Each value joins the two numbers from its field name with an underscore.
         */
        public static final String DM480800 = "480_800";
        public static final String DM640960 = "640_960";
        public static final String DM540960 = "540_960";
    }

    /**
     * Signs follow no rule by name: REPONSE_REGISGERLOGINOK is -2004 while REPONSE_NEEDLOGIN is
     * 2015, so test for the exact constant rather than its sign.
     */
    public static final int REPONSE_REGISGERLOGINOK = -2004;
    public static final int REPONSE_OK = 2001;
    public static final int REPONSE_OK_NOREFRESH = 2002;
    public static final int REPONSE_LOAD_IMAGE = 2011;
    public static final int REPONSE_FAILED = -2001;
    public static final int REPONSE_FAILED_REFRESH = -2002;
    public static final int REPONSE_FAILED_NOLOGIN = -2003;
    public static final int REPONSE_STARTACTIVITY = -2007;
    public static final int REPONSE_CANNOTSTARTACTIVITY = -2010;// 不许开始活动
    public static final int REPONSE_LOADDATAFAILED = -2011;
    public static final int REPONSE_NOTFITLIMITATION = -2012;// 不符合要求
    public static final int REPONSE_BINDACCOUNT_ACTION = 2013;// 绑定信息
    public static final int REPONSE_OK_ACTION = 2012;// 操作OK
    public static final int REPONSE_GO_AHEAD = -2008;// 继续操作活动
    public static final int REPONSE_GOT_STATUS = -2009;// 已经请求了但是还没有显示活动
    public static final int REPONSE_ACCEPTFRIEND = -2006;
    public static final int REPONSE_OK_MYSCDEL = 2006;
    public static final int REPONSE_OK_MYSCUPDATE = 2007;
    public static final int REPONSE_OK_COLLECT_ADDED = 2008;
    public static final int REPONSE_OK_DOWNLOADSTART = 2009;
    /**
     * This shares 2010 with REPONSE_GEDAN_PLAY; two constants with one value cannot both be case
     * labels in the same switch.
     */
    public static final int REPONSE_OK_WEIXINPAY = 2010;
    public static final int REPONSE_GEDAN_PLAY = 2010;
    public static final int REPONSE_MOBILEOK = 2014;
    public static final int REPONSE_NEEDLOGIN = 2015;
    public static final int REPONSE_CANCELACTIVITY = -2014; // 因为人数未达到要求被取消
    public static final int TEAMISFULL = -2013;


    public static final int DOWNLOAD_FAILED = -2005;

    public static final int LOADBLACKFRIEND = 3000;

    /**
     * Request codes run from 1000 to 1016 without gaps, in declaration order.
     */
    public static final int SEND_LOGOUT_REQUEST = 1000;// 发送登出请求
    public static final int SEND_LOGIN_REQUEST = 1001;// 发送登陆请求
    public static final int SEND_REGISTER_REQUEST = 1002;// 发送注册请求
    public static final int SEND_STORY_ADDRESS_REQUEST = 1003;// 发送动态地址信息请求
    public static final int SEND_ACTIVITY_ADDRESS_REQUEST = 1004;// 发送运动地址信息请求
    public static final int SEND_STORY_PRIVICYSELECT_REQUEST = 1005;// 发送可见范围请求
    public static final int SEND_STORY_PRIVICYFRIENDS_REQUEST = 1006;// 选择好友的可见范围请求
    public static final int SEND_SPORT_PERSONALSPORT_REQUEST = 1007;
    public static final int SEND_SPORT_SETTING_REQUEST = 1008;
    public static final int SEND_SPORT_TEAMSPORT_REQUEST = 1009;// 组队活动
    public static final int SEND_STORY_ACTIVITY_REQUEST = 1010;
    public static final int SEND_STORY_DETAIL_REQUEST = 1011;
    public static final int SEND_SPORTCAT_REQUEST = 1012;
    public static final int SEND_ACTIVITY_LIMITED_REQUEST = 1013;
    public static final int SEND_ACTIVITY_KORONG_REQUEST = 1014;
    public static final int SEND_ACTIVITY_BUYDAOJU_REQUEST = 1015;
    public static final int SEND_REQUEST_FRIEND = 1016;


    public static final int STORY_TYPE_NORMAL = 0;
    public static final int STORY_TYPE_SPORTRECORD = 1;

    public static final int LOAD_CONTACT = 6;
    public static final int REQUEST_ADDFRIEND = 9;
    public static final int UPDATE_UI = 1567;


    public interface DownloadStatus {
        public static final String DOWNLOAD_START = "start";
        public static final String DOWNLOAD_STOP = "stop";
        public static final String DOWNLOAD_FINISHED = "finish";
        public static final String DOWNLOAD_PROBLEMS = "problem";
    }

    public static final String PAGES = "pages";
    public static final String CATALOG = "CATALOG";
    public static final String PAGE_COUNT = "pagecount";
    public static final String RECORD_COUNT = "recordcount";
    public static final String PLAY_MODE = "play_mode";

    /**
     * Each network state value is the same as its field name.
     */
    public static final String NO_NETWORK = "NO_NETWORK";
    public static final String WIFI = "WIFI";
    public static final String TWOG_OR_THREEG = "TWOG_OR_THREEG";

    public interface SystemPages {
        /**
         * Page ids are mostly lower-case with underscores, except commomMusic_list_activity, whose
         * value is "CommomMusicListActivity".
         */
        public static final String category = "category";
        public static final String billbord = "billbord";
        public static final String commomMusic_list_activity = "CommomMusicListActivity";
        public static final String collect_author = "collect_author";
        public static final String collect_radio = "collect_radio";
        public static final String collect_gedan = "collect_gedan";
        public static final String collect_mycollect = "collect_mycollect";
        public static final String mymusic_author = "mymusic_author";
        public static final String mymusic_radio = "mymusic_radio";
        public static final String mymusic_gedan = "mymusic_gedan";
        public static final String mymusic_chuanshao = "mymusic_chuanshao";
    }

    public interface SportRemindType {
        /**
         * These values are display text, some with a parenthesized suffix. DISTANCE equals
         * SportExpectType.DISTANCE, but TIMING and NORMAL differ between the two interfaces, so
         * their values are never equal across them.
         */
        public static final String NORMAL = "无";
        public static final String DISTANCE = "定距(米)";
        public static final String TIMING = "定时(分钟)";
        public static final String SPEED = "速度(KM/H)";
        public static final String NONE = "";
    }

    public interface SportExpectType {
        public static final String NORMAL = "普通";
        public static final String DISTANCE = "定距(米)";
        public static final String TIMING = "定时(分)";
        public static final String NONE = "";
    }

    public static final String FOLDER_MODEL = "folder_model";

    /**
     * The FOLDER_ ints, together with FOLDER_NEWFOLDER_LIST, are all distinct and range from -5 to
     * 3. SCAN_ALL_LIST, however, equals FOLDER_LOCAL_LIST.
     */
    public static final int FOLDER_RECENT_LIST = 0;
    public static final int FOLDER_COLLECTAUTHOR_LIST = -3;
    public static final int FOLDER_COLLECTALBUM_LIST = -2;
    public static final int FOLDER_COLLECTSTYLE_LIST = -4;
    public static final int FOLDER_LOCAL_LIST = 1;
    public static final int FOLDER_NEWWORK_LIST = 2;
    public static final int FOLDER_NEW_LIST = 3;
    public static final int FOLDER_FOLDER_LIST = -1;

    public static final int SCAN_ALL_LIST = 1;
    public static final int SCAN_DJBOX_LIST = 2;
    public static final int FOLDER_NEWFOLDER_LIST = -5;


    /**
     * Names the SharedPreferences file from which FolderManager.initFolder reads the "storage"
     * path.
     */
    public static final String CONFIG = "config";

    public interface PayType {
        /**
         * Each value equals its field name, except WEIXINPAY, whose value drops the PAY suffix.
         */
        public static final String ALIPAY = "ALIPAY";
        public static final String ZHENGTU = "ZHENGTU";
        public static final String JUNNET = "JUNNET";
        public static final String UNICOM = "UNICOM";
        public static final String SNDACARD = "SNDACARD";
        public static final String SZX = "SZX";
        public static final String WEIXINPAY = "WEIXIN";
    }

    public static final String server_url = "https://msp.alipay.com/x.htm";
}
