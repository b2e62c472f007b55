/*
 * Shows the user's personal sport screen: a horizontal row of sport categories, the totals for the
 * checked category, and a start button. Tapping start checks that GPS is on; if it is, a
 * GPS-checking popup opens, and an "OK" result starts a three-two-one countdown driven by
 * MyHandler messages before the sport session activity launches. Category choice flows from
 * loadAdapter or an adapter tap into setSportProperty, which also sets currentSportCat for the
 * session and settings screens. The fragment also submits itself as a Runnable to a single-thread
 * executor, and run posts the fetched category info back to the main thread as message 10086.
 */
package com.dratanix.sports.sport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratanix.sports.BaseFragment;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.activity.ActivitySOSActivity;
import com.dratanix.sports.entity.ActivityCatEntity;
import com.dratanix.sports.entity.MySportCatInfo;
import com.dratanix.sports.entity.SportRecordCatEntity;
import com.dratanix.sports.service.MySportService;
import com.dratanix.sports.util.FolderManager;
import com.dratanix.sports.util.FunctionUtil;
import com.dratanix.sports.util.Utils;
import com.dratanix.sports.yuntongxun.ui.meeting.VoiceMeetingActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yuntongxun.ecsdk.meeting.ECMeeting;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements Runnable so that init can hand the fragment itself to executorService; run therefore
 * executes on the worker thread, not the main thread.
 */
public class SportFragment extends BaseFragment implements Runnable {

    /**
     * Filled by setSportProperty from the cached record of the checked category, or with "0" when
     * no record exists.
     */
    private TextView lblSportTotalDistance_personal, lblSportTotalHours_personal, lblSportTotalTimes_personal;
    private TextView lblSportType_personal;

    private Button bnt_start_personal;
    /**
     * Countdown animation loaded in init; big restarts it on each tick and the handler cancels it
     * when the countdown ends.
     */
    private Animation animation;

    private static final String TAG = "SportFragment";
    private RecyclerView recyview_sporttype;
    private GalleryAdapter mAdapter;

    private View thisView;

    private boolean isPrepared;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * The checked category, set by loadAdapter to roles at defaultSportCat and by a tap in
     * GalleryAdapter; request 1007 in onActivityResult reads it to refresh the totals.
     */
    private ActivityCatEntity entity;
    private List<ActivityCatEntity> roles;


    private String currentSportType;

    /**
     * Numeric category id parsed from the catid string in setSportProperty; it is sent to
     * SportSettingActivity and to the session activity.
     */
    private int currentSportCat = 0;
    /**
     * Index into roles for the category checked on load, so loadAdapter needs at least one cached
     * category.
     */
    private int defaultSportCat = 0;

    /**
     * Recreated on every start tap; the popup's dismiss override stops it and clears this
     * reference.
     */
    private SportGPSCheckingView sportGPSCheckingView = null;

    // Handle收到的消息
    private MyHandler ttsHandler;

    private AlertDialog alertDialog;

    /**
     * Same object as this; kept so the Runnable submitted in init is this fragment.
     */
    private SportFragment mCtx;

    private ImageView image_count;
    /**
     * Digit currently shown in the countdown; reset to 3 on a GPS "OK" and lowered by getImageView
     * on each one-second tick.
     */
    private int count = 3;
    private LinearLayout llCountTime;
    /**
     * A single thread, so tasks submitted here run one after another; onDestroy shuts it down.
     */
    public ExecutorService executorService = Executors.newFixedThreadPool(1);

    /**
     * Written by run on the worker thread and passed to the handler as the 10086 message object.
     */
    private List<MySportCatInfo> listCatinfo;

    /**
     * File name of the last photo request, built from Utils.getNowTime plus ".png";
     * onActivityResult for request 1 decodes this same name, so it must be set before the camera
     * starts.
     */
    private String currentActivityIageName;

    /**
     * Created lazily on the first start tap with GPS on, then reused by later taps.
     */
    private PopupWindow popupWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in thisView because most methods take their Context from it, so they rely on it
        // being non-null until onDestroy clears it.
        thisView = inflater.inflate(R.layout.fragment_sport, container, false);
        ttsHandler = new MyHandler(this);
        mCtx = this;

        // Loading and failure both show the error drawable, an empty URI shows the empty drawable,
        // and results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_error)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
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
    protected  void initDataLoad(){
        if(isPrepared&& !isVisible ){
        }
    }

