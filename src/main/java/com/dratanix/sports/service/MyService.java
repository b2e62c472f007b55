/*
 * Runs a started background service that takes one of three actions from the "action" extra:
 * saving an activity node, saving a story node with its images, or starting a timer that raises
 * the signed-in user's level count. Node saves go through ActivityNodeTask or StoryNodeTask, and
 * the results come back as broadcasts named action_created_activity_node or
 * action_created_story_node, with action_result "1" or "0". Story image uploads share instance
 * counters that decide when the final broadcast goes out. Each timer tick starts an
 * UploadDataRequest thread, and MyHandler stores the accepted value and clears the minute count.
 */
package com.dratanix.sports.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.group.alb_Bimp;
import com.dratanix.sports.util.ActivityNodeTask;
import com.dratanix.sports.util.FolderManager;
import com.dratanix.sports.util.FunctionUtil;
import com.dratanix.sports.util.RequestURL;
import com.dratanix.sports.util.StoryNodeTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyService extends Service {

	/**
	 * Static so UploadDataRequest threads can post to it. It is replaced on each RunTimmer call
	 * and is built on the thread that calls onStartCommand, whose looper then runs handleMessage.
	 */
	private static MyHandler ttsHandler;

	/**
	 * Counts successful image uploads of the current story. Together with taskFailCount it tells
	 * when every upload has answered, and both are reset at the start of each CreateStoryNode.
	 */
	private int taskFinishCount = 0;

	/**
	 * Number of images in the story: the selected pictures, plus one for a template story (type
	 * 1). The uploads after the node save number picCount - 1.
	 */
	private int picCount;

	private int taskFailCount = 0;

	/**
	 * Minutes per timer tick, also added to totalMinutes on each tick; the timer period is
	 * interval * 60 * 1000 ms, which is 180000 ms for 3.
	 */
	private int interval = 3;
	
	/**
	 * Image path taken from the latest action_create_activity_node intent and sent with the
	 * activity node as field_activity_image.
	 */
	private String activitySelectedImage;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		String msg = null;
		if (intent != null)
			msg = intent.getExtras().getString("action");

		// 系统重启服务时 intent 可能为空
		if (msg == null)
			return super.onStartCommand(intent, flags, startId);

		// An unknown action does no work; every path returns the default start mode from super.
		if (msg.equals("action_create_story_node"))
				CreateStoryNode();
		else if(msg.equals("action_create_activity_node")){
			activitySelectedImage = intent.getExtras().getString("activitySelectedImage");
			Log.i("TAG-IMAGE", "传过来的图片："+activitySelectedImage);
			CreateActivityNode();
		}
		else if (msg.equals("action_start_timmer")) {
			RunTimmer();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (scheduleTimer != null) {
			scheduleTimer.cancel();// 退出计时器
			scheduleTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * Saves KCSportsApplication.creatingActivitynode with credentials read from the myUserInfo
	 * preferences, not from currentUserInfo as CreateStoryNode does. It does nothing when no node
	 * is pending or no user info is stored.
	 */
	private void CreateActivityNode() {
		if (KCSportsApplication.creatingActivitynode != null) {
			// 先读取存储的用户名、用户密码
			SharedPreferences sp = getSharedPreferences("myUserInfo",
					Context.MODE_PRIVATE);
			UserEntity info = KCSportsApplication.getUserInfo(sp);
			if (info != null) {
				final String userid = info.getUserid();
				final String username = info.getUsername();
				final String password = info.getUserpwd();

				ActivityNodeTask activityNodeTask = new ActivityNodeTask();
				activityNodeTask
						.execute("save_activitynode",
								KCSportsApplication.mContext, userid, username,
								password,
								RequestURL.API_STORYNODEACTION_URL,
								KCSportsApplication.creatingActivitynode, "",
								activitySelectedImage,
								"field_activity_image");
				activityNodeTask
						.setActionFinishListener(new ActivityNodeTask.ActionFinishListener() {

							@Override
							public void ActionFinish(int result, String message) {

								// On success the message holds the saved node id. A null or empty
								// activity id marks a new activity, so only then is an IM group
								// created, named after the activity title. A group failure is only
								// logged and the success broadcast still goes out. Storing nid
								// afterwards makes a later save of the same node skip group
								// creation.
								if (result == 1) {
									String nid = message;

									// 修改活动时 不需要传参
									if (KCSportsApplication.creatingActivitynode
											.getActivityId() == null
											|| KCSportsApplication.creatingActivitynode
													.getActivityId().equals("")) {// 新建活动时
										/** 创建环信群组 */
										try {
											KCSportsApplication
													.handleCreateIMGroupMeeting(
															nid,
															KCSportsApplication.creatingActivitynode
																	.getActivityTitle(),
															username, null);
										} catch (Exception e) {
											Log.e("TAG", "create IM group failed", e);
										}
									}

									// 本地内存记录刚刚添加成功的数据
									KCSportsApplication.creatingActivitynode
											.setActivityId(nid);

									// 发送广播多模块传参。
									Intent intent = new Intent();
									intent.setAction("action_created_activity_node");
									intent.putExtra("action_result", "1");
									MyService.this.sendBroadcast(intent);
								} else if (result == 0) {
									// Result 0 reports failure; any other result sends no
									// broadcast at all.
									Intent intent = new Intent();
									intent.setAction("action_created_activity_node");
									intent.putExtra("action_result", "0");
									MyService.this.sendBroadcast(intent);
								}
							}
						});
			}
		}
	}

	/** 创建故事节点 */
	private void CreateStoryNode() {

		// Nothing happens without a pending story node and a current user. The counters are reset
		// here because every upload callback of this story adds to them.
		if (KCSportsApplication.creatingStorynode != null) {

			taskFinishCount = 0;
			taskFailCount = 0;
			UserEntity info = KCSportsApplication.currentUserInfo;

			// 传输故事文件。
			if (info != null) {

				final List<String> pics = new ArrayList<String>();// 用来存放故事文件列表数据

				String tempPath = "";
				// The selected image paths are copied from alb_Bimp.drr, and the first one becomes
				// the node's own image, field_story_image1.
				picCount = alb_Bimp.drr.size();
				if (picCount == 0) {
					tempPath = "";
				} else {
					for (int i = 0; i < picCount; i++) {
						pics.add(alb_Bimp.drr.get(i));
					}

					// 先将第一张图片存入节点中去
					tempPath = pics.get(0).substring(
							pics.get(0).lastIndexOf("/") + 1,
							pics.get(0).lastIndexOf("."));

					// Keeps only the file name, without folder or extension, and points it at a
					// .png in FolderManager.imageFolder; for example /x/y/run.jpg becomes
					// imageFolder/run.png. The later uploads use the same mapping.
					tempPath = FolderManager.imageFolder + "/" + tempPath
							+ ".png";
				}
				// 如果是用户自定义的模板，那么使用模板图片作为第一张图片
				if (KCSportsApplication.creatingStorynode.getStoryType() == 1) {
					// In a template story the template image takes field 1, so the selected
					// pictures move down one slot and picCount also counts the template.
					String tempStr = KCSportsApplication.creatingStorynode
							.getStoryImage_1();
					tempPath = tempStr;

					picCount++;
				}

				// 发送一条消息 存储故事信息
				final String userid = info.getUserid();
				final String username = info.getUsername();
				final String password = info.getUserpwd();
				StoryNodeTask task = new StoryNodeTask();
				// The save_node request carries the node and its first image; the other images are
				// uploaded only once it returns a node id.
				task.execute("save_node", KCSportsApplication.mContext, userid,
						username, password,
						RequestURL.API_STORYNODEACTION_URL,
						KCSportsApplication.creatingStorynode, "", tempPath,
						"field_story_image" + "1");
				task.setActionFinishListener(new StoryNodeTask.ActionFinishListener() {

					@Override
					public void ActionFinish(int result, String message) {
						// On success the story count rises by one and is saved before any image
						// upload. A result other than 1 sends no broadcast.
						if (result == 1) {

							// 故事计数后刷新上传数字
							info.setAthleteStoryCount(info
									.getAthleteStoryCount() + 1);
							KCSportsApplication.setUserInfo(info);

							String nid = message;
							final List<String> succssKeys = new ArrayList<String>();
							if (KCSportsApplication.creatingStorynode
									.getStoryType() == 1) {

								// 对消息成功发送出去的相应。
								if (picCount == 1) {

									// Here picCount 1 means the template alone with no selected
									// pictures, so success is reported at once and the loop below
									// runs zero times.
									Intent intent = new Intent();
									intent.setAction("action_created_story_node");
									intent.putExtra("action_result", "1");
									MyService.this.sendBroadcast(intent);
								}
								// 将文件分别上传
								for (int i = 0; i < picCount - 1; i++) {

									// Template case: pics[i] goes to field i + 2. For example, two
									// pictures give picCount 3 and upload pics[0] to field 2 and
									// pics[1] to field 3.
									String Str = pics
											.get(i)
											.substring(
													pics.get(i).lastIndexOf("/") + 1,
													pics.get(i).lastIndexOf("."));
									succssKeys.add(FolderManager.imageFolder
											+ "/" + Str + ".png");

									// 最后一份进入判断 如果那么到达最后就进行下一步通知。
									final StoryNodeTask stask = new StoryNodeTask();
									stask.execute(
											"image_upload",
											KCSportsApplication.mContext,
											userid,
											username,
											password,
											RequestURL.API_STORYIMAGEACTION_URL,
											null,
											nid,
											FolderManager.imageFolder + "/"
													+ Str + ".png",
											"field_story_image"
													+ String.valueOf(i + 2));
									stask.setActionFinishListener(new StoryNodeTask.ActionFinishListener() {
										@Override
										public void ActionFinish(int result,
												String message) {
											// Callbacks may arrive in any order. The broadcast
											// fires once the finished count plus the failed count
											// reaches picCount - 1, and it carries the result of
											// the callback that reaches that total: 1 for a
											// success, 0 for a failure.
											if (result == 1) {
												
												taskFinishCount++;
												if (taskFinishCount
														+ taskFailCount == picCount - 1) {
													// 对消息成功发送出去的相应。

													Intent intent = new Intent();
													intent.setAction("action_created_story_node");
													intent.putExtra(
															"action_result",
															"1");
													MyService.this
															.sendBroadcast(intent);
												}
											} else {
												taskFailCount++;
												if (taskFinishCount
														+ taskFailCount == picCount - 1) {
													Intent intent = new Intent();
													intent.setAction("action_created_story_node");
													intent.putExtra(
															"action_result",
															"0");
													MyService.this
															.sendBroadcast(intent);
												}
											}
										}
									});
								}
							} else {
								// 故事文件不只一张
								if (picCount <= 1) {
									// A plain story with zero or one picture has nothing left to
									// upload after the node save.
									Intent intent = new Intent();
									intent.setAction("action_created_story_node");
									intent.putExtra("action_result", "1");
									MyService.this.sendBroadcast(intent);
								} else {
									// 将文件分别上传
										for (int i = 1; i < picCount; i++) {

											// pics[0] already went with the node, so pics[i] goes
											// to field i + 1. With three pictures, pics[1] and
											// pics[2] fill fields 2 and 3, and the broadcast waits
											// for 2 answers under the same counting rule.
											String Str = pics
													.get(i)
													.substring(
															pics.get(i)
																	.lastIndexOf(
																			"/") + 1,
															pics.get(i)
																	.lastIndexOf("."));
											succssKeys
													.add(FolderManager.imageFolder
															+ "/" + Str + ".png");

											// 最后一份进入判断 如果那么到达最后就进行下一步通知。
												final StoryNodeTask stask = new StoryNodeTask();
												stask.execute(
														"image_upload",
														KCSportsApplication.mContext,
														userid,
														username,
														password,
														RequestURL.API_STORYIMAGEACTION_URL,
														null,
														nid,
														FolderManager.imageFolder
																+ "/" + Str
																+ ".png",
														"field_story_image"
																+ String.valueOf(i + 1));
												stask.setActionFinishListener(new StoryNodeTask.ActionFinishListener() {
													@Override
													public void ActionFinish(
															int result,
															String message) {
														if (result == 1) {
															Log.e("TAG",
																	"result = 1");
															taskFinishCount++;
															if (taskFinishCount
																	+ taskFailCount == picCount - 1) {
																// 对消息成功发送出去的相应。

																Intent intent = new Intent();
																intent.setAction("action_created_story_node");
																intent.putExtra(
																		"action_result",
																		"1");
																MyService.this
																		.sendBroadcast(intent);
															}
														} else {
															Log.e("TAG",
																	"result != 1");
															taskFailCount++;
															// 所有上传任务结束时通知失败
															if (taskFinishCount
																	+ taskFailCount == picCount - 1) {
																Intent intent = new Intent();
																intent.setAction("action_created_story_node");
																intent.putExtra(
																		"action_result",
																		"0");
																MyService.this
																		.sendBroadcast(intent);
															}
														}
													}
												});
									}
								}
							}
						}
					}
				});
			}
		}
	}

	// 计时器
	private Timer scheduleTimer;

	/** 累计在线分钟数 */
	private int totalMinutes;

	/** 运行定时器 */
	private void RunTimmer() {
		// Cancels any running timer first, so repeated start actions leave only one schedule, then
		// resets the minutes and the handler.
		if (scheduleTimer != null) {
			scheduleTimer.purge();
			scheduleTimer.cancel();// 退出计时器
			scheduleTimer = null;
		}
		totalMinutes = 0;
		ttsHandler = new MyHandler(MyService.this);
		scheduleTimer = new Timer();
		// The first tick comes one full interval after start, then again every interval.
		scheduleTimer
				.schedule(new MyTimerTask(), interval * 60 * 1000, interval * 60 * 1000);
	}

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Ticks do nothing while no user is signed in, and totalMinutes keeps its value.
			if (KCSportsApplication.currentUserInfo != null
					&& KCSportsApplication.currentUserInfo.isLoginState()) {
				float currentExpValue = 0;
				float rate1 = 0;
				float nExpValue = 0;

				// The VIP and non-VIP branches compute the same value.
				if (KCSportsApplication.currentUserInfo.getAthleteVip().equals("")) {
					currentExpValue = KCSportsApplication.currentUserInfo
							.getAthleteLevelCount();
					rate1 = KCSportsApplication.currentSetting
							.getOnline_rate1() / 100;
					// Worked example: level 100 and online_rate1 5 give rate 0.05. After the first
					// tick, totalMinutes is 3 and the new value is 100 + 100 * 0.05 * 3 = 115. On
					// success the handler stores 115 and sets totalMinutes back to 0, so the next
					// tick starts from 115 with totalMinutes 3.
					totalMinutes += interval;
					nExpValue = currentExpValue + currentExpValue * rate1
							* totalMinutes;
				} else {
					currentExpValue = KCSportsApplication.currentUserInfo
							.getAthleteLevelCount();
					rate1 = KCSportsApplication.currentSetting
							.getOnline_rate1() / 100;
					totalMinutes += interval;
					nExpValue = currentExpValue + currentExpValue * rate1
							* totalMinutes;
				}

				// 成功网络返回数据更新
				if (KCSportsApplication.checkWhetherCanDownload() && nExpValue > 0) {
					// Friendname is empty here. The status string selects the update_expvalue call
					// and also becomes the prefix of the reply text.
					UploadDataRequest dataRequest = new UploadDataRequest("",
							"update_expvalue", ttsHandler,
							String.valueOf(nExpValue));
					dataRequest.start();
				}
			}
		}
	}

	/**
	 * Runs the update on its own thread and reports to the given handler. It sends 2001 with
	 * Status + value as text, such as update_expvalue115.0, when the reply's back value is "1",
	 * and -2001 otherwise.
	 */
	public static class UploadDataRequest extends Thread {

		private String Friendname;
		private String Status;
		private Handler ttsHandler;

		private String value;

		public UploadDataRequest(String friendname, String status,
				Handler _ttsHandler, String _value) {

			this.Friendname = friendname;
			this.Status = status;
			this.ttsHandler = _ttsHandler;
			this.value = _value;
		}

		@Override
		public void run() {
			try {
				if (KCSportsApplication.currentUserInfo != null
						&& KCSportsApplication.currentUserInfo.isLoginState()) {
					UserEntity info = null;
					// Only the update_expvalue status makes a request; any other status leaves
					// info null and yields -2001.
					if (Status.equals("update_expvalue"))
						info = new KcServiceImpl().updateUserFriend(
								KCSportsApplication.currentUserInfo
										.getUsername(),
								KCSportsApplication.currentUserInfo
										.getUserpwd(), "updateuserfriend",
								KCSportsApplication.currentUserInfo
										.getUserid(), "update_expvalue", Friendname,
								value);

					if (info != null) {
						if (info.getBackValue().equals("1")) {
							Message msg = ttsHandler.obtainMessage(2001);
							msg.obj = Status + value;
							ttsHandler.sendMessage(msg);
						} else {
							Message msg = ttsHandler.obtainMessage(-2001);
							ttsHandler.sendMessage(msg);
						}
					} else {
						Message msg = ttsHandler.obtainMessage(-2001);
						ttsHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				// An exception is only printed, and no message is sent for that tick.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds the service weakly, so a pending message does not keep a destroyed service alive. Only
	 * what 2001 is handled, so -2001 replies are ignored.
	 */
	private static class MyHandler extends Handler {

		WeakReference<MyService> mService;

		MyHandler(MyService activity) {
			mService = new WeakReference<MyService>(activity);
		}

		public void handleMessage(Message msg) {

			MyService service = mService.get();
			switch (msg.what) {
			case 2001: {
				String action = (String) msg.obj;

				if (action != null && !action.equals("")) {
					if (action.contains("update_expvalue")) {
						// Strips the status prefix to get the sent value back; for example,
						// update_expvalue115.0 yields 115.0.
						String tempValue = action.replace(
								"update_expvalue", "");
						float nExpValue = FunctionUtil
								.getStrToFloat(tempValue);
						// Only a positive parsed value replaces the stored level count; the
						// minutes it rewarded then count from zero again.
						if (nExpValue > 0) {
							KCSportsApplication.currentUserInfo
									.setAthleteLevelCount(nExpValue);
							// The level count is set even after the service is gone; only the
							// minute reset needs the service.
							if (service != null)
								service.totalMinutes = 0;
						}
					}
				}
				break;
			}
			}
		}
	}
}
