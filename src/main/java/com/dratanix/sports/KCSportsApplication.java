/*
 * Holds the app's shared static state (current user, last location, settings caches, network and
 * screen flags) and starts the third-party SDKs when the process starts. onCreate sets the startup
 * order: voice and map SDKs, the background service, the cache database and its settings, then the
 * stored user. After that come the network-gated settings download and auto-login, the saved
 * location, a one-shot location fix and a personal sports-record refresh. Most server work runs in
 * small Thread subclasses. Each reads credentials from currentUserInfo, calls KcServiceImpl and
 * reports back by posting integer Message codes to the caller's Handler. Static helpers cover IM
 * text messages, group and meeting creation with bounded retries, bitmap decoding and release,
 * social sharing, and storing the user entity in SharedPreferences as Base64 of Java
 * serialization.
 */
package com.dratanix.sports;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.dratanix.sports.Bluetooth.BluetoothConnect;
import com.dratanix.sports.database.CacheDbAgent;
import com.dratanix.sports.database.CacheDbAgentImpl;
import com.dratanix.sports.entity.ActivityCatEntity;
import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.FriendEntity;
import com.dratanix.sports.entity.MaskEntity;
import com.dratanix.sports.entity.MicVoiceEntity;
import com.dratanix.sports.entity.SettingEntity;
import com.dratanix.sports.entity.SportLevelEntity;
import com.dratanix.sports.entity.SportRoleEntity;
import com.dratanix.sports.entity.SportVIPEntity;
import com.dratanix.sports.entity.StoryEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.entity.VCodeEntity;
import com.dratanix.sports.receiver.ConnectivityReceiver;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.service.MyService;
import com.dratanix.sports.util.AppConstant;
import com.dratanix.sports.util.Utils;
import com.dratanix.sports.yuntongxun.commom.utils.ECPreferenceSettings;
import com.dratanix.sports.yuntongxun.commom.utils.ECPreferences;
import com.dratanix.sports.yuntongxun.commom.utils.FileAccessor;
import com.dratanix.sports.yuntongxun.commom.utils.ToastUtil;
import com.dratanix.sports.yuntongxun.storage.GroupSqlManager;
import com.dratanix.sports.yuntongxun.ui.SDKCoreHelper;
import com.dratanix.sports.yuntongxun.ui.chatting.IMChattingHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全局Application类，负责各种信息的更新
 */
public class KCSportsApplication extends Application{
	
	/** 缓存数据库名称*/
	public static final String CACHE_DB_NAME = "kcsports.db";
	/** 缓存数据库版本*/
	public static final int CACHE_DB_VERSION = 8;
	/** CacheDB的Agent*/
	public static CacheDbAgent cacheDbAgent;
	/** 当前用户信息*/
	public static UserEntity currentUserInfo;
	/** 创建新活动时的0级活动节点*/
	public static ActivityEntity creatingActivitynode;
	/** 创建新火花时的火花节点*/
	public static StoryEntity creatingStorynode;
	/** 程序全局资源*/
	public static KCSportsApplication mContext;
	/** 主界面*/
	public static MainActivity mainActivity;
	// ArrayList
	public static List<String> list = new ArrayList<String>();
	public static boolean off_line; // 是否为离线
	// 会议id
	public static String MeetingId = "";
	public static boolean isJoinMeeting = false;
	// 网络好坏标志
	public static int netWorkType = 0;
	// 上次登录日期
	public static String lastLoginDate = "";
	// Screen Properties
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	// LogOut OR Logon时是否跳过当前页面
	public static boolean skipPreviousPage = false;
	/**
	 * Last known position. loadSharedPreferences restores it from the "config" preferences, and
	 * each location fix overwrites it and saves it back. It stays 0 until one of these happens.
	 */
	public static double currentLat = 0;
	public static double currentLng = 0;
	/**
	 * Search radius string, read when a LoadNeartStories thread runs rather than when it is built.
	 * A change made after a thread is constructed but before it runs is still picked up.
	 */
	public static String currentSearchDistance = "5";
	public static String currentAddressName = "";
	public static String currentAddressInfo = "";
	public static String currentProvince = "";
	public static String currentCity = "";
	public static String currentCountry = "";
	public static String systemMsmUser = "";
	/**
	 * Starts as an empty SettingEntity instead of null, so readers get an object even before any
	 * settings are loaded.
	 */
	public static SettingEntity currentSetting = new SettingEntity();
	public static String fixedAthleteID = "28";
	public static String fixedTeamLeaderID = "29";
	// 登录或退出时刷新UI
	public static boolean needRefreshScreen = false;
	// GPS卫星颗数
	public static int gpsStars = 0;
	public static boolean gpsOpened = false;
	// 面具转换所需临时数据的存储
	public static MaskEntity myMaskTo = new MaskEntity();
	// 当前母page
	public static String currentPage = "";
	// 享元模式存储DB表信息
	public static HashMap<String, SportLevelEntity> map_sportLevels = new HashMap<String, SportLevelEntity>();
	public static HashMap<String, SportRoleEntity> map_sportRoles = new HashMap<String, SportRoleEntity>();
	public static HashMap<String, ActivityCatEntity> map_sportCats = new HashMap<String, ActivityCatEntity>();
	public static HashMap<String, SportVIPEntity> map_sportVIPs = new HashMap<String, SportVIPEntity>();
	//蓝牙特征值测量
	public static HashMap<String,AthleteEntity> map_athleteinfo = new HashMap<String, AthleteEntity>();
	/**
	 * 引导图检查是否完成的标志
	 */
	public static Boolean isWake = false;
	public static Boolean getIsWake() {
		return isWake;
	}
	public static void setIsWake(Boolean isWake) {
		KCSportsApplication.isWake = isWake;
	}
	
	
	
	
	
	// 建立程序全局唯一类的实例
	public synchronized static KCSportsApplication getInstance() {
		// Returns the instance stored in onCreate. It is null if called before onCreate has
		// reached the assignment of mContext.
		return mContext;
	}
	@Override
	public void onCreate() {
		// The order below matters. mContext is assigned only after the voice and map SDKs start,
		// so code reached from those two calls cannot use getInstance. Everything from the service
		// start onward sees it set, including initLocation and setUserInfo, which both read
		// mContext.
		super.onCreate();
		//讯飞语音初始化
		SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_IFLYTEK_APPID");
		
		//注册广播接收器
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);     
		// Media-button events are routed to ConnectivityReceiver by naming it as the receiving
		// component of the AudioManager registration.
		ComponentName componentName = new ComponentName(KCSportsApplication.this, ConnectivityReceiver.class);
		audioManager.registerMediaButtonEventReceiver(componentName);
		
