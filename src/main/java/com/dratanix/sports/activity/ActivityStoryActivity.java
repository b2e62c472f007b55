/*
 * Lists the stories of one activity, whose id arrives as the "activityid" intent extra, and lets
 * the user like, follow, comment on, share and delete them. The first page is fetched by run() on
 * executorService. A pull down reloads page 0 and a pull up fetches the next page, both through a
 * FinishRefresh task. Both paths write the static storyActivityData, and a reload is applied on
 * the UI thread when code 2001 reaches MyHandler, which calls loadAdapter to copy the data into
 * newStories. Adapter callbacks start KCSportsApplication requests that are given the same
 * handler, whose 2012 and 2002 cases patch entries in newStories. onDestroy nulls the shared
 * fields, and the handler and the task check for that before touching views.
 */
package com.dratanix.sports.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.adapter.StoryAdapter;
import com.dratanix.sports.entity.StoryEntity;
import com.dratanix.sports.group.StoryDetailActivity;
import com.dratanix.sports.util.MyRefreshableView;
import com.dratanix.sports.util.Utils;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshBase;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshListView;
import com.dratanix.sports.view.DelLocalDialog;
import com.dratanix.sports.yuntongxun.commom.utils.ToastUtil;
import com.umeng.socialize.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 故事Activity
 */
public class ActivityStoryActivity extends BaseNormalActivity implements Runnable {

