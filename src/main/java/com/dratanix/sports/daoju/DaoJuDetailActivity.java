/*
 * Shows one item's details from Intent extras: image, name, price, validity, values for vip and
 * normal users, status, purchase and use dates, and an HTML description in a WebView. Status
 * decides whether the Use button appears, and showtype "mall" hides the status, Use button and
 * dates. Buy now opens DaoJuBuyActivity with the id and price and closes this screen. Use on a
 * shengji item starts KCSportsApplication.UseDaoJu with the static handler, which on code 2012
 * stores the new athlete role and finishes. The static options, listener and handler are rebuilt
 * in onCreate and nulled in onDestroy.
 */
package com.dratanix.sports.daoju;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DaoJuDetailActivity extends BaseNormalActivity {
	/**
	 * Static and rebuilt in every onCreate, with stub, empty and error drawables, memory and disk
	 * caching, and EXIF orientation.
	 */
	private static DisplayImageOptions options;
	private static MyHandler ttsHandler;
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private ImageView imgDaoju_mall;
	private TextView lblTitleDaoju_mall;
	private TextView lblPriceDaoju_mall;
	private TextView lblDate_mall;
	private TextView lblValueDaoju_mall;
	private TextView lblDateCreate_mall;
	private Button bntUse;
	private Button bntByNow;
	private WebView wvHome;
	private String daojuid = "";
	private String daojuname = "";
	private String daojuprice = "";
	private String daojubody = "";
	private String daojudatefrom = "";
	private String daojudateto = "";
	private String daojuvaluevip = "";
	private String daojuvaluenormal = "";
	private String daojuimage = "";
	private String daojudatecreatedate = "";
	private String daojudateusedate = "";
	// 道具类型：shengji-- 升级卡，kuorong-- 扩容卡,zaixian-- 在线时间卡
	private String daojutype = "";
	/**
	 * Hour count, shown in the title only for zaixian items.
	 */
	private String daojuhours = "";
	private String daojustatus = "";
	private TextView lblStatus_mall;

	/**
	 * Only compared with "mall", which hides the status, Use button and dates.
	 */
	private String showtype = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daoju_detail_activity);
		this.mContext = this;

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// Reassigned because onDestroy nulls this static field; without it, a later instance would
		// pass a null listener to displayImage.
		animateFirstListener = new AnimateFirstDisplayListener();

		// Static so the Use click can hand it to UseDaoJu; each onCreate replaces it.
		ttsHandler = new MyHandler(this);
		init();
	}

	private static class MyHandler extends Handler {

		WeakReference<DaoJuDetailActivity> mActivity;

		MyHandler(DaoJuDetailActivity v) {
			mActivity = new WeakReference<DaoJuDetailActivity>(v);
		}

		@Override
		public void handleMessage(Message msg) {
			DaoJuDetailActivity theActivity = mActivity.get();
			// dialog is a static field of the base activity; every incoming code closes it first.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			switch (msg.what) {
			case -2001:
				// The toast is shown only while the activity is alive, because its resources
				// supply the text.
				if (theActivity != null) {
					KCSportsApplication.myToast(theActivity.getText(R.string.opt_error), Toast.LENGTH_SHORT);
				}
				break;
			case 2012:
				// obj is expected to be a String such as "shengji,vip"; removing "shengji," leaves
				// "vip" as the new role, and other values are ignored.
				String type = (String) msg.obj;
				if (type != null && type.contains("shengji")) {
					String newRole = type.replace("shengji,", "");
					// The global user is updated and passed to setUserInfo even if the activity is
					// gone; only finish() needs the activity.
					KCSportsApplication.currentUserInfo
							.setAthleteRole(newRole);
					KCSportsApplication
							.setUserInfo(KCSportsApplication.currentUserInfo);
					KCSportsApplication.myToast("恭喜升级成功", Toast.LENGTH_SHORT);
					KCSportsApplication.needRefreshScreen = true;
					if (theActivity != null) {
						theActivity.finish();
					}
				}
				break;
			}
		}
	}

	private void init() {
		((TextView) findViewById(R.id.header_title)).setText("道具详情");

		// 获得传值数据
		Intent intent = getIntent();
		if (intent != null) {
			// Every extra falls back to "", so the equals() checks below never receive null from a
			// missing extra.
			daojuid = (intent.getStringExtra("daojuid") == null) ? ""
					: intent.getStringExtra("daojuid");
			daojuname = (intent.getStringExtra("daojuname") == null) ? ""
					: intent.getStringExtra("daojuname");
			daojuprice = (intent.getStringExtra("daojuprice") == null) ? ""
					: intent.getStringExtra("daojuprice");
			daojubody = (intent.getStringExtra("daojubody") == null) ? ""
					: intent.getStringExtra("daojubody");
			daojudatefrom = (intent.getStringExtra("daojudatefrom") == null) ? ""
					: intent.getStringExtra("daojudatefrom");
			daojudateto = (intent.getStringExtra("daojudateto") == null) ? ""
					: intent.getStringExtra("daojudateto");
			daojuvaluevip = (intent.getStringExtra("daojuvaluevip") == null) ? ""
					: intent.getStringExtra("daojuvaluevip");
			daojuvaluenormal = (intent.getStringExtra("daojuvaluenormal") == null) ? ""
					: intent.getStringExtra("daojuvaluenormal");
			daojuimage = (intent.getStringExtra("daojuimage") == null) ? ""
					: intent.getStringExtra("daojuimage");
			daojustatus = (intent.getStringExtra("daojustatus") == null) ? ""
					: intent.getStringExtra("daojustatus");
			daojuhours = (intent.getStringExtra("daojuhours") == null) ? ""
					: intent.getStringExtra("daojuhours");
			daojudatecreatedate = (intent
					.getStringExtra("daojudatecreatedate") == null) ? ""
					: intent.getStringExtra("daojudatecreatedate");
			daojudateusedate = (intent.getStringExtra("daojudateusedate") == null) ? ""
					: intent.getStringExtra("daojudateusedate");
			showtype = (intent.getStringExtra("showtype") == null) ? ""
					: intent.getStringExtra("showtype");
			daojutype = (intent.getStringExtra("daojutype") == null) ? ""
					: intent.getStringExtra("daojutype");
		}

		// 初始化视图
		imgDaoju_mall = (ImageView) findViewById(R.id.imgDaoju_mall);
		lblTitleDaoju_mall = (TextView) findViewById(R.id.lblTitleDaoju_mall);
		lblPriceDaoju_mall = (TextView) findViewById(R.id.lblPriceDaoju_mall);
		lblDate_mall = (TextView) findViewById(R.id.lblDate_mall);
		lblValueDaoju_mall = (TextView) findViewById(R.id.lblValueDaoju_mall);
		lblStatus_mall = (TextView) findViewById(R.id.lblStatus_mall);
		lblDateCreate_mall = (TextView) findViewById(R.id.lblDateCreate_mall);
		bntUse = (Button) findViewById(R.id.bntUse);
		bntByNow = (Button) findViewById(R.id.bntByNow);
		wvHome = (WebView) findViewById(R.id.wvHome);

		// 赋值
		ImageLoader.getInstance().displayImage(daojuimage, imgDaoju_mall,
				options, animateFirstListener);
		// For name "Card" and hours "2" the title becomes "Card(2小时内)".
		if (daojutype.equals("zaixian")) {
			lblTitleDaoju_mall.setText(daojuname + "(" + daojuhours + "小时内)");
		} else {
			lblTitleDaoju_mall.setText(daojuname);
		}
		lblPriceDaoju_mall.setText("价格：" + daojuprice + "个元宝");
		lblDate_mall.setText("有效期: " + daojudatefrom + " ~ " + daojudateto);
		lblValueDaoju_mall.setText("价值：vip(" + daojuvaluevip + ") 普通用户:("
				+ daojuvaluenormal + ")");
		lblStatus_mall.setText("状态：" + daojustatus);
		// Only "saved" shows Use. used, expired, voided, notstart and unknown values hide it with
		// a matching label, which replaces the raw status text set just above.
		if (daojustatus.equals("saved")) {
			lblStatus_mall.setText("状态：有效");
			bntUse.setVisibility(View.VISIBLE);
		} else if (daojustatus.equals("used")) {
			lblStatus_mall.setText("状态：已使用");
			bntUse.setVisibility(View.GONE);
		} else if (daojustatus.equals("expired")) {
			lblStatus_mall.setText("状态：已过期");
			bntUse.setVisibility(View.GONE);
		} else if (daojustatus.equals("voided")) {
			lblStatus_mall.setText("状态：已作废");
			bntUse.setVisibility(View.GONE);
		} else if (daojustatus.equals("notstart")) {
			lblStatus_mall.setText("状态：未开始");
			bntUse.setVisibility(View.GONE);
		} else {
			lblStatus_mall.setText("状态：未知");
			bntUse.setVisibility(View.GONE);
		}
		// Checked after the status branch so it also hides a Use button that "saved" made visible.
		if (showtype.equals("mall")) {
			lblStatus_mall.setVisibility(View.GONE);
			bntUse.setVisibility(View.GONE);
			lblDateCreate_mall.setVisibility(View.GONE);
		}
		// A use date sent as the literal text "null" is shown blank.
		lblDateCreate_mall.setText("购买日期：" + daojudatecreatedate
				+ "   使用日期：" + ((daojudateusedate != null && !daojudateusedate.equals("null"))?daojudateusedate:""));
		// An empty body leaves the WebView untouched; otherwise the body loads as UTF-8 HTML with
		// a null base URL.
		if (!daojubody.equals("")) {
			wvHome.loadDataWithBaseURL(null, daojubody, "text/html", "UTF-8", null);
		}

		// 立即购买
		bntByNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the id and price, the two extras DaoJuBuyActivity reads, with request
				// code 1015, then closes this screen.
				Intent intent = new Intent(mContext, DaoJuBuyActivity.class);
				intent.putExtra("daojuid", daojuid);
				intent.putExtra("daojuprice", daojuprice);
				startActivityForResult(intent, 1015);
				finish();
			}
		});

		// 使用道具
		bntUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A shengji item is used in place only when it has a non-empty id; kuorong items
				// get a notice to use them inside an event, and other types get an in-development
				// notice.
				if (daojutype.equals("shengji")) {
					if (daojuid != null && !daojuid.equals("")) {
						new KCSportsApplication.UseDaoJu("", daojuid, "shengji",
								DaoJuDetailActivity.ttsHandler).start();
					}
				} else if (daojutype.equals("kuorong")) {
					KCSportsApplication.myToast("请在要扩容的活动里使用.", 3000);
				} else {
					// 开发中
					KCSportsApplication.myToast("开发中.", 3000);
				}
			}
		});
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

		// Drops references to strings, views and statics; onCreate rebuilds options, listener and
		// handler, so a new instance does not see the nulls.
		daojuid = null;
		daojuname = null;
		daojuprice = null;
		daojubody = null;
		daojudatefrom = null;
		daojudateto = null;
		daojuvaluevip = null;
		daojuvaluenormal = null;
		daojuimage = null;
		daojudatecreatedate = null;
		daojudateusedate = null;
		daojustatus = null;
		showtype = null;
		imgDaoju_mall = null;
		lblTitleDaoju_mall = null;
		lblPriceDaoju_mall = null;
		lblDate_mall = null;
		lblValueDaoju_mall = null;
		lblStatus_mall = null;
		lblDateCreate_mall = null;
		bntByNow = null;
		bntUse = null;
		wvHome = null;
		options = null;
		animateFirstListener = null;
		ttsHandler = null;
	}

	public void backClick(View v) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event != null) {
			// Only the first Back press finishes; repeated presses go to super, and a null event
			// returns false.
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;
				}
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return false;
		}
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Shared by all instances and wrapped in a synchronized list. URIs are only ever added, so
		 * the list grows with each distinct image.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is skipped. A URI fades in over 500 ms only on its first successful
			// load, and later displays appear at once.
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

}
