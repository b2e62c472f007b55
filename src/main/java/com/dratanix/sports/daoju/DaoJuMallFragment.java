/*
 * Shows a pull-to-refresh grid of mall items above a grid of categories, loading pages from
 * service in the background. onCreateView builds the adapter, the image options and the
 * main-thread MyHandler. onViewCreated then calls init, which wires the pull listeners and submits
 * this fragment's run() to executorService for the first load. run() and the FinishRefresh task
 * fetch into daoJuData. Results reach the UI through MyHandler, whose success message calls
 * loadAdapter, or through FinishRefresh.onPostExecute for later pages. allListData, daoJuData,
 * currentPage and filterCatIds are shared between those background jobs and the main thread.
 */
package com.dratanix.sports.daoju;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratanix.sports.BaseFragment;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.activity.TextAdapter;
import com.dratanix.sports.entity.DaoJuEntity;
import com.dratanix.sports.entity.DaoJuHeadEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshBase;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshGridView;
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

public class DaoJuMallFragment extends BaseFragment implements Runnable {
    private static final String TAG = "GiftRedemption Fragment";
    /**
     * Static, so every instance shares it; it is rebuilt in each onCreateView and read by getView
     * for every cell image.
     */
    private static DisplayImageOptions options;
    private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private LayoutInflater thisInflater;


    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {
        /**
         * Process-wide record of image URIs already faded in; it is synchronized, and nothing in
         * this class removes entries, so it grows by one per distinct URI.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first successful load of a URI fades in over 500 ms; a recycled cell
                // showing the same URI again gets no animation, and a null bitmap is ignored.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Static and replaced in each onCreateView, so it serves the latest instance; it is built on
     * the thread running onCreateView, and its messages and posted Runnables run on that thread.
     */
    private static MyHandler ttsHandler;

    private static class MyHandler extends Handler {
        /**
         * Weak, so a queued message does not keep a destroyed fragment alive.
         */
        WeakReference<DaoJuMallFragment> mActivity;

        MyHandler(DaoJuMallFragment activity) {
            mActivity = new WeakReference<DaoJuMallFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DaoJuMallFragment theActivity = mActivity.get();
            // The dialog is closed before the fragment check, so it closes even when the fragment
            // is gone.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (theActivity == null) {
                return;
            }
            switch (msg.what) {
                // Sent by run() after a load and by a pull-down refresh that has data; a null
                // daoJuData only sets the hint text, and the empty view is installed in either
                // case.
                case 2001:
                    if (theActivity.daoJuData != null) {
                        theActivity.loadAdapter();
                    } else {
                        theActivity.lblProblemRefresh
                                .setText("暂时没有数据,点我可以刷新哦～");
                    }
                    theActivity.setEmptyViewInListView();
                    break;
                // Sent when run() throws or a refresh produced no data; only a toast is shown, and
                // the list stays as the earlier clear left it.
                case -2001:
                    KCSportsApplication.myToast(theActivity.getText(R.string.opt_error),
                            0);
                    break;
            }
        }
    }

    private PullToRefreshGridView lv_listview_malldaoju;
    private TextView lblProblemRefresh;
    private GridView grid_malldaoju_cats;
    private DaoJuMallFragment mContext;
    private DaoJuHeadEntity daoJuData;
    private List<DaoJuEntity> allListData;
    private MyDaoJuAdapter adapter;
    private TextAdapter adapter_cat;
    /**
     * Starts at 1, but run() and a pull-down refresh set it to 0, so the first pull-up after
     * either requests page 1.
     */
    private int currentPage = 1;
    private View thisView;
    private LinearLayout emptyView = null;
    /**
     * Category ids from the last tapped category, null until one is tapped; every request passes
     * it, and refreshes keep it.
     */
    private String filterCatIds;
    /**
     * Makes sure the category adapter is built from the first response that has an item list;
     * later responses do not replace it.
     */
    private boolean loadCatOnlyOneTime = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This fragment is the Runnable handed to executorService, so submitting mContext runs
        // run().
        mContext = this;
        thisView = inflater.inflate(R.layout.fragment_daoju_malldaoju,
                container, false);
        thisInflater = inflater;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
        // Must exist before init submits run(), which posts to it; onCreateView precedes
        // onViewCreated, so that order holds.
        ttsHandler = new MyHandler(this);
        allListData = new ArrayList<DaoJuEntity>();
        // Starts with its own empty list; loadAdapter later gives it allListData itself, and from
        // then on changes to allListData show after notifyDataSetChanged.
        adapter = new MyDaoJuAdapter(thisView.getContext());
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

