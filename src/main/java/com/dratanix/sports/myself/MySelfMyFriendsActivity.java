/*
 * Shows the signed-in user's friend list in a ListView and lets the user search it, sort it by
 * sport, switch to a blacklist view, open a chat or profile, and recommend an activity to a
 * friend. Loading runs off the main thread. init shows a progress dialog and submits the activity
 * itself as a Runnable. run() fetches friends into listData and posts a result code to the static
 * MyHandler, which dismisses the dialog and binds the list to FriendsAdapter on the main thread.
 * The sort menu reorders listData in place through sortArrayList, and the recommend and blacklist
 * actions report back through the same handler with their own message codes.
 */
package com.dratanix.sports.myself;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsAppManager;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.util.AthleteSortUtil;
import com.dratanix.sports.util.CircleBitmapDisplayer;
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

/**
 * Acts as its own Runnable, so each submit of this object to executorService reruns the friend
 * query with the current search text.
 */
public class MySelfMyFriendsActivity extends BaseNormalActivity implements Runnable {
    private MySelfMyFriendsActivity mCtx;
    private ListView lst_friend;
    private EditText txtSearch;
    private FriendsAdapter adapter;
    /**
     * options, animateFirstListener and ttsHandler are static, so every instance shares them;
     * onCreate replaces them and onDestroy sets them to null.
     */
    private static DisplayImageOptions options;
    private String activityid, activitytitle, actiontype;
    private String thisFriend; // 推荐的好友
    /**
     * Holds the latest friends or blacklist result. The adapter is given this same list object, so
     * sorting it in place and calling notifyDataSetChanged reorders the rows.
     */
    private List<AthleteEntity> listData;
    private View emptyView;
    private TextView mTitle;
    private PopupWindow popupWindow;
    private TextView sortList;
    /**
     * Screen size in pixels, read in onCreate and used only to size the two popups.
     */
    private int width, height;
    private PopupWindow popupwindow_black;
    private TextView tv_white;
    private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private static MyHandler ttsHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myself_myfriends_activity);
        this.mContext = this;
        this.mCtx = this;
        // Avatars are cached in memory and on disk and drawn through CircleBitmapDisplayer; the
        // three drawables cover loading, an empty URI and a failed load.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new CircleBitmapDisplayer())
                .considerExifParams(true)
                .build();
        adapter = new FriendsAdapter(this.mContext);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        height = metric.heightPixels;
        // The handler must exist before init runs, because init submits run(), which posts to
        // ttsHandler.
        ttsHandler = new MyHandler(this);
        animateFirstListener = new AnimateFirstDisplayListener();
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.popupwindow_sort, null);
        View black = LayoutInflater.from(mCtx).inflate(R.layout.popupwindow_friend, null);
        // Popups are sized as fractions of the screen: on a 1080x1920 display the sort menu is
        // 216x480 and the list switcher is 270x274. The true argument makes each popup focusable.
        popupWindow = new PopupWindow(view, width / 5, height / 4, true);
        popupwindow_black = new PopupWindow(black, width / 4, height / 7, true);
        this.mTitle = (TextView) this.findViewById(R.id.header_title);
        mTitle.setText("我的好友");
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header title opens the switcher between the friend list and the
                // blacklist.
                popupwindow_black.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_background));
                popupwindow_black.showAsDropDown(mTitle);
            }
        });
        TextView tv_black = (TextView) black.findViewById(R.id.popuwindow_black);
        tv_black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blacklist is fetched by a separate thread that is handed ttsHandler, so its
                // result is handled in MyHandler rather than here.
                new KCSportsApplication.UpdateBlackFriend(ttsHandler).start();
                popupwindow_black.dismiss();
            }
        });
        this.tv_white = (TextView) black.findViewById(R.id.popuwindow_white);
        tv_white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching back copies the option's label into the title, shows the sort button
                // again and reruns the friend query with whatever text is in the search box.
                mTitle.setText(tv_white.getText().toString());
                sortList.setVisibility(View.VISIBLE);
                executorService.submit(mCtx);
                popupwindow_black.dismiss();
            }
        });
        this.sortList = (TextView) this.findViewById(R.id.textView_right);
        sortList.setVisibility(View.VISIBLE);
        sortList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupwindow_sort));
                popupWindow.showAsDropDown(sortList);
            }
        });
        TextView foot = (TextView) view.findViewById(R.id.popuwindow_foot);
        foot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each sort option passes a category code to sortArrayList: 1, 5, 6 and 7 for
                // foot, walking, runnding and riding in that order. The list is sorted in place,
                // so notifyDataSetChanged is enough to redraw it.
                listData = sortArrayList(listData, "1");
                adapter.notifyDataSetChanged();
                sortList.setText("徒步");
                popupWindow.dismiss();
            }
        });
        TextView walking = (TextView) view.findViewById(R.id.popuwindow_walking);
        walking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listData = sortArrayList(listData, "5");
                adapter.notifyDataSetChanged();
                sortList.setText("健走");
                popupWindow.dismiss();
            }
        });
        TextView runnding = (TextView) view.findViewById(R.id.popuwindow_running);
        runnding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listData = sortArrayList(listData, "6");
                adapter.notifyDataSetChanged();
                sortList.setText("跑步");
                popupWindow.dismiss();
            }
        });
        TextView riding = (TextView) view.findViewById(R.id.popuwindow_riding);
        riding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listData = sortArrayList(listData, "7");
                adapter.notifyDataSetChanged();
                sortList.setText("骑行");
                popupWindow.dismiss();
            }
        });
        ((ImageView) this.findViewById(R.id.img_story_down)).setVisibility(View.VISIBLE);
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.ll_image_head);
        // activityid is preset to an empty string so it is non-null even without an intent.
        // Missing extras also default to an empty string. activityid and actiontype feed the
        // recommend button in getView and the recommendation message in MyHandler.
        activityid = "";
        Intent intent = this.getIntent();
        if (intent != null) {
            activityid = (intent.getStringExtra("activityid") != null) ? intent.getStringExtra("activityid") : "";
            activitytitle = (intent.getStringExtra("activitytitle") != null) ? intent.getStringExtra("activitytitle") : "";
            actiontype = (intent.getStringExtra("actiontype") != null) ? intent.getStringExtra("actiontype") : "";
        }
        lst_friend = (ListView) this.findViewById(R.id.lst_friend);
        emptyView = this.findViewById(R.id.emptyview);
        txtSearch = (EditText) this.findViewById(R.id.txtSearch);
        ImageView bntSearch = (ImageView) this.findViewById(R.id.bntSearch);
        bntSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
                // A blank keyword does nothing, so this button never reloads the unfiltered list.
                // Unlike the first-load dialog, this dialog can be cancelled.
                if (txtSearch.getText().toString().trim().length() != 0) {
                    dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
                    dialog.setCancelable(true);
                    executorService.submit(mCtx);
                }
            }
        });
        // First load: this dialog cannot be cancelled and stays up until MyHandler handles the
        // code that run() posts.
        dialog = ProgressDialog.show(mContext, "", this.getText(R.string.opt_loading));
        dialog.setCancelable(false);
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
        // Drops the list, views, adapter and static helpers. A message still queued to MyHandler
        // after this finds adapter null and returns without touching views.
        if (listData != null) listData.clear();
        listData = null;
        lst_friend = null;
        txtSearch = null;
        adapter = null;
        options = null;
        animateFirstListener = null;
        ttsHandler = null;
        mCtx = null;
        popupwindow_black = null;
        popupWindow = null;
    }

    public void backClick(View v) {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press with no repeat finishes the activity and consumes the event. Other keys and
        // repeats go to the superclass, and a null event returns false.
        boolean ret = false;
        if (event != null) {
            if (event.getRepeatCount() == 0) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        this.finish();
                        return true;
                }
            }
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /** Run **/
    @Override
    public void run() {
        // Runs on an executorService thread, so it only fetches data and stores listData; all view
        // changes wait for MyHandler on the main thread.
        try {
            // Being logged out and any exception both post -2001, which MyHandler shows as a
            // toast.
            if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
                String searchkeyword = txtSearch.getText().toString().trim();
                if (searchkeyword == null) {
                    searchkeyword = "";
                }
                // Requests friends with the user's credentials, the value 1, an empty string and
                // the trimmed search text. The result replaces listData even when it is null, in
                // which case MyHandler's 2001 case leaves the adapter's previous rows.
                listData = service.getFriendsPHList(KCSportsApplication.currentUserInfo.getUsername(), KCSportsApplication.currentUserInfo.getUserpwd(), KCSportsApplication.currentUserInfo.getUserid(), 1, "", searchkeyword);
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
     * ***********************************************************
     * 这里开始为自定义的Adapter.
     * ***********************************************************
     */
    private class FriendsAdapter extends BaseAdapter {
        private final static String TAG = "FriendsAdapter";
        private Context mContext;
        private LayoutInflater inflater;
        private List<AthleteEntity> mList;

        /**
         * Starts with an empty list so getCount returns 0 before the first load completes.
         */
        public FriendsAdapter(Context context) {
            this.mContext = context;
            this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mList = new ArrayList<AthleteEntity>();
        }

        /**
         * Keeps the caller's list object rather than copying it, so later in-place sorts of
         * listData appear after notifyDataSetChanged. A null list leaves the current one in place.
         */
        public void setList(List<AthleteEntity> list) {
            if (list != null) mList = list;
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
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AthleteEntity model = mList.get(position);
            View vi = convertView;
            myFriendCacheWrapper viewCache;
            // Row recycling: a new row stores a myFriendCacheWrapper as its tag and a recycled row
            // reuses it. Each field below must therefore be set on every call, or the row keeps
            // the previous athlete's values.
            if (vi == null) {
                vi = this.inflater.inflate(R.layout.myself_act_friend_item, null);
                viewCache = new myFriendCacheWrapper(vi);
                vi.setTag(viewCache);
            } else {
                viewCache = (myFriendCacheWrapper) vi.getTag();
            }
            viewCache.getAthletenick().setText(model.getAthleteNick());
            // Only the values 男 and Male pick the male icon; any other value shows the female
            // icon.
            if (model.getAthleteSex().equals("男") || model.getAthleteSex().equals("Male")) {
                viewCache.getSex().setBackgroundResource(R.drawable.male);
            } else {
                viewCache.getSex().setBackgroundResource(R.drawable.female);
            }
            // VIP, role and level are looked up in application-wide maps keyed by the athlete's
            // codes. A missing VIP hides the label, a missing role falls back to the round_athlete
            // drawable, and a missing level shows Lv1.
            if (KCSportsApplication.map_sportVIPs.containsKey(model.getAthleteVip())) {
                viewCache.getVIP().setVisibility(View.VISIBLE);
                viewCache.getVIP().setText(KCSportsApplication.map_sportVIPs.get(model.getAthleteVip()).getVIPName());
            } else {
                viewCache.getVIP().setVisibility(View.GONE);
                viewCache.getVIP().setText("");
            }
            if (KCSportsApplication.map_sportRoles.containsKey(model.getAthleteRole())) {
                viewCache.getTeamLeader().setText(KCSportsApplication.map_sportRoles.get(model.getAthleteRole()).getRoleName());
                // The role's css value picks a drawable by name; a css of leader would resolve
                // round_leader in the app package. getIdentifier returns 0 when no such drawable
                // exists.
                viewCache.getImgIcon().setBackgroundResource(mContext.getResources().getIdentifier("round_" + KCSportsApplication.map_sportRoles.get(model.getAthleteRole()).getRoleCss(), "drawable", "com.dratanix.sports"));
            } else {
                viewCache.getTeamLeader().setText("");
                viewCache.getImgIcon().setBackgroundResource(mContext.getResources().getIdentifier("round_athlete", "drawable", "com.dratanix.sports"));
            }
            if (KCSportsApplication.map_sportLevels.containsKey(model.getAthleteLevel())) {
                viewCache.getLevel().setText(KCSportsApplication.map_sportLevels.get(model.getAthleteLevel()).getLevelName());
            } else {
                viewCache.getLevel().setText("Lv1");
            }
            // The sport summary is shown only when the athlete name is non-null and empty. The
            // four totals are sorted ascending and the sport with the smallest total is left out.
            // For totals 3, 10, 0 and 8 from getAllDistance1, 5, 6 and 7, the smallest is
            // getAllDistance6's, so the text names the other three sports.
            if (model.getAthleteName() != null && model.getAthleteName().equals("")) {
                String str = null;
                ArrayList<Float> list = new ArrayList<Float>();
                list.add(model.getAllDistance1());
                list.add(model.getAllDistance5());
                list.add(model.getAllDistance6());
                list.add(model.getAllDistance7());
                Collections.sort(list);
                if (list.get(0) == model.getAllDistance1()) {
                    str = "健走" + "、" + "跑步" + "、" + "骑行";
                } else if (list.get(0) == model.getAllDistance5()) {
                    str = "徒步" + "、" + "跑步" + "、" + "骑行";
                } else if (list.get(0) == model.getAllDistance6()) {
                    str = "徒步" + "、" + "健走" + "、" + "骑行";
                } else if (list.get(0) == model.getAllDistance7()) {
                    str = "徒步" + "、" + "健走" + "、" + "跑步";
                }
                viewCache.getSportHistory().setVisibility(View.VISIBLE);
                viewCache.getSportHistory().setText("常做的运动：" + str);
            } else {
                viewCache.getSportHistory().setVisibility(View.GONE);
            }
            // last workout date and distance
            if (model.getLastSportDate() != null && !model.getLastSportDate().equals("")) {
                if (model.getLastSportDistance() != null && !model.getLastSportDistance().equals("")) {
                    viewCache.getFarFromMe().setText(model.getLastSportDate() + " " + model.getLastSportDistance() + " " + "公里");

                } else {
                    viewCache.getFarFromMe().setText(model.getLastSportDate());
                }
            } else {
                viewCache.getFarFromMe().setText("这家伙还没有去锻炼");
            }
            // The avatar loads into the same ImageView whose background was set above.
            // animateFirstListener fades it in only on the first display of each URL.
            ImageLoader.getInstance().displayImage(model.getAthleteImage(), viewCache.getImgIcon(), options,
                    animateFirstListener);
            viewCache.getImgIcon().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the avatar opens the athlete's profile, unless the row carries the
                    // signed-in user's own name.
                    if (KCSportsApplication.currentUserInfo != null && !KCSportsApplication.currentUserInfo.getUsername().equals(model.getAthleteName())) {
                        KCSportsApplication.mainActivity.showAthleteInfoActivity(model.getAthleteName(), false);
                        Log.i("TAG", model.getAthleteName());
                    }
                }
            });
            viewCache.getFriendRow().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The message fetch runs on its own thread and stores its result in
                    // KCSportsApplication.list. The chat opens right away without waiting for that
                    // thread, and a failed fetch is only printed.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                KCSportsApplication.list = new KcServiceImpl().getPBMessage(KCSportsApplication.currentUserInfo.getUsername(), KCSportsApplication.currentUserInfo.getUserpwd(), KCSportsApplication.currentUserInfo.getUserid());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    KCSportsAppManager.startChattingAction(mContext, model.getAthleteName(), model.getAthleteName());
                }
            });
            // The recommend button appears only when the screen was opened with actiontype
            // findathlete. Tapping it sends a tuijian_friend request for the current activityid.
            if (actiontype.equals("findathlete")) {
                viewCache.getButtonTuiJian().setVisibility(View.VISIBLE);
                viewCache.getButtonTuiJian().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // thisFriend keeps the chosen name for MyHandler's -2006 case, which sends
                        // the invitation text to that friend.
                        thisFriend = model.getAthleteName();
                        new KCSportsApplication.AcceptFriendsRequest(thisFriend, "tuijian_friend", ttsHandler, activityid).start();
                    }
                });
            } else {
                viewCache.getButtonTuiJian().setVisibility(View.GONE);
            }
            return vi;
        }

        /**
         * Looks up each child view on first use and caches it, so a recycled row calls
         * findViewById at most once per view.
         */
        private class myFriendCacheWrapper {
            private View baseView;
            private ImageView imgIcon;
            private RelativeLayout rtFriend;
            private TextView lblAthletenick;
            private TextView lblSex;
            private TextView lblLevel;
            private TextView lblTeamLeader;
            private TextView lblVIP;
            private TextView lblSportHistory;
            private TextView lblFarFromMe;
            private Button bntTuiJian;

            public myFriendCacheWrapper(View view) {
                super();
                this.baseView = view;
            }

            public Button getButtonTuiJian() {
                if (bntTuiJian == null) {
                    bntTuiJian = (Button) baseView.findViewById(R.id.bntTuiJian);
                }
                return this.bntTuiJian;
            }

            public ImageView getImgIcon() {
                if (imgIcon == null) {
                    imgIcon = (ImageView) baseView.findViewById(R.id.imgIcon);
                }
                return this.imgIcon;
            }

            public RelativeLayout getFriendRow() {
                if (rtFriend == null) {
                    rtFriend = (RelativeLayout) baseView.findViewById(R.id.rtFriend);
                }
                return this.rtFriend;
            }

            public TextView getAthletenick() {
                if (lblAthletenick == null) {
                    lblAthletenick = (TextView) baseView.findViewById(R.id.lblAthletenick);
                }
                return this.lblAthletenick;
            }

            public TextView getSex() {
                if (lblSex == null) {
                    lblSex = (TextView) baseView.findViewById(R.id.lblSex);
                }
                return this.lblSex;
            }

            public TextView getLevel() {
                if (lblLevel == null) {
                    lblLevel = (TextView) baseView.findViewById(R.id.lblLevel);
                }
                return this.lblLevel;
            }

            public TextView getTeamLeader() {
                if (lblTeamLeader == null) {
                    lblTeamLeader = (TextView) baseView.findViewById(R.id.lblTeamLeader);
                }
                return this.lblTeamLeader;
            }

            public TextView getVIP() {
                if (lblVIP == null) {
                    lblVIP = (TextView) baseView.findViewById(R.id.lblVIP);
                }
                return this.lblVIP;
            }

            public TextView getSportHistory() {
                if (lblSportHistory == null) {
                    lblSportHistory = (TextView) baseView.findViewById(R.id.lblSportHistory);
                }
                return this.lblSportHistory;
            }

            public TextView getFarFromMe() {
                if (lblFarFromMe == null) {
                    lblFarFromMe = (TextView) baseView.findViewById(R.id.lblFarFromMe);
                }
                return this.lblFarFromMe;
            }
        }// end class cacheWrapper
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so it lasts for the whole process and tolerates concurrent
         * access. URLs are added and never removed, so each URL fades in at most once per process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap skips the animation; the 500 ms fade runs only for a URL not seen
            // before.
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

    /** sort */
    private List<AthleteEntity> sortArrayList(List<AthleteEntity> list, String spotyCat) {
        // Sets one of the comparator's four flags from the category code: 1, 5, 6 and 7 map to
        // sport1 through sport4. Any other code leaves all flags false. The list is sorted in
        // place and returned as the same object, and a null list is returned unchanged.
        AthleteSortUtil sortUtil = new AthleteSortUtil();
        if (spotyCat.equals("1")) {
            sortUtil.sport1 = true;
        } else if (spotyCat.equals("5")) {
            sortUtil.sport2 = true;
        } else if (spotyCat.equals("6")) {
            sortUtil.sport3 = true;
        } else if (spotyCat.equals("7")) {
            sortUtil.sport4 = true;
        }
        if (list == null) return list;
        Collections.sort(list, sortUtil);//排序
        return list;
    }

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a finished
     * activity reachable.
     */
    private static class MyHandler extends Handler {
        WeakReference<MySelfMyFriendsActivity> mActivity;

        MyHandler(MySelfMyFriendsActivity activity) {
            mActivity = new WeakReference<MySelfMyFriendsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MySelfMyFriendsActivity theActivity = mActivity.get();
            // dialog is reached from this static class, so it is a static field shared by every
            // instance. It is dismissed before the activity check, so it closes even when the
            // activity is gone.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (theActivity == null || theActivity.adapter == null) return;
            switch (msg.what) {
                case -2001:
                    KCSportsApplication.myToast("异常", 0);
                    break;
                case 2001:
                    // A null result leaves the adapter's previous list. setAdapter is called again
                    // on every successful load.
                    if (theActivity.listData != null) {
                        theActivity.adapter.setList(theActivity.listData);
                        theActivity.lst_friend.setAdapter(theActivity.adapter);
                    }
                    break;
                case -2006:
                    String action = (String) msg.obj;
                    if (action != null && !action.equals("")) {
                        if (action.equals("tuijian_friend")) {
                            // Builds the invitation from the user's nickname and the activity
                            // title and sends it to thisFriend, tagged kcit_tuijian* plus the
                            // activityid. It then reloads the friend list behind a cancellable
                            // dialog.
                            String to = KCSportsApplication.currentUserInfo.getAthleteNick() + " " + "推荐你参加 '" + theActivity.activitytitle + "' 的活动.";
                            KCSportsApplication.handleRequestFriendTextMessage(to, theActivity.thisFriend, "kcit_tuijian*" + theActivity.activityid, KCSportsApplication.systemMsmUser);
                            dialog = ProgressDialog.show(theActivity.mContext, "", theActivity.getText(R.string.opt_loading));
                            dialog.setCancelable(true);
                            theActivity.executorService.submit(theActivity.mCtx);
                        }
                    }
                    break;
                case 3000:
                    // Blacklist view: the title changes, sorting is hidden, and the list from
                    // msg.obj becomes listData. A null obj leaves the adapter showing its previous
                    // rows.
                    theActivity.mTitle.setText("黑名单");
                    theActivity.sortList.setVisibility(View.GONE);
                    theActivity.listData = (List<AthleteEntity>) msg.obj;
                    theActivity.adapter.setList(theActivity.listData);
                    theActivity.adapter.notifyDataSetChanged();
                    break;
            }
            // Reattached after every handled code so that an empty result shows emptyView.
            theActivity.lst_friend.setEmptyView(theActivity.emptyView);
        }
    }
}