    /**
     * Typed as this activity rather than as a plain Context, so it can also be submitted to
     * executorService as the Runnable whose run() loads the first page.
     */
    private ActivityStoryActivity mContext;
    //故事
    private static List<StoryEntity> storyActivityData;
    /**
     * The list the adapter shows. loadAdapter refills it in place, pull-up pages are appended to
     * it, and handler cases change its entries, so callback positions and msg.arg1 index into it.
     */
    private List<StoryEntity> newStories;
    private StoryAdapter adapter;
    /**
     * Receives a no-data text when the first load yields null or an empty list.
     */
    private TextView lblProblemRefresh;
    //更新的索引位置
    private int updatePosition = 0;
    private boolean isPrepared;
    /**
     * Nulled in onDestroy. FinishRefresh.onPostExecute checks it to tell that the screen is gone.
     */
    private PullToRefreshListView story_listview_story;
    //刷新视图
    private MyRefreshableView refreshableStoryActivity_view;
    //活动ID
    private String activityid = "";
    //当前页
    private int currentPage = 0;
    //是否是关注
    private static boolean isGuanZhu;
    private static Button bntGuanzhu;
    //空视图
    private LinearLayout emptyView = null;
    private static final String TAG = "GiftRedemption Fragment";
    /**
     * Static so run() and FinishRefresh can reach it without an activity reference. onDestroy sets
     * it to null, and onPostExecute returns early when it is.
     */
    private static MyHandler ttsHandler;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myself_mystory_activity);
        mContext = this;
        //初始化新故事list
        newStories = new ArrayList<StoryEntity>();
        // Must exist before the adapter callbacks or init() start any background work, because all
        // of them post to it.
        ttsHandler = new MyHandler(ActivityStoryActivity.this);
        adapter = new StoryAdapter(mContext, KCSportsApplication.currentUserInfo);
        // 注册Listener
        adapter.setActionListener(new StoryAdapter.ActionListener() {

            //点赞
            @Override
            public void callZan(int position, String storyid, String isZan) {
                // Stored so the like branch of code 2012 knows which entry to update. A later
                // callback overwrites it, so a reply is applied to whichever position was touched
                // most recently.
                updatePosition = position;
                new KCSportsApplication.UpdateZan(storyid, isZan, ttsHandler).start();
            }

            @Override
            public void callAdvertisement(View v) {
            }

            //关注
            @Override
            public void callGuanZhu(int position, String athleteName, Button button) {
                // With no network only a toast appears. Otherwise a cancelable progress dialog is
                // shown, and the handler dismisses it on its next message.
                if (!KCSportsApplication.checkWhetherCanDownload()) {
                    KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
                } else {
                    dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
                    dialog.setCancelable(true);

                    updatePosition = position;
                    new KCSportsApplication.UpdateGuanZhu(athleteName, ttsHandler).start();
                    bntGuanzhu = button;
                }
            }

            //评论
            @Override
            public void callMessage(int position, String storyid, String isMessage, EditText edt) {
                if (!KCSportsApplication.checkWhetherCanDownload()) {
                    KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
                } else {
                    updatePosition = position;
                    // isMessage carries the comment text here, and empty text only shows a toast.
                    // Otherwise the request carries position so the 2002 case can raise that
                    // entry's count, and the keyboard is closed and the input cleared.
                    if (!isMessage.equals("")) {
                        new KCSportsApplication.updateComment(isMessage, storyid, ttsHandler, position).start();
                        dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
                        dialog.setCancelable(true);
                        Utils.closeKeyboard(mContext);
                        edt.setText("");
                    } else {
                        KCSportsApplication.myToast("请输入评论内容", 3000);
                    }
                }
            }

            //分享
            @Override
            public void callShare(int position, String storyid, String storyMap, String storyMessage) {
                KCSportsApplication.share(mContext, "story", storyid, storyMap, "", storyMessage);
            }

            //删除
            @Override
            public void callDelete(final String storyid, final int position) {
                DelLocalDialog delDialog = new DelLocalDialog(mContext, "你真的要删除该动态吗？");
                delDialog.setCanceledOnTouchOutside(true);
                delDialog.show();
                delDialog.setDelLocalListener(new DelLocalDialog.DelLocalListener() {
                    @Override
                    public void delLocal() {
                        // Started only once the user confirms in the dialog. The handler's 2012
                        // "deleted" branch then removes an entry by index msg.arg1.
                        new KCSportsApplication.DeleteStory(storyid, ttsHandler,
                                position).start();
                    }

                });
            }
        });
        init();
    }

    private void init() {
        activityid = "";

        Intent i = getIntent();
        if (i != null) {
            // Falls back to an empty id when the extra is absent, so activityid is not null before
            // onDestroy.
            activityid = i.getStringExtra("activityid") != null ? i.getStringExtra("activityid") : "";
            Log.e("activity", activityid);
        }

        TextView lblTitle = (TextView) findViewById(R.id.header_title);
        lblTitle.setText("活动动态");

        lblProblemRefresh = (TextView) findViewById(R.id.lblProblemRefresh);

        story_listview_story = (PullToRefreshListView) findViewById(R.id.lv_mystory_listview);
        // BOTH enables pull down, which reloads page 0, and pull up, which loads the next page.
        story_listview_story.setMode(PullToRefreshBase.Mode.BOTH);

        // Set a listener to be invoked when the list should be refreshed.
        story_listview_story.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each early exit (not logged in, or no network) still calls onRefreshComplete so
                // the refresh indicator does not stay visible.
                if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
                    if (!KCSportsApplication.checkWhetherCanDownload()) {
                        KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
                        story_listview_story.onRefreshComplete();
                    } else {
                        String tempInfo = DateUtils
                                .formatDateTime(mContext,
                                        System.currentTimeMillis(),
                                        DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE
                                                | DateUtils.FORMAT_SHOW_TIME);
                        // 更改文本描述
                        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(tempInfo);
                        new FinishRefresh().execute("refresh");
                    }
                } else {
                    KCSportsApplication.myToast("请先登录", 3000);
                    story_listview_story.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
                    if (!KCSportsApplication.checkWhetherCanDownload()) {
                        KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
                        story_listview_story.onRefreshComplete();
                    } else {
                        new FinishRefresh().execute("nextpage");
                    }
                } else {
                    KCSportsApplication.myToast("请先登录", 3000);
                    story_listview_story.onRefreshComplete();
                }
            }
        });

        story_listview_story.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intentLogin = new Intent(ActivityStoryActivity.this, StoryDetailActivity.class);
                // The click position is lowered by one before indexing newStories, so position 1
                // opens the first story. The detail screen is started with request code 1011.
                intentLogin.putExtra("storyid", newStories.get(position - 1).getStoryid());
                startActivityForResult(intentLogin, 1011);
            }
        });

        // This progress dialog is closed by the first message MyHandler handles, whatever its
        // code.
        dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
        dialog.setCancelable(true);
        // Runs run() off the UI thread to fetch page 0.
        executorService.submit(mContext);
    }

    private void setEmptyViewInListView() {
        // The null check wires the empty view only once, on the first 2001 message. After that,
        // tapping it resubmits run() when the network is available.
        if (emptyView == null) {
            emptyView = (LinearLayout) findViewById(R.id.emptyview);
            story_listview_story.setEmptyView(emptyView);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!KCSportsApplication.checkWhetherCanDownload()) {
                        KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);

                    } else {
                        executorService.submit(mContext);
                    }


                }
            });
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
        // Clearing these, including the static data and handler, makes late work skip the screen.
        // MyHandler checks newStories, and onPostExecute checks the list view and handler, so
        // results that arrive after destruction are dropped.
        story_listview_story = null;
        storyActivityData = null;
        newStories = null;
        adapter = null;
        refreshableStoryActivity_view = null;
        ttsHandler = null;
        activityid = null;
        emptyView = null;
        lblProblemRefresh = null;
        bntGuanzhu = null;

    }

    //Handler
    private static class MyHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a destroyed activity reachable.
         * handleMessage stops once the reference has been cleared.
         */
        WeakReference<ActivityStoryActivity> mActivity;

        MyHandler(ActivityStoryActivity activity) {
            mActivity = new WeakReference<ActivityStoryActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ActivityStoryActivity theActivity = mActivity.get();
            // The dialog is dismissed before the activity checks, so a progress dialog still
            // closes when the rest of the message is dropped. It is reached without an instance
            // here, so it is a static field.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (theActivity == null || theActivity.newStories == null) {
                return;
            }
            if (theActivity.refreshableStoryActivity_view != null) {
                theActivity.refreshableStoryActivity_view.finishRefreshing();
            }

            // Codes not listed, such as -2011 from a failed refresh, do nothing beyond the
            // dismissal and finishRefreshing above.
            switch (msg.what) {
                case 2001:
                    // A null storyActivityData only changes the label. In either case the empty
                    // view is wired.
                    if (storyActivityData != null) {
                        theActivity.loadAdapter();
                    } else {
                        theActivity.lblProblemRefresh.setText("暂时没有数据");
                    }
                    theActivity.setEmptyViewInListView();
                    break;

                case 2012:
                    // obj is a "~"-separated string whose first part picks the branch. For
                    // "guanzhu~42", every story whose athlete id equals "42" is marked followed,
                    // not just the tapped one. A first part of "1" marks updatePosition liked and
                    // raises its count, for example from 5 to 6. Any other unmatched first part
                    // unlikes that entry and lowers its count.
                    String[] zan = ((String) msg.obj).split("~");
                    if (zan[0].equals("guanzhu")) {
                        KCSportsApplication.myToast("成功关注.", 0);
                        for (int i = 0; i < theActivity.newStories.size(); i++) {
                            if (theActivity.newStories.get(i).getStoryAthleteid().equals(zan[1])) {
                                theActivity.newStories.get(i).setIsGuanZhu("1");
                            }
                        }

                    } else if (zan[0].equals("quxiaoguanzhu")) {
                        KCSportsApplication.myToast("取消关注.", 0);
                        for (int i = 0; i < theActivity.newStories.size(); i++) {
                            if (theActivity.newStories.get(i).getStoryAthleteid().equals(zan[1])) {
                                theActivity.newStories.get(i).setIsGuanZhu("0");
                            }
                        }

                    } else if (zan[0].equals("deleted")) {
                        // Uses remove(int), so msg.arg1 is taken as an index, and later entries
                        // shift down by one.
                        theActivity.newStories.remove(msg.arg1);

                    } else if (zan[0].equals("1")) {
                        theActivity.newStories.get(theActivity.updatePosition)
                                .setIsZan("1");
                        theActivity.newStories.get(theActivity.updatePosition)
                                .setStoryZanCount(
                                        theActivity.newStories
                                                .get(theActivity.updatePosition)
                                                .getStoryZanCount() + 1);
                    } else {
                        theActivity.newStories.get(theActivity.updatePosition)
                                .setIsZan("0");
                        theActivity.newStories.get(theActivity.updatePosition)
                                .setStoryZanCount(
                                        theActivity.newStories
                                                .get(theActivity.updatePosition)
                                                .getStoryZanCount() - 1);
                    }
                    theActivity.adapter.notifyDataSetChanged();
                    break;

                case -2001:
                    KCSportsApplication.myToast("异常", 0);
                    break;

                case -2003:
                    // Hands off to mainActivity's login screen; no state in this activity changes.
                    KCSportsApplication.mainActivity.showLoginActivity();
                    break;

                case 2002:
                    //评论成功
                    ToastUtil.showMessage("评论成功", 3000);
                    // msg.arg1 indexes newStories, so a comment posted on position 3 raises that
                    // entry's message count by one.
                    theActivity.newStories.get(msg.arg1).setStoryMessageCount(theActivity.newStories.get(msg.arg1).getStoryMessageCount() + 1);
                    theActivity.adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    public void backClick(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same back-key handling as elsewhere: only a first back press finishes and is consumed.
        // Repeats and other keys go to super, and a null event returns false.
        boolean isReturn = false;
        if (event != null) {
            if (event.getRepeatCount() == 0) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        finish();
                        isReturn = true;
                        break;
                }
            }
            if (!isReturn)
                isReturn = super.onKeyDown(keyCode, event);
        }
        return isReturn;
    }

    @Override
    public void run() {
        try {
            // Always restarts at page 0, discarding any paging done by pull up.
            currentPage = 0;
            // If either coordinate is exactly 0, nothing is fetched and no message is sent.
            if (KCSportsApplication.currentLat != 0
                    && KCSportsApplication.currentLng != 0) {
                // Blocks on this background thread. The result lands in the static field and is
                // only read on the UI thread once code 2001 arrives.
                storyActivityData = service.loadActivityStories("guest",
                        "guest", currentPage,
                        String.valueOf(KCSportsApplication.currentLat),
                        String.valueOf(KCSportsApplication.currentLng),
                        KCSportsApplication.currentSearchDistance, activityid);

                Message msg = ttsHandler.obtainMessage(2001);
                ttsHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            // Any exception from the load becomes code -2001, which the handler shows as a toast.
            Message msg = ttsHandler.obtainMessage(-2001);
            ttsHandler.sendMessage(msg);
            e.printStackTrace();
        }

    }

    //加载adapter
    private void loadAdapter() {
        if (storyActivityData != null) {
            // Replaces the contents of newStories on the UI thread.
            // setAdapter is called again on every 2001.
            newStories.clear();
            newStories.addAll(storyActivityData);

            // An empty result is still set on the adapter; only the label text differs.
            if (newStories.size() == 0)
                lblProblemRefresh.setText("暂时没有数据，点我可以刷新哦~");

            adapter.setList(newStories, null);
            story_listview_story.setAdapter(adapter);

        } else {
            lblProblemRefresh.setText("暂时没有数据，点我可以刷新哦~");
        }
    }

    //刷新或加载下一页列表
    private class FinishRefresh extends AsyncTask<Object, Void, String> {

        @Override
        protected String doInBackground(Object... params) {
            // params[0] is "refresh" or "nextpage", and anything other than "refresh" advances the
            // page.
            String action = (String) params[0];
            try {

                if (action.equals("refresh")) {
                    currentPage = 0;
                    // loadAdapter replaces the shown list when the 2001
                    // message arrives.
                } else {
                    currentPage++;
                }
                // Without currentUserInfo nothing is fetched, and storyActivityData keeps whatever
                // the last load left there.
                if (KCSportsApplication.currentUserInfo != null) {
                    storyActivityData = service.loadActivityStories("guest",
                            "guest", currentPage,
                            String.valueOf(KCSportsApplication.currentLat),
                            String.valueOf(KCSportsApplication.currentLng),
                            KCSportsApplication.currentSearchDistance, activityid);
                }
            } catch (Exception e) {
                // A failed load nulls the data so onPostExecute takes its failure path.
                storyActivityData = null;
            }
            return action;
        }

        @Override
        protected void onPostExecute(String sResponse) {
            // The task can outlive the screen. onDestroy nulls these fields, so returning here
            // avoids posting to a null handler or completing a list that is gone.
            if (story_listview_story == null || ttsHandler == null) {
                return;
            }
            // A refresh goes through the handler so loadAdapter replaces the whole list. A failed
            // refresh sends -2011 instead.
            if (sResponse.equals("refresh")) {
                if (storyActivityData != null) {
                    Message msg = ttsHandler.obtainMessage(2001);
                    ttsHandler.sendMessage(msg);
                } else {
                    Message msg = ttsHandler.obtainMessage(-2011);
                    ttsHandler.sendMessage(msg);
                }
            } else {
                if (storyActivityData != null) {
                    // A next page is appended to newStories, so entries already shown keep their
                    // positions.
                    newStories.addAll(storyActivityData);
                    adapter.notifyDataSetChanged();
                } else {
                    // Undoes the increment so the next pull up asks for the same page. For
                    // example, a failed page 3 leaves currentPage at 2, and the retry requests 3
                    // again.
                    currentPage--;
                    KCSportsApplication.myToast("数据获取异常", 0);
                }
            }
            // Reached on every path past the guard, so the indicator always stops.
            story_listview_story.onRefreshComplete();
        }
    }


}
