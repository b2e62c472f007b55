/*
 * Shows one story's detail screen: a header with the author's info, up to nine story images, a row
 * of like avatars, a list of comments, and a comment box with an emoji panel. onCreate builds the
 * image options and the handler, then init wires the views, shows a loading dialog and submits
 * this activity as a Runnable to a one-thread executor. run() fetches the story (and, when logged
 * in, the user's follow list) off the main thread and posts 2001 or -2001 to MyHandler, whose 2001
 * case calls loadAdapter on the main thread to fill every view. Like, follow, delete and comment
 * actions start KCSportsApplication worker threads that report back through the same handler as
 * 2002 or 2012 messages, and most of those branches resubmit run() to reload. The static dialog,
 * allGuanZhu and isGuanZhu, and the instance field storyDetailData, are the state shared between
 * the worker thread, the handler and the adapters.
 */
package com.dratanix.sports.group;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.StoryCommentEntity;
import com.dratanix.sports.entity.StoryDetailEntity;
import com.dratanix.sports.entity.StoryZanEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.service.KcService;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.util.CircleBitmapDisplayer;
import com.dratanix.sports.util.FunctionUtil;
import com.dratanix.sports.view.DelLocalDialog;
import com.dratanix.sports.yuntongxun.commom.utils.EmoticonUtil;
import com.dratanix.sports.yuntongxun.ui.chatting.base.EmojiconEditText;
import com.dratanix.sports.yuntongxun.ui.chatting.view.EmojiGrid;
import com.dratanix.sports.yuntongxun.ui.chatting.view.SmileyPanel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 动态详情
 * 
 * 
 */
public class StoryDetailActivity extends BaseNormalActivity implements Runnable {

	/**
	 * A pool of one thread runs each submitted load in turn, so a reload queued by the handler
	 * never overlaps a load that is still writing storyDetailData.
	 */
	public ExecutorService executorService = Executors.newFixedThreadPool(1);
	/**
	 * Used by run() for the story detail request; the follow list is fetched through a separate
	 * KcServiceImpl created inside run().
	 */
	public KcService service = new KcServiceImpl();
	private Activity activity = this;
	private ListView lv_storydetail_listview;// ListView控件

	/**
	 * Static so the static MyHandler can dismiss it and replace it; every load shows a new dialog
	 * here, and the next message the handler receives dismisses it.
	 */
	public static ProgressDialog dialog;
	private StoryDetailActivity mContext; // 上下文
	/**
	 * Read by MyHandler through the activity. run() replaces it on every reload.
	 */
	private StoryDetailEntity storyDetailData;// 动态详情
	private StoryDetailAdapter adapter;// 动态详情Adapter

	/**
	 * Static so the static comment adapter and the like gallery can reach them; options is for
	 * story images, and options_round adds a CircleBitmapDisplayer for avatars. Both are rebuilt
	 * in onCreate and cleared in onDestroy.
	 */
	private static DisplayImageOptions options, options_round;
	private String storyid;
	private View headerView;
	/**
	 * One listener shared by every image request on this screen; it fades an image in only the
	 * first time its URI finishes loading.
	 */
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Button bntAthleteGuanZhu;
	private TextView lblAthletenick, lblStoryDetail, lblAthleteSportDays, lblAthleteMinutes, lblLevel, lblTeamLeader, lblVIP;
	private TextView lblZanCount, lblCommentCount;
	private ImageView imgAthlete;// 用户头像
	private ImageView imgV1, imgV2, imgV3, imgV4, imgV5, imgV6, imgV7, imgV8, imgV9;// 动态图片
	private Button bntShare, bntMessage, bntZan;
	private LinearLayout llZan;
	private EmojiconEditText txtMessage;
	private Button bntSave;

	private SmileyPanel mChatFooterPanel;
	private RecyclerView recyview_story_zan;
	private RelativeLayout rl_storydetail_b1;
	private LinearLayout ll_storydetail_b2;
	private Button bntEnmotion;

	/**
	 * Receives every result posted by run() and by the KCSportsApplication worker threads started
	 * on this screen.
	 */
	private MyHandler ttsHandler;
	/**
	 * Set by MyHandler when a follow or unfollow reply arrives; refreshUI reads it to choose the
	 * button text and whether the local follow count goes up or down.
	 */
	public static Boolean isGuanZhu = false;// 是否关注
	private RelativeLayout rt_zans;
	private GalleryAdapter mAdapter;
	/**
	 * Follow list of the logged-in user, filled by run(); loadAdapter matches its nicknames
	 * against the story author's nickname to decide the follow button text.
	 */
	private static List<AthleteEntity> allGuanZhu;

