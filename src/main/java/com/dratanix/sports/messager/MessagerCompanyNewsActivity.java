/*
 * Shows a list of news entries for the logged-in user. onCreate builds the adapter, the handler
 * and the image options, and init then shows a progress dialog and submits run() to
 * executorService. run() loads the list through service.loadNewsList and posts code 2001 on
 * success, or -2001 when no user is logged in or any exception is thrown. MyHandler, created on
 * the UI thread, dismisses the dialog, binds the loaded list to the ListView through NewsAdapter
 * and sets the empty view. Tapping a row opens MessagerCompanyNewsDetailActivity with that item's
 * id and name.
 */
package com.dratanix.sports.messager;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.NewsEntity;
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

public class MessagerCompanyNewsActivity extends BaseNormalActivity implements
		Runnable {

	/**
	 * Static, rebuilt in each onCreate and read by getView for every icon; it is assigned before
	 * init, so it is set before any row can be drawn.
	 */
	private static DisplayImageOptions options;
	/**
	 * One listener shared by every instance, so the record of already-faded URIs lasts for the
	 * whole process rather than for one screen.
	 */
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Static, so run() on the worker can reach it; it is replaced in onCreate and set to null in
	 * onDestroy.
	 */
	private static MyHandler ttsHandler = null;

	/**
	 * Assigned by run() before the 2001 message is sent, so the handler reads the loaded list only
	 * after it is in place.
	 */
	private List<NewsEntity> listData;

	private ListView lst_news;

	private NewsAdapter adapter;

	/**
	 * Handed to the ListView in handleMessage, which shows it whenever the adapter is missing or
	 * has no rows.
	 */
	private View emptyView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messager_companynews_activity);
		mContext = this;

		// The adapter starts with an empty list, so getCount returns 0 until setList is called.
		adapter = new NewsAdapter(mContext);
		// 异步事件操作
		ttsHandler = new MyHandler(this);

		// The loader shows the stub drawable while loading, the empty drawable for an empty URI
		// and the error drawable on failure. It caches in memory and on disk and honours EXIF
		// orientation.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		// Must run after setContentView, because init looks up views in that layout.
		init();
	}

	private void init() {

		((TextView) findViewById(R.id.header_title)).setText("官方新闻");

		lst_news = (ListView) findViewById(R.id.lst_news);
		emptyView = findViewById(R.id.emptyview);

		// 显示进度条
		dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
		// Cancelable, so Back can close the dialog; the load keeps running and the handler still
		// gets its message.
		dialog.setCancelable(true);

		// 开启线程加载数据
		executorService.submit(this);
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
		// After onDestroy, lst_news is null, so a late message only dismisses the dialog and then
		// returns.
		if (listData != null)
			listData.clear();
		listData = null;
		lst_news = null;
		adapter = null;
		ttsHandler = null;
	}

	public void backClick(View view) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// A null event returns false without reaching super.
		if (keyEvent != null) {
			// Only the first Back press (repeat count 0) finishes the activity; repeats of a held
			// key fall through to super.
			if (keyEvent.getRepeatCount() == 0) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					finish();
					return true;
				default:
					break;
				}
			}
			return super.onKeyDown(keyCode, keyEvent);
		}
		return false;
	}

	@Override
	public void run() {
		try {
			if (KCSportsApplication.currentUserInfo != null
					&& KCSportsApplication.currentUserInfo.isLoginState()) {
				// Passes the stored user name, password and user id, plus the literal 1.
				listData = service.loadNewsList(
						KCSportsApplication.currentUserInfo.getUsername(),
						KCSportsApplication.currentUserInfo.getUserpwd(),
						KCSportsApplication.currentUserInfo.getUserid(), 1);

				// The message is queued to the handler's UI thread, so the views are touched only
				// there.
				Message msg = ttsHandler
						.obtainMessage(2001);
				ttsHandler.sendMessage(msg);
			} else {
				Message msg = ttsHandler
						.obtainMessage(-2001);
				ttsHandler.sendMessage(msg);
			}

		} catch (Exception e) {
			// Any exception, including one from loadNewsList, ends the same way as a missing
			// login: code -2001.
			Message msg = ttsHandler
					.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * Static with a WeakReference, so a queued message does not keep a destroyed activity alive.
	 */
	private static class MyHandler extends Handler {
		WeakReference<MessagerCompanyNewsActivity> mActivity;

		MyHandler(MessagerCompanyNewsActivity activity) {
			mActivity = new WeakReference<MessagerCompanyNewsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MessagerCompanyNewsActivity theActivity = mActivity.get();

			// The dialog is dismissed before the activity checks, so it closes even when the
			// activity is already gone.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();

			if (theActivity == null || theActivity.lst_news == null)
				return;

			switch (msg.what) {
			case 2001:
				break;
			case -2001:
				KCSportsApplication.myToast("异常", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}

			// The adapter is attached only on 2001 with a non-null list; otherwise the ListView
			// has no adapter and shows emptyView.
			if ((msg.what == 2001)) {
				if (theActivity.listData != null) {
					theActivity.adapter.setList(theActivity.listData);
					theActivity.lst_news.setAdapter(theActivity.adapter);
				}
			}
			theActivity.lst_news.setEmptyView(theActivity.emptyView);
		}
	}

	/**
	 * An inner (non-static) class, so it can use the outer options and startActivity.
	 */
	private class NewsAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private static final String TAG = "StoryFriendsAdapter";

		private Context mContext;

		private List<NewsEntity> mList;

		/**
		 * A null list is ignored and keeps the previous rows; a non-null list is stored by
		 * reference, not copied.
		 */
		public void setList(List<NewsEntity> list) {
			if (list != null)
				mList = list;
		}

		public NewsAdapter(Context context) {
			mContext = context;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mList = new ArrayList<NewsEntity>();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Final, so the click listener below captures this row's item.
			final NewsEntity model = mList.get(position);
			View vi = convertView;

			myActivityCacheWrapper viewCache;
			// A new row is inflated and gets a view cache as its tag; a recycled row reuses the
			// cache it already has.
			if (vi == null) {
				vi = inflater.inflate(R.layout.messager_companynews_item, null);
				viewCache = new myActivityCacheWrapper(vi);
				vi.setTag(viewCache);
			} else {
				viewCache = (myActivityCacheWrapper) vi.getTag();
			}

			viewCache.getNewsTitle().setText(model.getNewsName());
			viewCache.getNewsDate().setText(model.getNewsDate());
			viewCache.getNewsBrief().setText(model.getNewsBrief());

			ImageLoader.getInstance().displayImage(model.getNewsImage(),
					viewCache.getNewsIcon(), options, animateFirstListener);

			// A fresh listener is set on every bind and replaces the old one, so a recycled row
			// opens its current item.
			viewCache.getSelectRow().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mContext,
							MessagerCompanyNewsDetailActivity.class);

					// The id and name are sent as strings; String.valueOf turns a null name into
					// the text "null".
					intent.putExtra("newsid", String.valueOf(model.getNewsId()));
					intent.putExtra("newsname",
							String.valueOf(model.getNewsName()));

					startActivity(intent);
				}
			});

			return vi;
		}

		/**
		 * 从数据行获取控件
		 */
		private class myActivityCacheWrapper {
			/**
			 * Each child view is looked up once on first access and then reused for later binds of
			 * the same row.
			 */
			private View baseView;

			private RelativeLayout rlNewsRow;

			private TextView lblNewsTitle;

			private TextView lblNewsBrief;

			private TextView lblNewsDate;

			private ImageView imgNewsIcon;

			public myActivityCacheWrapper(View view) {
				baseView = view;
			}
			public RelativeLayout getSelectRow() {
				if (rlNewsRow == null) {
					rlNewsRow = (RelativeLayout) baseView
							.findViewById(R.id.rlNewsRow);
				}
				return rlNewsRow;
			}

			public TextView getNewsTitle() {
				if (lblNewsTitle == null) {
					lblNewsTitle = (TextView) baseView
							.findViewById(R.id.lblNewsTitle);
				}
				return lblNewsTitle;
			}

			public TextView getNewsBrief() {
				if (lblNewsBrief == null) {
					lblNewsBrief = (TextView) baseView
							.findViewById(R.id.lblNewsBrief);
				}
				return lblNewsBrief;
			}

			public TextView getNewsDate() {
				if (lblNewsDate == null) {
					lblNewsDate = (TextView) baseView
							.findViewById(R.id.lblNewsDate);
				}
				return lblNewsDate;
			}

			public ImageView getNewsIcon() {
				if (imgNewsIcon == null) {
					imgNewsIcon = (ImageView) baseView
							.findViewById(R.id.imgNewsIcon);
				}
				return imgNewsIcon;
			}
		}
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * A list of every URI that has already faded in, shared by the whole process and
		 * synchronized; nothing here removes entries.
		 */
		final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first load of URI X fades in over 500 ms and records X, so a later
				// load of X shows with no fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
