/*
 * Shows a pull-to-refresh feed of stories under a header holding a horizontal strip of athletes,
 * switches between a newest list and a nearby list, and handles like, follow, comment, delete,
 * share and a banner popup for each row. The fetching runs off the main thread: run on
 * executorService loads the newest page and the athlete strip, FinishRefresh loads refreshes and
 * further pages, and the application's worker threads are handed ttsHandler for row actions.
 * ttsHandler applies each result to the lists and adapters on the UI thread. The title text
 * doubles as the mode flag, so shownStories, FinishRefresh and the handler all branch on whether
 * it reads 附近动态. When the network is unavailable or a load fails, the last cached story group is
 * shown instead.
 */
package com.dratanix.sports.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanix.sports.BaseFragment;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.adapter.StoryAdapter;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.StoryEntity;
import com.dratanix.sports.entity.StoryGroupEntity;
import com.dratanix.sports.util.CircleBitmapDisplayer;
import com.dratanix.sports.util.FunctionUtil;
import com.dratanix.sports.util.Utils;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshBase;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshListView;
import com.dratanix.sports.view.DelLocalDialog;
import com.dratanix.sports.yuntongxun.commom.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The fragment is its own Runnable, so submitting mContext to the inherited executorService runs
 * the newest-stories load in run(); executorService, service and dialog are not declared here and
 * come from BaseFragment.
 */
public class GroupActivityFragment extends BaseFragment implements Runnable {

    private TextView lblProblemRefresh;

    private StoryAdapter adapter;
    private TextView title;
    private TextView story_txt_category;
    private PullToRefreshListView story_listview;
    private RelativeLayout rl_title;
    public static Boolean isGuanzhu = false;
    private Button bntGuanzhu;

    private RecyclerView mRecyclerView;
    private GalleryAdapter mAdapter;

    private View headerView;
    /**
     * Holds this fragment so anonymous listeners can submit it as the Runnable and GalleryAdapter
     * can reach getActivity().
     */
    private GroupActivityFragment mContext;
    /**
     * Static, so it is shared by every instance; onViewCreated does nothing when it is null, and
     * onDestroy sets it back to null.
     */
    private static View thisView;
    private View popuWindpwview;
    private DisplayImageOptions options_round;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Static and replaced on each onCreateView, so background jobs post to the handler of the most
     * recently created view.
     */
    private static Handler ttsHandler;
    private static final String TAG = "GroupActivityFragment";
    /**
     * Row index taken from the last like, follow or comment tap; the like branch of the 2012
     * handler reads it and skips the update when it is outside the current list.
     */
    private int updatePosition = 0;
    /**
     * Zero-based page of the list on screen: it is set to 0 on every reload, raised by one per
     * pull-up, and lowered again when that page fails to load.
     */
    private int currentPage = 1;
    /**
     * Written by run and by FinishRefresh on background threads before they post a message, then
     * read by the handler and loadAdapter on the UI thread; null means the last fetch failed.
     */
    private StoryGroupEntity storyGroup;
    private List<StoryEntity> nearStory; // 附近动态
    private List<StoryEntity> nearPage; // the nearby page just loaded, added to nearStory on the UI thread
    private List<StoryEntity> newStories; // 最新动态
    /**
     * Athletes for the header strip, reloaded with every newest load or refresh; it can be null,
     * which GalleryAdapter.getItemCount treats as empty.
     */
    private List<AthleteEntity> niuRenList;
    private LinearLayout emptyView = null;
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    private LayoutInflater thisInflater;
    private PopupWindow popupWindow;
    private boolean isPrepared;

    /**
     * Times in milliseconds of the current and the previous tap on the title bar, compared to
     * detect a double tap.
     */
    private double oneTime = 0d;
    private double twoTime = 0d;

