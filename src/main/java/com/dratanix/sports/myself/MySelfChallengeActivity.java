/*
 * Shows the logged-in user's challenges in a list. onCreate builds the image options and the
 * adapter. init shows a progress dialog and submits the activity itself to executorService, and
 * run fetches the list on that worker thread. mHandler, running on the thread that created it,
 * dismisses the dialog and then either binds challengeData through loadAdapter or shows a toast.
 * Each row's button opens a confirmation dialog, which starts MyTaskChallengeActivity for that
 * row's challenge.
 */
package com.dratanix.sports.myself;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.ChallengeEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.sport.MyTaskChallengeActivity;
import com.dratanix.sports.view.DelLocalDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MySelfChallengeActivity extends BaseNormalActivity  implements Runnable{
	private MySelfChallengeActivity mContext;
	private static final String TAG = "MySelfChallengeActivity";
	
	private List<ChallengeEntity> challengeData;
	private MyChallengeAdapter adapter;
	private ListView lv_listview_challenge;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_challenge_activity);

		mContext = this;
		// options is static and every getView call passes it to the image loader, so it is built
		// here, before init starts the load, and is set by the time rows are drawn.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).build();
		adapter = new MyChallengeAdapter(mContext);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.header_title)).setText("我的挑战");
		lv_listview_challenge = (ListView) findViewById(R.id.lv_listview_challenge);
		// mHandler dismisses this dialog whatever message arrives. setCancelable lets the user
		// close it early while run keeps working.
		dialog = ProgressDialog.show(mContext, "",getText(R.string.opt_loading));
	 	dialog.setCancelable(true);
	 	// The activity is the Runnable, so run executes off the main thread and reports back only
	 	// through messages to mHandler.
	 	executorService.submit(mContext);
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
	}

	public void backClick(View v) {
		finish();
	}

	/**
	 * Only a first back press (repeat count 0) finishes the screen and consumes the event.
	 * Held-down repeats and other keys go to the superclass, and a null event returns false
	 * without calling it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event != null) {
			if (event.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;
				default:
					break;
				}
			}
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
	
	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. displayedImages
	 * is static and synchronized, so all instances and loader threads share one record, and a URI
	 * seen once shows without animation on later rows. Null bitmaps are ignored.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		final static List<String> displayedImages = Collections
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
	 * Holds one row's view and looks up each child with findViewById only on the first request,
	 * keeping the result for later calls. getView stores the wrapper as the row's tag, so recycled
	 * rows skip the lookups.
	 */
	public class ChallengeViewCacheWrapper {
		private TextView lblTitle;
		private TextView lblTimes;
		private TextView lblJiFen;
		private ImageView imgChallenge;
		private Button bntChallenge;
		private View baseView;

		public ChallengeViewCacheWrapper(View base) {
			this.baseView = base;
		}

		public ImageView getImgChengJiu() {
			if (imgChallenge == null) {
				imgChallenge = (ImageView) baseView.findViewById(R.id.imgChallenge);
			}
			return imgChallenge;
		}
		
		public TextView getLblTitle() {
			if (lblTitle == null) {
				lblTitle = (TextView) baseView.findViewById(R.id.lblTitle);
			}
			return lblTitle;
		}

		public TextView getLblTimes() {
			if (lblTimes == null) {
				lblTimes = (TextView) baseView.findViewById(R.id.lblTimes);
			}
			return lblTimes;
		}
		
		public TextView getLblJiFen() {
			if (lblJiFen == null) {
				lblJiFen = (TextView) baseView.findViewById(R.id.lblJifen);
			}
			return lblJiFen;
		}
		
		public Button getButtonChallenge() {
			if (bntChallenge == null) {
				bntChallenge = (Button) baseView.findViewById(R.id.bntChallenge);
			}
			return bntChallenge;
		}
	}
	
	
	public class MyChallengeAdapter extends BaseAdapter {
		private static final String TAG = "MyChallengeAdapter";
		private Context mContext;
		private List<ChallengeEntity> mList;
		private LayoutInflater inflater;
		public boolean bShowAll = false;

		public MyChallengeAdapter(Context context) {
			this.mContext = context;
			inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<ChallengeEntity>();
		}

		/**
		 * A null list is ignored and the previous list is kept. Otherwise the given list itself is
		 * held, so later changes to it show on the next redraw.
		 */
		public void setList(List<ChallengeEntity> list) {
			if (list != null) {
				mList = list;
			}
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {

			return mList.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A non-null convertView is a recycled row whose tag is the wrapper set at inflation. That
		 * is why every text, image, button tag and listener is reset here for the new position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ChallengeViewCacheWrapper viewCache;
			final ChallengeEntity model = mList.get(position);
			View vi = convertView;
			if (vi == null) {
				vi = inflater.inflate(R.layout.myself_challenge_item, null);
				viewCache = new ChallengeViewCacheWrapper(vi);
				vi.setTag(viewCache);
			} else {
				viewCache = (ChallengeViewCacheWrapper) vi.getTag();
			}
			viewCache.getLblTitle().setText(model.getChallengeTitle());
			
			viewCache.getLblJiFen().setText("积分："+String.valueOf(model.getChallengeJifen()));
			
			// The button tag records the branch for the click listener. With 3 attempts the tag is
			// "1", the label shows the count 3 and the normal image loads. With 0 attempts the tag
			// is "0", the waiting label shows and the grey image loads.
			if(model.getChallengeTimes() >0)
			{
				viewCache.getButtonChallenge().setTag("1");
				viewCache.getButtonChallenge().setText("再次挑战");
				viewCache.getLblTimes().setText("已挑战"+String.valueOf(model.getChallengeTimes())+"次");
				ImageLoader.getInstance().displayImage(model.getChallengeImage(), viewCache.getImgChengJiu(), options,  animateFirstListener);
			}
			else{
				viewCache.getButtonChallenge().setText("挑战");
				viewCache.getButtonChallenge().setTag("0");
				viewCache.getLblTimes().setText("等待挑战");
				ImageLoader.getInstance().displayImage(model.getChallengeImageGrey(), viewCache.getImgChengJiu(), options,  animateFirstListener);
			}
			// A new listener is set on every bind, replacing the one from the row's previous
			// position, so model and intent always match the row shown.
			viewCache.getButtonChallenge().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Button bnt = (Button)v;
					String type = bnt.getTag().toString();
					final Intent intent = new Intent(MySelfChallengeActivity.this,MyTaskChallengeActivity.class);
					intent.putExtra("Challengeid", model.getChallengeId());
					intent.putExtra("type", "getchallenge");
					// The two branches differ only in the prompt text. The activity starts only
					// from the dialog's delLocal callback, which is attached right after show on
					// the same thread, before the user can tap.
					if(type.equals("1"))
					{
						DelLocalDialog delDialog = new DelLocalDialog(mContext,"该任务已挑战成功，还要重新挑战吗？");
						delDialog.setCanceledOnTouchOutside(true);
						delDialog.show();
						delDialog.setDelLocalListener(new DelLocalDialog.DelLocalListener() {
							public void delLocal() {
								startActivity(intent);
							}
						});
					}
					else{
						DelLocalDialog delDialog = new DelLocalDialog(mContext,"这是一个新的挑战,开始挑战吗？");
						delDialog.setCanceledOnTouchOutside(true);
						delDialog.show();
						delDialog.setDelLocalListener(new DelLocalDialog.DelLocalListener() {
							public void delLocal() {
								startActivity(intent);
							}
						});
						
					}
					
				}
			});
			return vi;
		}

	}
	
	@SuppressLint("CommitPrefEdits")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// dialog is reached as a static field of BaseNormalActivity, so the current progress
			// dialog is closed before any message code is handled.
			if (BaseNormalActivity.dialog != null && BaseNormalActivity.dialog.isShowing())
				BaseNormalActivity.dialog.dismiss();
			switch (msg.what) {
			case -2001:
				KCSportsApplication.myToast(getText(R.string.opt_error),
						Toast.LENGTH_SHORT);
				break;
			// run posts 2001 after every load. challengeData is still null if the service returned
			// null, and that case gives the login toast instead of a list.
			case 2001:
				if (challengeData != null) {
					loadAdapter();
				} else {
					KCSportsApplication.myToast("Login Fail.",
							Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void run() {
		try {
			UserEntity info = KCSportsApplication.currentUserInfo;
			if(info != null)
			{
				challengeData = service.loadMyChallenge(info.getUsername(),
						info.getUserpwd(), info.getUserid(),1,info.getUsername());
			
				// challengeData is written before the message is sent, so handleMessage sees the
				// loaded value.
				Message msg = mHandler.obtainMessage(2001);
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {

			Message msg = mHandler.obtainMessage(-2001);
			mHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Hands the list to the adapter and attaches it to the ListView. It is called only from
	 * mHandler, on the thread that owns the views.
	 */
	private void loadAdapter() {
		if (challengeData != null) {
			adapter.setList(challengeData);
			lv_listview_challenge.setAdapter(adapter);
		}
	}
	
}
