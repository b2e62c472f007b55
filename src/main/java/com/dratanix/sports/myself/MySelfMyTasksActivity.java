/*
 * Shows the signed-in user's task list and lets them open a task's details or start a challenge
 * for it. onCreate builds shared image options and the adapter. init then shows a progress dialog
 * and submits this activity as a Runnable to the inherited executorService. run loads the tasks on
 * that worker thread and posts code 2001 on success or -2001 on an exception to mHandler. mHandler
 * dismisses the dialog on the main thread and binds the list through loadAdapter. Each row's
 * button and body open MyTaskChallengeActivity or MySelfMyTaskDetailActivity with extras taken
 * from the row's MyTaskEntity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.MyTaskEntity;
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

public class MySelfMyTasksActivity extends BaseNormalActivity implements Runnable {
    private static final String TAG = "MySelfChallengeActivity";
    private boolean isPrepared;

    // data
    private List<MyTaskEntity> mytaskData;

    // views
    private ListView lv_listview_task;

    /**
     * Holds this activity so the adapter and the anonymous listeners can use it as a Context.
     */
    private MySelfMyTasksActivity mContext;
    /**
     * Static, so it is shared across instances and rebuilt by each onCreate; getView reads it for
     * every row image.
     */
    private static DisplayImageOptions options;
    /**
     * Static listener shared by every row, so its record of images already faded in outlives this
     * screen.
     */
    private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    private MyTaskAdapter adapter;

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and may touch views; run posts to it from the worker thread.
     */
    @SuppressLint("CommitPrefEdits")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch so that either result code closes the loading dialog before
            // anything else is shown.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            switch (msg.what) {
                case 2001:
                    // A successful call can still return null; that case is reported as a login
                    // failure rather than binding an empty list.
                    if (null != mytaskData) {
                        loadAdapter();
                    } else {
                        KCSportsApplication.myToast("Login Fail.", 0);
                    }
                    break;
                case -2001:
                    KCSportsApplication.myToast(getText(R.string.opt_error), 0);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myself_mytasks_activity);
        mContext = this;
        // Rows show ic_stub while loading, ic_empty for a null or empty URI and ic_error on
        // failure; images are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
        // Created before init so the adapter exists by the time the worker's reply reaches
        // loadAdapter.
        adapter = new MyTaskAdapter(mContext);
        init();
    }

    // 初始化
    private void init() {
        ((TextView) findViewById(R.id.header_title)).setText("我的任务");
        lv_listview_task = (ListView) findViewById(R.id.lv_listview_task);

        // Cancelable so the user can dismiss it; if currentUserInfo is null, run posts no message,
        // and only cancelling or leaving closes it.
        dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
        dialog.setCancelable(true);
        // Hands run() to a worker thread; the dialog is assigned just before, so the handler finds
        // it when the reply arrives.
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
     * A first back press finishes and consumes the event. A repeated back press (repeat count
     * above zero) and other keys go to the superclass. A null event returns false without calling
     * it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (null != event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        finish();
                        return true;
                    }
                    break;
                default:
                    break;
            }
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * Per-row holder stored as the row view's tag. Each getter looks up its child with
     * findViewById on the first call and caches it, so each lookup runs once per inflated row
     * rather than on every bind.
     */
    public class TaskViewCacheWrapper {
        private View baseView;
        private ImageView imgTask;
        private TextView lblTaskTitle;
        private TextView lblTaskTimes;
        private TextView lblTaskJiFen;
        private Button bntTask;
        private RelativeLayout rlTaskRow;

        public TaskViewCacheWrapper(View base) {
            baseView = base;
        }

        public ImageView getImgTask() {
            if (imgTask == null) {
                imgTask = (ImageView) baseView.findViewById(R.id.imgTask);
            }
            return imgTask;
        }

        public TextView getLblTitle() {
            if (lblTaskTitle == null) {
                lblTaskTitle = (TextView) baseView.findViewById(R.id.lblTaskTitle);
            }
            return lblTaskTitle;
        }

        public TextView getLblTimes() {
            if (lblTaskTimes == null) {
                lblTaskTimes = (TextView) baseView.findViewById(R.id.lblTaskTimes);
            }
            return lblTaskTimes;
        }

        public TextView getLblJiFen() {
            if (lblTaskJiFen == null) {
                lblTaskJiFen = (TextView) baseView.findViewById(R.id.lblTaskJifen);
            }
            return lblTaskJiFen;
        }

        public Button getButtonTask() {
            if (bntTask == null) {
                bntTask = (Button) baseView.findViewById(R.id.bntTask);
            }
            return bntTask;
        }

        public RelativeLayout getTaskRow() {
            if (rlTaskRow == null) {
                rlTaskRow = (RelativeLayout) baseView.findViewById(R.id.rlTaskRow);
            }
            return rlTaskRow;
        }
    }

    public class MyTaskAdapter extends BaseAdapter {
        private static final String TAG = "MyChallengeAdapter";
        public boolean bShowAll = false;
        private Context mContext;
        private List<MyTaskEntity> mList;
        private LayoutInflater inflater;

        /**
         * Starts with an empty list, so getCount returns 0 until setList supplies data.
         */
        public MyTaskAdapter(Context mContext) {
            this.mContext = mContext;
            this.inflater = (LayoutInflater) this.mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mList = new ArrayList<MyTaskEntity>();
        }

        /**
         * A null list is ignored and the previous one kept; a non-null list is stored by
         * reference, not copied, so the adapter and the caller share it.
         */
        public void setList(List<MyTaskEntity> list) {
            if (null != list)
                this.mList = list;
        }

        @Override
        public int getCount() {
            return this.mList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.mList.get(position);
        }

        /**
         * Every row reports id 0, so ids cannot tell rows apart.
         */
        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Reuses convertView when the ListView hands one back, taking its holder from the tag;
         * otherwise it inflates a new row and attaches a fresh holder. Title, reward, button,
         * times label, image and both listeners are rewritten on each call, so a recycled row
         * keeps nothing from its previous task.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MyTaskEntity model = this.mList.get(position);
            View vi = convertView;
            TaskViewCacheWrapper viewCache;
            if (vi == null) {
                vi = this.inflater.inflate(R.layout.myself_mytasks_item, null);
                viewCache = new TaskViewCacheWrapper(vi);
                vi.setTag(viewCache);
            }else{
                viewCache = (TaskViewCacheWrapper) vi.getTag();
            }

            viewCache.getLblTitle().setText("任务：" + model.getTaskTitle());
            viewCache.getLblJiFen().setText("奖励：" + String.valueOf(model.getTaskJifen()));

            // The tag records the branch for the click handler. For example, taskTimes 3 gives tag
            // "1", the retry text and "已挑战3次"; taskTimes 0 or less gives tag "0" and the waiting
            // text.
            if(model.getTaskTimes() > 0){
                viewCache.getButtonTask().setTag("1");
                viewCache.getButtonTask().setText("再次挑战");
                viewCache.getLblTimes().setText("已挑战" + String.valueOf(model.getTaskTimes()) + "次");
            }else{
                viewCache.getButtonTask().setText("挑战");
                viewCache.getButtonTask().setTag("0");
                viewCache.getLblTimes().setText("等待挑战");
            }

            // Uses the static options and listener; the listener fades an image in only the first
            // time its URI finishes loading.
            ImageLoader.getInstance().displayImage(model.getTaskImage(), viewCache.getImgTask(), options, animateFirstListener);

            // A new listener is set on every bind so it captures this row's model, replacing the
            // one left on a recycled row.
            viewCache.getButtonTask().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* 弹出来询问对话框 */
                    Button bnt = (Button) v;
                    // Read back from the button's tag rather than the model; it holds "1" or "0"
                    // because getView sets it in both branches.
                    String type =  bnt.getTag().toString();
                    // Built when the button is clicked and captured by the dialog listener. Both
                    // branches start the same intent and differ only in the prompt text.
                    final Intent intent = new Intent(MySelfMyTasksActivity.this, MyTaskChallengeActivity.class);
                    intent.putExtra("Challengeid", model.getTaskId());
                    intent.putExtra("type", "gettask");
                    intent.putExtra("howFar", model.getTaskLong());
                    intent.putExtra("howTimes", model.getTaskTimes());
                    if(type.equals("1")){
                        DelLocalDialog delDialog = new DelLocalDialog(mContext, "该任务已挑战成功，还要重新挑战吗？");
                        delDialog.setCanceledOnTouchOutside(true);
                        delDialog.show();
                        // The listener is attached after show(); startActivity runs only when the
                        // dialog calls delLocal.
                        delDialog.setDelLocalListener(new DelLocalDialog.DelLocalListener() {

                            @Override
                            public void delLocal() {
                                startActivity(intent);
                            }
                        });
                    }else{
                        DelLocalDialog delDialog = new DelLocalDialog(mContext, "这是一个新的挑战,开始挑战吗？");
                        delDialog.setCanceledOnTouchOutside(true);
                        delDialog.show();
                        delDialog.setDelLocalListener(new DelLocalDialog.DelLocalListener() {

                            @Override
                            public void delLocal() {
                                startActivity(intent);
                            }
                        });
                    }
                }
            });

            // Tapping the row body opens the detail screen; reward and times are passed as
            // Strings, while taskLong is passed as the entity returns it.
            viewCache.getTaskRow().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(mContext, MySelfMyTaskDetailActivity.class);
                    intent.putExtra("taskId", model.getTaskId());
                    intent.putExtra("taskTitle", model.getTaskTitle());
                    intent.putExtra("taskImage", model.getTaskImage());
                    intent.putExtra("taskJiFen", String.valueOf(model.getTaskJifen()));
                    intent.putExtra("taskTimes", String.valueOf(model.getTaskTimes()));
                    intent.putExtra("taskDetail", model.getTaskDetail());
                    intent.putExtra("taskLong", model.getTaskLong());
                    startActivity(intent);
                }
            });
            return vi;
        }
    }

    /**
     * Runs on the executor thread and returns without posting anything when no user is signed in.
     * Otherwise it calls loadMyTasks with the username, password, user id, 1 and the username
     * again, and posts 2001 even if the result is null. Any exception posts -2001 instead.
     */
    @Override
    public void run() {
        try {
            UserEntity info = KCSportsApplication.currentUserInfo;
            if (null != info) {
                mytaskData = service.loadMyTasks(info.getUsername(), info.getUserpwd(), info.getUserid(),
                        1, info.getUsername());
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
     * Called on the main thread from the handler; setting the adapter again on each load makes the
     * ListView read the new list.
     */
    private void loadAdapter() {
        if (null != mytaskData) {
            adapter.setList(mytaskData);
            lv_listview_task.setAdapter(adapter);
        }
    }

    /**
     * Fades an image in over 500 ms the first time its URI finishes loading in this process; later
     * loads of the same URI show without animation. The list is synchronized because it is static
     * and shared. contains scans it linearly, and entries are only ever added.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            // A null bitmap skips the animation and leaves the URI unrecorded, so a later
            // successful load still fades in.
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
}
