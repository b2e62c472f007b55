/*
 * Shows the list of notice conversations and opens the matching screen when one is tapped. The
 * list adapter is built only once the SDK connection reports CONNECT_SUCCESS. That happens either
 * in init() or later, when a group-sync or session-delete broadcast reaches handleReceiver()
 * through InternalReceiver. A separate NewNoticeMessage receiver only asks an existing adapter to
 * reload. Both receivers are registered on the host activity in onCreateView() and unregistered in
 * onDestroyView(). The adapter reports back through OnListAdapterCallBack(), which forwards to the
 * host activity that onAttach() requires to implement OnUpdateMsgUnreadCountsListener.
 */
package com.dratanix.sports.messager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dratanix.sports.BaseFragment;
import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.activity.ActivityDetailActionActivity;
import com.dratanix.sports.group.FriendRequestActivity;
import com.dratanix.sports.sport.SportTeamActivity;
import com.dratanix.sports.yuntongxun.ui.CCPListAdapter;
import com.dratanix.sports.yuntongxun.ui.NoticeAdapter;
import com.dratanix.sports.yuntongxun.ui.SDKCoreHelper;
import com.dratanix.sports.yuntongxun.ui.chatting.CustomerServiceHelper;
import com.dratanix.sports.yuntongxun.ui.chatting.model.Conversation;
import com.dratanix.sports.yuntongxun.ui.group.GroupNoticeActivity;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;

public class MessageNoticeFragment extends BaseFragment implements CCPListAdapter.OnListAdapterCallBackListener {