	/**
	 * The options and the handler are built before init() because init ends by submitting the
	 * first load, whose reply is drawn with these options through this handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_story_detail_activity);
		mContext = this;
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		options_round = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer(10)).considerExifParams(true).build();
		ttsHandler = new MyHandler(this);
		mAdapter = new GalleryAdapter(mContext);
		init();

	}

	/**
	 * Wires the header and footer views, then shows the loading dialog and submits the load; the
	 * header is inflated on its own and added to the ListView before any adapter is set.
	 */
	private void init() {
		// 标题
		TextView header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("动态详情");
		// Reset first so a missing "storyid" extra leaves an empty id.
		storyid = "";
		//获得动态id
		Intent intent1 = getIntent();
		if (intent1 != null) {
			storyid = intent1.getStringExtra("storyid") != null ? intent1.getStringExtra("storyid") : "";
		}
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		lv_storydetail_listview = (ListView) findViewById(R.id.lv_storydetail_listview);
		lv_storydetail_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Log.e("动态评论", "单击");

			}
		});
		// Inflated with no parent and later passed to addHeaderView, so the author info, images
		// and likes scroll together with the comments.
		headerView = inflater.inflate(R.layout.group_act_storydetail_header, null);
		bntShare = (Button) headerView.findViewById(R.id.bntShare);
		bntShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//分享当前动态
				KCSportsApplication.share(activity, "story", storyDetailData.getStory().getStoryid(), storyDetailData.getStory().getStoryAthleteicon(), "",
						storyDetailData.getStory().getStoryDetail());
			}
		});
		bntAthleteGuanZhu = (Button) headerView.findViewById(R.id.bntAthleteGuanZhu);
		bntAthleteGuanZhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//删除自己的动态或关注动态用户
				if (storyDetailData != null && storyDetailData.getStory() != null) {
					// The "delete" tag is set by loadAdapter only when the story's author id
					// equals the current username; any other state sends a follow toggle through
					// UpdateGuanZhu.
					if (bntAthleteGuanZhu.getTag() != null && bntAthleteGuanZhu.getTag().toString().equals("delete")) {//删除自己当前的动态
						Log.e("StoryDetail", "storyid:" + storyDetailData.getStory().getStoryid());
						
						DelLocalDialog delDialog = new DelLocalDialog(mContext, "你真的要删除该动态吗？");
						delDialog.setCanceledOnTouchOutside(true);
						delDialog.show();
						delDialog.setDelLocalListener(new DelLocalDialog.DelLocalListener() {
							@Override
							public void delLocal() {
								//确认后删除动态
								new KCSportsApplication.DeleteStory(storyDetailData.getStory().getStoryid(), ttsHandler, 0).start();
							}
						});

						
					} else {//关注动态用户
						new KCSportsApplication.UpdateGuanZhu(storyDetailData.getStory().getStoryAthleteid(), ttsHandler).start();
					}
				}
			}
		});
		bntMessage = (Button) headerView.findViewById(R.id.bntMessage);
		bntZan = (Button) headerView.findViewById(R.id.bntZan);
		bntZan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点赞
				new KCSportsApplication.UpdateZan(storyid, "0", ttsHandler).start();
			}
		});
		//点赞用户列表
		recyview_story_zan = (RecyclerView) headerView.findViewById(R.id.recyview_story_zan);

		// Horizontal orientation lays the like avatars out as one scrolling row.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyview_story_zan.setLayoutManager(linearLayoutManager);

		lblZanCount = (TextView) headerView.findViewById(R.id.lblZanCount);
		lblCommentCount = (TextView) headerView.findViewById(R.id.lblCommentCount);
		llZan = (LinearLayout) headerView.findViewById(R.id.llZan);
		//所有点赞用户
		rt_zans = (RelativeLayout) headerView.findViewById(R.id.rt_zans);
		// Opens the full liker list, passing the story id under the key "stroyid" and the like
		// count converted to a String.
		rt_zans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (storyDetailData != null && storyDetailData.getStory() != null) {
					Intent intent_detail = new Intent(mContext, StoryDetailZanListActivity.class);
					intent_detail.putExtra("stroyid", storyDetailData.getStory().getStoryid());
					intent_detail.putExtra("zancount", String.valueOf(storyDetailData.getStory().getStoryZanCount()));
					startActivity(intent_detail);
				}
			}
		});
		lblAthletenick = (TextView) headerView.findViewById(R.id.lblAthletenick);
		lblStoryDetail = (TextView) headerView.findViewById(R.id.lblStoryDetail);
		lblAthleteSportDays = (TextView) headerView.findViewById(R.id.lblAthleteSportDays);
		lblAthleteMinutes = (TextView) headerView.findViewById(R.id.lblAthleteMinutes);
		imgAthlete = (ImageView) headerView.findViewById(R.id.imgAthlete);
		lblLevel = (TextView) headerView.findViewById(R.id.lblLevel);
		lblTeamLeader = (TextView) headerView.findViewById(R.id.lblTeamLeader);
		lblVIP = (TextView) headerView.findViewById(R.id.lblVIP);
		
		imgV1 = (ImageView) headerView.findViewById(R.id.imgV1);
		imgV2 = (ImageView) headerView.findViewById(R.id.imgV2);
		imgV3 = (ImageView) headerView.findViewById(R.id.imgV3);
		imgV4 = (ImageView) headerView.findViewById(R.id.imgV4);
		imgV5 = (ImageView) headerView.findViewById(R.id.imgV5);
		imgV6 = (ImageView) headerView.findViewById(R.id.imgV6);
		imgV7 = (ImageView) headerView.findViewById(R.id.imgV7);
		imgV8 = (ImageView) headerView.findViewById(R.id.imgV8);
		imgV9 = (ImageView) headerView.findViewById(R.id.imgV9);
		// findViewById returns the same button found above, so the click listener set earlier
		// stays attached.
		bntAthleteGuanZhu = (Button) headerView.findViewById(R.id.bntAthleteGuanZhu);

		// Added before loadAdapter calls setAdapter, which older ListView versions require for
		// header views.
		lv_storydetail_listview.addHeaderView(headerView);
		//动态评论
		txtMessage = (EmojiconEditText) findViewById(R.id.txtMessage);
		bntSave = (Button) findViewById(R.id.bntSave);
		bntSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//当前键盘隐藏
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtMessage.getWindowToken(), 0);
				// Empty or whitespace-only text is not sent and a toast asks for content;
				// otherwise the trimmed text goes out with the story id, and the handler's 2002
				// "jiapinglun" branch clears the box and reloads.
				if (!txtMessage.getText().toString().trim().equals("")) {//评论动态
					new KCSportsApplication.updateComment(txtMessage.getText().toString().trim(), storyid, ttsHandler, 0).start();
				} else {
					KCSportsApplication.myToast("请输入评论内容", 3000);
				}
			}
		});
		//表情
		doEmojiPanel();
		// Both containers are looked up before initChattingFooterPanel, which adds the emoji panel
		// into ll_storydetail_b2 and skips that step when it is null.
		rl_storydetail_b1 = (RelativeLayout) StoryDetailActivity.this.findViewById(R.id.rl_storydetail_b1);
		ll_storydetail_b2 = (LinearLayout) findViewById(R.id.ll_storydetail_b2);
		initChattingFooterPanel();

		//显示或隐藏表情面板
		bntEnmotion = (Button) findViewById(R.id.bntEnmotion);
		// Only shows or hides the emoji panel; the soft keyboard is left as it is.
		bntEnmotion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ll_storydetail_b2.getVisibility() == View.VISIBLE) {
					ll_storydetail_b2.setVisibility(View.GONE);
				} else {
					ll_storydetail_b2.setVisibility(View.VISIBLE);
				}
			}
		});

		// The dialog is shown before the load is submitted, so the first handler message can
		// dismiss it.
		dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
		dialog.setCancelable(true);
		// mContext is this activity, so the executor calls run() on its worker thread.
		executorService.submit(mContext);
	}

	/**
	 * Loads the emoji table only when it is still empty, so a second opening of this screen reuses
	 * it.
	 */
	private void doEmojiPanel() {
		//初始化表情
		if (EmoticonUtil.getEmojiSize() == 0) {
			EmoticonUtil.initEmoji();
		}
	}

	//文本框添加表情
	public static void input(EditText editText, String emojiName) {
		if (editText == null || emojiName == null) {
			return;
		}

		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();

		if (start < 0) {
			editText.append(emojiName);
		} else {
			editText.getText().replace(Math.min(start, end), Math.max(start, end), emojiName, 0, emojiName.length());
		}
	}

	/**
	 * 初始化底部表情面板
	 */
	private void initChattingFooterPanel() {
		//初始化表情
		mChatFooterPanel = new SmileyPanel(mContext, null);
		mChatFooterPanel.setOnEmojiItemClickListener(mEmojiItemClickListener);
		if (mChatFooterPanel != null) {
		}
		//加载表情
		mChatFooterPanel.swicthToPanel(SmileyPanel.APP_PANEL_NAME_DEFAULT);

		if (ll_storydetail_b2 != null) {
			ll_storydetail_b2.addView(mChatFooterPanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lv_storydetail_listview = null;
		executorService.shutdown();
		executorService = null;
		service = null;
		dialog = null;
		mContext = null;
		storyDetailData = null;
		adapter = null;
		options = null;
		options_round = null;
		storyid = null;
		headerView = null;
		animateFirstListener = null;

		lblAthletenick = null;
		lblStoryDetail = null;
		lblAthleteSportDays = null;
		lblAthleteMinutes = null;
		imgAthlete = null;
		lblLevel = null;
		lblTeamLeader = null;
		lblVIP = null;
		imgV1 = null;
		imgV2 = null;
		imgV3 = null;
		imgV4 = null;
		imgV5 = null;
		imgV6 = null;
		imgV7 = null;
		imgV8 = null;
		imgV9 = null;
		bntAthleteGuanZhu = null;
	}

	//返回
	public void backClick(View v) {
		finish();
	}

	//返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (event != null) {
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
					case KeyEvent.KEYCODE_BACK: /* 如果是返回鍵 */
						finish();
						return true;
					default:
						break;
				}
			}
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	//小表情添加
	private final EmojiGrid.OnEmojiItemClickListener mEmojiItemClickListener = new EmojiGrid.OnEmojiItemClickListener() {
		@Override
		public void onEmojiItemClick(int emojiid, String emojiName) {
			input(txtMessage, emojiName);
		}

		@Override
		public void onEmojiDelClick() {
			txtMessage.getInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			txtMessage.getInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		}
	};

	/*
	 * 加载动态详情信息
	 */
	@Override
	public void run() {
		try {
			//当前的用户信息
			UserEntity user = KCSportsApplication.currentUserInfo;
			if (user != null && user.isLoginState()) {
				//动态详情接口
				storyDetailData = service.loadStoryDetail(user.getUsername(), user.getUserpwd(), storyid, 1);
				// The message is obtained here but sent only after the follow list is loaded, so
				// loadAdapter sees both results together.
				Message msg = ttsHandler.obtainMessage(2001);
				//关注接口
				allGuanZhu = (new KcServiceImpl().loadAllGuanZhu(user.getUsername(), user.getUserpwd(), user.getUserid(), 0, null, null, null));
				ttsHandler.sendMessage(msg);
			} else {
				storyDetailData = service.loadStoryDetail("guest", "guest", storyid, 1);
				Message msg = ttsHandler.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/*
	 * 加载动态详情Adapter
	 */
	private void loadAdapter() {
		if (storyDetailData != null) {
			adapter = new StoryDetailAdapter(this);
			// With no comments a placeholder with an empty athlete id is added; getView hides rows
			// whose athlete id is empty, so the list keeps one hidden row under the header.
			if (storyDetailData.getStoryComments().size() == 0) {
				StoryCommentEntity com1 = new StoryCommentEntity();
				com1.setAthleteId("");
				com1.setAthletenick("");
				storyDetailData.getStoryComments().add(com1);
			}
			adapter.setList(storyDetailData.getStoryComments());
			lv_storydetail_listview.setAdapter(adapter);
			// The delete tag and the follow text are only set for a logged-in user.
			if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
				//删除动态
				if (storyDetailData.getStory().getStoryAthleteid().equals(KCSportsApplication.currentUserInfo.getUsername())) {
					bntAthleteGuanZhu.setText("删除");
					bntAthleteGuanZhu.setTag("delete");
				}
				//关注
				for (int i = 0; i < allGuanZhu.size(); i++) {
					if (allGuanZhu.get(i).getAthleteNick().equals(storyDetailData.getStory().getStoryAthletenick())) {
						bntAthleteGuanZhu.setText("取消关注");
					}
				}
			}
			//加载当前动态详情
			lblAthletenick.setText(storyDetailData.getStory().getStoryAthletenick());

			// An empty story text is shown as "....".
			lblStoryDetail.setText(storyDetailData.getStory().getStoryDetail().equals("") ? "...." : storyDetailData.getStory().getStoryDetail());
			// The VIP label shows only when the author's VIP code is a key in map_sportVIPs;
			// otherwise it is hidden and cleared.
			if (KCSportsApplication.map_sportVIPs.containsKey(storyDetailData.getStory().getStoryAthleteVIP())) {
				lblVIP.setVisibility(View.VISIBLE);
				lblVIP.setText(KCSportsApplication.map_sportVIPs.get(storyDetailData.getStory().getStoryAthleteVIP()).getVIPName());
			} else {
				lblVIP.setVisibility(View.GONE);
				lblVIP.setText("");
			}
			// A known role gives the role name and an avatar background drawable looked up by name
			// as "round_" plus the role's css value; an unknown role falls back to
			// "round_athlete".
			if (KCSportsApplication.map_sportRoles.containsKey(storyDetailData.getStory().getStoryAthleteTeamLeader())) {
				lblTeamLeader.setText(KCSportsApplication.map_sportRoles.get(storyDetailData.getStory().getStoryAthleteTeamLeader()).getRoleName());
				imgAthlete.setBackgroundResource(getResources().getIdentifier(
						"round_" + KCSportsApplication.map_sportRoles.get(storyDetailData.getStory().getStoryAthleteTeamLeader()).getRoleCss(),
						"drawable", "com.dratanix.sports"));
			} else {
				imgAthlete.setBackgroundResource(getResources().getIdentifier("round_athlete", "drawable", "com.dratanix.sports"));
			}
			// An author level missing from map_sportLevels is shown as "Lv1".
			if (KCSportsApplication.map_sportLevels.containsKey(storyDetailData.getStory().getStoryAthleteLevel())) {
				lblLevel.setText(KCSportsApplication.map_sportLevels.get(storyDetailData.getStory().getStoryAthleteLevel()).getLevelName());
			} else {
				lblLevel.setText("Lv1");
			}
			lblAthleteSportDays.setText("运动第" + String.valueOf(storyDetailData.getStory().getStorySportDays()) + "天");
			lblAthleteMinutes.setText(FunctionUtil.getTimeFormatText(storyDetailData.getStory().getStoryDate()));
			//点赞用户
			if (storyDetailData.getStoryZans() != null) {
				mAdapter.setList(storyDetailData.getStoryZans());
				recyview_story_zan.setAdapter(mAdapter);
			}

			// A like count of zero hides the whole like row and clears the count text.
			if (storyDetailData.getStory().getStoryZanCount() == 0) {
				llZan.setVisibility(View.GONE);
				lblZanCount.setText("");
			} else {
				llZan.setVisibility(View.VISIBLE);
				lblZanCount.setText(String.valueOf(storyDetailData.getStory().getStoryZanCount()) + "人点赞");
			}
			lblCommentCount.setText(String.valueOf(storyDetailData.getStory().getStoryMessageCount()) + "条评论");
			bntMessage.setText(String.valueOf(storyDetailData.getStory().getStoryMessageCount()));
			bntZan.setText(String.valueOf(storyDetailData.getStory().getStoryZanCount()));
			// The avatar is drawn round over the role background chosen above.
			ImageLoader.getInstance()
					.displayImage(storyDetailData.getStory().getStoryAthleteicon(), imgAthlete, options_round, animateFirstListener);
			imgAthlete.setOnClickListener(new View.OnClickListener() { //点击头像，显示别人详细信息
				@Override
				public void onClick(View v) {
					// Tapping the avatar opens the author's profile only when a user is set and
					// their username differs from the story's author id.
					if (KCSportsApplication.currentUserInfo != null
							&& !KCSportsApplication.currentUserInfo.getUsername().equals(storyDetailData.getStory().getStoryAthleteid())) {
						KCSportsApplication.mainActivity.showAthleteInfoActivity(storyDetailData.getStory().getStoryAthleteid(), false);
					}
				}
			});
			//动态图片
			if (!storyDetailData.getStory().getStoryImage_1().equals("")) {
				ImageLoader.getInstance().displayImage(storyDetailData.getStory().getStoryImage_1(), imgV1, options, animateFirstListener);
				imgV1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startImagePagerActivity(0);
					}
				});
			} else {
				imgV1.setImageBitmap(null);
				imgV1.setVisibility(View.GONE);
			}
			if (!storyDetailData.getStory().getStoryImage_2().equals("")) {
				ImageLoader.getInstance().displayImage(storyDetailData.getStory().getStoryImage_2(), imgV2, options, animateFirstListener);
				imgV2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startImagePagerActivity(1);
					}
				});
			} else {
				imgV2.setImageBitmap(null);
				imgV2.setVisibility(View.GONE);
			}
			if (!storyDetailData.getStory().getStoryImage_3().equals("")) {
				ImageLoader.getInstance().displayImage(storyDetailData.getStory().getStoryImage_3(), imgV3, options, animateFirstListener);
				imgV3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startImagePagerActivity(2);
					}
				});
			} else {
				imgV3.setImageBitmap(null);
				imgV3.setVisibility(View.GONE);
			}
			if (!storyDetailData.getStory().getStoryImage_4().equals("")) {
				ImageLoader.getInstance().displayImage(storyDetailData.getStory().getStoryImage_4(), imgV4, options, animateFirstListener);
				imgV4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startImagePagerActivity(3);
					}
				});
			} else {
				imgV4.setImageBitmap(null);
				imgV4.setVisibility(View.GONE);
			}
			if (!storyDetailData.getStory().getStoryImage_5().equals("")) {
				ImageLoader.getInstance().displayImage(storyDetailData.getStory().getStoryImage_5(), imgV5, options, animateFirstListener);
				imgV5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startImagePagerActivity(4);
					}
				});
			} else {
				imgV5.setImageBitmap(null);
				imgV5.setVisibility(View.GONE);
			}
			if (!storyDetailData.getStory().getStoryImage_6().equals("")) {
				ImageLoader.getInstance().displayImage(storyDetailData.getStory().getStoryImage_6(), imgV6, options, animateFirstListener);
				imgV6.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startImagePagerActivity(5);
					}
				});
			} else {
				imgV6.setImageBitmap(null);
				imgV6.setVisibility(View.GONE);
			}
			if (!storyDetailData.getStory().getStoryImage_7().equals("")) {
				ImageLoader.getInstance().displayImage(storyDetailData.getStory().getStoryImage_7(), imgV7, options, animateFirstListener);
				imgV7.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startImagePagerActivity(6);
					}
				});
			} else {
				imgV7.setImageBitmap(null);
				imgV7.setVisibility(View.GONE);
			}
			if (!storyDetailData.getStory().getStoryImage_8().equals("")) {
				ImageLoader.getInstance().displayImage(storyDetailData.getStory().getStoryImage_8(), imgV8, options, animateFirstListener);
				imgV8.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startImagePagerActivity(7);
					}
				});
			} else {
				imgV8.setImageBitmap(null);
				imgV8.setVisibility(View.GONE);
			}
			if (!storyDetailData.getStory().getStoryImage_9().equals("")) {
				ImageLoader.getInstance().displayImage(storyDetailData.getStory().getStoryImage_9(), imgV9, options, animateFirstListener);
				imgV9.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startImagePagerActivity(8);
					}
				});
			} else {
				imgV9.setImageBitmap(null);
				imgV9.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Sends the tapped index as "ID" along with all nine URLs, empty ones included; tapping imgV4
	 * sends ID 3.
	 */
	private void startImagePagerActivity(int position) {
		Intent intent = new Intent(this, StoryDetailPhotoListActivity.class);
		intent.putExtra("ID", position);
		intent.putExtra("img1", storyDetailData.getStory().getStoryImage_1());
		intent.putExtra("img2", storyDetailData.getStory().getStoryImage_2());
		intent.putExtra("img3", storyDetailData.getStory().getStoryImage_3());
		intent.putExtra("img4", storyDetailData.getStory().getStoryImage_4());
		intent.putExtra("img5", storyDetailData.getStory().getStoryImage_5());
		intent.putExtra("img6", storyDetailData.getStory().getStoryImage_6());
		intent.putExtra("img7", storyDetailData.getStory().getStoryImage_7());
		intent.putExtra("img8", storyDetailData.getStory().getStoryImage_8());
		intent.putExtra("img9", storyDetailData.getStory().getStoryImage_9());
		startActivity(intent);

	}

	/**
	 * Fades an image in over 500 ms the first time its URI completes; URIs are kept in a static
	 * synchronized list shared by every instance, so the same image shown again after a reload
	 * appears without the animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * 动态点赞
	 * 
	 * 
	 */
	private class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
		private LayoutInflater mInflater;
		private List<StoryZanEntity> mDatas;

		public GalleryAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public void setList(List<StoryZanEntity> datats) {
			mDatas = datats;
		}

		@Override
		public int getItemCount() {
			return mDatas.size();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = mInflater.inflate(R.layout.group_athletedetail_recycle_gallery_item, viewGroup, false);
			ViewHolder viewHolder = new ViewHolder(view);
			viewHolder.img_Cat = (ImageView) view.findViewById(R.id.img_Cat);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, final int i) {
			// Each liker's avatar is loaded round; a tap opens that liker's profile unless the
			// liker's name equals the current username.
			ImageLoader.getInstance().displayImage(mDatas.get(i).getAthleteIcon(), viewHolder.img_Cat, options_round, animateFirstListener);
			//点击点赞人，显示点赞人信息
			viewHolder.img_Cat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (KCSportsApplication.currentUserInfo != null
							&& !KCSportsApplication.currentUserInfo.getUsername().equals(mDatas.get(i).getAthleteName())) {
						KCSportsApplication.mainActivity.showAthleteInfoActivity(mDatas.get(i).getAthleteName(), false);
					}
				}
			});
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			ImageView img_Cat;

			public ViewHolder(View arg0) {
				super(arg0);
			}
		}
	}

	/**
	 * Comment list adapter. It is static, so it reaches the activity's static image options and
	 * listener, and the handler through its context.
	 */
	private static class StoryDetailAdapter extends BaseAdapter {
		private static final String TAG = "StoryDetailAdapter";
		private List<StoryCommentEntity> mList;
		private Context mContext; // 上下文
		private LayoutInflater inflater = null;

		public StoryDetailAdapter(Context context) {
			this.mContext = context;
			inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<StoryCommentEntity>();
		}

		/**
		 * A null list is ignored and the previous list stays in place.
		 */
		public void setList(List<StoryCommentEntity> list) {
			if (list != null) {
				mList = list;
			}
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			final StoryCommentEntity model = mList.get(position);
			myStoryDetailViewCacheWrapper viewCache;
			if (vi == null) {
				vi = inflater.inflate(R.layout.group_storydetail_act_item, null);
				viewCache = new myStoryDetailViewCacheWrapper(vi);
				vi.setTag(viewCache);
			} else {
				viewCache = (myStoryDetailViewCacheWrapper) vi.getTag();
			}
			if (!model.getAthleteId().equals("")) {
				viewCache.getFriendRow().setVisibility(View.VISIBLE);
				viewCache.getAthletenick().setText(model.getAthletenick());
				viewCache.getSportHistory().setText(model.getCommentDetail());
				viewCache.getFarFromMe().setText(FunctionUtil.getTimeFormatText(model.getCommentDate()));
				// "男" or "Male" selects the male icon; any other value, empty included, selects
				// the female icon.
				if (model.getAthleteSex().equals("男") || model.getAthleteSex().equals("Male")) {
					viewCache.getSex().setBackgroundResource(R.drawable.male);
				} else {
					viewCache.getSex().setBackgroundResource(R.drawable.female);
				}
				if (KCSportsApplication.map_sportVIPs.containsKey(model.getAthleteVip())) {
					viewCache.getVIP().setVisibility(View.VISIBLE);
					viewCache.getVIP().setText(KCSportsApplication.map_sportVIPs.get(model.getAthleteVip()).getVIPName());
				} else {
					viewCache.getVIP().setVisibility(View.GONE);
					viewCache.getVIP().setText("");
				}
				if (KCSportsApplication.map_sportRoles.containsKey(model.getAthleteRole())) {
					viewCache.getTeamLeader().setText(KCSportsApplication.map_sportRoles.get(model.getAthleteRole()).getRoleName());
					viewCache.getImgIcon().setBackgroundResource(
							mContext.getResources().getIdentifier(
									"round_" + KCSportsApplication.map_sportRoles.get(model.getAthleteRole()).getRoleCss(), "drawable",
									"com.dratanix.sports"));
				} else {
					// Role text and background are reset here because a recycled row may still
					// carry the previous comment's values.
					viewCache.getTeamLeader().setText("");
					viewCache.getImgIcon().setBackgroundResource(mContext.getResources().getIdentifier("round_athlete", "drawable", "com.dratanix.sports"));
				}
				if (KCSportsApplication.map_sportLevels.containsKey(model.getAthleteLevel())) {
					viewCache.getLevel().setText(KCSportsApplication.map_sportLevels.get(model.getAthleteLevel()).getLevelName());
				} else {
					viewCache.getLevel().setText("Lv1");
				}
				ImageLoader.getInstance()
						.displayImage(model.getAthleteIcon(), viewCache.getImgIcon(), options_round, animateFirstListener);
			} else {
				viewCache.getFriendRow().setVisibility(View.GONE);
			}
			viewCache.getImgIcon().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (KCSportsApplication.currentUserInfo != null
							&& !KCSportsApplication.currentUserInfo.getUsername().equals(model.getAthleteName())) {
						KCSportsApplication.mainActivity.showAthleteInfoActivity(model.getAthleteName(), false);
					}
				}
			});
			// 点击跳转聊天界面
			viewCache.getFriendRow().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (KCSportsApplication.currentUserInfo != null
							&& !KCSportsApplication.currentUserInfo.getUsername().equals(model.getAthleteName())) {
						if (KCSportsApplication.cacheDbAgent.existFriend(model.getAthleteName())) {// 是否为好友

							KCSportsAppManager.startChattingAction(mContext, model.getAthleteName(), model.getAthleteName());

						} else {
							KCSportsApplication.myToast("先申请加为好友才能进行聊天。", 3000);
						}
					}
				}
			});
			//删除评论
			viewCache.getFriendRow().setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (KCSportsApplication.currentUserInfo != null
							&& KCSportsApplication.currentUserInfo.getUsername().equals(model.getAthleteName())) {
						Log.e("评论id", "" + model.getReCommentID());
						DelLocalDialog delDialog = new DelLocalDialog(mContext, "你真的要删除该评论吗？");
						delDialog.setCanceledOnTouchOutside(true);
						delDialog.show();

						delDialog.setDelLocalListener(new DelLocalDialog.DelLocalListener() {
							@Override
							public void delLocal() {
								// The deletion reply reaches the activity's ttsHandler as a 2002
								// message.
								new KCSportsApplication.DeleteComment(model.getReCommentID(), ((StoryDetailActivity) mContext).ttsHandler).start();
							}
						});

					}
					return false;
				}
			});

			return vi;
		}

		/**
		 * Looks each child view up on first use and keeps it, so a recycled row performs each
		 * lookup at most once.
		 */
		private class myStoryDetailViewCacheWrapper {
			private View baseView;
			private RelativeLayout rtFriend_add;
			private TextView lblAthletenick_add;
			private TextView lblSex_add;
			private TextView lblLevel_add;
			private TextView lblTeamLeader_add;
			private TextView lblVIP_add;
			private TextView lblSportHistory_add;
			private TextView lblFarFromMe_add;
			private ImageView imgIcon_add;

			public myStoryDetailViewCacheWrapper(View view) {
				this.baseView = view;
			}

			public ImageView getImgIcon() {
				if (this.imgIcon_add == null) {
					this.imgIcon_add = (ImageView) baseView.findViewById(R.id.imgIcon_add);
				}
				return imgIcon_add;
			}

			public RelativeLayout getFriendRow() {
				if (this.rtFriend_add == null) {
					this.rtFriend_add = (RelativeLayout) baseView.findViewById(R.id.rtFriend_add);
				}
				return rtFriend_add;
			}

			public TextView getAthletenick() {
				if (this.lblAthletenick_add == null) {
					this.lblAthletenick_add = (TextView) baseView.findViewById(R.id.lblAthletenick_add);
				}
				return lblAthletenick_add;
			}

			public TextView getSex() {
				if (this.lblSex_add == null) {
					this.lblSex_add = (TextView) baseView.findViewById(R.id.lblSex_add);
				}
				return lblSex_add;
			}
			public TextView getLevel() {
				if (this.lblLevel_add == null) {
					this.lblLevel_add = (TextView) baseView.findViewById(R.id.lblLevel_add);
				}
				return lblLevel_add;
			}
			public TextView getTeamLeader() {
				if (this.lblTeamLeader_add == null) {
					this.lblTeamLeader_add = (TextView) baseView.findViewById(R.id.lblTeamLeader_add);
				}
				return lblTeamLeader_add;
			}
			public TextView getVIP() {
				if (this.lblVIP_add == null) {
					this.lblVIP_add = (TextView) baseView.findViewById(R.id.lblVIP_add);
				}
				return lblVIP_add;
			}

			public TextView getSportHistory() {
				if (this.lblSportHistory_add == null) {
					this.lblSportHistory_add = (TextView) baseView.findViewById(R.id.lblSportHistory_add);
				}
				return lblSportHistory_add;
			}

			public TextView getFarFromMe() {
				if (this.lblFarFromMe_add == null) {
					this.lblFarFromMe_add = (TextView) baseView.findViewById(R.id.lblFarFromMe_add);
				}
				return lblFarFromMe_add;
			}

		}
	}

	/**
	 * Static and holding the activity weakly, so a queued message does not keep a finished
	 * activity alive; it dismisses the loading dialog on every message before checking whether the
	 * activity is still there.
	 */
	private static class MyHandler extends Handler {
		WeakReference<StoryDetailActivity> mActivity;

		MyHandler(StoryDetailActivity v) {
			mActivity = new WeakReference<StoryDetailActivity>(v);
		}

		@Override
		public void handleMessage(Message msg) {
			StoryDetailActivity theActivity = mActivity.get();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (theActivity == null || theActivity.mContext == null) {
				return;
			}
			switch (msg.what) {
				// A failed load shows a toast; the dialog has already been dismissed above.
				case -2001:
					KCSportsApplication.myToast("异常", 0);
					break;
				// Redraws the screen from the freshly loaded story.
				case 2001:
					if (theActivity.storyDetailData != null) { //加载动态详情Adapter
						theActivity.loadAdapter();
					}
					break;
				// "jiapinglun" clears the input box and reloads; "shanpinglun" shows a toast and
				// reloads; any other value is ignored.
				case 2002://添加评论
					String comment = (String) msg.obj;
					if (comment.equals("jiapinglun")) {
						theActivity.txtMessage.setText("");
						dialog = ProgressDialog.show(theActivity.mContext, "", theActivity.mContext.getText(R.string.opt_loading));
						dialog.setCancelable(true);
						theActivity.executorService.submit(theActivity.mContext);
					} else if (comment.equals("shanpinglun")) {//删除评论
						dialog = ProgressDialog.show(theActivity.mContext, "", theActivity.mContext.getText(R.string.opt_loading));
						dialog.setCancelable(true);
						KCSportsApplication.myToast("删除评论成功", 0);
						theActivity.executorService.submit(theActivity.mContext);
					}
					break;
				case 2012:
					// Only the first "~"-separated field decides the branch; only a follow or an
					// unfollow refreshes the button and the local follow count.
					String[] isZan = ((String) msg.obj).split("~");
					if (isZan[0].equals("guanzhu")) {
						KCSportsApplication.myToast("成功关注.", 0);
						isGuanZhu = true;
						refreshUI();
					} else if (isZan[0].equals("quxiaoguanzhu")) {
						KCSportsApplication.myToast("取消关注.", 0);
						isGuanZhu = false;
						refreshUI();
					} else if (isZan[0].equals("deleted")) {
						// Returns RESULT_OK to the caller, lowers the user's local story count by
						// one and closes the screen.
						theActivity.setResult(Activity.RESULT_OK);
						KCSportsApplication.currentUserInfo.setAthleteStoryCount(KCSportsApplication.currentUserInfo.getAthleteStoryCount() - 1);
						theActivity.finish();
					} else {
						//重新加载动态详情
						dialog = ProgressDialog.show(theActivity.mContext, "", theActivity.mContext.getText(R.string.opt_loading));
						dialog.setCancelable(true);
						theActivity.executorService.submit(theActivity.mContext);
					}
					break;
				default:
					break;
			}
		}

		/**
		 * isGuanZhu false sets the button to follow and lowers the local follow count by one; true
		 * sets it to unfollow and raises the count by one.
		 */
		private void refreshUI() {
			if (!isGuanZhu) {
				mActivity.get().bntAthleteGuanZhu.setText("关注");
				KCSportsApplication.currentUserInfo.setAthleteGuanZhuCount(KCSportsApplication.currentUserInfo.getAthleteGuanZhuCount() - 1);
			} else if (isGuanZhu) {
				mActivity.get().bntAthleteGuanZhu.setText("取消关注");
				KCSportsApplication.currentUserInfo.setAthleteGuanZhuCount(KCSportsApplication.currentUserInfo.getAthleteGuanZhuCount() + 1);
			}
		}
	}
}