    private void init() {
        if (thisView != null) {
            lblProblemRefresh = (TextView) thisView
                    .findViewById(R.id.lblProblemRefresh);
            lv_listview_malldaoju = (PullToRefreshGridView) thisView
                    .findViewById(R.id.lv_listview_malldaoju);
            // BOTH enables pull-down, which reloads from page 0, and pull-up, which fetches the
            // next page.
            lv_listview_malldaoju.setMode(PullToRefreshBase.Mode.BOTH);
            lv_listview_malldaoju
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<GridView> refreshView) {
                            // Needs a logged-in user and network; when either check fails no task
                            // runs, so onRefreshComplete is called here to stop the pull
                            // indicator.
                            if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
                                if (!KCSportsApplication.checkWhetherCanDownload()) {
                                    KCSportsApplication.myToast(
                                            "当前网络异常，请稍后再试", 3000);
                                    lv_listview_malldaoju.onRefreshComplete();
                                } else {
                                    // Current date and time, abbreviated, shown as the
                                    // last-updated label.
                                    String label = DateUtils
                                            .formatDateTime(
                                                    thisView.getContext(),
                                                    System.currentTimeMillis(),
                                                    DateUtils.FORMAT_SHOW_TIME
                                                            | DateUtils.FORMAT_SHOW_DATE
                                                            | DateUtils.FORMAT_ABBREV_ALL);
                                    // Update the LastUpdatedLabel
                                    refreshView.getLoadingLayoutProxy()
                                            .setLastUpdatedLabel(label);
                                    // Do work to refresh the list here.
                                    new FinishRefresh().execute("refresh");
                                }
                            } else {
                                KCSportsApplication.myToast(
                                        "请先登录", 3000);
                                lv_listview_malldaoju.onRefreshComplete();
                            }
                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<GridView> refreshView) {
                            if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
                                if (!KCSportsApplication.checkWhetherCanDownload()) {
                                    KCSportsApplication.myToast(
                                            "当前网络异常，请稍后再试", 3000);
                                    lv_listview_malldaoju.onRefreshComplete();
                                } else {
                                    // Same guards as pull-down; only the action passed to the task
                                    // differs.
                                    new FinishRefresh().execute("nextpage");
                                }
                            } else {
                                KCSportsApplication.myToast(
                                        "请先登录", 3000);
                                lv_listview_malldaoju.onRefreshComplete();
                            }
                        }
                    });

            grid_malldaoju_cats = (GridView) thisView.findViewById(R.id.grid_malldaoju_cats);
            // First load: run() executes on an executorService thread.
            executorService.submit(mContext);
        }
    }

    private void setEmptyViewInListView() {
        // Installed once, on the first success message; the grid shows emptyView while the adapter
        // is empty, and tapping it reloads through run() when the network check passes.
        if (emptyView == null) {
            emptyView = (LinearLayout) thisView
                    .findViewById(R.id.emptyview);
            lv_listview_malldaoju.setEmptyView(emptyView);
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (!KCSportsApplication.checkWhetherCanDownload()) {
                        KCSportsApplication.myToast("当前网络异常，请稍后再试",
                                3000);
                    } else {
                        executorService.submit(mContext);
                    }
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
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

    /**
     * Holds one grid cell's root view and looks up each child view only on first access; getView
     * stores it in the cell's tag so recycled cells skip the lookups.
     */
    public class DaojuMallViewCacheWrapper {
        private View baseView;
        private TextView lblTitleDaoju_mall;
        private TextView lblPriceDaoju_mall;
        private ImageView imgDaoju_mall;
        private LinearLayout llDaoju_mall;

        public DaojuMallViewCacheWrapper(View view) {
            baseView = view;
        }

        public TextView getTitleDaoju_mall() {
            if (lblTitleDaoju_mall == null) {
                lblTitleDaoju_mall = (TextView) baseView
                        .findViewById(R.id.lblTitleDaoju_mall);
            }
            return lblTitleDaoju_mall;
        }

        public TextView getPriceDaoju_mall() {
            if (lblPriceDaoju_mall == null) {
                lblPriceDaoju_mall = (TextView) baseView
                        .findViewById(R.id.lblPriceDaoju_mall);
            }
            return lblPriceDaoju_mall;
        }

        public ImageView getImgDaoju_mall() {
            if (imgDaoju_mall == null) {
                imgDaoju_mall = (ImageView) baseView
                        .findViewById(R.id.imgDaoju_mall);
            }
            return imgDaoju_mall;
        }

        public LinearLayout getDaoju_mallRow() {
            if (llDaoju_mall == null) {
                llDaoju_mall = (LinearLayout) baseView
                        .findViewById(R.id.llDaoju_mall);
            }
            return llDaoju_mall;
        }
    }

    public class MyDaoJuAdapter extends BaseAdapter {
        private static final String TAG = "MusicLocalAdapter";
        private Context mContext;
        public boolean bShowAll = false;

        private LayoutInflater inflater;
        private List<DaoJuEntity> mList;

        public void setList(List<DaoJuEntity> list) {
            // A null list is ignored, and the previous list is kept.
            if (list != null)
                mList = list;
        }

        public MyDaoJuAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mList = new ArrayList<DaoJuEntity>();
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
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final DaoJuEntity model = mList.get(position);
            final DaojuMallViewCacheWrapper viewCache;
            View vi = convertView;
            // Inflates only when no recycled view is given; otherwise the holder comes back from
            // the tag.
            if (vi == null) {
                vi = inflater.inflate(R.layout.fragment_daoju_mall_item, null);
                viewCache = new DaojuMallViewCacheWrapper(vi);
                vi.setTag(viewCache);
            } else
                viewCache = (DaojuMallViewCacheWrapper) vi.getTag();
            // Items of type zaixian get their hours appended: title A with 24 hours shows as
            // A(24小时内).
            if (model.getDaoJuType().equals("zaixian")) {
                viewCache.getTitleDaoju_mall().setText(model.getDaoJuTitle() + "(" + model.getDaoJuHours() + "小时内)");
            }else {
                viewCache.getTitleDaoju_mall().setText(model.getDaoJuTitle());
            }
            // A price of 30 shows as 单价：30个元宝.
            viewCache.getPriceDaoju_mall().setText(
                    "单价：" + String.valueOf(model.getDaoJuPrice()) + "个元宝");

            ImageLoader.getInstance().displayImage(model.getDaoJuImage(),
                    viewCache.getImgDaoju_mall(), options, animateFirstListener);

            // The listener is set on every getView call, so a recycled cell opens the item it now
            // shows, not the one it was created for.
            viewCache.getDaoju_mallRow().setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Passes each item field as an extra, mostly as strings; a null body
                            // or the text null becomes empty, and both dates are cut to their
                            // first ten characters, so they must be at least that long.
                            Intent intent = new Intent(getActivity(),
                                    DaoJuDetailActivity.class);
                            intent.putExtra("showtype", "mall");
                            intent.putExtra("daojuid", String.valueOf(model.getDaoJuId()));
                            intent.putExtra("daojuname", model.getDaoJuTitle());
                            intent.putExtra("daojuprice", String.valueOf(model.getDaoJuPrice()));
                            intent.putExtra("daojubody", (model.getDaoJuBody() != null && !model.getDaoJuBody().equals("null") ? model.getDaoJuBody() : ""));
                            intent.putExtra("daojuimage", String.valueOf(model.getDaoJuImage()));
                            intent.putExtra("daojudatefrom", model.getDaoJuStartDate().substring(0, 10));
                            intent.putExtra("daojudateto", model.getDaoJuEndDate().substring(0, 10));
                            intent.putExtra("daojuvaluenormal", String.valueOf(model.getDaoJuNormalValue()));
                            intent.putExtra("daojuvaluevip", String.valueOf(model.getDaoJuVIPValue()));
                            intent.putExtra("daojustatus", model.getDaoJuStatus());
                            intent.putExtra("daojuhours", String.valueOf(model.getDaoJuHours()));
                            intent.putExtra("daojutype", model.getDaoJuType());
                            intent.putExtra("daojudatecreatedate", model.getDaoJuCreateDate());
                            intent.putExtra("daojudateusedate", model.getDaoJuUsingDate());
                            startActivity(intent);
                        }
                    });

            return vi;
        }

    }

    /**
     * Runs one pull action, refresh or nextpage, passed as the first parameter, and returns it so
     * onPostExecute can choose its path.
     */
    private class FinishRefresh extends AsyncTask<Object, Void, String> {
        @Override
        protected String doInBackground(Object... p) {
            String action = (String) p[0];
            try {
                // A refresh resets to page 0 and empties the list; any exception clears daoJuData,
                // and the action is still returned.
                if (action.equals("refresh")) {
                    currentPage = 0;
                    // The clear is posted to the handler so that allListData and the adapter are
                    // changed only on the main thread.
                    ttsHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            allListData.clear();
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // Pull-up moves to the next page first; on failure the catch steps back, so
                    // page 2 becomes 3 and returns to 2, and the same page is requested next time.
                    currentPage++;
                }
                // Without a logged-in user no request is made, and daoJuData keeps what the
                // previous load stored.
                if( KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState())
                {
                    daoJuData = service
                            .loadMallDaoJus(KCSportsApplication.currentUserInfo.getUsername(),
                                    KCSportsApplication.currentUserInfo.getUserpwd(), KCSportsApplication.currentUserInfo.getUserid(), currentPage, filterCatIds);
                }
            } catch (Exception ex) {
                if (!action.equals("refresh")) {
                    currentPage--;
                }
                daoJuData = null;
            }
            return action;
        }

        @Override
        protected void onPostExecute(String sResponse) {
            // Runs on the main thread: a refresh goes through the handler, whose success path
            // calls loadAdapter, while a next page is appended here; both paths end with
            // onRefreshComplete.
            if (sResponse.equals("refresh")) {
                if (daoJuData != null) {
                    Message msg = ttsHandler.obtainMessage(2001);
                    ttsHandler.sendMessage(msg);
                } else {
                    Message msg = ttsHandler.obtainMessage(-2001);
                    ttsHandler.sendMessage(msg);
                }
            } else {
                if (daoJuData != null) {
                    if (daoJuData.getMyDaoJus() != null) {
                        // allListData is the adapter's list after the first loadAdapter, so
                        // appending and notifying shows the new cells; a page without an item list
                        // adds nothing.
                        allListData.addAll(daoJuData.getMyDaoJus());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    KCSportsApplication.myToast("数据获取异常", 0);
                }
            }
            lv_listview_malldaoju.onRefreshComplete();
        }
    }

    /**
     * Called only from MyHandler on the main thread after a load. It appends the response's items
     * to allListData, which run() or a refresh emptied beforehand, then binds the item grid and
     * the category grid.
     */
    private void loadAdapter() {
        if (daoJuData != null) {
            if (daoJuData.getMyDaoJus() != null) {
                allListData.addAll(daoJuData.getMyDaoJus());
                // An empty result still gets the adapter, so the empty view can show, and it also
                // sets the hint text.
                if (allListData.size() == 0) {
                    lblProblemRefresh.setText("暂时没有数据，点我可以刷新哦~");
                }
                adapter.setList(allListData);
                lv_listview_malldaoju.setAdapter(adapter);

                if( !loadCatOnlyOneTime )
                {
                    loadCatOnlyOneTime = true;
                    adapter_cat = new TextAdapter(thisView.getContext(), daoJuData.getDaoJuCats());
                }
                // Tapping a category stores its ids and reruns run(), which clears the list and
                // reloads page 0 with that filter.
                adapter_cat.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, String sIds) {
                        filterCatIds = sIds;
                        executorService.submit(mContext);
                    }
                });

                adapter_cat.setTextSize(14f);
                grid_malldaoju_cats.setAdapter(adapter_cat);
            } else {
                lblProblemRefresh.setText("暂时没有数据，点我可以刷新哦~");
            }
        } else {
            lblProblemRefresh.setText("暂时没有数据，点我可以刷新哦~");
        }
    }

    @Override
    public void run() {
        try {
            ttsHandler.post(new Runnable() {
                @Override
                public void run() {
                    allListData.clear();
                    currentPage = 0;
                    adapter.notifyDataSetChanged();
                }
            });

            // Reads the user from stored preferences, while the pull listeners check
            // currentUserInfo; with no stored user nothing is requested and no message is sent.
            SharedPreferences sp = thisView.getContext().getSharedPreferences(
                    "myUserInfo", Context.MODE_PRIVATE);
            UserEntity info = KCSportsApplication.getUserInfo(sp);

            if (info != null) {
                daoJuData = service
                        .loadMallDaoJus(info.getUsername(), info.getUserpwd(), info.getUserid(), 0, filterCatIds);
                Message msg = ttsHandler.obtainMessage(2001);
                ttsHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            Message msg = ttsHandler.obtainMessage(-2001);
            ttsHandler.sendMessage(msg);
            e.printStackTrace();
        }
    }
    @Override
    public String getFragmentName() {
        return null;
    }
}