	private View thisView;
	private ListView mListView;
	/**
	 * Stays null until the SDK connection is up; each path that uses it checks for null first.
	 */
	private NoticeAdapter mAdapter;
	private InternalReceiver internalReceiver;
	private boolean isPrepared;
	private BroadcastReceiver receiver;
	/**
	 * Host activity cast in onAttach(); it receives the unread-count updates the adapter triggers.
	 */
	private MessagerNewestFragment.OnUpdateMsgUnreadCountsListener mAttachListener;
	/**
	 * Routes a tapped conversation first by its session id and then by markers in its user data;
	 * taps that arrive before the adapter exists are ignored.
	 */
	private final AdapterView.OnItemClickListener itemOnClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mAdapter == null) {
				return;
			}

			Conversation conv = mAdapter.getItem(position);

			// The session whose id is "10089" opens GroupNoticeActivity whatever its user data
			// holds.
			if ("10089".equals(conv.getSessionId())) {
				Intent v = new Intent(getActivity(), GroupNoticeActivity.class);
				startActivity(v);
			} else {
				String userData = conv.getUserData();
				// A conversation with null or empty user data does nothing when tapped.
				if (userData != null && !userData.equals("")) {
					// Markers are tested in this order and the first match wins; because each
					// marker ends with an asterisk, "kcit_req*" does not match user data that
					// holds only "kcit_reqinv*".
					if (userData.contains("kcit_request*")) {
						Intent v = new Intent(getActivity(), FriendRequestActivity.class);
						Log.e("listener", "MSG_ACTION_REQUEST_ADDFRIEND");
						startActivity(v);
					}
					else if (userData.contains("kcit_sign*")) {
						Log.e("listener", "MSG_ACTION_SIGN_ACTIVITY");
						String activityid = "";
						String friendName = "";
						// User data is the marker plus activity id, then "∽", then a friend name:
						// "kcit_sign*42∽abc" splits into ["kcit_sign*42", "abc"], giving
						// activityid "42" and friendName "abc". Without "∽" the array has one
						// element and both stay empty.
						String[] temp = userData.split("∽");
						if (temp.length > 1) {
							activityid = temp[0].replace("kcit_sign*", "");
							friendName = temp[1];
						}
						// Both parts are required even though only the activity id is passed on;
						// if either is missing the tap does nothing and shows no toast.
						if (!activityid.equals("") && !friendName.equals("")) {
							Intent v = new Intent(getActivity(), SportTeamActivity.class);
							v.putExtra("activityid", activityid);
							startActivity(v);
						}


					}
					else if (userData.contains("kcit_start*")) {
						Log.e("listener", "MSG_ACTION_START_ACTIVITY");
						String activityid = "";
						String friendName = "";
						String[] temp = userData.split("∽");
						if (temp.length > 1) {
							activityid = temp[0].replace("kcit_start*", "");
							friendName = temp[1];
						}
						if (!activityid.equals("") && !friendName.equals("")) {
							Intent v = new Intent(getActivity(), SportTeamActivity.class);
							v.putExtra("activityid", activityid);
							startActivity(v);
						}


					}
					else if (userData.contains("kcit_req*")) {
						Log.e("listener", "MSG_ACTION_REQUESTJOIN_ACTIVITY");
						String activityid = "";
						String friendName = "";
						String[] temp = userData.split("∽");
						if (temp.length > 1) {
							activityid = temp[0].replace("kcit_req*", "");
							friendName = temp[1];
							Log.e("TAG", activityid + ":" + friendName);
						}

						// Unlike the sign and start cases, a missing id or name here shows a toast
						// instead of doing nothing.
						if (!activityid.equals("") && !friendName.equals("")) {
							Intent v = new Intent(getActivity(), ActivityDetailActionActivity.class);
							v.putExtra("activityid", activityid);
							v.putExtra("messager", conv.getContent());
							v.putExtra("friendname", friendName);
							v.putExtra("role", "teamleader");
							startActivity(v);
						} else {
							KCSportsApplication.myToast("无效的动作", 3000);
						}

					}
					else {
						if (userData.contains("kcit_reject*")) {
						}
						if (userData.contains("kcit_invite*")) {
							Log.e("listener", "MSG_ACTION_INVITE_ACTIVITY");
							String activityid = "";
							String friendName = "";
							String[] temp = userData.split("∽");
							if (temp.length > 1) {
								activityid = temp[0].replace("kcit_invite*", "");
								friendName = temp[1];
							}
							if (!activityid.equals("") && !friendName.equals("")) {
								Intent v = new Intent(getActivity(), ActivityDetailActionActivity.class);
								v.putExtra("activityid", activityid);
								v.putExtra("messager", conv.getContent());
								v.putExtra("friendname", friendName);
								// Only this role extra sets the invite case apart from the
								// join-request, exit, reqinv and tuijian cases, which open
								// ActivityDetailActionActivity with the same other three extras.
								v.putExtra("role", "member");
								startActivity(v);
							} else {
								KCSportsApplication.myToast("无效的动作.", 3000);
							}


						}
						else if (userData.contains("kcit_exit*")) {
							Log.e("userdate", "通知：" + userData);
							String activityid = "";
							String friendName = "";
							String[] temp = userData.split("∽");
							if (temp.length > 1) {
								activityid = temp[0].replace("kcit_exit*", "");
								friendName = temp[1];
							}
							Log.e("userDate", "活动id:" + activityid + "---申请人的名字" + friendName);
							if (!activityid.equals("") && !friendName.equals("")) {
								Intent v = new Intent(getActivity(), ActivityDetailActionActivity.class);
								v.putExtra("activityid", activityid);
								v.putExtra("messager", conv.getContent());
								v.putExtra("friendname", friendName);
								v.putExtra("role", "exit");
								startActivity(v);
							} else {
								KCSportsApplication.myToast("无效的动作.", 3000);
							}
						}
						else if (userData.contains("kcit_reqinv*")) {
							Log.e("listener", "MSG_ACTION_REQUEST_INVATE_ACTIVITY");
							String activityid = "";
							String friendName = "";
							String[] temp = userData.split("∽");
							if (temp.length > 1) {
								activityid = temp[0].replace("kcit_reqinv*", "");
								friendName = temp[1];
							}
							if (!activityid.equals("") && !friendName.equals("")) {
								Intent v = new Intent(getActivity(), ActivityDetailActionActivity.class);
								v.putExtra("activityid", activityid);
								v.putExtra("friendname", friendName);
								v.putExtra("messager", conv.getContent());
								v.putExtra("role", "requestinvate");
								startActivity(v);
							} else {
								KCSportsApplication.myToast("无效的动作.", 3000);
							}

						}
						else if (userData.contains("kcit_tuijian*")) {
							String activityid = "";
							String friendName = "";
							String[] temp = userData.split("∽");
							if (temp.length > 1) {
								activityid = temp[0].replace("kcit_tuijian*", "");
								friendName = temp[1];
							}

							if (!activityid.equals("") && !friendName.equals("")) {
								Intent v = new Intent(getActivity(), ActivityDetailActionActivity.class);
								v.putExtra("activityid", activityid);
								v.putExtra("friendname", friendName);
								v.putExtra("messager", conv.getContent());
								v.putExtra("role", "tuijian");
								startActivity(v);
							} else {
								KCSportsApplication.myToast("无效的动作.", 3000);
							}
						}
					}
				}
			}


		}
	};

	/**
	 * Reloads an existing adapter when the notice broadcast arrives; unlike handleReceiver() it
	 * never creates one.
	 */
	class NewNoticeMessage extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (mAdapter != null) {
				mAdapter.notifyChange();
			}
		}

	}

	public MessageNoticeFragment() {
	}

	/**
	 * Inflation and init() must come first, because the receivers registered next can call
	 * handleReceiver(), which uses mListView.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		thisView = inflater.inflate(R.layout.fragment_messager_newest, container,
				false);
		init();
		registerReceiver(new String[]{
				"com.dratanix.sports.yuntongxun.ACTION_SYNC_GROUP",
				"com.yuntonxun.ecdemo.ACTION_SESSION_DEL"
		});
		receiver = new NewNoticeMessage();
		// Registered directly on the activity rather than through registerReceiver(), so it is
		// held in its own field and unregistered on its own.
		IntentFilter noticeFilter = new IntentFilter("com.hcit.sport.newnoticemessage");
		getActivity().registerReceiver(receiver, noticeFilter);
		return thisView;
	}

	/**
	 * Builds one filter from all the given actions and reuses a single InternalReceiver instance;
	 * a null array registers nothing.
	 */
	protected final void registerReceiver(String[] actionArray) {
		if (actionArray != null) {
			IntentFilter intentfilter = new IntentFilter();
			for (String action : actionArray) {
				intentfilter.addAction(action);
			}
			if (this.internalReceiver == null) {
				this.internalReceiver = new InternalReceiver();
			}
			getActivity().registerReceiver(this.internalReceiver, intentfilter);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mAttachListener = (MessagerNewestFragment.OnUpdateMsgUnreadCountsListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnUpdateMsgUnreadCountsListener");
		}

	}

	/**
	 * Asks CustomerServiceHelper to start a session for the sender and, once it starts, opens the
	 * customer-service screen through KCSportsAppManager; onError takes no action.
	 */
	private void dispatchCustomerService(String from) {
		CustomerServiceHelper.startService(from, new CustomerServiceHelper.OnStartCustomerServiceListener() {
			@Override
			public void onServiceStart(String from) {
				KCSportsAppManager.startCustomerServiceAction(getActivity(), from);
			}

			@Override
			public void onError(ECError error) {

			}
		});
	}





	/**
	 * The adapter is created here only if the SDK is connected; otherwise a later sync or delete
	 * broadcast creates it in handleReceiver().
	 */
	private void init() {
		mListView = (ListView) thisView.findViewById(R.id.main_chatting_lv);
		mListView.setOnItemClickListener(itemOnClick);
		if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS) {
			mAdapter = new NoticeAdapter(getActivity(), this);
			mListView.setAdapter(mAdapter);
		}
	}

	protected void handleReceiver(Context context, Intent intent) {
		// Either action reloads an existing adapter, or builds and attaches one if none exists yet
		// and the connection is now up.
		if ("com.dratanix.sports.yuntongxun.ACTION_SYNC_GROUP".equals(intent.getAction()) || "com.yuntonxun.ecdemo.ACTION_SESSION_DEL".equals(intent.getAction()))
		{
			if (mAdapter != null) {
				mAdapter.notifyChange();
			} else {
				if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS) {
					mAdapter = new NoticeAdapter(getActivity(), this);
					mListView.setAdapter(mAdapter);
				}
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// The field is cleared after unregistering, so a repeated call skips it.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		if (internalReceiver != null) {
			getActivity().unregisterReceiver(internalReceiver);
		}
		super.onDestroyView();
	}

	@Override
	protected void initDataLoad() {
		if (isPrepared && !isVisible) {
		}
	}

	@Override
	protected void destoryDataLoad() {

	}

	@Override
	public String getFragmentName() {
		return null;
	}

	@Override
	public void OnListAdapterCallBack() {
		// Forwards the adapter's callback so the host can refresh its unread counts.
		if (mAttachListener != null) {
			mAttachListener.OnUpdateMsgUnreadCounts();
		}
	}

	/**
	 * Drops intents that have no action before delegating to handleReceiver().
	 */
	private class InternalReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if ((intent != null) && (intent.getAction() != null)) {
				handleReceiver(context, intent);
			}
		}
	}

}
