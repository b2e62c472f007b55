/*
 * Runs a three-step form that creates a new sports activity or edits an existing one. Step one
 * takes the picture, title, detail and category. Step two takes the sign-up deadline, the start
 * and end times, the location, the charge, the headcount and the join limits. In new mode, run()
 * loads a friend list with invite buttons on executorService and posts the result to the static
 * MyHandler, which updates the list on the main thread. The step labels and the header's right
 * button move between panels only after their field checks pass; a failed check shows a toast. On
 * finish, saveActivity copies the form into the shared KCSportsApplication.creatingActivitynode
 * and starts MyService, and MyReceiver closes the screen when the "action_created_activity_node"
 * broadcast arrives.
 */
package com.dratanix.sports.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
import com.dratanix.sports.daoju.DaoJuMyDaoJuActivity;
import com.dratanix.sports.entity.ActivityCatEntity;
import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.entity.ActivityLimitedEntity;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.service.MyService;
import com.dratanix.sports.util.CircleBitmapDisplayer;
import com.dratanix.sports.util.FolderManager;
import com.dratanix.sports.util.FunctionUtil;
import com.dratanix.sports.util.Utils;
import com.dratanix.sports.util.pickerview.OptionsPopupWindow;
import com.dratanix.sports.util.pickerview.TimePopupWindow;
import com.dratanix.sports.view.DelLocalDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements Runnable so the activity itself can be submitted to executorService as the
 * friend-list loader; the same run() serves both the first load and each search.
 */
public class ActivityAddActivity extends BaseNormalActivity implements Runnable {
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1; // 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2; // 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3; // 裁剪结果
	private static final int UPDATE_FXID = 4;
	private static final int UPDATE_NICK = 5;

	private Button header_right;
	private ImageView img_activity;
	private TextView lblActivityCat;
	private TextView lblLocation;
	private TextView lblStartJoinDate, lblEndJoinDate, lblStartDate,
			lblEndDate;
	private TextView lblAllowMans, lblLimited2;
	private EditText txtTitle, txtDetail, txtCharge, txtSearch;

	private TextView textView_right;

	private View emptyView;
	private FriendsAdapter adapter;

	private LinearLayout ll_step1, ll_step2, ll_step3;
	private ImageView imgBlock1;
	private ImageView imgBlock2;
	private TextView lblBlock1;
	private TextView lblBlock2;
	private TextView lblBlock3;
	/**
	 * Static path or URL of the chosen picture; an empty string means no picture, and the step-one
	 * checks refuse to advance while it is empty. init resets it to "", the crop result sets it to
	 * a local file, and edit mode sets it to the stored thumbnail URL.
	 */
	private static String selectedImage = "";
	/**
	 * Selects which label the shared time picker writes to: 1 is the sign-up start, 2 the sign-up
	 * deadline, 3 the activity start and 4 the activity end; any other value, including the
	 * initial 0, writes nothing.
	 */
	private int iDateSelected = 0;
	private Button bntAllowMan;
	private ListView lst_friend;

	/**
	 * Category entities from the cache database, kept in the same order as options1Items so that a
	 * picker index and a list index refer to the same category.
	 */
	private List<ActivityCatEntity> activityCats;

	private OptionsPopupWindow pwOptions;
	private TimePopupWindow pwTime;

	private ArrayList<String> options1Items = new ArrayList<String>();

	/**
	 * Holds this activity so anonymous listeners can submit it to executorService, where a bare
	 * this would be the listener.
	 */
	private ActivityAddActivity mCtx;
	/**
	 * Location values start as the app's current location and are replaced by the location picker
	 * result or by the stored activity in edit mode; saveActivity copies all five into the node.
	 */
	private String activityAddressName, activityAddressInfo, activityCity;
	private double activityLat, activityLng;
	/**
	 * One file name in FolderManager.imageFolder is shared by the camera output, the crop input
	 * and the crop output. It is regenerated before each camera or gallery launch, so all steps of
	 * one pick read and write the same file.
	 */
	private String currentActivityIageName;

	/**
	 * Static so the static FriendsAdapter can append invitees from its click listeners. It is
	 * created only in new mode, so in edit mode it stays null and saveActivity adds no invitees.
	 */
	private static List<AthleteEntity> listInviteData;
	/**
	 * Written by run() on the worker thread and handed to a new FriendsAdapter when message 2001
	 * reaches the handler.
	 */
	private List<AthleteEntity> listData;

	/**
	 * The user's position when the screen opened; static so the static FriendsAdapter can compute
	 * each friend's distance from it.
	 */
	private static double lat, lng;
	/**
	 * Static so code without an outer instance, such as the adapter's invite buttons, can post
	 * messages. onCreate must set it before init, because init may start run(), which posts to it.
	 */
	private static MyHandler ttsHandler;
	public static boolean isEdit;
	/**
	 * Captured once in onCreate in the same "yyyy-MM-dd HH:mm" pattern as the time labels. The
	 * deadline check compares against this value, so it measures from the moment the screen
	 * opened, not from the moment of the click.
	 */
	private String nowTime = "";

	// 活动创建时的限制
	private String sex = "", age1 = "0", age2 = "0", weight1 = "0", weight2 = "0",
			distance = "0", hours = "0", cat1 = "0", cat2 = "0", cat3 = "0";
	/**
	 * Limit values are kept as strings with "0" defaults. They go to ActivityAddLimitedActivity as
	 * extras, come back in its result, and are copied into the node's limit object on save.
	 */
	private String level = "0", role = "0", attended = "0", viped = "0";
	/**
	 * "1" after the limits screen reports limits set. saveActivity treats any non-null, non-empty
	 * value other than "0" as limited.
	 */
	private String activitylimited;
	/**
	 * An empty string means a new activity; any other value switches the title, the right button
	 * and the checks to edit mode.
	 */
	private String activityid;