    @Override
    protected void destoryDataLoad() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs here, after the view exists, because it looks up every widget by id in
        // thisView.
        init();
    }

    /**
     * 启动会议
     */
    protected void doStartMeetingActivity(ECMeeting meeting, String pass, boolean callin) {
        // The pass extra is added only when pass is neither null nor empty; the meeting and the
        // join flag are always added.
        Intent intent = new Intent(thisView.getContext(), VoiceMeetingActivity.class);
        intent.putExtra("com.dratanix.sports.yuntongxun.Meeting", meeting);
        if (!TextUtils.isEmpty(pass)) {
            intent.putExtra("com.dratanix.sports.yuntongxun.Meeting_Pass", pass);
        }
        intent.putExtra("com.dratanix.sports.yuntongxun.Meeting_Join", callin);
        startActivity(intent);
    }

    private void init() {
        // Loaded once and reused for every countdown step.
        animation = AnimationUtils.loadAnimation(thisView.getContext(), R.anim.count_down_exit);

        lblSportTotalDistance_personal = (TextView) thisView.findViewById(R.id.lblSportTotalDistance_personal);
        lblSportTotalHours_personal = (TextView) thisView.findViewById(R.id.lblSportTotalHours_personal);
        lblSportTotalTimes_personal = (TextView) thisView.findViewById(R.id.lblSportTotalTimes_personal);
        lblSportType_personal = (TextView) thisView.findViewById(R.id.lblSportType_personal);

        llCountTime = (LinearLayout) thisView.findViewById(R.id.llCountTime);
        image_count = (ImageView) thisView.findViewById(R.id.image_count);

        ImageView imgSportSos = (ImageView) thisView.findViewById(R.id.imgSportMsg);
        imgSportSos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SOS uses request code 1008, which onActivityResult does not handle, so returning
                // from it refreshes nothing.
                Intent intent = new Intent(getActivity(), ActivitySOSActivity.class);
                intent.putExtra("activityid", "");
                startActivityForResult(intent, 1008);
            }
        });


        ImageView imgSportCamera = (ImageView) thisView.findViewById(R.id.imgSportCamera);
        imgSportCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentActivityIageName = Utils.getNowTime() + ".png";
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // EXTRA_OUTPUT makes the camera write the full image into this file in
                // FolderManager.imageFolder instead of returning a thumbnail.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FolderManager.imageFolder + "/", currentActivityIageName)));
                startActivityForResult(intent, 1);
            }
        });
        ImageView imgSportSetting = (ImageView) thisView.findViewById(R.id.imgSportSetting);
        imgSportSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisView.getContext(), SportSettingActivity.class);
                // Passes the checked category id and an empty sport id; the same 1008 code means
                // no refresh on return.
                intent.putExtra("sport_cat", currentSportCat);
                intent.putExtra("sport_id", "");
                startActivityForResult(intent, 1008);
            }
        });


        bnt_start_personal = (Button) thisView.findViewById(R.id.bnt_start_personal);

        bnt_start_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GPS provider state decides between the checking popup and the prompt to open
                // location settings.
                LocationManager alm = (LocationManager) thisView.getContext().getSystemService(Context.LOCATION_SERVICE);
                if (alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {

                    sportGPSCheckingView = null;
                    // A fresh checking view per tap; its listener closes the popup and, only on
                    // "OK", starts the countdown.
                    sportGPSCheckingView = new SportGPSCheckingView(thisView.getContext());
                    sportGPSCheckingView.setOnGPSReturnListener(new SportGPSCheckingView.OnGPSReturnListener() {
                        @SuppressLint("NewApi")
                        @Override
                        public void getValue(String values) {
                            // Any result closes the popup first; the dismiss override also hides
                            // the main activity's blocking background.
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                            if (values.equals("OK")) {
                                // Shows three and sends 2001 after 1000 ms; the handler ticks at 1
                                // s (count 3 to 2), 2 s (2 to 1) and 3 s (count 1, so ShowSport),
                                // so the session opens about three seconds after "OK".
                                count = 3;
                                image_count.setBackground(getResources().getDrawable(R.drawable.three));
                                llCountTime.setVisibility(View.VISIBLE);
                                image_count.startAnimation(animation);
                                Message msg = ttsHandler.obtainMessage(2001);
                                ttsHandler.sendMessageDelayed(msg, 1000);
                            }


                        }
                    });
                    if (popupWindow == null) {
                        // dismiss is overridden so that every way of closing the popup stops the
                        // checking view, drops the reference and hides the blocking background
                        // before the window goes away.
                        popupWindow = new PopupWindow(sportGPSCheckingView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false) {
                            @Override
                            public void dismiss() {
                                sportGPSCheckingView.isStop = true;
                                sportGPSCheckingView = null;
                                KCSportsApplication.mainActivity.setBlockBackground(View.GONE);
                                super.dismiss();
                            }
                        };
                        // Alpha 0, so the background is transparent; setting a background drawable
                        // lets setOutsideTouchable close the popup on an outside touch.
                        ColorDrawable cd = new ColorDrawable(0x000000);

                        popupWindow.setBackgroundDrawable(cd);
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.showAtLocation(bnt_start_personal, Gravity.CENTER, 0, 0);
                        // The blocking background is shown alongside the popup and hidden again in
                        // the dismiss override.
                        KCSportsApplication.mainActivity.setBlockBackground(View.VISIBLE);
                    } else {
                        // A tap while the popup is showing only dismisses it, which also nulls the
                        // view just made, so showing it again takes another tap; otherwise the new
                        // view is swapped in and shown centered over the button.
                        if (popupWindow != null) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            } else {
                                popupWindow.setContentView(sportGPSCheckingView);
                                KCSportsApplication.mainActivity.setBlockBackground(View.VISIBLE);
                                popupWindow.showAtLocation(bnt_start_personal, Gravity.CENTER, 0, 0);
                            }
                        }
                    }


                } else {
                    // GPS is off: the dialog asks whether to turn it on; the positive button opens
                    // location source settings.
                    alertDialog = new AlertDialog.Builder(thisView.getContext()).setTitle("")
                            .setMessage("GPS还没有开启，要开启吗？")
                            .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    // NEW_TASK is set because the activity is started from the
                                    // view's Context rather than through the fragment.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    try {
                                        thisView.getContext().startActivity(intent);
                                    } catch (ActivityNotFoundException ex) {
                                        // Falls back to the general settings screen when no
                                        // activity handles location settings; a failure there is
                                        // ignored.
                                        intent.setAction(Settings.ACTION_SETTINGS);
                                        try {
                                            thisView.getContext().startActivity(intent);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.cancel();
                                    alertDialog.dismiss();
                                }
                            }).show();


                }
            }
        });


        recyview_sporttype = (RecyclerView) thisView.findViewById(R.id.recyview_sporttype_personal);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(thisView.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Horizontal so the categories scroll sideways in a single row.
        recyview_sporttype.setLayoutManager(linearLayoutManager);

        // Category row and totals are built from the cache first, then the category info fetch
        // runs on the executor.
        LoadPersonalSportDetail();
        executorService.submit(mCtx);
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
        // When downloading is allowed and the cached category map is empty, a settings download is
        // requested; when downloading is not allowed, the list is rebuilt from the cache instead.
        // With downloading allowed and a non-empty map, nothing reloads here.
        if (KCSportsApplication.checkWhetherCanDownload()) {
            if (KCSportsApplication.map_sportCats == null || KCSportsApplication.map_sportCats.size() == 0) {
                KCSportsApplication.DownloadSetting();
            }
        } else {
            LoadPersonalSportDetail();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends the "gpschecking_stop" action to MySportService each time the fragment stops.
        Intent intent = new Intent(thisView.getContext(), MySportService.class);
        intent.putExtra("action", "gpschecking_stop");
        thisView.getContext().startService(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Removing every pending message keeps countdown ticks and reloads from running after
        // destroy.
        if (ttsHandler != null) {
            ttsHandler.removeCallbacksAndMessages(null);
        }
        // shutdown accepts no new tasks but lets a fetch already running finish.
        executorService.shutdown();
        thisView = null;
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1007 comes back from the session started by ShowSport, 1 from the camera.
        switch (requestCode) {
            case 1007:
                // Refreshes the totals for the checked category after a sport session ends.
                setSportProperty(entity.getCatId(), entity.getCatName());
                break;
            case 1:
                // The Context is captured before the thread starts because thisView can be nulled
                // later.
                final Context context = thisView.getContext();
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // resultCode is not checked, so the decode decides: when the camera wrote
                        // no file the bitmap is null and nothing is saved to the gallery.
                        Bitmap bitmap = BitmapFactory.decodeFile(FolderManager.imageFolder + "/" + currentActivityIageName);
                        if (bitmap != null) {
                            Utils.saveImageToGallery(context, bitmap, currentActivityIageName);
                        }
                    }
                };
                thread.start();
                break;
        }
    }

    @Override
    public String getFragmentName() {
        return null;
    }

    private static class MyHandler extends Handler {
        /**
         * A weak reference so queued messages do not keep the fragment alive; handleMessage
         * returns early once it is collected.
         */
        WeakReference<SportFragment> mActivity;

        MyHandler(SportFragment activity) {
            mActivity = new WeakReference<SportFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SportFragment theActivity = mActivity.get();
            // BaseFragment's shared dialog is dismissed on every message, even when the fragment
            // is already gone.
            if (BaseFragment.dialog != null && BaseFragment.dialog.isShowing()) {
                BaseFragment.dialog.dismiss();
            }

            if (theActivity == null) {
                return;
            }
            switch (msg.what) {
                // -2001 reloads the category list, 2001 is a countdown tick, and 10086 carries the
                // result of run.
                case -2001:
                    theActivity.LoadPersonalSportDetail();
                    break;
                case 2001:
                    // While count is above 1, a tick shows the next digit, schedules the next tick
                    // 1000 ms later and replays the animation; at 1 it hides the countdown and
                    // starts the session.
                    if (theActivity.count > 1) {

                        theActivity.getImageView();
                        Message msg1 = theActivity.ttsHandler.obtainMessage(2001);
                        theActivity.ttsHandler.sendMessageDelayed(msg1, 1000);
                        theActivity.big();

                    } else {
                        theActivity.animation.cancel();
                        theActivity.llCountTime.setVisibility(View.GONE);
                        theActivity.ShowSport();
                    }
                    break;
                case 10086:
                    if (msg.obj != null) {
                        Log.e("TAG", "活动数据");
                        // run sets the object to the List returned by the service, so this cast
                        // matches what it sends.
                        List<MySportCatInfo> list = (List<MySportCatInfo>) msg.obj;
                        showInfo(list);
                    }
                    break;


            }
        }

        private void showInfo(List<MySportCatInfo> list) {

        }
    }

    private void loadAdapter() {
        // Runs only when the category map is non-empty, but it reads the list itself from
        // cacheDbAgent.
        if (KCSportsApplication.map_sportCats != null && KCSportsApplication.map_sportCats.size() > 0) {

            roles = KCSportsApplication.cacheDbAgent.getSportCats();
            // The default category is checked and shown; each call builds a new adapter over a
            // freshly read list.
            entity = roles.get(defaultSportCat);
            entity.setIsCheck(true);
            mAdapter = new GalleryAdapter(thisView.getContext(), roles);
            recyview_sporttype.setAdapter(mAdapter);
            setSportProperty(entity.getCatId(), entity.getCatName());

        }

    }

    /**
     * Binds the category list to the horizontal row; it writes the outer entity and relies on the
     * outer mAdapter being this instance.
     */
    private class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
        private LayoutInflater mInflater;
        private List<ActivityCatEntity> mDatas;

        public GalleryAdapter(Context context, List<ActivityCatEntity> datas) {
            mInflater = LayoutInflater.from(context);
            this.mDatas = datas;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView img_Cat;
            TextView lbl_CatName;
            ImageView img_Cat_seleted;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public int getItemCount() {
            // The row holds exactly the list passed in, so an empty list shows no items.
            return mDatas.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = mInflater.inflate(R.layout.sport_act_recycle_gallery_item, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.img_Cat = (ImageView) view.findViewById(R.id.img_Cat);
            viewHolder.lbl_CatName = (TextView) view.findViewById(R.id.lbl_CatName);
            viewHolder.img_Cat_seleted = (ImageView) view.findViewById(R.id.image_Cat_seleted);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(GalleryAdapter.ViewHolder viewHolder, final int position) {
            viewHolder.lbl_CatName.setText(mDatas.get(position).getCatName());
            // Each bind sets a new click listener that captures this position.
            viewHolder.img_Cat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecks every category, makes the tapped one the entity, refreshes the
                    // totals, checks it, and rebinds all rows so exactly one row shows as
                    // selected.
                    for (int j = 0; j < mDatas.size(); j++) {
                        mDatas.get(j).setIsCheck(false);
                    }
                    entity = mDatas.get(position);
                    setSportProperty(mDatas.get(position).getCatId(), mDatas.get(position).getCatName());
                    mDatas.get(position).setIsCheck(true);
                    mAdapter.notifyDataSetChanged();
                }
            });

            // A checked row gets an orange label and the selected marker; any other row gets a
            // black label and the unselected marker.
            if (mDatas.get(position).getIsCheck()) {
                viewHolder.lbl_CatName.setTextColor(getResources().getColor(R.color.orange));

                // The icon is looked up by drawable name inside the app package; getIdentifier
                // yields 0 for an unknown name, and the marker changes only when the name is
                // non-empty.
                if (mDatas.get(position).getCatImage() != null && !mDatas.get(position).getCatImage().equals("")) {
                    try {

                        viewHolder.img_Cat.setImageResource(getResources()
                                .getIdentifier(mDatas.get(position).getCatImage(), "drawable", "com.dratanix.sports"));
                        Log.i("TAG-sport", mDatas.get(position).getCatImage());
                        viewHolder.img_Cat_seleted.setImageDrawable(getResources().getDrawable(R.drawable.sportcat_seleted));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            } else {
                viewHolder.lbl_CatName.setTextColor(getResources().getColor(R.color.black));
                if (mDatas.get(position).getCatImage() != null && !"".equals(mDatas.get(position).getCatImage())) {
                    try {
                        viewHolder.img_Cat.setImageResource(getResources()
                                .getIdentifier(mDatas.get(position).getCatImage(), "drawable", "com.dratanix.sports"));
                        Log.i("TAG-sport", mDatas.get(position).getCatImage());
                        viewHolder.img_Cat_seleted.setImageDrawable(getResources().getDrawable(R.drawable.sportcat_unseleted));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        }

    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so each URI fades in only once across all listeners and
         * threads.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades the bitmap in over 500 ms on its first display only.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    private void LoadPersonalSportDetail() {
        // Sets the type to "personal" before rebuilding the list and totals.
        currentSportType = "personal";
        loadAdapter();
    }

    /**
     * 放大效果
     */
    public void big() {
        // reset lets the same animation replay from its start on each tick.
        animation.reset();
        image_count.startAnimation(animation);
    }

    private void getImageView() {
        // Starting from 3, the first call gives 2 and shows two; the next gives 1 and shows one.
        count--;
        if (count == 2) {
            image_count.setBackgroundResource(R.drawable.two);
        } else {
            image_count.setBackgroundResource(R.drawable.one);
        }
    }

    private void ShowSport() {
        Intent intent = new Intent(thisView.getContext(), SportPersonalSportActivity.class);
        // The category id is sent as a string; request 1007 makes onActivityResult refresh the
        // totals on return.
        intent.putExtra("currentSportCat", String.valueOf(currentSportCat));
        intent.putExtra("type", "sport");
        startActivityForResult(intent, 1007);
    }

    private void setSportProperty(String catid, String catname) {
        // For a category named X, the button reads "开始" plus X and the label reads X followed by
        // the distance caption.
        bnt_start_personal.setText("开始" + catname);
        lblSportType_personal.setText(catname + "总里程（公里）");
        // currentSportCat follows each category shown here, so the settings and session screens
        // get the category last shown.
        currentSportCat = FunctionUtil.getStrToInt(catid);
        // Totals come from the cached record for catid: distance in km with the "0.000" pattern,
        // hours cast to long for getDurationFormat, and times truncated to int.
        SportRecordCatEntity myrecord = KCSportsApplication.cacheDbAgent.getOneSportRecordCat(catid);
        if (myrecord != null) {
            lblSportTotalDistance_personal.setText(FunctionUtil.ToKM(myrecord.getCatTotalDistance(), "0.000"));
            lblSportTotalHours_personal.setText(FunctionUtil.getDurationFormat((long) myrecord.getCatTotalHours()));
            lblSportTotalTimes_personal.setText(String.valueOf((int) myrecord.getCatTotalTimes()));
        } else {
            // Without a record, all three totals show "0".
            lblSportTotalDistance_personal.setText("0");
            lblSportTotalHours_personal.setText("0");
            lblSportTotalTimes_personal.setText("0");
        }
    }

    @Override
    public void run() {
        Log.i("TAG-lengh", "RUN is start");
        try {
            if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {

                listCatinfo = service.getMySportCatInfo(KCSportsApplication.currentUserInfo.getUsername(), KCSportsApplication.currentUserInfo.getUserpwd());

                // The result goes to the main thread as message 10086 even when the list is null;
                // the handler skips a null object.
                Message msg = ttsHandler.obtainMessage(10086);
                msg.obj = listCatinfo;
                ttsHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


}