		//Baidumap初始化
		SDKInitializer.initialize(this);
		// 实例化唯一全局类
		mContext = this;
		//开启service
		Intent it=new Intent(KCSportsApplication.this,MyService.class);
		// MyService receives its instruction through the "action" extra; the value must match what
		// the service checks, character for character.
		it.putExtra("action", "action_start_timmer");
		startService(it);
		//数据库缓存类拉起
		cacheDbAgent = new CacheDbAgentImpl(this);
		//载入固定参数值
		cacheDbAgent.LoadSetting();
		// 获取AppManager
		KCSportsAppManager.setContext(mContext);
		// 初始化文件操作类
		FileAccessor.initFileAccess();
		// 初始化默认联系人
		setChattingContactId();
		// ImageLoaderConfig 参数配置
		initImageLoader(getApplicationContext());
		// 当前用户的Entity信息
		currentUserInfo = getUserInfo(getSharedPreferences("myUserInfo", 0));
		// A stored user whose username is null or empty counts as no user. The preference is
		// overwritten by serializing null and the field is cleared, so later code only has to test
		// currentUserInfo for null.
		if (currentUserInfo != null
				&& (currentUserInfo.getUsername() == null || currentUserInfo.getUsername().equals(""))) {
			setUserInfo(null);
			currentUserInfo = null;
		}
		// 下载相关常量、默认值
		if (checkWhetherCanDownload()) {
			// netWorkType starts at 0, so this gate passes at launch unless something has already
			// set it to -1. The settings download and auto-login are then started as independent
			// threads, and neither waits for the other.
			this.DownloadSetting();
			// When a MainActivity already exists, its handler is passed so a successful auto-login
			// can post code 1567 to it. Otherwise the login still updates the stored and in-memory
			// user, but no UI is told.
			if (mainActivity != null) {
				this.UserLogin(mainActivity.mHandler);
			} else {
				this.UserLogin(null);
			}		
		}
		// 载入全局变量
		loadSharedPreferences();
		// 百度定位
		initLocation();
		// 打开应用程序，更新数据库里用户的运动纪录
		 if (checkWhetherCanDownload()) { new
		 UpdateUserPersonalSportRecords().start(); }
		//---以下复制数据库到SD卡---
		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
			// Builds without the debuggable flag end onCreate here. Only debuggable builds go on
			// to copy the cache database file, byte for byte, to the root of external storage
			// under CACHE_DB_NAME.
			return;
		}
		// Source path is the system data directory plus a fixed package-relative path to the
		// database file.
		String databaseFilename = Environment.getDataDirectory()+"/data/com.dratanix.sports/databases/kcsports.db";
		//获取SD卡路径
		String dbPath = "" + Environment.getExternalStorageDirectory();
		File dir = new File(dbPath);
		File file = new File(dir, CACHE_DB_NAME);
	 
		try {
			InputStream is = new FileInputStream(databaseFilename);
			FileOutputStream fos = null;
			byte[] buffer = new byte[8192];
			int count = 0;
			try {
				fos = new FileOutputStream(file);
				// Copies in 8192-byte chunks. read returns -1 at end of file, which ends the loop.
				while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			// The streams are closed here and again by closeQuietly in finally. Closing an already
			// closed Closeable has no effect, so the second close changes nothing on the success
			// path and still releases them when a write fails.
			fos.close();
			is.close();
			} catch (IOException e) {
			e.printStackTrace();
			} finally {
				closeQuietly(fos);
				closeQuietly(is);
			}
			} catch (FileNotFoundException e) {
			e.printStackTrace();
			}
	}
	/**
	 * Closes c when it is non-null, and prints any IOException from close instead of propagating
	 * it, so callers in finally blocks never get a second exception.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 蓝牙初始化
	 */
	public static void initBlueTooth(BluetoothDevice bluedevice) {
		// Builds a fresh BluetoothConnect on every call and starts an SPP connection to the given
		// device. No connection object is kept here, so repeated calls each create their own.
		BluetoothConnect blueConnect = new BluetoothConnect();
		blueConnect.bluetoothConnectforSPP(bluedevice);
	}

	public static void DownloadSetting() {  
		// With no stored user, or one with a null username, the download is still started with
		// three empty strings as credentials. Otherwise the current username, password and user id
		// are passed.
		String userName = "";    
		String userPwd = "";
		String userId = "";
		if(currentUserInfo!= null && currentUserInfo.getUsername()!= null ){
			userName = currentUserInfo.getUsername();
			userPwd = currentUserInfo.getUserpwd();
			userId = currentUserInfo.getUserid();
		}		
		new DownloadSettings(userName, userPwd, userId).start();;
	}

	/**
	 * 用户自动登录更新用户信息
	 * 
	 * @param ttHandler
	 */
	// 用户登录,自动的
	public static void UserLogin(Handler ttHandler) {
		// Starts a background re-login only when a user with a non-empty username is stored. With
		// no user it returns without starting a thread or posting anything.
		if (currentUserInfo != null && currentUserInfo.getUsername() != null) {
			String userName = currentUserInfo.getUsername();
			String userPwd = currentUserInfo.getUserpwd();
			String userId = currentUserInfo.getUserid();
			if (!userName.equals("")) {
				new UserLoginAgain(userName, userPwd, userId, ttHandler).start();
			}
		}

	}

	/**
	 * 下载系统设置Class
	 * 
	 */
	public static class DownloadSettings extends Thread {

		String userName = "";
		String userPwd = "";
		String userId = ""; 

		public DownloadSettings(String uname, String upwd, String uid) {
			this.userName = uname;
			this.userPwd = upwd;
			this.userId = uid; 
		}

		@Override
		public void run() {
			try {
				// The service result is not read here. Any exception, including network failure,
				// is only printed, so the caller never learns whether settings arrived.
				new KcServiceImpl().getSystemSetting(userName, userPwd, userId, 1);
			}  catch (Exception e) {				
				e.printStackTrace();
			}
		}
	}

	/**
	 * 用户自动登录更新用户信息Class
	 * 
	 */
	// 用户登录
	public static class UserLoginAgain extends Thread {

		String userName = "";
		String userPwd = "";
		String userId = "";
		Handler ttHandler = null;

		public UserLoginAgain(String uname, String upwd, String uid, Handler handler) {
			this.userName = uname;
			this.userPwd = upwd;
			this.userId = uid;
			this.ttHandler = handler;
		}

		@Override
		public void run() {
			try {
				// Logs in with the stored name and password. Only a non-null result whose back
				// value is "1" counts as success; anything else leaves the current user untouched.
				UserEntity userInfo = new KcServiceImpl().login(userName, userPwd);
				if (userInfo != null && ("1".equals(userInfo.getBackValue()))) {
					// 登陆成功的情况
					userInfo.setLoginState(true);
					// setUserInfo already assigns currentUserInfo before persisting; the following
					// assignment repeats it. The login state is set true first, so the serialized
					// copy also records it.
					KCSportsApplication.setUserInfo(userInfo);
					currentUserInfo = userInfo;
					// 登陆成功后刷新UI
					if (ttHandler != null){
						// Code 1567 is posted only on success. Failures and exceptions send
						// nothing, so a handler waiting for this code will simply not hear back.
						Message msg = ttHandler.obtainMessage(1567);
						ttHandler.sendMessage(msg);
					}						
				}
			}  catch (Exception e) {				
				e.printStackTrace();
			}
		}
	}

	/**
	 * Online Sync Contacts
	 * 
	 */
	public static class DownloadFriendsList extends Thread {
		@Override
		public void run() {
			try {
				// Runs only for a logged-in user. An empty or null friend list is not written, so
				// the cache keeps its previous friends rather than being cleared.
				if (currentUserInfo != null && currentUserInfo.isLoginState()){
					//同步好友信息
					List<FriendEntity> friends = new KcServiceImpl().getFriendsListSimple(
							currentUserInfo.getUsername(),
							currentUserInfo.getUserpwd(), 
							currentUserInfo.getUserid(),
							1);
					if (friends != null && friends.size()>0){
						cacheDbAgent.insertFriends(friends);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 一、判断网络是否可以用
	 * 
	 * @return
	 */
	public static boolean checkWhetherCanDownload() {
		// Only the value -1 blocks downloads; every other netWorkType, including the initial 0,
		// allows them.
		return (netWorkType != -1);
	}

	/**
	 * 二、图片加载得参数配置
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		// Loader threads run at NORM_PRIORITY - 2, which is 3 since NORM_PRIORITY is 5, so image
		// work yields to normal-priority threads.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		// The memory cache keeps one decoded size per image URI instead of several sizes of the
		// same image.
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 50 * 1024 * 1024 = 52,428,800 bytes of disk cache. Cached files are named by the MD5 of
		// their URI, so URIs with odd characters still map to valid file names.
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		// LIFO means the most recently queued display requests load first, which favours images
		// that have just scrolled into view over older queued ones.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs(); // Remove for release app
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * 三、重置当前聊天联系人
	 * 
	 */
	private void setChattingContactId() {
		try {
			// Resets the stored current-chat contact id to the empty string at each process start.
			// The InvalidClassException that the preference API declares is only printed.
			ECPreferences.savePreference(ECPreferenceSettings.SETTING_CHATTING_CONTACTID, "", true);
		} catch (InvalidClassException e) {
			e.printStackTrace();
		}

	}

	// 判断用户当前是否打开蓝牙耳机
	@SuppressLint("NewApi")
	public static boolean isBlueToothHeadsetConnected() {
		// Asks the default adapter for the connection state of profile id 1 and reports true
		// unless it is exactly STATE_DISCONNECTED. With no adapter, getDefaultAdapter returns
		// null; the resulting exception is caught and the method still returns true, as it does
		// for any other failure.
		boolean retval = true;
		try {
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			retval = (BluetoothProfile.STATE_DISCONNECTED != mBluetoothAdapter.getProfileConnectionState(1));
		} catch (Exception ex) {
			retval = true;
		}
		return retval;
	}

	/**
	 * 支持高清屏的加载图片的方法,防止oom
	 * 
	 * @return
	 */
	// 得到高质量的位图
	public static Bitmap readBitMapEx(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving memory for a
		// resource image at the cost of alpha and some colour depth.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		try {
			// The resource stream is closed in finally even when decoding throws, and the decoded
			// bitmap, which may be null, is returned as is.
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			closeQuietly(is);
		}
	}

	public static Bitmap readBitMap(String filename) {
		Bitmap bitmap = null;
		File f = new File(filename);
		// Decodes a file in two passes. The first pass, with inJustDecodeBounds, reads only the
		// width and height. The loop then derives a power-of-two inSampleSize, and the second pass
		// decodes the pixels at that size.
		int scale = 1;
		try {
			try {
				// decode image size
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;

				FileInputStream stream1 = new FileInputStream(f);
				BitmapFactory.decodeStream(stream1, null, o);
				stream1.close();
				// Find the correct scale value. It should be the power of 2.
				int width_tmp = o.outWidth, height_tmp = o.outHeight;

				while (true) {
					// Each round divides both sides by 3 and doubles scale until either side
					// divided by 3 would fall below 70. Example: 1000x800 becomes 333x266 (scale
					// 2), then 111x88 (scale 4); 111/3 = 37 < 70 stops it, so the image is decoded
					// with inSampleSize 4.
					if (width_tmp / 3 < 70 || height_tmp / 3 < 70) {
						break;
					}
					width_tmp /= 3;
					height_tmp /= 3;
					scale *= 2;
				}

				// decode with inSampleSize
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				FileInputStream stream2 = new FileInputStream(f);
				bitmap = BitmapFactory.decodeStream(stream2, null, o2);
				stream2.close();

			} catch (FileNotFoundException e) {
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Same file decode as readBitMap but with inSampleSize fixed at 1, so the full-resolution
	 * image is returned. A missing file yields null.
	 */
	public static Bitmap readBitMapOrg(String filename) {
		Bitmap bitmap = null;
		File f = new File(filename);
		int scale = 1;
		try {
			try {
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				FileInputStream stream2 = new FileInputStream(f);
				bitmap = BitmapFactory.decodeStream(stream2, null, o2);
				stream2.close();
			} catch (FileNotFoundException e) {
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 消除UI里面View的图片资源。
	 * @param vis
	 */
	public static void clearImgMemory(List<View> vis) {
		// For each ImageView in the list, recycles the bitmap behind a BitmapDrawable, clears the
		// view's image, then detaches the old drawable's callback so it no longer refers to the
		// view. Non-ImageView entries are skipped. A null list does nothing.
		if (vis != null) {
			for (View view : vis) {
				if (view instanceof ImageView) {
					Drawable d = ((ImageView) view).getDrawable();
					if (d != null && d instanceof BitmapDrawable) {
						Bitmap bmp = ((BitmapDrawable) d).getBitmap();
						// The bitmap is recycled before the view is cleared. Any other view still
						// showing the same Bitmap object can no longer draw it after this call.
						bmp.recycle();
					}
					((ImageView) view).setImageBitmap(null);
					if (d != null) {
						d.setCallback(null);
					}
				}
			}
		}
	}
	
	/**
	 * 将头像资源消除
	 * @param vis
	 */
	public static void clearImgMemory_IV(List<ImageView> vis) {
		// Same release sequence as clearImgMemory(List<View>) but typed for ImageView lists. The
		// instanceof test passes for every non-null element, and a null element is skipped by it.
		if (vis != null) {
			for (View view : vis) {
				if (view instanceof ImageView) {
					Drawable d = ((ImageView) view).getDrawable();
					if (d != null && d instanceof BitmapDrawable) {
						Bitmap bmp = ((BitmapDrawable) d).getBitmap();
						bmp.recycle();
					}
					((ImageView) view).setImageBitmap(null);
					if (d != null) {
						d.setCallback(null);
					}
				}
			}
		}
	}
	
	public static void clearImgMemory(View view) {
		if (view != null) {
			if (view instanceof ImageView) {
				Drawable d = ((ImageView) view).getDrawable();
				if (d != null 
						&& d instanceof BitmapDrawable) {
					Bitmap bmp = ((BitmapDrawable) d).getBitmap();
					// Unlike the list versions, this variant skips bitmaps that are null or
					// already recycled, so it can be called more than once on the same view.
					if(bmp != null && !bmp.isRecycled()){
						bmp.recycle();
					}
				}
				((ImageView) view).setImageBitmap(null);
				if (d != null) {
					d.setCallback(null);
				}
			}
		}
	}
	
	/**
	 * Walks the hierarchy depth first. Containers are only descended into and are never cleared
	 * themselves; every non-container child, ImageView or not, is handed to doView, which releases
	 * images only for ImageViews.
	 */
	public static void traversalView(ViewGroup viewGroup) {
		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = viewGroup.getChildAt(i);
			if (view instanceof ViewGroup) {
				traversalView((ViewGroup) view);
			} else {
				doView(view);
			}
		}
	}

	/**
	 * Null-guards the view before the image release; clearImgMemory(View) also guards, so the
	 * check here is the first of two.
	 */
	private static void doView(View v) {
		if (v != null) {
			clearImgMemory(v);
		}
	}

	/**
	 * 三、系统弹出Toast方法封装
	 * 
	 * @param charSequence
	 *            提示内容
	 */
	public static void myToast(CharSequence charSequence, int duration) {
		// Shows the message through ToastUtil, passing the duration value through unchanged;
		// callers here pass 3000.
		ToastUtil.showMessage(charSequence, duration);
	}

	/**
	 * 百度定位
	 */
	private static LocationClient mLocationClient;

	/**
	 * 百度定位-地图用
	 */
	public static void initLocation() {
		Log.e("TAG-initLocation", "运行定位");
		// Needs mContext, so it must run after onCreate has assigned it. The listener stops the
		// client and drops the reference after its first callback, so each call to initLocation
		// produces at most one fix.
		mLocationClient = new LocationClient(mContext);
		mLocationClient.registerLocationListener(new ThisLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(0);
		// Requests all address fields and bd09ll coordinates, so the values stored from the
		// callback are in that coordinate system, not raw GPS WGS84.
		option.setPriority(1); // GPS优先
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * 存储地理用--百度定位
	 */
	private static class ThisLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.e("TAG-initLocation", "正在定位");
			// A null result still stops and releases the client, so no further callbacks arrive
			// and the previously stored position remains in use.
			if (location == null) {
				mLocationClient.stop();
				mLocationClient = null;
				return;
			}

			currentLat = location.getLatitude();
			currentLng = location.getLongitude();
			currentAddressInfo = location.getAddrStr();
			currentProvince = location.getProvince();
			currentCity = location.getCity();
			currentCountry = location.getCountry();

			// Coordinates are saved as float, which keeps about seven significant digits. A
			// latitude near 40 keeps roughly five decimal places (about a metre), so values read
			// back later differ slightly from the doubles in memory.
			SharedPreferences skipSpf = mContext.getSharedPreferences("config", 0);
			SharedPreferences.Editor editorConfig = skipSpf.edit();
			editorConfig.putString("currentAddressInfo", currentAddressInfo);
			editorConfig.putString("currentProvince", currentProvince);
			editorConfig.putString("currentCity", currentCity);
			editorConfig.putString("currentCountry", currentCountry);
			editorConfig.putFloat("currentLat", (float) currentLat);
			editorConfig.putFloat("currentLng", (float) currentLng);
			// commit writes synchronously on the thread delivering the location callback, so the
			// saved values are on disk before the upload threads below start.
			editorConfig.commit();

			// Stopping and nulling the client here is what makes location a one-shot request. A
			// later call to initLocation creates a new client.
			mLocationClient.stop();
			mLocationClient = null;

			// Both uploads return at once unless a logged-in user exists, since each thread checks
			// the login state when it runs, not now.
			new UpdateUserLocation(currentLat, currentLng, currentAddressInfo).start();
			new SaveOpenPOS(currentLat, currentLng, currentAddressInfo).start();
		}
	}

	/**
	 * 从SharedPreferences载入上次保存的位置信息
	 */
	private void loadSharedPreferences() {
		// onCreate calls this before initLocation, so the stored values from the previous run
		// serve until the fresh fix arrives and overwrites them. Missing keys give 0.0 and empty
		// strings.
		SharedPreferences spf = mContext.getSharedPreferences("config", 0);
		currentLat = spf.getFloat("currentLat", 0.0F);
		currentLng = spf.getFloat("currentLng", 0.0F);
		currentAddressInfo = spf.getString("currentAddressInfo", "");
		currentProvince = spf.getString("currentProvince", "");
		currentCity = spf.getString("currentCity", "");
		currentCountry = spf.getString("currentCountry", "");
	}

	/**
	 * 发送文本消息
	 * 
	 * @param text
	 *            文本
	 * @param userName
	 *            接收者
	 */
	public static void handleSendTextMessage(CharSequence text, String userName) {
		// A null text sends nothing. Otherwise a TXT message addressed to userName is sent through
		// IMChattingHelper, and the returned row id becomes the message id. Send errors are only
		// printed.
		if (text != null) {
			Log.i("TAG", "进入发送消息方法");
			ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
			msg.setTo(userName);
			ECTextMessageBody msgBody = new ECTextMessageBody(text.toString());
			msg.setBody(msgBody);
			try {
				long rowId = IMChattingHelper.sendECMessage(msg);
				msg.setId(rowId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 为活动创建IM群组，失败时重试 (at most IM_GROUP_RETRIES times)
	 */
	public static void handleCreateIMGroup(final String activityId, final String activityName, final String owner) {
		// Starts group creation with IM_GROUP_RETRIES retries, so a group creation can be
		// attempted up to four times in all.
		handleCreateIMGroup(activityId, activityName, owner, IM_GROUP_RETRIES);
	}

	/**
	 * Number of extra attempts after a failed group creation. With 3, the tries run with retries
	 * 3, 2, 1 and 0, and the last failure stops because retries > 0 is false.
	 */
	private static final int IM_GROUP_RETRIES = 3;

	private static void handleCreateIMGroup(final String activityId, final String activityName, final String owner,
			final int retries) {
		// The group name is the activity name plus a fixed suffix, with no join restriction and
		// not a discussion group. Owner is set to the given account.
		ECGroup group = new ECGroup();
		group.setName(activityName + "活动群");
		group.setDeclare("欢迎加入 " + activityName + " 活动群");
		group.setScope(ECGroup.Scope.NORMAL);
		group.setPermission(ECGroup.Permission.NONE);
		group.setOwner(owner);
		group.setIsDiscuss(false);
		ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
		groupManager.createGroup(group, new ECGroupManager.OnCreateGroupListener() {
			@Override
			public void onCreateGroupComplete(ECError error, ECGroup ecGroup) {
				// Success is error code 200 only. The group id is then sent to the server against
				// the activity and stored locally, but only when the returned group has a name.
				if (error.errorCode == 200) {
					if (ecGroup.getName() != null) {
						Log.v("meetingNo", ecGroup.getGroupId());
						Log.v("meetingNo", activityId);
						new UpdateActivityGroup(ecGroup.getGroupId(), activityId).start();
						GroupSqlManager.insertGroup(ecGroup, true, false, false);
					}
				} else {
					Log.v("meetingNo", "group create problems.");
					// Each retry rebuilds the group from the same arguments with one fewer retry.
					// After the last failure nothing is reported to the caller; only the log line
					// remains.
					if (retries > 0)
						KCSportsApplication.handleCreateIMGroup(activityId, activityName, owner, retries - 1);
				}
			}
		});
	}

	/**
	 * 为活动创建会议群组，成功后通知Handler，失败时重试 (at most IM_GROUP_RETRIES times)
	 */
	public static void handleCreateIMGroupMeeting(final String activityId, final String activityName,
			final String owner, final Handler h) {
		// Same retry budget as handleCreateIMGroup. The handler is told only after both the group
		// and the meeting step complete; if every group attempt fails, it is never called.
		handleCreateIMGroupMeeting(activityId, activityName, owner, h, IM_GROUP_RETRIES);
	}

	private static void handleCreateIMGroupMeeting(final String activityId, final String activityName,
			final String owner, final Handler h, final int retries) {
		ECGroup group = new ECGroup();
		// Unlike handleCreateIMGroup, the group name here is the bare activity name, with no
		// suffix.
		group.setName(activityName);
		group.setDeclare("欢迎加入 " + activityName + " 活动群");
		group.setScope(ECGroup.Scope.NORMAL);
		group.setPermission(ECGroup.Permission.NONE);
		group.setOwner(owner);
		group.setIsDiscuss(false);
		ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
		groupManager.createGroup(group, new ECGroupManager.OnCreateGroupListener() {
			@Override
			public void onCreateGroupComplete(ECError error, ECGroup ecGroup) {
				// On code 200 the group is stored locally and the meeting step runs whether or not
				// the returned name is null; the name only decides whether the success toast is
				// shown.
				if (error.errorCode == 200) {
					if (ecGroup.getName() != null) {
						KCSportsApplication.myToast("创建群组成功", 3000);
					}
					final String groupId = ecGroup.getGroupId();
					GroupSqlManager.insertGroup(ecGroup, true, false, false);
					// An empty number creates the meeting; its number is kept as the meeting id ("" when
					// no meeting was made).
					ECDevice.getECMeetingManager().joinMeetingByType("", "", ECMeetingManager.ECMeetingType.MEETING_MULTI_VOICE, new ECMeetingManager.OnCreateOrJoinMeetingListener() {
						@Override
						public void onCreateOrJoinMeeting(ECError reason, String meetingNo) {
							// A failed meeting step is not retried. The empty meeting id is
							// carried forward, so the server update and the handler still run with
							// the group alone.
							String meetingId = reason.errorCode == 200 ? meetingNo : "";
							new UpdateActivityGroupMeeting(groupId, meetingId, activityId).start();
							if (h != null) {
								Message msg = h.obtainMessage(-2008);
								// Message -2008 carries "groupId,meetingId". For example, group
								// g100 with meeting 8800 gives "g100,8800", and a failed meeting
								// gives "g100," with nothing after the comma.
								msg.obj = groupId + "," + meetingId;
								h.sendMessage(msg);
							}
						}
					});
				} else {
					Log.v("meetingNo", "group create problems.");
					Log.e("ECSDK_Demo", "create group fail , errorCode=" + error.errorCode);
					if (retries > 0)
						KCSportsApplication.handleCreateIMGroupMeeting(activityId, activityName, owner, h, retries - 1);
				}
			}
		});
	}

	/**
	 * 解散活动群组
	 */
	public static void handleDeleteIMGroup(String activityid) {
		// The argument is passed directly to deleteGroup as the group id. Success and failure both
		// show a toast; the failure toast includes the SDK error code.
		ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
		groupManager.deleteGroup(activityid, new ECGroupManager.OnDeleteGroupListener() {
			@Override
			public void onDeleteGroupComplete(ECError ecError, String groupId) {
				if (ecError.errorCode == 200) {
					KCSportsApplication.myToast("解散活动成功", 3000);
				} else {
					KCSportsApplication.myToast("解散活动不成功:" + ecError.errorCode, 3000);
				}
			}
		});
	}

	/**
	 * UpdateUserLocationClass
	 * 上传用户位置Class
	 */
	public static class UpdateUserLocation extends Thread {

		private double lat1;
		private double lng1;
		private String location;

		public UpdateUserLocation(double lat1, double lng1, String location) {
			this.lng1 = lng1;
			this.lat1 = lat1;
			this.location = location;
		}

		@Override
		public void run() {
			try {
				Log.v("locationx", "here0-1");
				// The upload runs only for a logged-in user with a non-null address string. The
				// reply is checked, but no branch acts on it, so success and failure look the same
				// to callers.
				if (currentUserInfo != null && currentUserInfo.isLoginState() && location!= null){
					Log.v("locationx", "here0-2");
					UserEntity userInfo = new KcServiceImpl().updateUserLocation(
							currentUserInfo.getUsername(),
							currentUserInfo.getUserpwd(), 
							"updateuserlocation",
							currentUserInfo.getUserid(),
							lng1,
							lat1,
							location);
					if (userInfo != null && (userInfo.getBackValue().equals("1"))) {
						// 地址更新成功
					}
				}
			}  catch (Exception e) {				
				e.printStackTrace();
			}
		}
	}
	/**
	 * SaveOpenPOSClass
	 * 实时坐标上传Class
	 */
	public static class SaveOpenPOS extends Thread {

		private double lat;
		private double lng;
		private String locationinfo;

		public SaveOpenPOS(double _lat, double _lng, String _locationinfo) {
			this.lat = _lat;
			this.lng = _lng;
			this.locationinfo = _locationinfo;
		}

		@Override
		public void run() {
			try {
				// Returns at once unless a logged-in user exists. Coordinates go to the server as
				// String.valueOf(double) text, and each outcome (accepted, rejected, null reply)
				// is only logged.
				if (currentUserInfo == null || !currentUserInfo.isLoginState()){
					return;
				}
				UserEntity uf = new KcServiceImpl().saveOpenPOS(
						currentUserInfo.getUsername(), 
						currentUserInfo.getUserpwd(), 
						String.valueOf(lat),
						String.valueOf(lng),
						locationinfo);
				if (uf != null) {
					if(uf.getBackValue().equals("1")){
						Log.i("KcSportApplication", "上传坐标信息成功");
					}else{
						Log.i("KcSportApplication", "上传坐标信息失败");
					}
				} else {
					Log.i("KcSportApplication", "上传坐标信息异常");
				} 
			}  catch (Exception e) {				
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Class implements InitListener
	 * 讯飞语音合成Engine
	 */
	// 语音播报
	public static class Speak implements InitListener {
		/**
		 * One synthesizer is created per Speak instance, at construction, using mContext. The
		 * instance must therefore be built after onCreate. Every speak method below sets voice
		 * "xiaoyan" and speed "30" before each utterance, so they share those parameters.
		 */
		private SpeechSynthesizer mTts = SpeechSynthesizer.createSynthesizer(KCSportsApplication.mContext,
				new InitListener() {
					public void onInit(int code) {
						Log.e("TAG", "语音合成初始化成功");
					}
				});
		private SynthesizerListener mSynListener = new SynthesizerListener() {
			// 恢复播放
			@Override
			public void onSpeakResumed() {
			}

			// 进度
			@Override
			public void onSpeakProgress(int arg0, int arg1, int arg2) {
			}

			// 会话暂停
			@Override
			public void onSpeakPaused() {
			}

			// 开始播放
			@Override
			public void onSpeakBegin() {
			}

			@Override
			public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
			}

			// 结束播放
			@Override
			public void onCompleted(SpeechError arg0) {
			}

			// 缓存
			@Override
			public void onBufferProgress(int arg0, int arg1, int arg2,
					String arg3) {
			}
		};

		@Override
		public void onInit(int status) {

		}

		/**
		 * Speaks unconditionally, with no user-preference check.
		 */
		public void speakVoice(String text) {
			mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
			mTts.setParameter(SpeechConstant.SPEED, "30");
			mTts.startSpeaking(text, mSynListener);
		}

		/**
		 * 系统广播语音播报
		 * 
		 * @param text
		 */
		public void speakSystemVoice(String text) {
			// This and the following speak methods read a flag from currentUserInfo and speak only
			// when it equals 1. They dereference currentUserInfo directly, so they need a stored
			// user.
			if (KCSportsApplication.currentUserInfo.getSystemAlert() == 1) {
				mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
				mTts.setParameter(SpeechConstant.SPEED, "30");
				mTts.startSpeaking(text, mSynListener);
			}
		}

		/**
		 * 需求广播语音播报
		 * 
		 * @param text
		 */
		public void speakBusinessVoice(String text) {
			if (KCSportsApplication.currentUserInfo.getBusinessBroadcast() == 1) {
				mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
				mTts.setParameter(SpeechConstant.SPEED, "30");
				mTts.startSpeaking(text, mSynListener);
			}
		}
		
		/**
		 * 超速提醒语音播报
		 * 
		 * @param text
		 */
		public void speakOverrunVoice(String text) {
			if (KCSportsApplication.currentUserInfo.getOverrunAlert() == 1) {
				mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
				mTts.setParameter(SpeechConstant.SPEED, "30");
				mTts.startSpeaking(text, mSynListener);
			}
		}
		
		/**
		 * 位置距离语音播报
		 * 
		 * @param text
		 */
		public void speakGpsVoice(String text) {
			if (KCSportsApplication.currentUserInfo.getGpsAlert() == 1) {
				mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
				mTts.setParameter(SpeechConstant.SPEED, "30");
				mTts.startSpeaking(text, mSynListener);
			}
		}
		
		/**
		 * 危险区域语音播报
		 * 
		 * @param text
		 */
		public void speakDangerVoice(String text) {
			if (KCSportsApplication.currentUserInfo.getDangerZoneAlert() == 1) {
				mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
				mTts.setParameter(SpeechConstant.SPEED, "30");
				mTts.startSpeaking(text, mSynListener);
			}
		}
		
		/**
		 * 即时通讯语音播报
		 * 
		 * @param text
		 */
		public void speakIMVoice(String text) {
			if (KCSportsApplication.currentUserInfo.getIm_sound() == 1) {
				mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
				mTts.setParameter(SpeechConstant.SPEED, "30");
				mTts.startSpeaking(text, mSynListener);
			}
		}
		
		/**
		 * 卡路里消耗语音播报
		 * 
		 * @param text
		 */
		public void speakCalorie(String text) {
			if (KCSportsApplication.currentUserInfo.getCalorieRemind() == 1) {
				mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
				mTts.setParameter(SpeechConstant.SPEED, "30");
				mTts.startSpeaking(text, mSynListener);
			}
		}
	}

	/**
	 * CheckInClass
	 * 签到Class
	 */
	public static class CheckIn extends Thread {
		private String userid;
		private Handler ttHandler;

		public CheckIn(String userid, Handler ttHandler) {
			this.userid = userid;
			this.ttHandler = ttHandler;
		}

		@Override
		public void run() {
			// Posts 2012 with the service result as obj, even when that result is null. If
			// currentUserInfo or the handler is null, the exception is printed and no message is
			// sent.
			try{
				UserEntity info = new KcServiceImpl().checkIn(
						currentUserInfo.getUsername(), 
						userid, 
						"checkIn",
						currentUserInfo.getUserpwd());
				Message message = ttHandler.obtainMessage(2012);
				message.obj = info;
				ttHandler.sendMessage(message);
			}  catch (Exception e) {				
				e.printStackTrace();
			}
		}
	}

	/**
	 * UpdateJiFenClass
	 * 会员中心-积分铺
	 */
	public static class UpdateJiFen extends Thread {
		/**
		 * The user id is captured when the thread object is built, not when it runs. The
		 * constructor throws if currentUserInfo is null at that moment.
		 */
		String userid = KCSportsApplication.currentUserInfo.getUserid();
		Handler ttHandler;
		Float jifen;
		public UpdateJiFen(Handler ttHandler,Float jifen) {
			this.ttHandler=ttHandler;
			this.jifen = jifen;
		}

		@Override
		public void run() {
			try {
				UserEntity uf = new KcServiceImpl().updateUserJifen(userid, jifen);
				// Back value "1" posts 2012 and anything else posts -2001, neither with an obj. A
				// null reply throws inside the try and sends nothing.
				if (uf.getBackValue().equals("1")) {
					Message msg = ttHandler.obtainMessage(2012);
					ttHandler.sendMessage(msg);
				} else {
					Message msg = ttHandler.obtainMessage(-2001);
					ttHandler.sendMessage(msg);
				}
			}  catch (Exception e) {				
				e.printStackTrace();
			}
		}
	}

	/**
	 * UseDaoJuClass
	 * 会员中心-使用道具
	 */
	public static class UseDaoJu extends Thread {

		private String docid;
		private String daojuid;
		private String updateType;
		private Handler ttsHandler;

		/**
		 * 使用道具
		 * 
		 * @param docId
		 * @param daojuId
		 * @param updateType
		 * @param h
		 */
		public UseDaoJu(String docId, String daojuId, String updateType, Handler h) {
			this.docid = docId;
			this.daojuid = daojuId;
			this.updateType = updateType;
			this.ttsHandler = h;
		}

		@Override
		public void run() {
			// 执行更新入数据库动作
			try {
				// Not logged in posts -2003. For a logged-in user a null reply posts nothing; "1"
				// posts 2012 and other values post -2001.
				if (currentUserInfo != null && currentUserInfo.isLoginState()) {
					UserEntity userInfo = new KcServiceImpl().UseMyDaoJu(
							currentUserInfo.getUsername(),
							currentUserInfo.getUserpwd(), 
							"usemydaoju",
							currentUserInfo.getUserid(),
							currentUserInfo.getAthleteVip(),
							docid,
							daojuid,
							updateType);
					if (userInfo != null) {
						if (userInfo.getBackValue().equals("1")) {
							Message msg = ttsHandler.obtainMessage(2012);
							// obj is "updateType,backInfo". For example, type "use" with back info
							// "5" gives "use,5", which the handler must split on the first comma.
							msg.obj = updateType + "," + userInfo.getBackInfo();
							ttsHandler.sendMessage(msg);
						} else {
							Message msg = ttsHandler.obtainMessage(-2001);
							ttsHandler.sendMessage(msg);
						}
					}
				} else {
					//-2003表示登录过期
					Message msg = ttsHandler.obtainMessage(-2003);
					ttsHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * LocalPhoneListUpdateClass
	 * 本地通讯录列表更新Class
	 */
	public static class LocalPhoneListUpdate extends Thread {
		private String ids;
		private String updateType;
		private Handler ttsHandler;

		/**
		 * @param ids
		 * @param updateType  Update 和 Remove需要
		 * @param h
		 */
		public LocalPhoneListUpdate(String ids, String updateType, Handler h) {
			this.ids = ids;
			this.updateType = updateType;
			this.ttsHandler = h;
		}

		@Override
		public void run() {
			// 执行更新入数据库动作
			try {
				if (currentUserInfo != null && currentUserInfo.isLoginState()) {
					List<AthleteEntity> list = new KcServiceImpl().LocalPhoneListUpdate(
							currentUserInfo.getUsername(),
							currentUserInfo.getUserpwd(), 
							"localphonelistupdate",
							currentUserInfo.getUserid(),
							ids,
							updateType);
					// Any non-null list, even an empty one, counts as success and is posted with
					// 2012. Only a null list posts -2001.
					if (list != null) {
						Message msg = ttsHandler.obtainMessage(2012);
						msg.obj = list;
						ttsHandler.sendMessage(msg);
					} else {
						Message msg = ttsHandler.obtainMessage(-2001);
						ttsHandler.sendMessage(msg);
					}
				} else {
					//-2003表示登录过期
					Message msg = ttsHandler.obtainMessage(-2003);
					ttsHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * SubscriptionUpdateClass
	 * 运动类目热点更新Class
	 */
	public static class SubscriptionUpdate extends Thread {
		private String ids;
		private String updateType;
		private Handler ttsHandler;

		/**
		 * @param ids
		 * @param updateType  Update 和 Remove需要
		 * @param h
		 */
		public SubscriptionUpdate(String ids, String updateType, Handler h) {
			this.ids = ids;
			this.updateType = updateType;
			this.ttsHandler = h;
		}

		@Override
		public void run() {
			// 执行更新入数据库动作
			try {
				if (currentUserInfo != null && currentUserInfo.isLoginState()) {
					UserEntity userInfo = new KcServiceImpl().SubscriptionUpdate(
							currentUserInfo.getUsername(),
							currentUserInfo.getUserpwd(), 
							"subscriptionupdate",
							currentUserInfo.getUserid(),
							ids,
							updateType);
					if (userInfo != null) {
						if (userInfo.getBackValue().equals("1")) {
							Message msg = ttsHandler.obtainMessage(2012);
							// On success obj is the update type that was requested, so one handler
							// can tell update and remove results apart.
							msg.obj = updateType;
							ttsHandler.sendMessage(msg);
						} else {
							Message msg = ttsHandler.obtainMessage(-2001);
							ttsHandler.sendMessage(msg);
						}
					}
				} else {
					//-2003表示登录过期
					Message msg = ttsHandler.obtainMessage(-2003);
					ttsHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * DeleteStoryClass
	 * 删除火花Class
	 */
	public static class DeleteStory extends Thread {

		private String storyid;
		private Handler ttsHandler;		
		private int position;

		/**
		 * 删除火花
		 * 
		 * @param storyId
		 * @param h
		 * @param position
		 */
		public DeleteStory(String storyId, Handler h, int position) {
			this.storyid = storyId;
			this.ttsHandler = h;
			this.position = position;
		}

		@Override
		public void run() {
			// 执行更新入数据库动作
			try {
				// An empty or null story id takes the same -2003 branch as a logged-out user.
				if (currentUserInfo != null && currentUserInfo.isLoginState()
						&& storyid != null && !storyid.equals("")) {
					UserEntity userInfo = new KcServiceImpl().DeleteMyStory(
							currentUserInfo.getUsername(),
							currentUserInfo.getUserpwd(),
							"deletemystory",
							currentUserInfo.getUserid(),
							storyid);
							if (userInfo != null) {
								if (userInfo.getBackValue().equals("1")) {
									Message msg = ttsHandler.obtainMessage(2012);
									msg.obj = "deleted";
									// The caller's list position travels back in arg1 with obj
									// "deleted".
									msg.arg1 = position;
									ttsHandler.sendMessage(msg);
								} else {
									Log.e("DeleteStory", "userInfo.getBackValue():" + userInfo.getBackValue());
									Message msg = ttsHandler.obtainMessage(-2001);
									ttsHandler.sendMessage(msg);
								}
							}
				} else {
					//-2003表示登录过期
					Message msg = ttsHandler.obtainMessage(-2003);
					ttsHandler.sendMessage(msg);					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * UpdateZanClass
	 * 点赞Class
	 */
	public static class UpdateZan extends Thread {

		private String storyid;
		private String isZan;
		private Handler ttsHandler;

		public UpdateZan(String storyId, String zaned, Handler h) {
			this.storyid = storyId;
			this.isZan = zaned;
			this.ttsHandler = h;
		}

		@Override
		public void run() {
			// 执行更新入数据库动作
			try {
				// A null or empty story id posts -2003, like a logged-out user. On success obj is
				// the server's back info string.
				if (currentUserInfo != null && currentUserInfo.isLoginState()
						&& storyid != null && !storyid.equals("")) {
					UserEntity userInfo = new KcServiceImpl().updateStoryZan(
							currentUserInfo.getUsername(), 
							currentUserInfo.getUserpwd(), 
							"updatestoryzan", 
							currentUserInfo.getUserid(), 
							storyid,
							isZan);
					if (userInfo != null) {
						if (userInfo.getBackValue().equals("1")) {
							Message msg = ttsHandler.obtainMessage(2012);
							msg.obj = userInfo.getBackInfo();
							ttsHandler.sendMessage(msg);
						} else {
							Message msg = ttsHandler.obtainMessage(-2001);
							ttsHandler.sendMessage(msg);
						}
					}
				} else {
					//-2003表示登录过期
					Message msg = ttsHandler.obtainMessage(-2003);
					ttsHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * updateCommentClass
	 * 评论Class
	 */
	public static class updateComment extends Thread {
		
		private String msg;
		private String storyid;
		private Handler ttsHandler;
		private int position;

		public updateComment(String text, String storyid, Handler h, int position) {
			this.msg = text;
			this.storyid = storyid;
			this.ttsHandler = h;
			this.position = position;
		}

		@Override
		public void run() {
			// 执行更新入数据库动作
			try {
				// Only success is reported, as 2002 with obj "jiapinglun" and the position in
				// arg1. An empty comment, a logged-out user, a null reply or a non-"1" back value
				// sends nothing.
				if (currentUserInfo != null && currentUserInfo.isLoginState()
						&& msg != null && !msg.equals("")) {
					UserEntity userInfo = new KcServiceImpl().updateComment(
							currentUserInfo.getUsername(), 
							currentUserInfo.getUserpwd(), 
							"updaterecomment",
							currentUserInfo.getUserid(), 
							"", 
							msg,
							storyid);
					if (userInfo != null) {
						if (userInfo.getBackValue().equals("1")) {
							// This local Message shadows the msg field from here to the end of its
							// block. The comment text field has already been passed to the service
							// above.
							Message msg = ttsHandler.obtainMessage(2002);
							msg.obj = "jiapinglun";
							msg.arg1 = position;
							ttsHandler.sendMessage(msg);
						}						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * DeleteComment
	 * 删除评论Class
	 */
	public static class DeleteComment extends Thread {
		
		private int recommentid;
		private Handler ttHandler;
		
		public DeleteComment(int recommentid, Handler _ttHandler) {
			this.recommentid = recommentid;
			this.ttHandler = _ttHandler;
		}

		@Override
		public void run() {
			// 执行更新入数据库动作
			try {
				if (currentUserInfo != null && currentUserInfo.isLoginState()) {
					Log.e("deleteComment","recommentid" + recommentid);
					Log.e("deleteComment","username" + currentUserInfo.getUsername());
					// The comment is identified only by the integer id; the two empty/null
					// arguments fill the service's unused slots for this action. Success posts
					// 2002 with obj "shanpinglun", a rejection posts -2001, and a logged-out user
					// gets no message.
					UserEntity userInfo = new KcServiceImpl().deleteComment(
							currentUserInfo.getUsername(),
							currentUserInfo.getUserpwd(),
							"deleterecomment", 
							currentUserInfo.getUserid(),
							"",
							null, 
							recommentid);
					if(userInfo == null){
						Log.e("deleteComment","userInfo = null ");
					}
					if (userInfo != null) {
						if (userInfo.getBackValue().equals("1")) {
							Message msg = ttHandler.obtainMessage(2002);
							msg.obj = "shanpinglun";
							ttHandler.sendMessage(msg);
						} else {
							Message msg = ttHandler.obtainMessage(-2001);
							ttHandler.sendMessage(msg);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * UpdateGuanZhuClass
	 * 关注Class
	 */
	public static class UpdateGuanZhu extends Thread {

		private String athleteName; // 关注

		private Handler ttsHandler;

		public UpdateGuanZhu(String v, Handler h) {
			this.athleteName = v;
			ttsHandler = h;
		}

		@Override
		public void run() {
			// 执行更新入数据库动作
			try {
				if (currentUserInfo != null && currentUserInfo.isLoginState()
						&& athleteName != null && !athleteName.equals("")) {
					UserEntity userInfo = new KcServiceImpl().updateStoryGuanZhu(
							currentUserInfo.getUsername(), 
							currentUserInfo.getUserpwd(), 
							"updatestoryguanzhu",
							currentUserInfo.getUserid(), 
							athleteName);
					if (userInfo != null) {
						// Back value "1" and "0" both post 2012, with obj "guanzhu~" or
						// "quxiaoguanzhu~" followed by the name. For example, name runner01 gives
						// "guanzhu~runner01". Any other value posts -2001.
						if (userInfo.getBackValue().equals("1")) {
							Message msg = ttsHandler.obtainMessage(2012);
							msg.obj = "guanzhu~"+athleteName;
							ttsHandler.sendMessage(msg);
						} else if (userInfo.getBackValue().equals("0")){
							Message msg = ttsHandler.obtainMessage(2012);
							msg.obj = "quxiaoguanzhu~"+athleteName;
							ttsHandler.sendMessage(msg);
						}else {
							Message msg = ttsHandler.obtainMessage(-2001);
							ttsHandler.sendMessage(msg);
						}
					}
				} else {
					//-2003表示登录过期
					Message msg = ttsHandler.obtainMessage(-2003);
					ttsHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	


	/**
	 * AcceptFriendsRequestClass
	 * 活动请求处理Class
	 */
	public static class AcceptFriendsRequest extends Thread {
		
		private String Friendname;
		private String Status;
		private Handler ttsHandler;
		private String activityid;

		public AcceptFriendsRequest(String friendname, String status, Handler _ttsHandler, String _activityid) {
			this.Friendname = friendname;
			this.Status = status;
			this.ttsHandler = _ttsHandler;
			this.activityid = _activityid;
		}

		@Override
		public void run() {
			// 执行更新入数据库动作
			try {
				if (currentUserInfo != null && currentUserInfo.isLoginState()) {
					UserEntity info = null;
					// Each status string maps to one action string sent through updateUserFriend.
					// "locklist" and "limit" send an empty friend name. An unknown status leaves
					// info null and falls through to -2001. A null status throws, which is caught
					// and sends no message.
					if (Status.equals("accept")){
						info = new KcServiceImpl().updateUserFriend(
								currentUserInfo.getUsername(),
								currentUserInfo.getUserpwd(), 
								"updateuserfriend",
								currentUserInfo.getUserid(),
								"accept_activity_request", 
								Friendname, 
								activityid);
					} else if (Status.equals("teamleader_accept")){
						info = new KcServiceImpl().updateUserFriend(
								currentUserInfo.getUsername(),
								currentUserInfo.getUserpwd(), 
								"updateuserfriend",
								currentUserInfo.getUserid(),
								"teamleader_accept_activity_request", 
								Friendname, 
								activityid);
					} else if (Status.equals("teamleader_reject")){
						info = new KcServiceImpl().updateUserFriend(
								currentUserInfo.getUsername(),
								currentUserInfo.getUserpwd(), 
								"updateuserfriend",
								currentUserInfo.getUserid(),
								"teamleader_reject_activity_request", 
								Friendname, 
								activityid);
					} else if (Status.equals("teamleader_re-invite")){
						info = new KcServiceImpl().updateUserFriend(
								currentUserInfo.getUsername(),
								currentUserInfo.getUserpwd(), 
								"updateuserfriend",
								currentUserInfo.getUserid(),
								"teamleader_invite_activity_request", 
								Friendname, 
								activityid);
					} else if (Status.equals("teamleader_remove")){
						info = new KcServiceImpl().updateUserFriend(
								currentUserInfo.getUsername(),
								currentUserInfo.getUserpwd(), 
								"updateuserfriend",
								currentUserInfo.getUserid(),
								"teamleader_remove_activity_request", 
								Friendname, 
								activityid);
					} else if (Status.equals("reject")){
						info = new KcServiceImpl().updateUserFriend(
								currentUserInfo.getUsername(),
								currentUserInfo.getUserpwd(), 
								"updateuserfriend",
								currentUserInfo.getUserid(),
								"reject_activity_request", 
								Friendname, 
								activityid);
					}else if (Status.equals("request")){
						info = new KcServiceImpl().updateUserFriend(
								currentUserInfo.getUsername(),
								currentUserInfo.getUserpwd(), 
								"updateuserfriend",
								currentUserInfo.getUserid(),
								"request_activity_request", 
								Friendname, 
								activityid);
					} else if (Status.equals("locklist")){
						info = new KcServiceImpl().updateUserFriend(
								currentUserInfo.getUsername(),
								currentUserInfo.getUserpwd(), 
								"updateuserfriend",
								currentUserInfo.getUserid(),
								"request_activity_locklist", 
								"", 
								activityid);
					} else if (Status.equals("request_invate")){
						info = new KcServiceImpl().updateUserFriend(
								currentUserInfo.getUsername(),
								currentUserInfo.getUserpwd(), 
								"updateuserfriend",
								currentUserInfo.getUserid(),
								"activity_request_invate", 
								Friendname, 
								activityid);
					} else if (Status.equals("limit")){
						info = new KcServiceImpl().updateUserFriend(
								currentUserInfo.getUsername(),
								currentUserInfo.getUserpwd(), 
								"updateuserfriend",
								currentUserInfo.getUserid(),
								"activity_limit", 
								"", 
								activityid);
					} else if (Status.equals("requestinvate_accept")){
						info = new KcServiceImpl().updateUserFriend(
								currentUserInfo.getUsername(),
								currentUserInfo.getUserpwd(), 
								"updateuserfriend",
								currentUserInfo.getUserid(),
								"requestinvate_accept", 
								Friendname, 
								activityid);
					} else if (Status.equals("tuijian_friend")){
						info = new KcServiceImpl().updateUserFriend(
								currentUserInfo.getUsername(),
								currentUserInfo.getUserpwd(), 
								"updateuserfriend",
								currentUserInfo.getUserid(),
								"tuijian_friend", 
								Friendname, 
								activityid);
					} else if (Status.equals("tuijian_accept")){
						info = new KcServiceImpl().updateUserFriend(
								currentUserInfo.getUsername(),
								currentUserInfo.getUserpwd(), 
								"updateuserfriend",
								currentUserInfo.getUserid(),
								"tuijian_accept", 
								Friendname, 
								activityid);
					} else if (Status.equals("exit_accept")) {
						info = new KcServiceImpl().updateUserFriend(
								currentUserInfo.getUsername(), 
								currentUserInfo.getUserpwd(),
								"updateuserfriend", 
								currentUserInfo.getUserid(),
								"exit_accept", 
								Friendname,
								activityid);
					}
					
					// Back value "1" posts -2006 and "3" posts -2012, both with the original
					// status as obj. "2" posts -2013 with no obj, and anything else, or a null
					// reply, posts -2001. A logged-out user gets no message at all.
					if (info != null) {
						if (info.getBackValue().equals("1")) {
							Message msg = ttsHandler.obtainMessage(-2006);
							msg.obj = Status;							
							ttsHandler.sendMessage(msg);
						} else if (info.getBackValue().equals("3")) {
							Message msg = ttsHandler.obtainMessage(-2012);
							msg.obj = Status;							
							ttsHandler.sendMessage(msg);
						} else if (info.getBackValue().equals("2")) {
							Message msg = ttsHandler.obtainMessage(-2013);							
							ttsHandler.sendMessage(msg);
						} else {
							Log.i("TAG-Limit", info.getBackValue()+"");
							Message msg = ttsHandler.obtainMessage(-2001);
							ttsHandler.sendMessage(msg);
						}
					} else {
						//-2001表示请检查网络
						Message msg = ttsHandler.obtainMessage(-2001);
						ttsHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * UpdateUserTeamSportRecordsClass
	 * 更新用户小队运动记录
	 */
	public static class UpdateUserTeamSportRecords extends Thread{

		@Override
		public void run() {
			try {
				if (currentUserInfo != null && currentUserInfo.isLoginState()){
					// Result is ignored and no handler is involved. The refresh runs only for a
					// logged-in user.
					new KcServiceImpl().updateTeamSportRecord(
							currentUserInfo.getUsername(),
							currentUserInfo.getUserpwd(),
							currentUserInfo.getUserid(),
							1);
				}
			} catch (Exception e) {				
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * UpdateUserPersonalSportRecordsClass
	 * 更新用户个人运动记录
	 */
	public static class UpdateUserPersonalSportRecords extends Thread{

		@Override
		public void run() {
			try {
				if (currentUserInfo != null && currentUserInfo.isLoginState()){
					new KcServiceImpl().updatePersonalSportRecord(
							currentUserInfo.getUsername(),
							currentUserInfo.getUserpwd(),
							currentUserInfo.getUserid(),
							1);
				}
			} catch (Exception e) {				
				e.printStackTrace();
			}
		}
	}

	/**
	 * UpdateActivityGroupMeetingClass
	 * 更新活动的群组与会议Class
	 */
	public static class UpdateActivityGroupMeeting extends Thread {

		private String groupId;
		private String meetingId;
		private String activityId;

		/**
		 * 更新活动的群组与会议
		 * 
		 * @param gid
		 * @param mid
		 * @param actid
		 */
		public UpdateActivityGroupMeeting(String gid, String mid, String actid) {
			this.groupId = gid;
			this.meetingId = mid;
			this.activityId = actid;
		}

		@Override
		public void run() {
			try {
				if (currentUserInfo != null && currentUserInfo.isLoginState()){
					// Group and meeting ids travel together in the friend-name slot as
					// "groupId,meetingId", for example "g100,8800" or "g100," when no meeting was
					// made. The reply is not acted on.
					UserEntity info = new KcServiceImpl().updateUserFriend(
							currentUserInfo.getUsername(),
							currentUserInfo.getUserpwd(), 
							"updateuserfriend",
							currentUserInfo.getUserid(),
							"update_activity_groupmeeting",
							groupId + "," + meetingId,
							activityId);
					if (info != null && (info.getBackValue().equals("0"))) {
						
					}
				}
			}  catch (Exception e) {				
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * UpdateActivityMeetingClass
	 * 更新活动的会议Class
	 */
	public static class UpdateActivityMeeting extends Thread {

		private String meetingId;
		private String activityId;

		/**
		 * 更新活动的会议
		 * 
		 * @param gid
		 * @param actid
		 */
		public UpdateActivityMeeting(String gid, String actid) {
			// The first constructor argument is stored as the meeting id, despite its parameter
			// name.
			this.meetingId = gid;
			this.activityId = actid;
		}

		@Override
		public void run() {
			try {
				if (currentUserInfo != null && currentUserInfo.isLoginState()){
					UserEntity info = new KcServiceImpl().updateUserFriend(
							currentUserInfo.getUsername(),
							currentUserInfo.getUserpwd(), 
							"updateuserfriend",
							currentUserInfo.getUserid(),
							"update_activity_meeting",
							meetingId,
							activityId);
					if (info != null && (info.getBackValue().equals("0"))) {
						
					}
				}
			}  catch (Exception e) {				
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * UpdateActivityGroupClass
	 * 更新活动的群组Class
	 */
	public static class UpdateActivityGroup extends Thread {

		private String groupId;
		private String activityId;

		/**
		 * 更新活动的群组
		 * 
		 * @param gid
		 * @param actid
		 */
		public UpdateActivityGroup(String gid, String actid) {
			this.groupId = gid;
			this.activityId = actid;
		}

		@Override
		public void run() {
			try {
				if (currentUserInfo != null && currentUserInfo.isLoginState()){
					// Sends only the group id through the same updateUserFriend call, with action
					// "update_activity_group". The reply is checked but not acted on.
					UserEntity info = new KcServiceImpl().updateUserFriend(
							currentUserInfo.getUsername(),
							currentUserInfo.getUserpwd(), 
							"updateuserfriend",
							currentUserInfo.getUserid(),
							"update_activity_group",
							groupId,
							activityId);
					if (info != null && (info.getBackValue().equals("1"))) {
						
					}
				}
			}  catch (Exception e) {				
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送带附加数据的文本消息
	 * 
	 * @param text
	 * @param userName
	 * @param action
	 * @param fromUser
	 */
	public static void handleRequestFriendTextMessage(CharSequence text, String userName, String action, String fromUser) {
		// Sends nothing unless a logged-in user exists and text is non-null. fromUser and action
		// must be non-null, since equals is called on both.
		if (currentUserInfo!= null && currentUserInfo.isLoginState() && text != null) {
			ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
			if (!fromUser.equals("")){
				msg.setForm(fromUser);
			}
			msg.setTo(userName);
			// The user data is joined with '∽'. An empty action gives "∽name∽nick". An empty
			// fromUser gives "action∽name∽nick". Otherwise it is "action∽fromUser", and the sender
			// field is also set to fromUser.
			if (action.equals("") ) {
				msg.setUserData(action + "∽" + currentUserInfo.getUsername() + "∽" + currentUserInfo.getAthleteNick());
			} else if (fromUser.equals("")){
				msg.setUserData(action + "∽" + currentUserInfo.getUsername() + "∽" + currentUserInfo.getAthleteNick());
			} else {
				msg.setUserData(action + "∽" + fromUser);
			}
			 
			ECTextMessageBody msgBody = new ECTextMessageBody(text.toString());
			msg.setBody(msgBody);
			try {
				long rowId = IMChattingHelper.sendECMessage(msg);
				msg.setId(rowId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 第三方分享
	 */
	public static void share(Activity activity, String type, String id, String imageURL, String title, String deatils) {
		String descript = title;
		// An empty title is replaced by a default line, then by the user's nickname line when
		// available. The exception is swallowed, so a missing user keeps the default.
		if (title.equals("")) {
			descript = "星途运动向你分享了一个动态";
			try {
				descript = currentUserInfo.getAthleteNick() + "分享了一个动态...";
			} catch (Exception e) {
			}
		}
		String shareContent = deatils;
		Log.e("=====>>>>>", imageURL);
		UMImage urlImage = new UMImage(mContext, imageURL);
		// The share target is a fixed page address with type and id appended as query parameters.
		// For example, type "story" and id "42" end in "?type=story&id=42". The values are not
		// URL-encoded.
		String targetUrl = "http://www.sports-share.example/share/appshare.php?type=" + type + "&id=" + id;
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		// QQ与QQ空间
		String appId = AppConstant.QQAPP_ID;
		String appKey = AppConstant.QQAPP_KEY;
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, appId, appKey);
		qqSsoHandler.setTargetUrl(targetUrl);
		qqSsoHandler.addToSocialSDK();
		// QQ and QZone share the same app id and key, and the same target URL is set on every
		// content object below, so each platform opens the same page.
		new QZoneSsoHandler(activity, appId, appKey).addToSocialSDK();
		// 微信与朋友圈
		String wxappId = AppConstant.WeixinAPP_ID;
		String wxappSecret = AppConstant.WeixinAPP_KEY;
		new UMWXHandler(activity, wxappId, wxappSecret).addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, wxappId, wxappSecret);
		// A second WeChat handler with setToCircle(true) registers the Moments target separately
		// from plain WeChat chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareContent);
		weixinContent.setTitle(descript);
		weixinContent.setTargetUrl(targetUrl);
		weixinContent.setShareMedia(urlImage);
		mController.setShareMedia(weixinContent);
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareContent);
		circleMedia.setTitle(descript);
		circleMedia.setShareMedia(urlImage);
		circleMedia.setTargetUrl(targetUrl);
		mController.setShareMedia(circleMedia);
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareContent);
		qzone.setTargetUrl(targetUrl);
		qzone.setTitle(descript);
		qzone.setShareMedia(urlImage);
		mController.setShareMedia(qzone);
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTitle(descript);
		qqShareContent.setShareMedia(urlImage);
		qqShareContent.setTargetUrl(targetUrl);
		mController.setShareMedia(qqShareContent);
		// Tencent Weibo and Sina content get only the details text, with no title, image or target
		// URL.
		TencentWbShareContent tencent = new TencentWbShareContent();
		tencent.setShareContent(shareContent);
		mController.setShareMedia(tencent);
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setShareContent(shareContent);
		mController.setShareMedia(sinaContent);
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
		// Only the six platforms listed just above appear in the share panel, regardless of other
		// handlers the SDK may know.
		mController.openShare(activity, false);
	}

	/**
	 * CallCaptainClass
	 * 呼叫队长Class
	 */
	public static class CallCaptain extends Thread {

		private String roomid;
		private Handler ttHandler;
		private String uid;
	
		/**
		 * 呼叫队长
		 * 
		 * @param ttHandler
		 * @param uid
		 * @param roomid
		 */
		public CallCaptain( Handler ttHandler,String uid,String roomid) {
			this.roomid=roomid;
			this.ttHandler = ttHandler;
			this.uid = uid;
		}

		@Override
		public void run() {
			Message msg;
			try {
				// Exactly one message is always sent. Back value "1" gives 2001 and anything else
				// gives -2002, both with obj "rob_speak". An exception, including a null reply,
				// gives -2001 with no obj.
				MicVoiceEntity mf = new KcServiceImpl().callCaptainImp(uid,roomid);
				if (mf.getBackValue().equals("1")) {
					msg = ttHandler.obtainMessage(2001);
				} else {
					msg = ttHandler.obtainMessage(-2002);
				}
				msg.obj = "rob_speak";
			}  catch (Exception e) {				
				e.printStackTrace();
				msg = ttHandler.obtainMessage(-2001);
			}
			ttHandler.sendMessage(msg);
		}
	}
	
	/**
	 * PutMicVoiceSortClass
	 * 申请语音室话筒Class
	 */
	public static class PutMicVoiceSort extends Thread {
		private String uid;
		private String iscaptain;
		private String roomid;
		private Handler ttHandler;
			
		public PutMicVoiceSort(String uid,String iscaptain,String roomid, Handler ttHandler) {
			this.ttHandler = ttHandler;
			this.uid = uid;
			this.iscaptain = iscaptain;
			this.roomid=roomid;
		}

		@Override
		public void run() {
			Message msg;
			try {
				// Same reporting as CallCaptain: 2001 or -2002 with obj "rob_speak", and -2001
				// with no obj on exception.
				MicVoiceEntity mf = new KcServiceImpl().putMicVoiceSort(uid,iscaptain,roomid);
				if (mf.getBackValue().equals("1")) {
					msg = ttHandler.obtainMessage(2001);
				} else {
					msg = ttHandler.obtainMessage(-2002);
				}
				msg.obj = "rob_speak";
			}  catch (Exception e) {				
				msg = ttHandler.obtainMessage(-2001);
				e.printStackTrace();
			}
			ttHandler.sendMessage(msg);
		} 
	}
	
	/**
	 * ResMicVoiceSortClass
	 * 释放语音室话筒Class
	 */
	public static class ResMicVoiceSort extends Thread {
		private String uid;
		private String iscaptain;
		private String roomid;
		private Handler ttHandler;
			
		public ResMicVoiceSort(String uid,String iscaptain,String roomid, Handler ttHandler) {
			this.ttHandler = ttHandler;
			this.uid = uid;
			this.iscaptain = iscaptain;
			this.roomid=roomid;
		}

		@Override
		public void run() {
			Message msg;
			try {
				// Reports like PutMicVoiceSort, but the obj is "res_speak", so one handler can
				// tell a release from a request.
				MicVoiceEntity mf = new KcServiceImpl().resMicVoiceSort(uid,iscaptain,roomid);
				if (mf.getBackValue().equals("1")) {
					msg = ttHandler.obtainMessage(2001);
				} else {
					msg = ttHandler.obtainMessage(-2002);
				}
				msg.obj = "res_speak";
			} catch (Exception e) {				
				e.printStackTrace();
				msg = ttHandler.obtainMessage(-2001);
			}
			ttHandler.sendMessage(msg);
		} 
	}
	
	/**
	 * GetMicVoiceSortClass
	 * 获取语音室话筒排序Class
	 */
	public static class GetMicVoiceSort extends Thread {	
		private String uid;
		private String roomid;
		private Handler ttHandler;
			
		public GetMicVoiceSort(String uid,String roomid, Handler ttHandler) {
			this.ttHandler = ttHandler;
			this.uid = uid;
			this.roomid=roomid;
		}

		@Override
		public void run() {
			try {
				// The service result is not delivered to the handler; errors are only printed.
				new KcServiceImpl().getMicVoiceSort(uid,roomid);

			} catch (Exception e) {				
				e.printStackTrace();
			}
		} 
	}
	
	/**
	 * ShieldStoryInfoClass
	 * 根据id设置storyinfo授权Class
	 */
	public static class ShieldStoryInfo extends Thread {
		private String t_id;
		private String f_id;
		private String type;
		private Handler ttHandler;
			
		public ShieldStoryInfo(Handler ttHandler, String t_id, String f_id, String type) {
			this.ttHandler = ttHandler;
			this.t_id = t_id;
			this.f_id = f_id;
			this.type = type;
		}

		@Override
		public void run() { 
			try {
				// The constructor takes (t_id, f_id) but the service receives f_id first. Any
				// non-empty back value counts as success and is posted as obj with 2001; an empty
				// one, or an exception, posts -2001.
				UserEntity uf = new KcServiceImpl().shieldStoryInfo(f_id, t_id, type);
				Message message;
				if (!uf.getBackValue().equals("")) {
					message = ttHandler.obtainMessage(2001);
					message.obj = uf.getBackValue();
				} else {					
					message = ttHandler.obtainMessage(-2001);
				}
				ttHandler.sendMessage(message);
			}  catch (Exception e) {				
				Message message = ttHandler.obtainMessage(-2001);
				ttHandler.sendMessage(message);
				e.printStackTrace();
			}
		} 
	}

	
	/**
	 * SendSosClass
	 * 根据id设置SOS发送Class
	 */
	public static class SendSos extends Thread {	
		private Handler ttHandler;
		private String lat;
		private String lng;
		
		public SendSos(Handler ttHandler,String lat, String lng) {
			this.ttHandler = ttHandler;
			this.lat = lat;
			this.lng = lng;
		}

		@Override
		public void run() {
			Message message;
			try {
				// Coordinates are passed as the caller's strings, unchanged. Back value "1" posts
				// 2001, and any other value or an exception posts -2001. A null user or reply ends
				// in the exception branch.
				UserEntity uf = new KcServiceImpl().sendSos(
						currentUserInfo.getUsername(), 
						lat, 
						lng, 
						currentUserInfo.getUserid());
				Log.i("SOS",uf.getBackValue());
				if (uf.getBackValue().equals("1")) {
					message = ttHandler.obtainMessage(2001);
					ttHandler.sendMessage(message);
				} else {
					message = ttHandler.obtainMessage(-2001);
					ttHandler.sendMessage(message);
				}
			} catch (Exception e) {				
				message = ttHandler.obtainMessage(-2001);
				ttHandler.sendMessage(message);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * LoadNeartStoriesClass
	 * 根据位置获取火花
	 */
	public static class LoadNeartStories extends Thread {
		
		private String lat;
		private String lng;
		private String password;
		private String userid;
		private String username;
		private Handler ttHandler;
		
		public LoadNeartStories(String username, String password, String userid,
				                String lat, String lng, Handler ttHandler) {
			this.lat = lat;
			this.lng = lng;
			this.password = password;
			this.userid = userid;
			this.username = username;
			this.ttHandler = ttHandler;
		}

		@Override
		public void run() {
			try{
				// Page argument 0 and the shared currentSearchDistance are sent with the caller's
				// coordinates. The result list, possibly null, is posted as 2001 with arg1 set to
				// 2000.
				List<StoryEntity> nearStory = new KcServiceImpl().loadNeartStories(
						this.username,
						this.password,
						0,
						this.lat,
						this.lng, 
						currentSearchDistance,
						this.userid);
				Message message = ttHandler.obtainMessage(2001);
				message.arg1 = 2000;
				message.obj = nearStory;
				ttHandler.sendMessage(message);
			}  catch (Exception e) {				
				e.printStackTrace();
				Message msg = ttHandler.obtainMessage(-2001);
				ttHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * DeleteFriendsClass
	 * 删除好友Class
	 */
	public static class DeleteFriends extends Thread {
		private String athleteName;
		private Handler ttHandler;
		
		public DeleteFriends(String ahleteName, Handler ttHandler) {
			this.ttHandler = ttHandler;
			this.athleteName = ahleteName;
		}

		@Override
		public void run() {
			try {
				// A null current user posts -2001. A null reply posts nothing, "1" posts 2001 with
				// obj "deleteFriends", and other values post -2001.
				if (currentUserInfo != null) {
					UserEntity uf = new KcServiceImpl().deleteFriends(
							currentUserInfo.getUsername(),
							currentUserInfo.getUserpwd(), 
							athleteName);
					if (uf != null) {
						if(uf.getBackValue().equals("1")){
							Message msg = ttHandler.obtainMessage(2001);
							msg.obj = "deleteFriends";
							ttHandler.sendMessage(msg);
						} else {
							Message msg = ttHandler.obtainMessage(-2001);
							ttHandler.sendMessage(msg);
						}
					}
				} else {
					Message msg = ttHandler.obtainMessage(-2001);
					ttHandler.sendMessage(msg);
				}
			}  catch (Exception e) {				
				e.printStackTrace();
			}
		}
	}
	
	/**
     * AllowAddMeClass
     * 设置是否许可被添加为好友
     */
    public static class AllowAddMe extends Thread {
    	
    	private String username;
    	private String password;
    	private String islimited;
    	private String uid;
		private Handler ttHandler;
		
    	/**
    	 * 设置是否许可被添加为好友
    	 * @param username
    	 * @param password
    	 * @param islimited
    	 * @param uid
    	 * @param ttHandler
    	 */
    	public AllowAddMe(String username, String password, String islimited, String uid, Handler ttHandler) {
    		super();
    		this.islimited = islimited;
    		this.password = password;
    		this.username = username;
    		this.uid = uid;
    		this.ttHandler = ttHandler;
    	}

    	@Override
		public void run() {
    		try {
				// The limit flag is the first service argument, ahead of the credentials. Back
				// value "1" and "2" both post 2001, told apart by arg1 1 or 2; anything else posts
				// -2001.
				UserEntity uf = new KcServiceImpl().AllowAddFriend(
						islimited, 
						username,
						password,
						uid);
				if (uf.getBackValue().equals("1")) {
					Message msg = ttHandler.obtainMessage(2001);
					msg.arg1 = 1;
					ttHandler.sendMessage(msg);
				} else if (uf.getBackValue().equals("2")) {
					Message msg = ttHandler.obtainMessage(2001);
					msg.arg1 = 2;
					ttHandler.sendMessage(msg);
				} else {
					Message msg = ttHandler.obtainMessage(-2001);					
					ttHandler.sendMessage(msg);
				}
			}  catch (Exception e) {				
				Message msg = ttHandler.obtainMessage(-2001);					
				ttHandler.sendMessage(msg);
				e.printStackTrace();
			}
    	}
    }
    
    /**
	 *FeedbackClass
	 *意见反馈
	 */
	public static class FeedBack extends Thread {		
		private String feedback;
		private Handler ttHandler;
		public FeedBack(Handler ttHandler, String feedback) {
			this.feedback = feedback;
			this.ttHandler = ttHandler;
		}

		@Override
		public void run() {
			try {
				UserEntity useinfo = new KcServiceImpl().feedBack(
						currentUserInfo.getUsername(),
						currentUserInfo.getUserpwd(),
						feedback);
				// A rejected submission carries obj "failed" while an exception carries no obj, so
				// the handler can tell a server refusal from a failed call.
				if (useinfo.getBackValue().equals("1")) {
					// 信息提交成功
					Message msg = ttHandler.obtainMessage(2001);
					ttHandler.sendMessage(msg);
				} else {
					Message msg = ttHandler.obtainMessage(-2001);
					msg.obj = "failed";
					ttHandler.sendMessage(msg);
				}
			}  catch (Exception e) {				
				Message msg = ttHandler.obtainMessage(-2001);
				ttHandler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}
	
	public static class MakeBlackFriend extends Thread {		
		private String friendname;
		private Handler ttHandler;
		public MakeBlackFriend(Handler ttHandler, String friendname) {

			this.friendname = friendname;
			this.ttHandler = ttHandler;
		}

		@Override
		public void run() {
			try {
				UserEntity useinfo = new KcServiceImpl().MakeBlackFriend(
						currentUserInfo.getUsername(),
						friendname);
				// Only the username and friend name are sent. Replies are reported as 2001
				// "success" or -2001 "failed", and an exception gives -2001 with no obj.
				if (useinfo.getBackValue().equals("1")) {
					// 信息提交成功
					Message msg = ttHandler.obtainMessage(2001);
					msg.obj = "success";
					ttHandler.sendMessage(msg);
				} else {
					Message msg = ttHandler.obtainMessage(-2001);
					msg.obj = "failed";
					ttHandler.sendMessage(msg);
				}
			}  catch (Exception e) {				
				Message msg = ttHandler.obtainMessage(-2001);
				ttHandler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}
	
	public static class UpdateBlackFriend extends Thread {		
		private Handler ttHandler;
		public UpdateBlackFriend(Handler ttHandler) {
			this.ttHandler = ttHandler;
		}

		@Override
		public void run() {
			try {
				// The fetched list, even null, is posted with code 3000; only an exception posts
				// -2001.
				List<AthleteEntity> info = new KcServiceImpl().LoadBlackFriendList(
						currentUserInfo.getUsername(),
						currentUserInfo.getUserpwd());
				Message msg = ttHandler.obtainMessage(3000);
				msg.obj = info;
				ttHandler.sendMessage(msg);
			}  catch (Exception e) {	
				e.printStackTrace();
				Message msg = ttHandler.obtainMessage(-2001);
				ttHandler.sendMessage(msg);
			}
		}
	}

	
	public static class SportEvalue extends Thread {
		
		private String evalue;
		private float software;
		private float hardware;
		private Handler ttHandler;
		
		public SportEvalue(Handler ttHandler, String evalue, float software, float hardware) {
			this.evalue = evalue;
			this.ttHandler = ttHandler;
			this.software = software;
			this.hardware = hardware;
		}

		@Override
		public void run() {
			try {
				// Both scores are sent as String.valueOf(float), so 4.5f becomes "4.5" and 4f
				// becomes "4.0".
				UserEntity useinfo = new KcServiceImpl().sportEvalue(
						currentUserInfo.getUsername(),
						currentUserInfo.getUserpwd(), 
						evalue,
						String.valueOf(software),
						String.valueOf(hardware));
				if (useinfo.getBackValue().equals("1")) {
					// 信息提交成功
					Message msg = ttHandler.obtainMessage(2001);
					msg.obj = "success";
					ttHandler.sendMessage(msg);
				} else {
					Message msg = ttHandler.obtainMessage(-2001);
					msg.obj = "failed";
					ttHandler.sendMessage(msg);
				}
			}  catch (Exception e) {				
				Message msg = ttHandler.obtainMessage(-2001);
				ttHandler.sendMessage(msg);
				e.printStackTrace();
			} 
		}
	}
    
	/**
	 * AllowVisitMyStrory
	 * 设置是否授权查看火花
	 */
	public static class AllowVisitMyStroy extends Thread {
		
		private String islimited;
		private Handler ttHandler;
		
		/**
		 * 设置是否授权查看火花
		 * @param islimited
		 * @param ttHandler
		 */
		public AllowVisitMyStroy(String islimited, Handler ttHandler) {
			this.islimited = islimited;
			this.ttHandler = ttHandler;
		}

		@Override
		public void run() {
			
			try {
				UserEntity uf = new KcServiceImpl().allowVisitMyStory(
						islimited,currentUserInfo.getUsername(),
						currentUserInfo.getUserpwd(), 
						currentUserInfo.getUserid());
				// A non-null reply is posted whole as obj with 2012. A null reply posts -2001
				// instead, using a newly obtained message.
				Message message = ttHandler.obtainMessage(2012);
				if(uf!=null){
					message.obj = uf;					
					ttHandler.sendMessage(message);
				} else{
					message = ttHandler.obtainMessage(-2001);
					ttHandler.sendMessage(message);
				}
			}  catch (Exception e) {	
				Message message = ttHandler.obtainMessage(-2001);
				ttHandler.sendMessage(message);
				e.printStackTrace();	
			}			
			super.run();
		}
		
	}	
	
	/**
	 * GetChallengeClass
	 * 获取排行榜Class
	 */
	public static class GetChallenge extends Thread {

		private String username;
		private String distance;
		private String challengeid;
		private String type;
		private Handler ttHandler;
		
		/**
		 * 获取排行榜
		 * 
		 * @param username
		 * @param distance
		 * @param challengeid
		 * @param ttHandler
		 * @param type
		 */
		public GetChallenge(String username, String distance, String challengeid,Handler ttHandler, String type) {
			this.username = username;
			this.distance = distance;
			this.challengeid = challengeid;
			this.type = type;
			this.ttHandler = ttHandler;
		}

		@Override
		public void run() {
			try {
				UserEntity userEntity = new KcServiceImpl().getChallenge(username, distance, challengeid,type);
				Message message = ttHandler.obtainMessage(2012);
				message.obj = userEntity;					
				ttHandler.sendMessage(message);
			}  catch (Exception e) {	
				// Failures here post -2003, not the -2001 used by most other threads, so the
				// handler must treat that code as this thread's error.
				Message message = ttHandler.obtainMessage(-2003);
				ttHandler.sendMessage(message);
				e.printStackTrace();			
			}		
			super.run();
		}
	}
	
	/**
	 * EditPswClass
	 * 修改密码
	 */
	public static class EditPassword extends Thread {
		
		private String username;
		private String password;
		private Handler ttHandler; 

		/**
		 * 修改密码
		 * 
		 * @param username
		 * @param password
		 * @param ttHandler
		 */
		public EditPassword(String username, String password, Handler ttHandler) {
			this.username = username;
			this.password = password;			
			this.ttHandler = ttHandler;
		}

		@Override
		public void run() {
			try {
				// The new password goes through Utils.getMD5 with a fixed second argument, and
				// only that result reaches EditPsw. The returned VCodeEntity is posted with 2012,
				// and exceptions post -2001.
				VCodeEntity vcode = new KcServiceImpl().EditPsw(
						Utils.getMD5(password,"kaichuang"), 
						username);
				Message msg = ttHandler.obtainMessage(2012);
				msg.obj = vcode;					
				ttHandler.sendMessage(msg);
			}  catch (Exception e) {	
				Message msg = ttHandler.obtainMessage(-2001);
				ttHandler.sendMessage(msg);
				e.printStackTrace();			
			}		
			super.run();
		}
	}
	
	/**
	 * GetMessageCdClass
	 * 获取短信验证码Class
	 */
	public static class GetMessageCode extends Thread {

		private String mobileno;
		private Handler ttHandler;

		/**
		 * 获取短信验证码
		 * 
		 * @param mobileno
		 * @param ttHandler
		 */
		public GetMessageCode(String mobileno,Handler ttHandler) {
			this.mobileno = mobileno;			
			this.ttHandler = ttHandler;
		}

		@Override
		public void run() {			
			try {
				// Posts the VCodeEntity, even null, with 2001; an exception posts -2001.
				VCodeEntity vcode = new KcServiceImpl().getMessageCode(mobileno);
				Message msg = ttHandler.obtainMessage(2001);
				msg.obj = vcode;
				if ((msg != null)) {
					ttHandler.sendMessage(msg);
				}
			}  catch (Exception e) {
				Message msg = ttHandler.obtainMessage(-2001);
				ttHandler.sendMessage(msg);
				e.printStackTrace();
			}
			super.run();
		}
	}

	/**
	 * =====以下为用户登录方法====
	 */
	// SharedPreference获取用户信息
	public static UserEntity getUserInfo(SharedPreferences settings) {
		UserEntity readUserInfo = null;
		try {
			// A missing key or empty string returns null without touching currentUserInfo.
			// Otherwise the string is Base64-decoded and read back with ObjectInputStream as a
			// UserEntity.
			String userinfoBase64 = settings.getString("userInfo", "");
			if (userinfoBase64 == null || userinfoBase64.equals("")) {
				return readUserInfo;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] userinfBytes = Base64.decode(userinfoBase64.getBytes(),
					Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(userinfBytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			readUserInfo = (UserEntity) ois.readObject();
			ois.close();
			// Reading also replaces currentUserInfo as a side effect. Any failure, such as a
			// changed class or corrupt data, prints the error and returns null, leaving
			// currentUserInfo unchanged.
			currentUserInfo = readUserInfo;
			return readUserInfo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	//
	public static void setUserInfo(UserEntity uf) {

		try {
			// 将User信息存到SharedPreference中
			SharedPreferences settings = mContext.getSharedPreferences(
					"myUserInfo", Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// The in-memory user is replaced before serializing, so it changes even if writing
			// then fails. Passing null stores a serialized null, which getUserInfo reads back as a
			// null user.
			currentUserInfo = uf;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(uf);// write对象
			// Base64 with DEFAULT flags, the same flags getUserInfo decodes with. Changing one
			// side alone would make stored users unreadable.
			String userinfoBase64 = new String(Base64.encode(baos.toByteArray(),
					Base64.DEFAULT));
			editor.putString("userInfo", userinfoBase64);
			editor.commit();
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
