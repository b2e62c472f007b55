/*
 * Shows the device's contacts grouped under headers, with their account and friend state, after
 * the server has matched their numbers. run() on the worker reads the contacts, stores them
 * through cacheDbAgent and starts LocalPhoneListUpdate with the returned numbers. That thread
 * answers the static handler, which dismisses the loading dialog and binds the list. The adapter
 * is attached to the ListView only when the 2012 reply arrives, and the empty view is set after
 * any reply except -2003.
 */
package com.dratanix.sports.group;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.myself.MySelfRequestFriendsActivity;
import com.dratanix.sports.util.CircleBitmapDisplayer;
import com.dratanix.sports.yuntongxun.core.ECArrayLists;
import com.dratanix.sports.yuntongxun.ui.contact.ContactLogic;
import com.dratanix.sports.yuntongxun.ui.contact.ECContacts;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Phone contacts matched with users. run() stores the device contacts in the local phone list and
 * starts LocalPhoneListUpdate, which matches the numbers on the server and answers 2012 with the
 * list. Contacts who have an account and are not friends yet get a friend-request button.
 */
public class Friend3PartyMobileListActivity extends BaseNormalActivity implements Runnable {
	/**
	 * Static so the static handler class and the update thread share it; the latest onCreate
	 * replaces it.
	 */
	private static MyHandler ttsHandler;
	private ListView lst_mobilefriend;
	private MobileAdapter adapter;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_friend_mobilelist_activity);
		// One set of image options serves every row: a stub while loading, a circle crop, and
		// caching in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer(5))
				.considerExifParams(true)
				.build();
		ttsHandler = new MyHandler(this);
		lst_mobilefriend = (ListView) findViewById(R.id.lst_mobilefriend);
		// The adapter starts with an empty list and is attached only when the 2012 data arrives.
		adapter = new MobileAdapter(mContext);
		dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
		dialog.setCancelable(true);
		executorService.submit(this);
	}

	public void backClick(View v) {
		finish();
	}

	@Override
	public void run() {
		try {
			// The contacts are collected into an ECArrayLists, the collection passed to the cache
			// database agent.
			ECArrayLists<ECContacts> contacts = new ECArrayLists<ECContacts>();
			contacts.addAll(ContactLogic.initContacts());
			// The stored numbers, comma-joined, are what the server matches; null when logged out.
			String ids = KCSportsApplication.cacheDbAgent.insertLocalPhoneList(contacts);
			if (ids == null) {
				ttsHandler.sendMessage(ttsHandler.obtainMessage(-2003));
			} else {
				// The matching runs on a separate thread in "Update" mode, and its answer, not
				// this method, ends the loading dialog.
				new KCSportsApplication.LocalPhoneListUpdate(ids, "Update", ttsHandler).start();
			}
		} catch (Exception e) {
			ttsHandler.sendMessage(ttsHandler.obtainMessage(-2001));
			e.printStackTrace();
		}
	}

	/** 2012 carries the matched list; -2001 failure; -2003 login needed. */
	private static class MyHandler extends Handler {
		WeakReference<Friend3PartyMobileListActivity> mActivity;

		MyHandler(Friend3PartyMobileListActivity activity) {
			mActivity = new WeakReference<Friend3PartyMobileListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Friend3PartyMobileListActivity theActivity = mActivity.get();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (theActivity == null || theActivity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 2012:
				// setList ignores null, so a null payload keeps the adapter's previous rows.
				theActivity.adapter.setList((List<AthleteEntity>) msg.obj);
				theActivity.lst_mobilefriend.setAdapter(theActivity.adapter);
				break;
			case -2001:
				KCSportsApplication.myToast("异常", 3000);
				break;
			// Returns before the empty view is set, because the screen is closing.
			case -2003:
				KCSportsApplication.mainActivity.showLoginActivity();
				theActivity.finish();
				return;
			}
			// Set after 2012 and -2001 alike. A ListView shows its empty view when it has no
			// adapter or an empty one, so both a failure and an empty match end on the empty view.
			theActivity.lst_mobilefriend.setEmptyView(theActivity.findViewById(R.id.emptyview));
		}
	}

	/**
	 * Rows from the local phone list: AthleteReqMsg is the contact's name, AthleteReqStatus the
	 * group header, AthleteImage "0" marks a number without an account.
	 */
	private class MobileAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<AthleteEntity> mList = new ArrayList<AthleteEntity>();

		MobileAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * A null list is ignored, so getCount never reads null.
		 */
		void setList(List<AthleteEntity> list) {
			if (list != null) {
				mList = list;
			}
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AthleteEntity model = mList.get(position);
			View vi = convertView;
			if (vi == null) {
				vi = inflater.inflate(R.layout.group_friend_mobilelist_item, null);
			}
			TextView group = (TextView) vi.findViewById(R.id.lblMobileGroup);
			String header = model.getAthleteReqStatus();
			// A header starts each group: the first row, and each row whose group differs from the
			// row before.
			boolean newGroup = position == 0 || header == null
					|| !header.equals(mList.get(position - 1).getAthleteReqStatus());
			// Visibility is set in both directions because rows are recycled. For example, groups
			// A, A, B show headers on rows 0 and 2 only. A null group always shows its header row.
			group.setVisibility(newGroup ? View.VISIBLE : View.GONE);
			group.setText(header);

			// An AthleteImage of "0" marks a number with no account. The loader then gets null and
			// shows the empty-uri image.
			boolean hasAccount = !"0".equals(model.getAthleteImage());
			ImageLoader.getInstance().displayImage(hasAccount ? model.getAthleteImage() : null,
					(ImageView) vi.findViewById(R.id.imgIcon_mobile), options);
			((TextView) vi.findViewById(R.id.lblName_mobile)).setText(model.getAthleteReqMsg());
			((TextView) vi.findViewById(R.id.lblNick_mobile)).setText(model.getAthleteNick());

			Button bntAdd = (Button) vi.findViewById(R.id.bntAdd_mobile);
			TextView lblState = (TextView) vi.findViewById(R.id.lblState_mobile);
			// The add button appears only for an account with IsMyFriend 0. Any other row shows a
			// status label instead: "已添加" for an account, "未注册" without one.
			if (hasAccount && model.getIsMyFriend() == 0) {
				bntAdd.setVisibility(View.VISIBLE);
				lblState.setVisibility(View.GONE);
				// The listener is bound again on every call, so a recycled row's button targets
				// this row's model.
				bntAdd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// mContext here is the outer activity's field, reachable because the
						// adapter is an inner, non-static class.
						Intent intent = new Intent(mContext, MySelfRequestFriendsActivity.class);
						intent.putExtra("sendto", model.getAthleteName());
						intent.putExtra("athleteid", model.getAthleteId());
						startActivity(intent);
					}
				});
			} else {
				bntAdd.setVisibility(View.GONE);
				lblState.setVisibility(View.VISIBLE);
				lblState.setText(hasAccount ? "已添加" : "未注册");
			}
			return vi;
		}
	}
}