    /**
     * Static banner popup; count is 1 while it is shown and 0 otherwise, so callAdvertisement
     * toggles it and scrolling closes it.
     */
    private static PopupWindow advertisement;
    private static int count = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mContext = this;
        thisView = inflater.inflate(R.layout.fragment_group_activity, container, false);
        thisInflater = inflater;
        // Display options used by GalleryAdapter for athlete avatars: placeholder images while
        // loading, for empty URIs and on failure, cached in memory and on disk.
        options_round = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new CircleBitmapDisplayer(5)).considerExifParams(true).build();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.advertisement, null);
        advertisement = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Built with the default constructor, so it runs on the thread calling onCreateView, the
        // main thread, and may touch views; background jobs use it to hand over their results.
        ttsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Closes any loading dialog before dispatching, whatever the message code, so both
                // success and failure end the spinner.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                switch (msg.what) {
                    case -2001:
                        // 服务器异常
                        ToastUtil.showMessage("服务器异常,请稍后再试", 3000);
                        break;
                    case -2011:
                        // 数据获取异常
                        ToastUtil.showMessage("数据获取异常,加载本地缓存", 3000);
                        // Shows the last cached story group in place of the failed fetch.
                        refreshLocalData();
                        setEmptyViewInListView();
                        break;
                    case -2003:
                        // 登录失败
                        KCSportsApplication.mainActivity.showLoginActivity();
                        break;
                    case 2001:
                        // 获取动态成功
                        dialog.dismiss();
                        // arg1 2000 marks a fresh nearby list carried in msg.obj; this is the only
                        // branch that sets the title to 附近动态 and so switches the mode.
                        if (msg.arg1 == 2000) {
                            nearStory = (List<StoryEntity>) msg.obj;
                            adapter.setList(nearStory, null);
                            story_listview.setAdapter(adapter);
                            title.setText("附近动态");
                            popupWindow.dismiss();
                        } else if (msg.arg1 == 2001) {// 刷新查询 数据
                            nearStory = nearPage;
                            adapter.setList(nearStory, null);
                            story_listview.setAdapter(adapter);
                        } else {
                            // Any other arg1 is a newest load from run or FinishRefresh; only a
                            // group whose back value is exactly "1" replaces the list, so a group
                            // with another value leaves the screen unchanged apart from the empty
                            // view.
                            if (storyGroup != null && (storyGroup.getBackValue() != null)
                                    && (!"".equals(storyGroup.getBackValue())) && "1".equals(storyGroup.getBackValue())) {
                                mAdapter.setList(niuRenList);
                                mRecyclerView.setAdapter(mAdapter);
                                newStories.clear();
                                loadAdapter();
                                // 新插入缓存
                                KCSportsApplication.cacheDbAgent.insertStoryActivityCache(storyGroup);

                            }

                        }
                        setEmptyViewInListView();
                        break;
                    case 2002:
                        // 评论动态成功
                        List<StoryEntity> rows = shownStories();
                        ToastUtil.showMessage("评论成功", 3000);
                        rows.get(msg.arg1)
                                .setStoryMessageCount(rows.get(msg.arg1).getStoryMessageCount() + 1);
                        adapter.notifyDataSetChanged();

                        break;
                    case 2012:
                        // 点赞或者取消点赞成功
                        String[] zan = ((String) msg.obj).split("~");
                        rows = shownStories();

                        if (zan[0].equals("guanzhu")) {
                            ToastUtil.showMessage("成功关注", 3000);
                            // Marks every row by that athlete, since one athlete can have several
                            // stories in the list.
                            for (int i = 0; i < rows.size(); i++) {
                                if (rows.get(i).getStoryAthleteid().equals(zan[1])) {
                                    rows.get(i).setIsGuanZhu("1");
                                }
                            }

                        } else if (zan[0].equals("quxiaoguanzhu")) {
                            KCSportsApplication.myToast("取消关注.", 0);
                            for (int i = 0; i < rows.size(); i++) {
                                if (rows.get(i).getStoryAthleteid().equals(zan[1])) {
                                    rows.get(i).setIsGuanZhu("0");
                                }
                            }
                        } else if (zan[0].equals("deleted")) {
                            // After a delete the user's own story count drops by one and the row
                            // at msg.arg1 is removed; remove(int) removes by index, not by value.
                            KCSportsApplication.currentUserInfo
                                    .setAthleteStoryCount(KCSportsApplication.currentUserInfo.getAthleteStoryCount() - 1);
                            rows.remove(msg.arg1);

                        } else if (updatePosition >= 0 && updatePosition < rows.size()) {
                            if (zan[0].equals("1")) {
                                rows.get(updatePosition).setIsZan("1");

                                rows.get(updatePosition)
                                        .setStoryZanCount(rows.get(updatePosition).getStoryZanCount() + 1);
                            } else {
                                rows.get(updatePosition).setIsZan("0");

                                rows.get(updatePosition).setStoryZanCount(rows.get(updatePosition).getStoryZanCount() - 1);
                            }

                        }
                        adapter.notifyDataSetChanged();

                        break;

                }

            }

        };

        // newStories is created once and only cleared and refilled afterwards, because the adapter
        // holds this same list.
        newStories = new ArrayList<StoryEntity>();
        mAdapter = new GalleryAdapter(thisView.getContext());
        adapter = new StoryAdapter(thisView.getContext(), KCSportsApplication.currentUserInfo);
        adapter.setActionListener(new StoryAdapter.ActionListener() {

            @Override
            public void callZan(int position, String storyid, String isZan) {
                // Each row action checks the network first and returns before any dialog or thread
                // is started.
                if (!KCSportsApplication.checkWhetherCanDownload()) {
                    ToastUtil.showMessage("当前网络异常，请稍后再试", 3000);
                    return;
                }
                dialog = ProgressDialog.show(thisView.getContext(), "", getText(R.string.opt_loading));
                dialog.setCancelable(true);
                // Recorded before the thread starts so that the handler can find the row when the
                // result arrives.
                updatePosition = position;

                new KCSportsApplication.UpdateZan(storyid, isZan, ttsHandler).start();

            }

            @Override
            public void callGuanZhu(int position, String athleteName, Button button) {
                if (!KCSportsApplication.checkWhetherCanDownload()) {
                    ToastUtil.showMessage("当前网络异常，请稍后再试", 3000);
                    return;
                }
                dialog = ProgressDialog.show(thisView.getContext(), "", getText(R.string.opt_loading));
                dialog.setCancelable(true);
                updatePosition = position;
                new KCSportsApplication.UpdateGuanZhu(athleteName, ttsHandler).start();
                bntGuanzhu = button;
            }

            @Override
            public void callMessage(int position, String storyid, String isMessage, EditText editText) {
                if (!KCSportsApplication.checkWhetherCanDownload()) {
                    ToastUtil.showMessage("当前网络异常，请稍后再试", 3000);
                    return;
                }
                updatePosition = position;
                // Only an empty string is rejected, so input made of spaces is still sent; on send
                // the keyboard closes and the box is cleared.
                if (!isMessage.equals("")) {
                    new KCSportsApplication.updateComment(isMessage, storyid, ttsHandler, position).start();
                    dialog = ProgressDialog.show(thisView.getContext(), "", getText(R.string.opt_loading));
                    dialog.setCancelable(true);
                    Utils.closeKeyboard(getActivity());
                    editText.setText("");
                } else {

                    ToastUtil.showMessage("请输入评论内容", 3000);
                }
            }

            @Override
            public void callShare(int position, String storyid, String imageUrl, String details) {
                // Shares the story with an empty fourth text argument, using the row's id, image
                // URL and details.
                KCSportsApplication.share(getActivity(), "story", storyid, imageUrl, "", details);

            }

            @Override
            public void callDelete(final String storyid, final int position) {
                Log.e("callDelete", "storyid:" + storyid);
                // The delete runs only after the user confirms; the row index is passed along
                // because the handler's deleted branch removes rows.get(msg.arg1).
                DelLocalDialog delDialog = new DelLocalDialog(getActivity(), "你真的要删除该动态吗？");
                delDialog.setCanceledOnTouchOutside(true);
                delDialog.show();
                delDialog.setDelLocalListener(new DelLocalDialog.DelLocalListener() {

                    @Override
                    public void delLocal() {
                        new KCSportsApplication.DeleteStory(storyid, ttsHandler, position).start();

                    }

                });

            }

            @Override
            public void callAdvertisement(View v) {
                // A second tap closes the banner; the first tap loads its page and shows it below
                // the tapped view.
                if (count == 1) {
                    count = 0;
                    advertisement.dismiss();
                } else {
                    count = 1;

                    ((WebView) view.findViewById(R.id.story_advertisement)).loadUrl("http://www.ads.example/bananer/");
                    advertisement.setTouchable(true);
                    // The interceptor returns false, so touches reach the banner's WebView as
                    // usual.
                    advertisement.setTouchInterceptor(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                    advertisement.showAsDropDown(v);

                }
            }
        });
        // Spinner for the first load; the first handler message dismisses it, or onViewCreated
        // does when there is no network.
        dialog = ProgressDialog.show(thisView.getContext(), "", getText(R.string.opt_loading));
        dialog.setCancelable(true);
        return thisView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initDataLoad() {

    }

    @Override
    protected void destoryDataLoad() {

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (thisView != null) {
            headerView = thisInflater.inflate(R.layout.group_act_recycle_view, null);
            mRecyclerView = (RecyclerView) headerView.findViewById(R.id.my_recycler_view);

            title = (TextView) thisView.findViewById(R.id.txt_header_title);
            // The list starts in the newest mode; this text is read as the current category by
            // FinishRefresh and shownStories.
            title.setText("最新动态");
            popuWindpwview = LayoutInflater.from(thisView.getContext()).inflate(R.layout.popuwindow_story, null);

            rl_title = (RelativeLayout) thisView.findViewById(R.id.rl_title);
            // 双击标题栏时重新加载
            rl_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oneTime = System.currentTimeMillis();
                    // Clicks at 5000 and 5600 ms differ by 600, at most 1000, so the newest list
                    // reloads; on the first click twoTime is 0, the gap is the whole clock value,
                    // and nothing reloads.
                    if (oneTime - twoTime <= 1000) {
                        executorService.submit(mContext);
                        title.setText("最新动态");
                    }
                    twoTime = System.currentTimeMillis();
                }
            });
            LinearLayout ll_head_title = (LinearLayout) thisView.findViewById(R.id.ll_head_title);
            ll_head_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new menu popup per tap, a quarter of the fragment's width and a fifth of
                    // its height; a 1080 by 1920 view gives 270 by 384.
                    popupWindow = new PopupWindow(popuWindpwview, getView().getWidth() / 4, getView().getHeight() / 5) {
                        @Override
                        public void dismiss() {
                            super.dismiss();
                        }
                    };
                    // Focusable, with a background drawable, so the menu takes input and can close
                    // when the user touches outside it.
                    popupWindow.setFocusable(true);
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popover_background));
                    popupWindow.showAsDropDown(title);

                }
            });
            TextView square = (TextView) popuWindpwview.findViewById(R.id.popuwindow_square);
            // Switches back to the newest list by running the full load; the dialog cannot be
            // cancelled while it runs.
            square.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    dialog = ProgressDialog.show(thisView.getContext(), "", getText(R.string.opt_loading));
                    dialog.setCancelable(false);
                    executorService.submit(mContext);
                    title.setText("最新动态");

                }
            });
            TextView near = (TextView) popuWindpwview.findViewById(R.id.popuwindow_near);
            near.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The nearby list needs a logged-in user; it sends the stored credentials and
                    // the application's current latitude and longitude.
                    if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
                        popupWindow.dismiss();
                        dialog = ProgressDialog.show(thisView.getContext(), "", getText(R.string.opt_loading));
                        dialog.setCancelable(false);
                        // LoadNeartStories loads the first page, so the next pull-up asks for page 1.
                        currentPage = 0;
                        new KCSportsApplication.LoadNeartStories(KCSportsApplication.currentUserInfo.getUsername(),
                                KCSportsApplication.currentUserInfo.getUserpwd(),
                                KCSportsApplication.currentUserInfo.getUserid(), String.valueOf(KCSportsApplication.currentLat),
                                String.valueOf(KCSportsApplication.currentLng), ttsHandler).start();

                    } else {
                        KCSportsApplication.myToast("请先登录账户", 3000);
                    }

                }
            });
            TextView guanzhuView = (TextView) popuWindpwview.findViewById(R.id.popuwindow_guanzhu);
            ImageView bntCameria = (ImageView) thisView.findViewById(R.id.bntCameria);
            bntCameria.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!KCSportsApplication.checkWhetherCanDownload()) {
                        KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
                        return;
                    }
                    // 进入添加动态界面
                    if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
                        Intent intent = new Intent(getActivity(), StoryAddActivity.class);
                        startActivity(intent);
                    } else {
                        KCSportsApplication.mainActivity.showLoginActivity();
                    }

                }
            });

            ImageView bntAddFriend = (ImageView) thisView.findViewById(R.id.bntAddFriend);
            bntAddFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!KCSportsApplication.checkWhetherCanDownload()) {
                        KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
                        return;
                    }
                    // 进入搜索加好友界面
                    if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
                        Intent intent = new Intent(getActivity(), FriendAddActivity.class);
                        startActivity(intent);
                    } else {
                        KCSportsApplication.mainActivity.showLoginActivity();
                    }
                }
            });
            // Unlike the camera and add-friend buttons, this one checks only the network and not
            // the login.
            ImageView bntSupplier = (ImageView) thisView.findViewById(R.id.bntSupplier);
            bntSupplier.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!KCSportsApplication.checkWhetherCanDownload()) {
                        KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
                        return;
                    }

                    Intent intent = new Intent(getActivity(), StoryInquiryActivity.class);
                    startActivity(intent);

                }
            });

            LinearLayout ll_MoreNiuRen = (LinearLayout) headerView.findViewById(R.id.ll_MoreNiuRen);
            ll_MoreNiuRen.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!KCSportsApplication.checkWhetherCanDownload()) {
                        ToastUtil.showMessage("当前网络异常，请稍后再试", 3000);
                        return;
                    }

                    Intent intent = new Intent(getActivity(), MoreNiuRenActivity.class);
                    // The "type" extra with value "more" goes to MoreNiuRenActivity.
                    intent.putExtra("type", "more");
                    startActivity(intent);

                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(thisView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // Lays out the athlete strip as a horizontal row.
            mRecyclerView.setLayoutManager(linearLayoutManager);

            story_listview = (PullToRefreshListView) thisView.findViewById(R.id.story_listview);

            lblProblemRefresh = (TextView) thisView.findViewById(R.id.lblProblemRefresh);

            // 在首行插入一个headerView

            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(layoutParams);

            ListView lv = story_listview.getRefreshableView();
            // The header is added to the inner ListView before the handler first calls setAdapter.
            lv.addHeaderView(headerView);

            // Both pull directions are on: pulling down reloads the first page and pulling up asks
            // for the next one, each through FinishRefresh.
            story_listview.setMode(PullToRefreshBase.Mode.BOTH);
            story_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // 滚动时一直回调，直到停止滚动时才停止回调。单击时回调一次。
                    advertisement.dismiss();
                    // Reset so that the next banner tap opens the banner rather than closing an
                    // already dismissed one.
                    count = 0;
                }
            });

            story_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    if (!KCSportsApplication.checkWhetherCanDownload()) {
                        ToastUtil.showMessage("当前网络异常，请稍后再试", 3000);
                        // The refresh spinner has to be released by hand when the fetch is
                        // skipped, or it keeps spinning.
                        story_listview.onRefreshComplete();
                        return;
                    }

                    String label = DateUtils.formatDateTime(thisView.getContext(), System.currentTimeMillis(),
                            DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    // Update the LastUpdatedLabel
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // The current title is passed as the category, so the refresh reloads
                    // whichever list is on screen.
                    new FinishRefresh().execute("refresh", title.getText().toString());
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    if (!KCSportsApplication.checkWhetherCanDownload()) {
                        ToastUtil.showMessage("当前网络异常，请稍后再试", 3000);
                        story_listview.onRefreshComplete();
                        return;
                    }

                    new FinishRefresh().execute("nextpage", title.getText().toString());
                }
            });

            // Initial load: with no network, or if the check throws, the cache is shown; otherwise
            // run loads from the server.
            try {
                if (!KCSportsApplication.checkWhetherCanDownload()) {
                    dialog.dismiss();
                    refreshLocalData();
                } else {
                    executorService.submit(mContext);
                }
            } catch (Exception e) {
                refreshLocalData();
            }

        }

    }

    /**
     * Wired once: later calls find emptyView set and return; tapping the empty view reruns run
     * when the network is up.
     */
    private void setEmptyViewInListView() {
        if (emptyView == null) {
            emptyView = (LinearLayout) thisView.findViewById(R.id.emptyview);
            story_listview.setEmptyView(emptyView);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!KCSportsApplication.checkWhetherCanDownload()) {
                        ToastUtil.showMessage("当前网络异常，请稍后再试", 3000);
                        return;
                    }

                    executorService.submit(mContext);
                }
            });
        }
    }

    /**
     * Resets paging and rebuilds the newest list from the cached group; the athlete strip shows
     * whatever niuRenList last held, possibly null, and the empty view is set even when reading
     * the cache throws.
     */
    private void refreshLocalData() {
        try {
            currentPage = 0;

            // 最新动态
            newStories.clear();
            // Returns null when nothing has been cached, in which case the list is left empty.
            storyGroup = KCSportsApplication.cacheDbAgent.getStoryActivityCache();
            if (storyGroup != null) {

                mAdapter.setList(niuRenList);
                mRecyclerView.setAdapter(mAdapter);

                loadAdapter();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        setEmptyViewInListView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        thisView = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public String getFragmentName() {
        return null;

    }

    /**
     * Runs on executorService. The 2001 handler clears newStories on the UI thread before
     * loadAdapter appends; without the clear, rows would be duplicated. Logged-out users load as "guest", and the
     * athlete strip always loads as guest. A null group or any exception posts -2011, which falls
     * back to the cache.
     */
    @Override
    public void run() {
        try {

            // Every full load starts again from page 0, so a later pull-up asks for page 1.
            currentPage = 0;
            if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
                storyGroup = service.loadNewestStories(KCSportsApplication.currentUserInfo.getUsername(),
                        KCSportsApplication.currentUserInfo.getUserpwd(), currentPage,
                        KCSportsApplication.currentUserInfo.getUserid());

            } else {
                storyGroup = service.loadNewestStories("guest", "guest", currentPage, "guest");
            }

            // Only storyGroup decides success below, so the strip may be empty even when stories
            // load.
            niuRenList = service.loadNiuRen("guest", "guest", "guest", 0, "", "", "", "loadNiuRen");
            if (storyGroup != null) {
                // arg1 is left at 0, so the handler takes its newest-list branch.
                Message msg = ttsHandler.obtainMessage(2001);
                ttsHandler.sendMessage(msg);
            } else {
                Message msg = ttsHandler.obtainMessage(-2011);
                ttsHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            Message msg = ttsHandler.obtainMessage(-2011);
            ttsHandler.sendMessage(msg);
            e.printStackTrace();
        }

    }

    /** The list on screen: the nearby stories while the title reads 附近动态, else the newest. */
    private List<StoryEntity> shownStories() {
        // Reads the mode from the title text, so the title must hold exactly one of the two
        // category strings for row actions to hit the right list.
        return "附近动态".equals(title.getText().toString()) ? nearStory : newStories;
    }

    /**
     * Appends rather than replaces, so callers clear newStories first; the group's ad list goes to
     * the adapter, and an empty page leaves the list alone and shows a hint.
     */
    private void loadAdapter() {
        if (storyGroup != null && (storyGroup.getNewStories() != null)) {

            if (storyGroup.getNewStories().size() > 0) {
                newStories.addAll(storyGroup.getNewStories());
                adapter.setList(newStories, storyGroup.getNewStoryAds());
                story_listview.setAdapter(adapter);
            } else {
                lblProblemRefresh.setText("暂时没有数据，点我可以刷新哦~");
            }

        }

    }


    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading; the list of URIs
     * is static and synchronized, so all listeners share it across threads.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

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

    /**
     * Takes the action, "refresh" or "nextpage", and the category; doInBackground fetches on a
     * worker thread and onPostExecute applies the result on the UI thread.
     */
    private class FinishRefresh extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String action = params[0];
            String storyCat = ""; // 动态类别
            if (params.length > 1) {
                storyCat = params[1];
            }

            try {
                if (action.equals("refresh")) {
                    currentPage = 0;
                } else {
                    // Advances before fetching; onPostExecute undoes this when the page fails, so
                    // a failed pull-up from page 2 leaves currentPage at 2, not 3.
                    currentPage = currentPage + 1;
                }
                if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
                    // A category other than the two known titles fetches no stories at all and
                    // leaves storyGroup and nearPage as they were.
                    if (storyCat.equals("最新动态")) {
                        storyGroup = service.loadNewestStories(KCSportsApplication.currentUserInfo.getUsername(),
                                KCSportsApplication.currentUserInfo.getUserpwd(), currentPage,
                                KCSportsApplication.currentUserInfo.getUserid());
                    } else if (storyCat.equals("附近动态")) {
                        nearPage = service.loadNeartStories(KCSportsApplication.currentUserInfo.getUsername(),
                                KCSportsApplication.currentUserInfo.getUserpwd(),
                                currentPage, String.valueOf(KCSportsApplication.currentLat),
                                String.valueOf(KCSportsApplication.currentLng), KCSportsApplication.currentSearchDistance,
                                KCSportsApplication.currentUserInfo.getUserid());
                    }

                } else {
                    if (storyCat.equals("最新动态")) {
                        storyGroup = service.loadNewestStories("guest", "guest", currentPage, "guest");
                    } else if (storyCat.equals("附近动态")) {
                        nearPage = service.loadNeartStories("guest", "guest", currentPage,
                                String.valueOf(KCSportsApplication.currentLat),
                                String.valueOf(KCSportsApplication.currentLng), KCSportsApplication.currentSearchDistance,
                                "guest");
                    }

                }
                // The strip is refetched even for a next page, and a failure here nulls the story
                // result too, because the same catch handles it.
                niuRenList = service.loadNiuRen("guest", "guest", "guest", 0, "", "", "", "loadNiuRen");
            } catch (Exception e) {
                // Only the field for the current category is nulled, which onPostExecute reads as
                // failure.
                if (storyCat.equals("附近动态")) {
                    nearPage = null;
                } else {
                    storyGroup = null;
                }
            }

            // Packs the action and category as "action~category", for example "nextpage~最新动态", for
            // onPostExecute to split.
            return action + "~" + storyCat;
        }

        @Override
        protected void onPostExecute(String action) {
            String[] sResponse = action.split("~");
            if (sResponse[0].equals("refresh")) {
                // Success is judged on nearPage for the nearby list and on storyGroup otherwise.
                if (sResponse[1].equals("附近动态") ? nearPage != null : storyGroup != null) {
                    Message msg = ttsHandler.obtainMessage(2001);
                    if (sResponse[1].equals("附近动态")) {
                        // arg1 2001 sends the handler to its branch that replaces nearStory with
                        // nearPage.
                        msg.arg1 = 2001;
                    }
                    ttsHandler.sendMessage(msg);
                } else if (sResponse[1].equals("附近动态")) {
                    ToastUtil.showMessage("数据获取异常", 3000);
                } else {
                    // A failed newest refresh falls back to the cache through the -2011 branch,
                    // while a failed nearby refresh only shows a toast.
                    Message msg = ttsHandler.obtainMessage(-2011);
                    ttsHandler.sendMessage(msg);
                }
            } else {
                if (sResponse[1].equals("最新动态")) {
                    if (storyGroup != null) {
                        // A group with a null story list counts as success here, so currentPage is
                        // not rolled back.
                        if (storyGroup.getNewStories() != null) {
                            newStories.addAll(storyGroup.getNewStories());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        currentPage = currentPage - 1;
                        ToastUtil.showMessage("数据获取异常", 3000);
                    }

                } else {
                    // 刷新附近的动态: the page is added to nearStory, the adapter's list, on the UI thread

                    if (sResponse[1].equals("附近动态") && nearPage != null) {
                        // Appends to nearStory, the list the adapter holds, so notifying is enough
                        // and setAdapter is not needed.
                        nearStory.addAll(nearPage);
                        adapter.notifyDataSetChanged();

                    } else {
                        currentPage = currentPage - 1;
                    }

                }

            }
            // Runs on every path so the pull spinner always stops.
            story_listview.onRefreshComplete();

        }
    }

    /**
     * Adapter for the horizontal athlete strip; it shows each athlete's avatar, nickname, activity
     * count, distance and VIP label, and tapping an avatar opens that athlete's profile.
     */
    @SuppressLint("NewApi")
    private class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View arg0) {
                super(arg0);
            }

            ImageView mImg;
            TextView lbl_Athletenick;
            TextView lbl_ActivityCount;
            TextView lbl_SportCount;
            TextView lbl_Vip;

        }

        /**
         * Holds the list passed to setList, not a copy, and may become null when niuRenList is
         * null.
         */
        private List<AthleteEntity> mDatas = new ArrayList<>();

        private LayoutInflater mInflater;

        public GalleryAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            mDatas = new ArrayList<>();
        }

        /**
         * Changes no view by itself; callers call setAdapter on the RecyclerView afterwards to
         * redraw the strip.
         */
        public void setList(List<AthleteEntity> datats) {

            this.mDatas = datats;
        }

        @Override
        public int getItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        /**
         * 创建ViewHolder
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View view = mInflater.inflate(R.layout.group_act_recycle_gallery_item, viewGroup, false);
            // Each item is at least a quarter of the window width, so on a 1080 px wide window
            // items are at least 270 px and about four fit on screen.
            view.setMinimumWidth(Utils.getWindowsWidth(mContext.getActivity()) / 4);
            ViewHolder viewHolder = new ViewHolder(view);

            viewHolder.mImg = (ImageView) view.findViewById(R.id.gallery_img);
            viewHolder.lbl_Athletenick = (TextView) view.findViewById(R.id.lbl_Athletenick);
            viewHolder.lbl_ActivityCount = (TextView) view.findViewById(R.id.lbl_ActivityCount);
            viewHolder.lbl_SportCount = (TextView) view.findViewById(R.id.lbl_SportCount);
            viewHolder.lbl_Vip = (TextView) view.findViewById(R.id.lbl_Vip);

            return viewHolder;
        }

        /**
         * 设置值
         */
        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
            ImageLoader.getInstance().displayImage(mDatas.get(i).getAthleteImage(), viewHolder.mImg, options_round,
                    animateFirstListener);
            viewHolder.lbl_Athletenick.setText(mDatas.get(i).getAthleteNick());
            viewHolder.lbl_ActivityCount.setText(String.valueOf(mDatas.get(i).getAthleteActivityCount()) + "次");
            // The running count is converted by FunctionUtil.ToKM with the pattern "0.0", one
            // decimal place, and shown with a "km" suffix.
            viewHolder.lbl_SportCount
                    .setText(FunctionUtil.ToKM(mDatas.get(i).getAthleteRuningCount(), "0.0") + "km");
            // Athletes whose VIP key is not in map_sportVIPs have their label hidden and cleared,
            // so a recycled item keeps no old name.
            if (KCSportsApplication.map_sportVIPs.containsKey(mDatas.get(i).getAthleteVip())) {
                viewHolder.lbl_Vip.setVisibility(View.VISIBLE);
                viewHolder.lbl_Vip.setText(KCSportsApplication.map_sportVIPs.get(mDatas.get(i).getAthleteVip()).getVIPName());
            } else {
                viewHolder.lbl_Vip.setVisibility(View.GONE);
                viewHolder.lbl_Vip.setText("");
            }
            if (KCSportsApplication.map_sportRoles.containsKey(mDatas.get(i).getAthleteRole())) {
                // The avatar background is the drawable named "background_" plus the role's CSS
                // value, looked up by name in the app package; getIdentifier returns 0 when no
                // such drawable exists.
                viewHolder.mImg.setBackgroundResource(getResources().getIdentifier(
                        "background_"
                                + KCSportsApplication.map_sportRoles.get(mDatas.get(i).getAthleteRole())
                                .getRoleCss(),
                        "drawable", "com.dratanix.sports"));
            } else {
                viewHolder.mImg.setBackgroundResource(
                        getResources().getIdentifier("round_athlete", "drawable", "com.dratanix.sports"));
            }

            viewHolder.mImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!KCSportsApplication.checkWhetherCanDownload()) {
                        ToastUtil.showMessage("当前网络异常，请稍后再试", 3000);
                        return;
                    }

                    // Captures the bound position i, so the click opens the athlete at that index
                    // in mDatas when the click happens.
                    KCSportsApplication.mainActivity.showAthleteInfoActivity(mDatas.get(i).getAthleteName(), false);

                }
            });
        }

    }
}