	/**
	 * The order matters here. The image options must exist before init, because EditInitValues
	 * displays the thumbnail with them. The handler must exist before init, because new mode
	 * submits run(), which posts to it. The receiver is registered last.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_add_activity);
		mContext = this;
		mCtx = this;
		KCSportsApplication.currentPage = "activity";
		// Static options shared with the adapter: stub, empty and error drawables, memory and disk
		// caching, and a circular displayer with a border value of 3.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer(3))
				.considerExifParams(true).build();
		lat = KCSportsApplication.currentLat;
		lng = KCSportsApplication.currentLng;
		// Same pattern as the time labels and getTime, so every string passed to Compair2Date has
		// one format.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		nowTime = Utils.getTime(formatter);
		ttsHandler = new MyHandler(this);
		init();
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_created_activity_node");
		registerReceiver(receiver, filter);
	}

	/**
	 * Reads the activityid extra, binds the views, wires every listener, seeds default times and
	 * pickers, and calls EditInitValues last so that stored values overwrite the defaults.
	 */
	private void init() {
		TextView mTitle = (TextView) findViewById(R.id.header_title);
		mTitle.setText("添加活动");
		activityid = "";
		Intent intent = this.getIntent();
		// With no extra, or a null one, activityid stays "" and the screen runs in new mode.
		if (intent != null) {
			activityid = (intent.getStringExtra("activityid") != null ? intent
					.getStringExtra("activityid") : "");
		}
		textView_right = (TextView) findViewById(R.id.textView_right);
		textView_right.setTextSize(18);
		textView_right.setVisibility(View.VISIBLE);
		activityAddressName = KCSportsApplication.currentAddressName;
		activityAddressInfo = KCSportsApplication.currentAddressInfo;
		activityLat = KCSportsApplication.currentLat;
		activityLng = KCSportsApplication.currentLng;
		activityCity = KCSportsApplication.currentCity;
		selectedImage = "";

		lst_friend = (ListView) findViewById(R.id.lst_friend);
		txtSearch = (EditText) findViewById(R.id.txtSearch);
		txtDetail = (EditText) findViewById(R.id.txtDetail);
		txtTitle = (EditText) findViewById(R.id.txtTitle);
		emptyView = findViewById(R.id.emptyview);
		img_activity = (ImageView) findViewById(R.id.img_activity);
		img_activity.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeKeyboard();
				showPhotoDialog();
			}
		});

		// Edit mode only changes the labels. New mode also creates the invite list and starts
		// loading friends at once, without a search keyword because txtSearch is still empty.
		if (activityid != null && !activityid.equals("")) {
			mTitle.setText("编辑活动");
			textView_right.setText("保存");
		} else {
			textView_right.setText("下一步");
			listInviteData = new ArrayList<AthleteEntity>();
			executorService.submit(this);
		}
		// Opens the props screen with request code 1014 for this activity; the chosen prop comes
		// back through onActivityResult.
		bntAllowMan = (Button) findViewById(R.id.bntAllowMan);
		bntAllowMan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closeKeyboard();
				Intent intent = new Intent(ActivityAddActivity.this,
						DaoJuMyDaoJuActivity.class);
				intent.putExtra("activityid", activityid);
				startActivityForResult(intent, 1014);
			}
		});
		// Search shows the shared progress dialog and runs run() again, which reads the keyword
		// from txtSearch. MyHandler dismisses the dialog on any message, whether the load
		// succeeded or failed.
		ImageView bntSearch = (ImageView) findViewById(R.id.bntSearch);
		bntSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeKeyboard();
				dialog = ProgressDialog.show(mContext, "",
						getText(R.string.opt_loading));
				dialog.setCancelable(true);
				executorService.submit(mCtx);
			}
		});

		ll_step1 = (LinearLayout) findViewById(R.id.ll_step1);
		ll_step2 = (LinearLayout) findViewById(R.id.ll_step2);
		ll_step3 = (LinearLayout) findViewById(R.id.ll_step3);

		lblBlock1 = (TextView) findViewById(R.id.lblBlock1);
		lblBlock2 = (TextView) findViewById(R.id.lblBlock2);
		lblBlock3 = (TextView) findViewById(R.id.lblBlock3);

		// Going back to step one needs no checks. The right button text is reset only in new mode,
		// so edit mode keeps its save label.
		lblBlock1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeKeyboard();
				ll_step1.setVisibility(View.VISIBLE);
				if (activityid == null || activityid.equals("")) {
					textView_right.setText("下一步");
				}
				ll_step2.setVisibility(View.GONE);
				ll_step3.setVisibility(View.GONE);

				imgBlock1.setImageResource(R.drawable.rg_block1);
				imgBlock2.setImageResource(R.drawable.rg_block3);
				lblBlock1.setBackgroundColor(getResources().getColor(
						R.color.stepcolor));
				lblBlock2.setBackgroundColor(getResources().getColor(
						R.color.stepcolor_grey));
				lblBlock3.setBackgroundColor(getResources().getColor(
						R.color.stepcolor_grey));
				lblBlock1.setTextColor(getResources().getColor(R.color.white));
				lblBlock2.setTextColor(getResources().getColor(R.color.black));
				lblBlock3.setTextColor(getResources().getColor(R.color.black));
			}
		});

		// This label jumps straight to step three, so it repeats both the step-one checks and the
		// step-two time checks before switching panels. EditInitValues blanks and disables it in
		// edit mode.
		lblBlock3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeKeyboard();
				if (selectedImage == null || selectedImage.equals("")) {
					KCSportsApplication.myToast("有一张活动图片才能更吸引人参加哦。", 1000);
					return;
				}

				// A title made only of spaces is rejected by the trim check; the null test is a
				// guard, since toString on an Editable returns a string.
				String s_title = txtTitle.getText().toString();
				if (s_title == null || "".equals(s_title)
						|| s_title.trim().length() == 0) {
					KCSportsApplication.myToast("请输入活动标题", 1000);
					return;
				}
				String s_detail = txtDetail.getText().toString();
				if (s_detail == null || "".equals(s_detail)
						|| s_detail.trim().length() == 0) {
					KCSportsApplication.myToast("请输入活动内容", 1000);
					return;
				}
				// The category label starts with a prompt text, and these literal comparisons
				// treat that prompt as "nothing chosen". The same applies to the time prompts
				// below.
				String s_Cat = lblActivityCat.getText().toString();
				if (s_Cat == null || "请选择类别".equals(s_Cat) || ""
								.equals(s_Cat) || s_Cat.trim().length() == 0) {
					KCSportsApplication.myToast("请选择类别", 1000);
					return;
				}

				String s_EndJoinDate = lblEndJoinDate.getText().toString();
				if (s_EndJoinDate == null
						|| "请选择报名截止时间".equals(s_EndJoinDate)
						|| "".equals(s_EndJoinDate)
						|| s_EndJoinDate.trim().length() == 0) {
					KCSportsApplication.myToast("请选择报名截止时间", 1000);
					return;
				}

				String s_StartDate = lblStartDate.getText().toString();
				if (s_StartDate == null
						|| "请选择活动开始时间".equals(s_StartDate)
						|| "".equals(s_StartDate)
						|| s_StartDate.trim().length() == 0) {
					KCSportsApplication.myToast("请选择活动开始时间", 1000);
					return;
				}

				String s_EndDate = lblEndDate.getText().toString();
				if (s_EndDate == null
						|| "请选择活动结束时间".equals(s_EndDate)
						|| "".equals(s_EndDate)
						|| s_EndDate.trim().length() == 0) {
					KCSportsApplication.myToast("请选择活动结束时间", 1000);
					return;
				}
				// 开始时间与结束时间间隔不能小于30分钟
				if (!s_StartDate.equals("")
						&& !s_EndDate.equals("")
						&& FunctionUtil.Compair2Date(s_EndDate, s_StartDate) < 30) {
					KCSportsApplication.myToast("活动时间间隔不能小于30分钟", 1000);
					return;
				}

				// Two ordering rules are checked. The deadline must be later than nowTime, since a
				// result of zero or less fails. The start must not be earlier than the deadline,
				// since a negative result fails.
				if (!s_EndJoinDate.equals("")) {
					if (FunctionUtil.Compair2Date(s_EndJoinDate, nowTime) <= 0) {
						KCSportsApplication.myToast("报名截止时间不能低于当前时间", 3000);
						return;
					}

					if (FunctionUtil.Compair2Date(s_StartDate, s_EndJoinDate) < 0) {
						KCSportsApplication.myToast("报名截止时间不能大于活动开始时间", 3000);
						return;
					}
				}

				// Once step three shows, the right button reads as the finish label, and the next
				// rightClick reaches the step-three branch, which saves.
				ll_step1.setVisibility(View.GONE);
				ll_step2.setVisibility(View.GONE);
				ll_step3.setVisibility(View.VISIBLE);
				textView_right.setText("完成");

				imgBlock1.setImageResource(R.drawable.rg_block3);
				imgBlock2.setImageResource(R.drawable.rg_block2);
				lblBlock1.setBackgroundColor(getResources().getColor(
						R.color.stepcolor_grey));
				lblBlock2.setBackgroundColor(getResources().getColor(
						R.color.stepcolor_grey));
				lblBlock3.setBackgroundColor(getResources().getColor(
						R.color.stepcolor));

				lblBlock1.setTextColor(getResources().getColor(R.color.black));
				lblBlock2.setTextColor(getResources().getColor(R.color.black));
				lblBlock3.setTextColor(getResources().getColor(R.color.white));
			}
		});
		// These image views are looked up after the listeners above are created. That works
		// because the listeners read the fields only when clicked.
		imgBlock1 = (ImageView) findViewById(R.id.imgBlock1);
		imgBlock2 = (ImageView) findViewById(R.id.imgBlock2);

		// The first screen shows only step one with its label highlighted; each transition sets
		// all three panels, so exactly one panel is visible at a time.
		ll_step1.setVisibility(View.VISIBLE);
		ll_step2.setVisibility(View.GONE);
		ll_step3.setVisibility(View.GONE);

		imgBlock1.setImageResource(R.drawable.rg_block1);
		imgBlock2.setImageResource(R.drawable.rg_block3);
		lblBlock1.setBackgroundColor(getResources().getColor(R.color.stepcolor));
		lblBlock2.setBackgroundColor(getResources().getColor(
				R.color.stepcolor_grey));
		lblBlock1.setTextColor(getResources().getColor(R.color.white));
		lblBlock2.setTextColor(getResources().getColor(R.color.black));

		lblActivityCat = (TextView) findViewById(R.id.lblActivityCat);
		lblLocation = (TextView) findViewById(R.id.lblLocation);

		lblStartJoinDate = (TextView) findViewById(R.id.lblStartJoinDate);
		lblEndJoinDate = (TextView) findViewById(R.id.lblEndJoinDate);
		lblStartDate = (TextView) findViewById(R.id.lblStartDate);
		lblEndDate = (TextView) findViewById(R.id.lblEndDate);
		txtCharge = (EditText) findViewById(R.id.txtCharge);

		// 允许参加的人数
		lblAllowMans = (TextView) findViewById(R.id.lblAllowMan); 
		// The default headcount comes from the current user's role entry in map_sportRoles,
		// formatted with the "人" suffix; an unknown role gives "0人". saveActivity strips the
		// suffix and parses the number, so "20人" becomes 20.
		if (KCSportsApplication.map_sportRoles
				.containsKey(KCSportsApplication.currentUserInfo
						.getAthleteRole())) {
			lblAllowMans
					.setText(String
									.valueOf(KCSportsApplication.map_sportRoles
											.get(KCSportsApplication.currentUserInfo
													.getAthleteRole())
											.getRoleMans()) + "人");
		} else {
			lblAllowMans.setText(String.valueOf("0人"));
		}
		// 限制活动
		lblLimited2 = (TextView) findViewById(R.id.lblLimited2);

		SimpleDateFormat sdformat24 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		// 默认：报名截止为当前+2小时，开始为+3小时，结束为+6小时
		Calendar c = Calendar.getInstance();
		int mCurrentHour = c.get(Calendar.HOUR_OF_DAY);
		// Calendar is lenient by default, so an hour past 23 rolls into the next day. At 22:15 the
		// deadline becomes 00:15, the start 01:15 and the end 04:15 of the following day. Each set
		// after the first adds to the time of the line before, and the minutes are kept.
		c.set(Calendar.HOUR_OF_DAY, mCurrentHour + 2);
		lblEndJoinDate.setText(sdformat24.format(c.getTime()));
		c.add(Calendar.HOUR_OF_DAY, 1);
		lblStartDate.setText(sdformat24.format(c.getTime()));
		c.add(Calendar.HOUR_OF_DAY, 3);
		lblEndDate.setText(sdformat24.format(c.getTime()));

		// The charge defaults to "0"; saveActivity parses whatever is typed with
		// FunctionUtil.getStrToDouble.
		txtCharge.setText("0");
		// The location label prefers the address name and falls back to the address details when
		// the name is an empty string.
		if (KCSportsApplication.currentAddressName.equals("")) {
			lblLocation.setText(KCSportsApplication.currentAddressInfo);
		} else {
			lblLocation.setText(KCSportsApplication.currentAddressName);
		}
		pwOptions = new OptionsPopupWindow(this);

		// The names and the categories are cleared and reloaded from the cache database on every
		// init, keeping both lists built from one source in one order.
		if (options1Items != null) {
			options1Items.clear();
		}
		if (activityCats != null) {
			activityCats.clear();
		}
		activityCats = null;
		activityCats = KCSportsApplication.cacheDbAgent.getSportCats();

		// Index i of options1Items holds the name of activityCats entry i, which the picker
		// listener relies on when it maps a selection back to a category.
		for (int i = 0; i < activityCats.size(); i++) {
			options1Items.add(activityCats.get(i).getCatName());
		}

		pwOptions.setPicker(options1Items);
		pwOptions.setLabels("活动类别");
		// The picker opens on the first category, but the label stays at its prompt text until the
		// user confirms a choice.
		pwOptions.setSelectOptions(0);

		// 监听确定选择按钮
		pwOptions
				.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						// Matches the chosen name back to a category and stores its id as the
						// label's tag. If two categories share a name, the last match wins.
						// saveActivity reads this tag, or sends "0" when none was ever set.
						String tx = options1Items.get(options1);

						lblActivityCat.setText(tx);
						for (int i = 0; i < activityCats.size(); i++) {
							if (activityCats.get(i).getCatName().equals(tx)) {
								lblActivityCat.setTag(activityCats.get(i)
										.getCatId());
							}
						}
					}
				});

		RelativeLayout rt_ActivityCat = (RelativeLayout) findViewById(R.id.rt_ActivityCat);
		rt_ActivityCat.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeKeyboard();
				pwOptions.showAtLocation(lblActivityCat, Gravity.BOTTOM, 0, 0);
			}
		});

		// 时间选择相关。报名截止时间与开始时间。结束时间
		pwTime = new TimePopupWindow(this, TimePopupWindow.Type.ALL);
		// 注意了，只用了ALL 一种格式方式。。

		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date) {
						// Each branch formats through getTime, so a picked time lands in the same
						// "yyyy-MM-dd HH:mm" form that the checks compare.
						if (iDateSelected == 1) {
							lblStartJoinDate.setText(ActivityAddActivity
									.getTime(date));
						} else if (iDateSelected == 2) {
							lblEndJoinDate.setText(ActivityAddActivity
									.getTime(date));
						} else if (iDateSelected == 3) {
							lblStartDate.setText(ActivityAddActivity
									.getTime(date));
						} else if (iDateSelected == 4) {
							lblEndDate.setText(ActivityAddActivity
									.getTime(date));
						}
					}
				});

		// This row fills the sign-up start label only; saveActivity always sets the start join
		// date to an empty string and does not read this label.
		RelativeLayout rt_ActivityStartJoinDate = (RelativeLayout) findViewById(R.id.rt_ActivityStartJoinDate);
		rt_ActivityStartJoinDate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeKeyboard();
				iDateSelected = 1;
				pwTime.showAtLocation(lblStartJoinDate, Gravity.BOTTOM, 0, 0,
						new Date());
			}
		});

		RelativeLayout rt_ActivityEndJoinDate = (RelativeLayout) findViewById(R.id.rt_ActivityEndJoinDate);
		rt_ActivityEndJoinDate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeKeyboard();
				iDateSelected = 2;
				pwTime.showAtLocation(lblEndJoinDate, Gravity.BOTTOM, 0, 0,
						new Date());
			}
		});

		RelativeLayout rt_ActivityStartDate = (RelativeLayout) findViewById(R.id.rt_ActivityStartDate);
		rt_ActivityStartDate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeKeyboard();
				iDateSelected = 3;
				pwTime.showAtLocation(lblStartDate, Gravity.BOTTOM, 0, 0,
						new Date());
			}
		});
		RelativeLayout rt_ActivityEndDate = (RelativeLayout) findViewById(R.id.rt_ActivityEndDate);
		rt_ActivityEndDate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeKeyboard();
				iDateSelected = 4;
				pwTime.showAtLocation(lblEndDate, Gravity.BOTTOM, 0, 0,
						new Date());
			}
		});

		// Opens the location picker with request code 1004; onActivityResult replaces the five
		// location fields from its result bundle.
		RelativeLayout rt_ActivityLocation = (RelativeLayout) findViewById(R.id.rt_ActivityLocation);
		rt_ActivityLocation.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeKeyboard();
				Intent intent = new Intent(ActivityAddActivity.this,
						ActivityAddLocationActivity.class);
				startActivityForResult(intent, 1004);
			}
		});

		// Sends the current limit values so the limits screen can show them; the edited values
		// return under request code 1013.
		RelativeLayout rt_Limited2 = (RelativeLayout) findViewById(R.id.rt_Limited2);
		rt_Limited2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeKeyboard();
				Intent intent = new Intent(ActivityAddActivity.this,
						ActivityAddLimitedActivity.class);
				intent.putExtra("limited", activitylimited);
				intent.putExtra("sex", sex);
				intent.putExtra("age1", age1);
				intent.putExtra("age2", age2);
				intent.putExtra("weight1", weight1);
				intent.putExtra("weight2", weight2);
				intent.putExtra("distance", distance);
				intent.putExtra("hours", hours);
				intent.putExtra("cat1", cat1);
				intent.putExtra("cat2", cat2);
				intent.putExtra("cat3", cat3);
				intent.putExtra("level", level);
				intent.putExtra("role", role);
				intent.putExtra("attended", attended);
				intent.putExtra("viped", viped);
				startActivityForResult(intent, 1013);
			}
		});

		// Runs after every view and picker is bound, so the stored values it writes are not
		// overwritten by the defaults above.
		EditInitValues();

		// Moving to step two requires the step-one checks: picture, title, detail and category.
		// The time checks apply only when leaving step two.
		lblBlock2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				closeKeyboard();
				if (selectedImage == null || selectedImage.equals("")) {
					Log.i("TAG-Edit", "selectedImage == null ");
					KCSportsApplication.myToast("请选择一张图片。", 1000);
					return;
				}
				String s_title = txtTitle.getText().toString();
				if (s_title == null || "".equals(s_title)
						|| s_title.trim().length() == 0) {
					KCSportsApplication.myToast("请输入活动标题", 1000);
					return;
				}
				String s_detail = txtDetail.getText().toString();
				if (s_detail == null || "".equals(s_detail)
						|| s_detail.trim().length() == 0) {
					KCSportsApplication.myToast("请输入活动内容", 1000);
					return;
				}
				String s_Cat = lblActivityCat.getText().toString();
				if (s_Cat == null || "请选择类别".equals(s_Cat) || ""
								.equals(s_Cat) || s_Cat.trim().length() == 0) {
					KCSportsApplication.myToast("请选择类别", 1000);
					return;
				}
				ll_step1.setVisibility(View.GONE);
				ll_step2.setVisibility(View.VISIBLE);
				// In edit mode the right button keeps its save label, so a press saves directly
				// instead of advancing.
				if (activityid == null || activityid.equals("")) {
					textView_right.setText("下一步");
				}
				ll_step3.setVisibility(View.GONE);
				imgBlock1.setImageResource(R.drawable.rg_block2);
				imgBlock2.setImageResource(R.drawable.rg_block1);
				lblBlock1.setBackgroundColor(getResources().getColor(
						R.color.stepcolor_grey));
				lblBlock2.setBackgroundColor(getResources().getColor(
						R.color.stepcolor));
				lblBlock3.setBackgroundColor(getResources().getColor(
						R.color.stepcolor_grey));
				lblBlock1.setTextColor(getResources().getColor(R.color.black));
				lblBlock2.setTextColor(getResources().getColor(R.color.white));
				lblBlock3.setTextColor(getResources().getColor(R.color.black));
			}
		});
	}

	/**
	 * In edit mode, checks title, detail, category, the three times, the 30-minute gap and the
	 * deadline-before-start order in one pass, then saves. In new mode, acts on whichever panel is
	 * visible: step one advances to step two, step two advances to step three, and step three
	 * saves. Each branch stops at the first failed check with a toast.
	 */
	public void rightClick(View v) {
		closeKeyboard();
		if (activityid != null && !activityid.equals("")) {
			String s_title = txtTitle.getText().toString();
			if (s_title == null || "".equals(s_title)
					|| s_title.trim().length() == 0) {
				KCSportsApplication.myToast("请输入活动标题", 1000);
				return;
			}
			String s_detail = txtDetail.getText().toString();
			if (s_detail == null || "".equals(s_detail)
					|| s_detail.trim().length() == 0) {
				KCSportsApplication.myToast("请输入活动内容", 1000);
				return;
			}
			String s_Cat = lblActivityCat.getText().toString();
			if (s_Cat == null || "请选择类别".equals(s_Cat) || ""
							.equals(s_Cat)
					|| s_Cat.trim().length() == 0) {
				KCSportsApplication.myToast("请选择类别", 1000);
				return;
			}

			String s_StartDate = lblStartDate.getText().toString();
			if (s_StartDate == null || "请选择活动开始时间".equals(s_StartDate)
					|| "".equals(s_StartDate) || s_StartDate.trim().length() == 0) {
				KCSportsApplication.myToast("请选择活动开始时间", 1000);
				return;
			}

			String s_EndDate = lblEndDate.getText().toString();
			if (s_EndDate == null || "请选择活动结束时间".equals(s_EndDate) || ""
							.equals(s_EndDate) || s_EndDate.trim().length() == 0) {
				KCSportsApplication.myToast("请选择活动结束时间", 1000);
				return;
			}

			String s_EndJoinDate = lblEndJoinDate.getText().toString();
			if (s_EndJoinDate == null || "选择报名截止时间".equals(s_EndJoinDate)
					|| "".equals(s_EndJoinDate)
					|| s_EndJoinDate.trim().length() == 0) {
				KCSportsApplication.myToast("选择报名截止时间", 1000);
				return;
			}
			// The interval and ordering checks here match those of step two in new mode, without
			// the comparison against nowTime.
			if (!s_StartDate.equals("")
					&& !s_EndDate.equals("")
					&& FunctionUtil.Compair2Date(s_EndDate, s_StartDate) < 30) {
				KCSportsApplication.myToast("活动时间间隔不能小于30分钟.", 1000);
				return;
			}
			if (!s_EndJoinDate.equals("")
					&& FunctionUtil.Compair2Date(s_StartDate, s_EndJoinDate) < 0) {
				KCSportsApplication.myToast("报名截止时间不能大于活动开始时间.", 1000);
				return;
			}
			saveActivity();
		} else {
			// New mode dispatches on panel visibility. Only one panel is visible at a time, so
			// exactly one branch runs.
			if (ll_step1.getVisibility() == View.VISIBLE) {

				{
					if (selectedImage == null || selectedImage.equals("")) {
						KCSportsApplication.myToast("有一张活动图片才能更吸引人参加哦。", 1000);
						return;
					}
					String s_title = txtTitle.getText().toString();
					if (s_title == null || "".equals(s_title)
							|| s_title.trim().length() == 0) {
						KCSportsApplication.myToast("请输入活动标题", 1000);
						return;
					}
					String s_detail = txtDetail.getText().toString();
					if (s_detail == null || "".equals(s_detail)
							|| s_detail.trim().length() == 0) {
						KCSportsApplication.myToast("请输入活动内容", 1000);
						return;
					}
					String s_Cat = lblActivityCat.getText().toString();
					if (s_Cat == null || "请选择类别".equals(s_Cat) || ""
									.equals(s_Cat)
							|| s_Cat.trim().length() == 0) {
						KCSportsApplication.myToast("请选择类别", 1000);
						return;
					}
					// The third label is not recoloured on this path because it is already grey
					// whenever step one is showing.
					ll_step1.setVisibility(View.GONE);
					ll_step2.setVisibility(View.VISIBLE);
					ll_step3.setVisibility(View.GONE);
					imgBlock1.setImageResource(R.drawable.rg_block2);
					imgBlock2.setImageResource(R.drawable.rg_block1);
					lblBlock1.setBackgroundColor(getResources().getColor(
							R.color.stepcolor_grey));
					lblBlock2.setBackgroundColor(getResources().getColor(
							R.color.stepcolor));
					lblBlock1.setTextColor(getResources().getColor(
							R.color.black));
					lblBlock2
							.setTextColor(getResources().getColor(R.color.white));

				}
			} else if (ll_step2.getVisibility() == View.VISIBLE) {

				{
					// 报名截止时间与开始时间。结束时间
					String s_StartDate = lblStartDate.getText().toString();
					if (s_StartDate == null || "请选择活动开始时间".equals(s_StartDate)
							|| "".equals(s_StartDate)
							|| s_StartDate.trim().length() == 0) {
						KCSportsApplication.myToast("请选择活动开始时间", 1000);
						return;
					}

					String s_EndDate = lblEndDate.getText().toString();
					if (s_EndDate == null || "请选择活动结束时间".equals(s_EndDate)
							|| "".equals(s_EndDate)
							|| s_EndDate.trim().length() == 0) {
						KCSportsApplication.myToast("请选择活动结束时间", 1000);
						return;
					}

					String s_EndJoinDate = lblEndJoinDate.getText().toString();
					if (s_EndJoinDate == null
							|| "选择报名截止时间".equals(s_EndJoinDate)
							|| "".equals(s_EndJoinDate)
							|| s_EndJoinDate.trim().length() == 0) {
						KCSportsApplication.myToast("选择报名截止时间", 1000);
						return;
					}
					if (!s_StartDate.equals("")
							&& !s_EndDate.equals("")
							&& FunctionUtil.Compair2Date(s_EndDate, s_StartDate) < 30) {
						KCSportsApplication.myToast("活动时间间隔不能小于30分钟.", 1000);
						return;
					}
					// The deadline must be later than the time the screen opened and no later than
					// the start; either failure keeps the user on step two.
					if (!s_EndJoinDate.equals("")) {
						if (FunctionUtil.Compair2Date(s_EndJoinDate, nowTime) <= 0) {
							KCSportsApplication.myToast("报名截止时间不能低于当前时间", 3000);
							return;
						}
						if (FunctionUtil.Compair2Date(s_StartDate, s_EndJoinDate) < 0) {
							KCSportsApplication.myToast("报名截止时间不能大于活动开始时间.",
									1000);
							return;
						}
					}
					ll_step1.setVisibility(View.GONE);
					ll_step2.setVisibility(View.GONE);
					ll_step3.setVisibility(View.VISIBLE);
					textView_right.setText("完成");

					// The first label is left as it is because it was already greyed when step two
					// became visible.
					imgBlock1.setImageResource(R.drawable.rg_block3);
					imgBlock2.setImageResource(R.drawable.rg_block2);
					lblBlock2.setBackgroundColor(getResources().getColor(
							R.color.stepcolor_grey));
					lblBlock3.setBackgroundColor(getResources().getColor(
							R.color.stepcolor));
					lblBlock2
							.setTextColor(getResources().getColor(R.color.black));
					lblBlock3
							.setTextColor(getResources().getColor(R.color.white));

				}

			} else if (ll_step3.getVisibility() == View.VISIBLE) {
				saveActivity();
			}
		}
	}

	// 开始发布活动
	private void saveActivity() {
		// A fresh node replaces any earlier one, including the one loaded for editing, so every
		// field is copied from the form. Only the picture path travels in the Intent; all other
		// data goes through the static KCSportsApplication.creatingActivitynode.
		KCSportsApplication.creatingActivitynode = null;
		KCSportsApplication.creatingActivitynode = new ActivityEntity();
		KCSportsApplication.creatingActivitynode
				.setLimitedObject(new ActivityLimitedEntity());
		KCSportsApplication.creatingActivitynode.getLimitedObject()
				.setLimited_Sex(sex);
		KCSportsApplication.creatingActivitynode.getLimitedObject()
				.setLimited_Age1(age1);
		KCSportsApplication.creatingActivitynode.getLimitedObject()
				.setLimited_Age2(age2);
		KCSportsApplication.creatingActivitynode.getLimitedObject()
				.setLimited_Weight1(weight1);
		KCSportsApplication.creatingActivitynode.getLimitedObject()
				.setLimited_Weight2(weight2);
		KCSportsApplication.creatingActivitynode.getLimitedObject()
				.setLimited_Distance(distance);
		KCSportsApplication.creatingActivitynode.getLimitedObject()
				.setLimited_Hours(hours);
		KCSportsApplication.creatingActivitynode.getLimitedObject()
				.setLimited_Cat1(cat1);
		KCSportsApplication.creatingActivitynode.getLimitedObject()
				.setLimited_Cat2(cat2);
		KCSportsApplication.creatingActivitynode.getLimitedObject()
				.setLimited_Cat3(cat3);
		KCSportsApplication.creatingActivitynode.getLimitedObject()
				.setLimited_Level(level);
		KCSportsApplication.creatingActivitynode.getLimitedObject()
				.setLimited_Role(role);
		KCSportsApplication.creatingActivitynode.getLimitedObject()
				.setLimited_Attended(attended);
		KCSportsApplication.creatingActivitynode.getLimitedObject()
				.setLimited_Viped(viped);

		// An empty id marks a new activity; in edit mode the id from the extra is sent back.
		KCSportsApplication.creatingActivitynode.setActivityId(activityid);
		KCSportsApplication.creatingActivitynode.setActivityTitle(txtTitle
				.getText().toString().trim());
		KCSportsApplication.creatingActivitynode.setActivityDetail(txtDetail
				.getText().toString().trim());

		// The start join date is always sent as an empty string; only the deadline, start and end
		// come from the labels.
		KCSportsApplication.creatingActivitynode.setActivityStartJoinDate("");
		KCSportsApplication.creatingActivitynode
				.setActivityEndJoinDate(lblEndJoinDate.getText().toString()
						.trim());
		KCSportsApplication.creatingActivitynode
				.setActivityStartDate(lblStartDate.getText().toString().trim());
		KCSportsApplication.creatingActivitynode
				.setActivityEndDate(lblEndDate.getText().toString().trim());

		// The tag holds the category id set by the picker or by EditInitValues; without a tag, "0"
		// is sent.
		if (lblActivityCat.getTag() != null) {
			KCSportsApplication.creatingActivitynode.setActivityCat(lblActivityCat
					.getTag().toString().trim());
		} else {
			KCSportsApplication.creatingActivitynode.setActivityCat("0");
		}
		KCSportsApplication.creatingActivitynode
				.setActivityLocation(activityAddressName);
		KCSportsApplication.creatingActivitynode
				.setActivityLocationInfo(activityAddressInfo);
		KCSportsApplication.creatingActivitynode
				.setActivityLocationArea(activityCity);
		KCSportsApplication.creatingActivitynode
				.setActivityLocationLat(activityLat);
		KCSportsApplication.creatingActivitynode
				.setActivityLocationLng(activityLng);
		KCSportsApplication.creatingActivitynode
				.setActivityCharge(FunctionUtil.getStrToDouble(txtCharge
						.getText().toString().trim()));
		// The label may or may not carry the "人" suffix, since EditInitValues writes a bare
		// number. Removing the suffix lets both forms parse: "12人" and "12" both give 12.
		String allowman = lblAllowMans.getText().toString().trim()
				.replace("人", "");
		KCSportsApplication.creatingActivitynode
				.setActivityAllowMans(FunctionUtil.getStrToInt((allowman)));
		// Stored as a boolean: "1" gives true, while null, "" and "0" give false.
		KCSportsApplication.creatingActivitynode
				.setActivityLimited(activitylimited != null
						&& !activitylimited.equals("")
						&& !activitylimited.equals("0") ? true : false);

		// Only the name and the nick of each invitee are copied into new entities; other friend
		// data stays in the list.
		if (listInviteData != null && listInviteData.size() > 0) {
			KCSportsApplication.creatingActivitynode.setInvitedAthlete(new ArrayList<AthleteEntity>());
			for (int i = 0; i < listInviteData.size(); i++) {
				AthleteEntity ath = new AthleteEntity();
				ath.setAthleteName(listInviteData.get(i).getAthleteName());
				ath.setAthleteNick(listInviteData.get(i).getAthleteNick());
				KCSportsApplication.creatingActivitynode.getInvitedAthlete().add(
						ath);
			}
		}
		// Closes any dialog still open, such as the search dialog, before showing the save
		// progress dialog, which MyReceiver dismisses when creation succeeds.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		dialog = ProgressDialog.show(mContext, "",
				getText(R.string.opt_loading));
		dialog.setCancelable(true);

		Intent it = new Intent(this, MyService.class);
		it.putExtra("action", "action_create_activity_node");
		it.putExtra("activitySelectedImage", selectedImage); // Service服务需要，先直接用Intent传参
		startService(it);
	}

	/**
	 * Does anything only in edit mode with a stored node; otherwise the defaults set by init stay.
	 * It loads every field from KCSportsApplication.creatingActivitynode, including selectedImage,
	 * so the picture check passes without picking a new image.
	 */
	private void EditInitValues() {
		if (activityid != null && !activityid.equals("")) {
			if (KCSportsApplication.creatingActivitynode != null) {
				selectedImage = KCSportsApplication.creatingActivitynode
						.getActivityThumb();
				Log.i("TAG-Edit", selectedImage);
				ImageLoader.getInstance().displayImage(selectedImage,
						img_activity, animateFirstListener);
				txtTitle.setText(KCSportsApplication.creatingActivitynode
						.getActivityTitle());
				txtDetail.setText(KCSportsApplication.creatingActivitynode
						.getActivityDetail());

				lblEndJoinDate
						.setText(KCSportsApplication.creatingActivitynode
								.getActivityEndJoinDate());
				lblStartDate.setText(KCSportsApplication.creatingActivitynode
						.getActivityStartDate());
				lblEndDate.setText(KCSportsApplication.creatingActivitynode
						.getActivityEndDate());
				// The tag is set to the stored category id. The label text changes only when
				// map_sportCats knows that id; otherwise it keeps its text from the layout.
				lblActivityCat.setTag(KCSportsApplication.creatingActivitynode
						.getActivityCat());
				if (KCSportsApplication.map_sportCats
						.containsKey(KCSportsApplication.creatingActivitynode
								.getActivityCat())) {
					lblActivityCat
							.setText(KCSportsApplication.map_sportCats
									.get(KCSportsApplication.creatingActivitynode
											.getActivityCat()).getCatName());
				}
				activityAddressName = KCSportsApplication.creatingActivitynode
						.getActivityLocation();
				activityAddressInfo = KCSportsApplication.creatingActivitynode
						.getActivityLocationInfo();
				// The label shows the address name when it is non-empty, and the address details
				// otherwise, as init does for the current location.
				if (!activityAddressName.equals("")) {
					lblLocation.setText(activityAddressName);
				} else {
					lblLocation.setText(activityAddressInfo);
				}
				activityCity = KCSportsApplication.creatingActivitynode
						.getActivityLocationArea();
				activityLat = KCSportsApplication.creatingActivitynode
						.getActivityLocationLat();
				activityLng = KCSportsApplication.creatingActivitynode
						.getActivityLocationLng();
				txtCharge.setText(String
						.valueOf(KCSportsApplication.creatingActivitynode
								.getActivityCharge()));
				// The stored headcount is written without the "人" suffix; saveActivity tolerates
				// both forms.
				lblAllowMans.setText(String
						.valueOf(KCSportsApplication.creatingActivitynode
								.getActivityAllowMans()));
				// The stored boolean is turned back into the "1" or "0" string used by the limits
				// screen and by saveActivity.
				activitylimited = KCSportsApplication.creatingActivitynode
														 .getActivityLimited() ? "1"
						: "0";
				if (activitylimited.equals("1")) {
					lblLimited2.setText("活动已设定限制");
				} else {
					lblLimited2.setText("对活动限制做出限制？");
				}
				// Limit strings are overwritten only when the node carries a limit object; without
				// one, the "0" and empty defaults stay.
				if (KCSportsApplication.creatingActivitynode.getLimitedObject() != null) {
					sex = KCSportsApplication.creatingActivitynode
							.getLimitedObject().getLimited_Sex();
					age1 = KCSportsApplication.creatingActivitynode
							.getLimitedObject().getLimited_Age1();
					age2 = KCSportsApplication.creatingActivitynode
							.getLimitedObject().getLimited_Age2();
					weight1 = KCSportsApplication.creatingActivitynode
							.getLimitedObject().getLimited_Weight1();
					weight2 = KCSportsApplication.creatingActivitynode
							.getLimitedObject().getLimited_Weight2();
					distance = KCSportsApplication.creatingActivitynode
							.getLimitedObject().getLimited_Distance();
					hours = KCSportsApplication.creatingActivitynode
							.getLimitedObject().getLimited_Hours();
					cat1 = KCSportsApplication.creatingActivitynode
							.getLimitedObject().getLimited_Cat1();
					cat2 = KCSportsApplication.creatingActivitynode
							.getLimitedObject().getLimited_Cat2();
					cat3 = KCSportsApplication.creatingActivitynode
							.getLimitedObject().getLimited_Cat3();
					level = KCSportsApplication.creatingActivitynode
							.getLimitedObject().getLimited_Level();
					role = KCSportsApplication.creatingActivitynode
							.getLimitedObject().getLimited_Role();
					attended = KCSportsApplication.creatingActivitynode
							.getLimitedObject().getLimited_Attended();
					viped = KCSportsApplication.creatingActivitynode
							.getLimitedObject().getLimited_Viped();
				}

				// This second call passes the shared options, so the thumbnail gets the circular
				// displayer and stub images, unlike the first call.
				ImageLoader.getInstance().displayImage(
						KCSportsApplication.creatingActivitynode
								.getActivityThumb(), img_activity, options,
						animateFirstListener);

				// In edit mode step three is blanked and disabled, so the friend step cannot be
				// reached, and saving goes through the right button from steps one or two.
				lblBlock3.setText("");
				lblBlock3.setEnabled(false);
			}
		}
	}

	/**
	 * 选择日期结果的时间回调方法
	 */
	public static String getTime(Date date) {
		// Same pattern as nowTime and the default labels, so every time string compared by
		// Compair2Date has one format. The method is static so the anonymous picker listener can
		// call it by class name.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return format.format(date);
	}

	/**
	 * 选择活动图片
	 */
	private void showPhotoDialog() {
		// show() comes first because an AlertDialog builds its own content when first shown;
		// setting the window content afterwards replaces it with the custom two-choice layout.
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口里面的内容
		window.setContentView(R.layout.alertdialog);
		// 设置点击事件
		TextView tv_paizhao = (TextView) window.findViewById(R.id.tv_content1);
		tv_paizhao.setText("拍照");
		tv_paizhao.setOnClickListener(new OnClickListener() {
			@Override
			@SuppressLint("SdCardPath")
			public void onClick(View v) {
				// The camera writes the full photo to imageFolder under the new name.
				// onActivityResult then crops that same file, and the crop writes back under the
				// same name.
				currentActivityIageName = getNowTime() + ".png";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						FolderManager.imageFolder + "/", currentActivityIageName)));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				dlg.cancel();
			}
		});
		TextView tv_xiangce = (TextView) window.findViewById(R.id.tv_content2);
		tv_xiangce.setText("相册");
		tv_xiangce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gallery result is a content URI, but a name is still generated here because
				// the crop step writes its output under currentActivityIageName.
				currentActivityIageName = getNowTime() + ".png";
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						("image/*"));
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				dlg.cancel();
			}
		});
	}

	/**
	 * 使用系统当前日期加以调整作为照片的名称
	 */
	private String getNowTime() {
		// The "SS" field is milliseconds padded to at least two digits: 7 ms gives "07" and 123 ms
		// gives "123". Two picks within the same millisecond would share one name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");
		return "activity-" + dateFormat.format(date);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every case runs only on RESULT_OK. A cancelled camera, gallery, crop or sub-screen
		// leaves all state unchanged, and super is called only for successful results.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A gallery pick is cropped to a 480 by 480 square before it becomes the activity
			// picture.
			case PHOTO_REQUEST_GALLERY:
				if (data != null) {
					startPhotoZoom(data.getData(), 480);
				}
				break;
			// The camera returns no data of interest; the photo is already at the path given in
			// EXTRA_OUTPUT, so that file is cropped.
			case PHOTO_REQUEST_TAKEPHOTO:
				startPhotoZoom(
						Uri.fromFile(new File(FolderManager.imageFolder + "/",
								currentActivityIageName)), 480);
				break;
			// The crop wrote its output to the shared file name. That path becomes selectedImage,
			// which saveActivity passes to the service, and the decoded bitmap is shown at once.
			case PHOTO_REQUEST_CUT:
				selectedImage = FolderManager.imageFolder + "/" + currentActivityIageName;
				Bitmap bitmap = BitmapFactory.decodeFile(selectedImage);
				img_activity.setImageBitmap(bitmap);
				break;
			// The label shows the returned address name even when it is empty; the details, city
			// and coordinates are kept for saving.
			case 1004: // Location场所
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					activityAddressName = bundle.getString("AddresstName");
					activityAddressInfo = bundle.getString("AddresstInfo");
					activityCity = bundle.getString("AddresstCity");
					activityLat = bundle.getDouble("lat");
					activityLng = bundle.getDouble("lng");
					lblLocation.setText(activityAddressName);
				}
				break;
			// activitylimited is set from "returnLimited": "1" shows the "limits set" text, and
			// any other value shows the prompt. All fourteen limit strings are then replaced from
			// the same bundle.
			case 1013: // 活动限制设置
				Log.i("TAG-limited", "限制设置回调");
				Bundle bundle2 = data.getExtras();
				if (bundle2 != null) {
					activitylimited = bundle2.getString("returnLimited");
					if (activitylimited.equals("1")) {
						lblLimited2.setText("活动已设定限制");
					} else {
						lblLimited2.setText("对活动限制作出限制?");
					}
					sex = bundle2.getString("sex");
					age1 = bundle2.getString("age1");
					age2 = bundle2.getString("age2");
					weight1 = bundle2.getString("weight1");
					weight2 = bundle2.getString("weight2");
					distance = bundle2.getString("distance");
					hours = bundle2.getString("hours");
					cat1 = bundle2.getString("cat1");
					cat2 = bundle2.getString("cat2");
					cat3 = bundle2.getString("cat3");
					level = bundle2.getString("level");
					role = bundle2.getString("role");
					viped = bundle2.getString("viped");
					attended = bundle2.getString("attended");
				}
				break;
			// A non-empty prop id starts a UseDaoJu thread with the "kuorong" type. Its reply
			// reaches MyHandler as message 2012, which rewrites the headcount label.
			case 1014: // 使用道具
				Bundle daojubundle = data.getExtras();
				if (daojubundle != null) {
					String daojuid = daojubundle.getString("daojuid");
					if (daojuid != null && !daojuid.equals("")) {
						new KCSportsApplication.UseDaoJu(activityid, daojuid,
								"kuorong", ttsHandler).start();
					}
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Requests a square crop (aspect 1:1) of size by size pixels. The result is written to the
	 * shared file as PNG instead of being returned in the Intent, because return-data is false,
	 * and the crop result arrives under PHOTO_REQUEST_CUT.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", false);
		intent.putExtra(
				MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(FolderManager.imageFolder + "/",
						currentActivityIageName)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Drops view, list and adapter references when the screen is destroyed. The static fields are
	 * cleared too, since they outlive this instance.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		textView_right = null;
		header_right = null;
		if (activityCats != null) {
			activityCats.clear();
		}
		activityCats = null;
		txtDetail = null;
		img_activity = null;
		txtTitle = null;
		ll_step1 = null;
		ll_step2 = null;
		ll_step3 = null;
		imgBlock1 = null;
		imgBlock2 = null;
		lblBlock1 = null;
		lblBlock2 = null;
		lblBlock3 = null;
		selectedImage = null;
		pwTime = null;
		pwOptions = null;
		lblActivityCat = null;
		lblLocation = null;
		lblStartJoinDate = null;
		lblEndJoinDate = null;
		lblStartDate = null;
		lblEndDate = null;
		txtCharge = null;
		emptyView = null;
		if (options1Items != null) {
			options1Items.clear();
		}
		options1Items = null;
		adapter = null;
		if (listData != null) {
			listData.clear();
		}
		listData = null;
		activityAddressName = null;
		activityAddressInfo = null;
		options = null;
		animateFirstListener = null;
		ttsHandler = null;
		lst_friend = null;
		txtSearch = null;
		mCtx = null;
		if (listInviteData != null) {
			listInviteData.clear();
		}
		listInviteData = null;
		// Only the "Receiver not registered" failure is swallowed; any other
		// IllegalArgumentException is rethrown.
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			if (e.getMessage().contains("Receiver not registered")) {
			} else {
				throw e;
			}
		}
		receiver = null;
	}

	/**
	 * The header back button asks for confirmation before finishing, unlike the hardware back key.
	 */
	public void backClick(View v) {
		Utils.showDelDialog(mCtx, "是否退出此次编辑?")
				.setDelLocalListener(new DelLocalDialog.DelLocalListener() {
					public void delLocal() {
						finish();
					}
				});
	}

	/**
	 * The first press of the back key finishes at once, without the confirmation dialog. Repeated
	 * key events and other keys go to the superclass, and a null event returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event != null) {
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;
				}
			}
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * Holds the activity weakly so queued messages do not keep a destroyed screen alive. It
	 * dismisses the shared progress dialog on every message before the null check, then ignores
	 * the message once the activity or its list view is gone.
	 */
	private static class MyHandler extends Handler {
		WeakReference<ActivityAddActivity> mActivity;

		MyHandler(ActivityAddActivity v) {
			mActivity = new WeakReference<ActivityAddActivity>(v);
		}

		public void handleMessage(android.os.Message msg) {
			ActivityAddActivity theActivity = mActivity.get();
			if (BaseNormalActivity.dialog != null
					&& BaseNormalActivity.dialog.isShowing()) {
				BaseNormalActivity.dialog.dismiss();
			}
			if (theActivity == null || theActivity.lst_friend == null) {
				return;
			}
			switch (msg.what) {
			// Sent by an invite button after it changes a friend's request status, so the row
			// redraws in its invited state.
			case -2006:
				theActivity.adapter.notifyDataSetChanged();
				break;
			// run() has finished; a new adapter wraps listData. A search therefore replaces the
			// whole adapter instead of updating the old one.
			case 2001:
				if (theActivity.listData != null) {
					theActivity.adapter = new FriendsAdapter(
							theActivity.mContext);
					theActivity.adapter.setList(theActivity.listData);
					theActivity.lst_friend.setAdapter(theActivity.adapter);
				}
				break;
			case -2001:
				KCSportsApplication.myToast("异常", 1000);
				break;
			// Only a string that contains "kuorong" is handled. Removing the "kuorong," prefix
			// leaves the new headcount, which is shown with the "人" suffix.
			case 2012: // 使用道具的回调
				String type = (String) msg.obj;
				if (type != null && type.contains("kuorong")) {
					// 重新更换限制人数 type=kuorong,2
					String man = type.replace("kuorong,", "");
					theActivity.lblAllowMans.setText(man + "人");
				}
				break;
			}

			// The empty view is attached after every handled message, so an empty friend list
			// shows the placeholder.
			theActivity.lst_friend.setEmptyView(theActivity.emptyView);
		}
	}

	/**
	 * Fades a loaded image in over 500 ms only the first time its URI is displayed. The list of
	 * URIs already shown is static and synchronized, so it is shared across screens and safe for
	 * loader callbacks from other threads.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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

	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private static DisplayImageOptions options;

	/**
	 * Static, so it reads only the outer class's static fields: the position, the image options
	 * and listener, the invite list and the handler.
	 */
	private static class FriendsAdapter extends BaseAdapter {
		private static final String TAG = "FriendsAdapter";
		private Context mContext;
		private List<AthleteEntity> mList;
		private LayoutInflater inflater = null;

		public FriendsAdapter(Context context) {
			this.mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<AthleteEntity>();
		}

		/**
		 * A null list is ignored and the previous list kept. The list is stored by reference, so
		 * changes to its entities, such as the invite status, show after notifyDataSetChanged.
		 */
		public void setList(List<AthleteEntity> list) {
			if (null != list) {
				this.mList = list;
			}
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int arg0) {
			return mList.get(arg0);
		}

		/**
		 * Every row reports id 0; nothing in this screen looks rows up by id.
		 */
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Recycles row views through a tag-held holder. Every branch below sets both the true and
		 * the false state of each field, so a reused row shows nothing from its previous friend.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final AthleteEntity model = mList.get(position);
			View vi = convertView;
			myFriendCacheWrapper viewCache = null;
			if (vi == null) {
				vi = inflater.inflate(R.layout.activity_act_invitefriend_item,
						null);
				viewCache = new myFriendCacheWrapper(vi);
				vi.setTag(viewCache);
			} else {
				viewCache = (myFriendCacheWrapper) vi.getTag();
			}
			viewCache.getAthletenick().setText(model.getAthleteNick());
			// Both the Chinese and the English male value give the male icon; any other value,
			// including an empty one, gives the female icon.
			if (model.getAthleteSex().equals("男")
					|| model.getAthleteSex().equals("Male")) {
				viewCache.getSex().setBackgroundResource(R.drawable.male);
			} else {
				viewCache.getSex().setBackgroundResource(R.drawable.female);
			}

			// The VIP badge is shown only for VIP codes known to map_sportVIPs; otherwise it is
			// hidden and cleared.
			if (KCSportsApplication.map_sportVIPs.containsKey(model
					.getAthleteVip())) {
				viewCache.getVIP().setVisibility(View.VISIBLE);
				viewCache.getVIP()
						.setText(
								KCSportsApplication.map_sportVIPs.get(
										model.getAthleteVip()).getVIPName());
			} else {
				viewCache.getVIP().setVisibility(View.GONE);
				viewCache.getVIP().setText("");
			}

			if (KCSportsApplication.map_sportRoles.containsKey(model
					.getAthleteRole())) {
				viewCache
						.getTeamLeader()
						.setText(
								KCSportsApplication.map_sportRoles.get(
										model.getAthleteRole()).getRoleName());
				// The drawable is looked up by the name "round_" plus the role's css value in
				// package com.dratanix.sports. getIdentifier returns 0 when no such drawable exists,
				// and setBackgroundResource(0) then clears the background.
				viewCache
						.getImgIcon()
						.setBackgroundResource(
								mContext.getResources().getIdentifier(
										"round_"
												+ KCSportsApplication.map_sportRoles
														.get(model
																.getAthleteRole())
														.getRoleCss(),
										"drawable", "com.dratanix.sports"));
			} else {
				viewCache.getTeamLeader().setText("");
				viewCache.getImgIcon().setBackgroundResource(
						mContext.getResources().getIdentifier("round_athlete",
								"drawable", "com.dratanix.sports"));
			}

			// Levels missing from map_sportLevels show "Lv1".
			if (KCSportsApplication.map_sportLevels.containsKey(model
					.getAthleteLevel())) {
				viewCache
						.getLevel()
						.setText(
								KCSportsApplication.map_sportLevels.get(
										model.getAthleteLevel()).getLevelName());
			} else {
				viewCache.getLevel().setText("Lv1");
			}

			// Shows the date, category and distance of the last workout, or a fixed "not exercised
			// yet" text when there is no date.
			if (model.getLastSportDate() != null
					&& !model.getLastSportDate().equals("")) {

				viewCache
						.getSportHistory()
						.setText(
								model.getLastSportDate()
										+ " "
										+ model.getLastCat()
										+ " "
										+ model.getLastSportDistance()
										+ " 公里");
			} else {
				viewCache.getSportHistory().setText("这家伙还没有去锻炼");
			}

			// The distance runs from the user's position at screen start to the friend's stored
			// coordinates and is formatted by ToKMText with the "0.000" pattern.
			String leaveMe = FunctionUtil.ToKMText((float) FunctionUtil
					.computeDistance(lat, lng, model.getLat(), model.getLng()),
					"0.000");
			viewCache.getFarFromMe().setText("与我距离 ：" + leaveMe);

			// The avatar is loaded into the same view whose background was set above to the role
			// drawable.
			ImageLoader.getInstance().displayImage(model.getAthleteImage(),
					viewCache.getImgIcon(), options, animateFirstListener);

			viewCache.getImgIcon().setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					KCSportsApplication.mainActivity
							.showAthleteInfoActivity(model.getAthleteName(),
									false);
				}
			});

			viewCache.getFriendRow().setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// 跳到跟好友聊天的界面
					KCSportsAppManager.startChattingAction(mContext,
							model.getAthleteName(), model.getAthleteName());
				}
			});

			// A null, "1" or empty status offers the invite button. A click appends a
			// name-and-nick copy to listInviteData, marks the model "0" and posts -2006, so the
			// redraw shows the disabled invited state. Any other status shows the invited state
			// straight away.
			if (model.getAthleteReqStatus() == null
					|| model.getAthleteReqStatus().equals("1")
					|| model.getAthleteReqStatus().equals("")) {
				viewCache.getRequestAdd().setBackgroundResource(
						R.drawable.custom_button_accept);
				viewCache.getRequestAdd().setText("邀请");
				viewCache.getRequestAdd().setTextColor(
						mContext.getResources().getColor(R.color.white));
				viewCache.getRequestAdd().setEnabled(true);
				viewCache.getRequestAdd().setOnClickListener(
						new OnClickListener() {
							public void onClick(View v) {
								AthleteEntity ath = new AthleteEntity();
								ath.setAthleteName(model.getAthleteName());
								ath.setAthleteNick(model.getAthleteNick());
								listInviteData.add(ath);
								model.setAthleteReqStatus("0");
								Message msg = ttsHandler
										.obtainMessage(-2006);
								ttsHandler.sendMessage(msg);
							}
						});
			} else {
				viewCache.getRequestAdd().setBackgroundResource(0);
				viewCache.getRequestAdd().setText("已邀请");
				viewCache.getRequestAdd().setTextColor(
						mContext.getResources().getColor(R.color.darkgrey));
				viewCache.getRequestAdd().setEnabled(false);
			}

			return vi;
		}

		/**
		 * Finds each child view on first use and caches it, so a recycled row performs each
		 * findViewById at most once.
		 */
		private class myFriendCacheWrapper {
			private TextView lblAthletenick_invite, lblSportHistory_invite,
					lblLevel_invite, lblTeamLeader_invite, lblFarFromMe_invite;
			private TextView lblSex_invite, lblVIP_invite;
			private Button bntRequestAdd_invite;
			private ImageView imgIcon_invite;
			private RelativeLayout rtFriend_invite;
			private View baseView;

			public myFriendCacheWrapper(View view) {
				baseView = view;
			}

			public ImageView getImgIcon() {
				if (imgIcon_invite == null) {
					imgIcon_invite = (ImageView) baseView
							.findViewById(R.id.imgIcon_invite);
				}
				return imgIcon_invite;
			}

			public RelativeLayout getFriendRow() {
				if (rtFriend_invite == null) {
					rtFriend_invite = (RelativeLayout) baseView
							.findViewById(R.id.rtFriend_invite);
				}
				return rtFriend_invite;
			}

			public TextView getAthletenick() {
				if (lblAthletenick_invite == null) {
					lblAthletenick_invite = (TextView) baseView
							.findViewById(R.id.lblAthletenick_invite);
				}
				return lblAthletenick_invite;
			}

			public TextView getSex() {
				if (lblSex_invite == null) {
					lblSex_invite = (TextView) baseView
							.findViewById(R.id.lblSex_invite);
				}
				return lblSex_invite;
			}

			public TextView getLevel() {
				if (lblLevel_invite == null) {
					lblLevel_invite = (TextView) baseView
							.findViewById(R.id.lblLevel_invite);
				}
				return lblLevel_invite;
			}

			public TextView getTeamLeader() {
				if (lblTeamLeader_invite == null) {
					lblTeamLeader_invite = (TextView) baseView
							.findViewById(R.id.lblTeamLeader_invite);
				}
				return lblTeamLeader_invite;
			}

			public TextView getVIP() {
				if (lblVIP_invite == null) {
					lblVIP_invite = (TextView) baseView
							.findViewById(R.id.lblVIP_invite);
				}
				return lblVIP_invite;
			}

			public TextView getSportHistory() {
				if (lblSportHistory_invite == null) {
					lblSportHistory_invite = (TextView) baseView
							.findViewById(R.id.lblSportHistory_invite);
				}
				return lblSportHistory_invite;
			}

			public TextView getFarFromMe() {
				if (lblFarFromMe_invite == null) {
					lblFarFromMe_invite = (TextView) baseView
							.findViewById(R.id.lblFarFromMe_invite);
				}
				return lblFarFromMe_invite;
			}

			public Button getRequestAdd() {
				if (bntRequestAdd_invite == null) {
					bntRequestAdd_invite = (Button) baseView
							.findViewById(R.id.bntRequestAdd_invite);
				}
				return bntRequestAdd_invite;
			}
		}
	}

	/**
	 * Runs on the executorService thread. It reads the search text, fetches friends only for a
	 * logged-in user, and posts 2001 on success or -2001 when the user is not logged in or any
	 * exception is thrown.
	 */
	public void run() {
		try {
			if (KCSportsApplication.currentUserInfo != null
					&& KCSportsApplication.currentUserInfo.isLoginState()) {
				String searchkeyword = "";
				if (txtSearch != null) {
					searchkeyword = txtSearch.getText().toString().trim();
				}
				if (searchkeyword == null)
					searchkeyword = "";

				// listData is written here off the main thread and read by the handler only after
				// the 2001 message is delivered.
				listData = service.getFriendsList(
						KCSportsApplication.currentUserInfo.getUsername(),
						KCSportsApplication.currentUserInfo.getUserpwd(),
						KCSportsApplication.currentUserInfo.getUserid(), 1,
						searchkeyword, "");
				Message msg = ttsHandler.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			} else {
				Message msg = ttsHandler.obtainMessage(-2001);
				ttsHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Message msg = ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * Any view in the window gives the same token, so txtDetail's token hides the keyboard
	 * whichever field has focus.
	 */
	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				txtDetail.getWindowToken(), 0);
	}

	// 接收活动创建成功的通知事件
	private MyReceiver receiver;
	/**
	 * Completes the save flow: after closing the keyboard and the progress dialog, it flags the
	 * app for a screen refresh and finishes this activity.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"action_created_activity_node")) // 添加活动回调
			{
				closeKeyboard();
				if (BaseNormalActivity.dialog != null
						&& BaseNormalActivity.dialog.isShowing()) {
					BaseNormalActivity.dialog.dismiss();
				}
				KCSportsApplication.needRefreshScreen = true;
				ActivityAddActivity.this.finish();
			}
		}
	}
}
