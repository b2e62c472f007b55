/*
 * Lets the user choose who can see a story and hands that choice back to the caller. Tapping one
 * of four rows checks that row's radio button and unchecks the other three. The two partial-friend
 * rows also open StoryAddPrivacyFriendsActivity under request code 1006, in either the "visible"
 * or the "invisible" mode. onActivityResult stores the friend names, ids and mode that come back,
 * in fields that forgetFriendsChosenFor clears when the user switches mode. The header's right
 * button sends returnType "1" to "4", plus the stored friend fields, back with RESULT_OK.
 */
package com.dratanix.sports.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.R;

public class StoryAddPrivacySelectActivity extends BaseNormalActivity {
	private TextView lblVisibleFriends;
	private TextView lblInVisibleFriends;
	private RadioButton rd_public;
	private RadioButton rd_secrite;
	private RadioButton rd_partfriends;
	private RadioButton rd_partfriends_invisible;
	/**
	 * These three hold the last friend selection returned under code 1006; sFriendListType records
	 * which mode ("visible" or "invisible") the names and ids belong to.
	 */
	private String sFriendListIds = "";
	private String sFriendList = "";
	private String sFriendListType = "";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_storyadd_privacyselect_activity);
		mContext = this;
		init();
	}

	private void init() {
		TextView mTitle = (TextView) findViewById(R.id.header_title);
		mTitle.setText("谁可以看");

		lblVisibleFriends = (TextView) findViewById(R.id.lblVisibleFriends);
		lblInVisibleFriends = (TextView) findViewById(R.id.lblInVisibleFriends);

		Button mBtnSearch = (Button) findViewById(R.id.header_right);
		mBtnSearch.setVisibility(View.VISIBLE);
		mBtnSearch.setText("确定");
		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The order of checks maps public to "1", rd_secrite to "2", visible friends to
				// "3" and invisible friends to "4"; with nothing checked, an empty returnType is
				// still sent.
				String returnType = "";
				if (rd_public.isChecked()) {
					returnType = "1";
				} else if (rd_secrite.isChecked()) {
					returnType = "2";
				} else if (rd_partfriends.isChecked()) {
					returnType = "3";
				}
				else if (rd_partfriends_invisible.isChecked()) {
					returnType = "4";
				}
				// 将select的栏目内容赋值给bundle
				Bundle bundle = new Bundle();
				bundle.putString("returnType", returnType);
				bundle.putString("friendList", sFriendList);
				bundle.putString("friendListIds", sFriendListIds);

				// The launching intent is reused as the result, so any extras it already carried
				// go back along with these three keys.
				Intent data = getIntent();
				data.putExtras(bundle);
				StoryAddPrivacySelectActivity.this.setResult(RESULT_OK, data);
				finish();
			}
		});

		// The radio buttons are looked up after the confirm listener is registered, which works
		// because that listener reads them only when clicked, after init has returned.
		rd_public = (RadioButton) findViewById(R.id.rd_public);
		rd_secrite = (RadioButton) findViewById(R.id.rd_secrite);
		rd_partfriends = (RadioButton) findViewById(R.id.rd_partfriends);
		rd_partfriends_invisible = (RadioButton) findViewById(R.id.rd_partfriends_invisible);

		// 公开
		RelativeLayout rt_public = (RelativeLayout) this
				.findViewById(R.id.rt_public);
		// Each row handler sets all four radio buttons itself, so after any row tap exactly one of
		// them is checked.
		rt_public.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				rd_public.setChecked(true);
				rd_secrite.setChecked(false);
				rd_partfriends.setChecked(false);
				rd_partfriends_invisible.setChecked(false);
			}
		});

		// 私密
		RelativeLayout rt_secrite = (RelativeLayout) this
				.findViewById(R.id.rt_secrite);
		rt_secrite.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				rd_public.setChecked(false);
				rd_secrite.setChecked(true);
				rd_partfriends.setChecked(false);
				rd_partfriends_invisible.setChecked(false);
			}
		});

		// 谁可以见
		RelativeLayout rt_partfriends = (RelativeLayout) this
				.findViewById(R.id.rt_partfriends);
		rt_partfriends.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				rd_public.setChecked(false);
				rd_secrite.setChecked(false);
				rd_partfriends.setChecked(true);
				rd_partfriends_invisible.setChecked(false);
				// Drops a selection made in the other mode before the picker opens. For example,
				// if friends were chosen as invisible and this row is tapped, sFriendList becomes
				// empty; a selection already made as visible is kept.
				forgetFriendsChosenFor("invisible");
				Intent intent = new Intent(mContext,
						StoryAddPrivacyFriendsActivity.class);
				intent.putExtra("returnType", "visible");
				// onActivityResult handles only code 1006 and branches on the returnType it reads
				// back from the result.
				startActivityForResult(intent, 1006);
			}
		});

		// 谁不可以见
		RelativeLayout rt_partfriends_invisible = (RelativeLayout) this
				.findViewById(R.id.rt_partfriends_invisible);
		rt_partfriends_invisible.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				rd_public.setChecked(false);
				rd_secrite.setChecked(false);
				rd_partfriends.setChecked(false);
				rd_partfriends_invisible.setChecked(true);
				forgetFriendsChosenFor("visible");
				Intent intent = new Intent(mContext,
						StoryAddPrivacyFriendsActivity.class);
				intent.putExtra("returnType", "invisible");
				startActivityForResult(intent, 1006);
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
	}

	public void backClick(View v) {
		finish();
	}

	/**
	 * Only the first press of back (repeat count 0) finishes the screen, and it sets no result.
	 * Repeats and other keys go to the superclass, and a null event returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		if (event != null) {
			switch (event.getRepeatCount()) {
			case 0:
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					res = true;
					finish();
					break;
				}
			}
			if (!res) {
				res = super.onKeyDown(keyCode, event);
			}
		}
		return res;
	}
	
	/** Forgets the friends chosen for that option, so they never go back with the other one. */
	private void forgetFriendsChosenFor(String returnType) {
		// If the stored type differs, including the empty type when nothing was chosen yet, the
		// stored selection is left as it is.
		if (returnType.equals(sFriendListType)) {
			sFriendList = "";
			sFriendListIds = "";
			sFriendListType = "";
		}
	}

	/**
	 * Other request codes and non-OK results are ignored, so the stored selection and both labels
	 * stay unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 1006:
			switch (resultCode) {
			case RESULT_OK:
				Bundle b = intent.getExtras();
				if(b!=null) {
					String returnType = b.getString("returnType");
					sFriendList = b.getString("friendList");
					sFriendListIds = b.getString("friendListIds");
					// The stored type follows the last result, so a later switch of mode knows
					// which selection to clear.
					sFriendListType = returnType;
					
					if(returnType.equals("visible")) {
						// An empty name list keeps the label's current text, while the opposite
						// label is reset to its default text in either case.
						if(!sFriendList.equals(""))
							lblVisibleFriends.setText(sFriendList + " 可见");
						
						lblInVisibleFriends.setText("选中的朋友不可见");
					}
					else if(returnType.equals("invisible")) {
						if(!sFriendList.equals(""))
							lblInVisibleFriends.setText(sFriendList + " 不可见");
						
						lblVisibleFriends.setText("选中的朋友可见");				
					}
				}
			}
		}
	}
	
}
