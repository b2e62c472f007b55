/*
 * Shows one task's details, all taken from intent extras: title, reward, image, challenge count
 * and an HTML description. init reads the extras, fills the labels, renders the description in a
 * WebView and loads the image through ImageLoader. The button starts MyTaskChallengeActivity with
 * the task id, a distance read from the intent and the parsed challenge count, and its label
 * changes depending on whether the task was already attempted.
 */
package com.dratanix.sports.myself;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.R;
import com.dratanix.sports.sport.MyTaskChallengeActivity;
import com.dratanix.sports.util.FunctionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 任务详情
 */
public class MySelfMyTaskDetailActivity extends BaseNormalActivity {
	private static final String TAG = "MySelfChallengeActivity";

	/*
	 * 自定义组件声明
	 */
	private MySelfMyTaskDetailActivity mContext;
	
	private ImageView imgTask;
	private TextView lblTaskTitle;
	private TextView lblTaskJifen;
	private TextView lblTaskTimes;
	private Button bntTask;
	private WebView wvTask;
	
	private boolean isPrepared;
	
	/*
	 * 变量声明
	 */
	private String taskId = "";
	private String taskTitle = "";
	private String taskImage = "";
	private String taskJiFen = "";
	private String taskTimes = "";
	private String taskDetail = "";

	/**
	 * A distinct nested class, so its static URI list is separate from the one on the followers
	 * screen.
	 */
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private static DisplayImageOptions options;

	/**
	 * 页面初始化方法
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_mytasks_detail_activity);

		mContext = this;

		// 参数初始化
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_error) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();// 构建完成

		init();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		TextView mTitle = (TextView) findViewById(R.id.header_title);
		mTitle.setText("任务详情");
		
		Intent intent = getIntent();
		if (intent != null) {
			// Each missing extra becomes "", so the later setText calls and string concatenations
			// never receive null.
			taskId = intent.getStringExtra("taskId") != null ? intent.getStringExtra("taskId") : "";
			taskTitle = intent.getStringExtra("taskTitle") != null ? intent.getStringExtra("taskTitle") : "";
			taskImage = intent.getStringExtra("taskImage") != null ? intent.getStringExtra("taskImage") : "";
			taskJiFen = intent.getStringExtra("taskJiFen") != null ? intent.getStringExtra("taskJiFen") : "";
			taskTimes = intent.getStringExtra("taskTimes") != null ? intent.getStringExtra("taskTimes") : "";
			taskDetail = intent.getStringExtra("taskDetail") != null ? intent.getStringExtra("taskDetail") : "";
			
		}

		imgTask = (ImageView) findViewById(R.id.imgTask);
		lblTaskTitle = (TextView) findViewById(R.id.lblTaskTitle);
		lblTaskJifen = (TextView) findViewById(R.id.lblTaskJifen);
		lblTaskTitle = (TextView) findViewById(R.id.lblTaskTitle);
		lblTaskTimes = (TextView) findViewById(R.id.lblTaskTimes);
		bntTask = (Button) findViewById(R.id.bntTask);
		wvTask = (WebView) findViewById(R.id.wvTask);
		
		// Renders taskDetail as HTML with no base URL; an empty detail leaves the page blank.
		wvTask.loadDataWithBaseURL(null, taskDetail, "text/html", "UTF-8", null);
		
		lblTaskTitle.setText(taskTitle);
		lblTaskJifen.setText("奖励：" + taskJiFen);
		
		// A parsed count above zero shows "已挑战N次" with a "再次挑战" button, e.g. "3" gives "已挑战3次";
		// any other result shows "等待挑战" and "挑战".
		int timesCount = FunctionUtil.getStrToInt(taskTimes);
		if (timesCount > 0)
		{
			lblTaskTimes.setText("已挑战" + taskTimes + "次");
			bntTask.setText("再次挑战");
		}
		else
		{
			lblTaskTimes.setText("等待挑战");
			bntTask.setText("挑战");
		}
		
		// With an empty taskImage, ImageLoader shows ic_empty, as set by showImageForEmptyUri.
		ImageLoader.getInstance().displayImage(taskImage, imgTask, options, animateFirstListener);
		
		bntTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same extras as the task list's challenge button.
				Intent intent = new Intent(MySelfMyTaskDetailActivity.this, MyTaskChallengeActivity.class);
				intent.putExtra("Challengeid", taskId);
				intent.putExtra("type", "gettask");
				// "taskLong" is read here as an int extra from the launching intent, defaulting to
				// 0; init does not read it.
				intent.putExtra("howFar", getIntent().getIntExtra("taskLong", 0));
				// Sends the count as an int, parsed the same way as when choosing the button
				// label.
				intent.putExtra("howTimes", FunctionUtil.getStrToInt(taskTimes));
				startActivity(intent);
			}
		});
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}

	public void backClick(View v) {
		finish();
	}

	/**
	 * 硬件按钮监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key on its first press finishes the screen; other keys and repeats fall through
		// to super, and a null event returns false.
		boolean IsKeyDown = false;

		if (event != null) {
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;
				}
			}

			IsKeyDown = super.onKeyDown(keyCode, event);
		}

		return IsKeyDown;
	}

	/*
	 * 图片异步加载
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and never cleared, so a task image fades in only the first time its URI is
		 * displayed in the process.
		 */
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

}
