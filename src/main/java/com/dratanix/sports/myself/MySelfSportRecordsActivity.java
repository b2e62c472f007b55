/*
 * Loads the signed-in user's sport records and shows them in a list that can be filtered to
 * personal records, team records or all of them. `init` shows a progress dialog and submits the
 * activity itself as a Runnable. `run` fetches the records through `service`, splits them into two
 * lists and posts code 2001 on success or -2001 on any failure to the static `MyHandler`. The
 * handler dismisses the dialog, then either binds the full list or shows a toast. The filter
 * dialog later swaps which of the three stored lists the adapter shows, and each row opens a
 * detail screen with its values passed as extras.
 */
package com.dratanix.sports.myself;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.SportRecordEntity;
import com.dratanix.sports.sport.SportHistoryDetailActivity;
import com.dratanix.sports.util.FunctionUtil;
import com.dratanix.sports.view.SportFilterDialog;
import com.umeng.socialize.utils.Log;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MySelfSportRecordsActivity extends BaseNormalActivity implements Runnable{

    /**
     * Static so the nested handler class holds no implicit outer reference; each `onCreate`
     * replaces it with one bound to the newest activity, and `run` posts to whichever is current.
     */
    private static MyHandler ttsHandler;

    private ListView lst_history;
    private HistoryAdapter adapter;
    /**
     * Full result of the last load; null until `run` succeeds, which is why the handler and the
     * filter check it before binding.
     */
    private List<SportRecordEntity> listData;

    /**
     * Starts as an empty list, so picking the personal or team filter before loading finishes
     * shows an empty list instead of hitting null.
     */
    private List<SportRecordEntity> listData_person = new ArrayList<SportRecordEntity>();
    private List<SportRecordEntity> listData_team = new ArrayList<SportRecordEntity>();

    private MySelfSportRecordsActivity mCtx;
    private Button header_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.myself_sportrecords_activity);
        mContext = this;
        mCtx = this;

        // Must exist before `init` submits `run`, because `run` posts its result through this
        // handler.
        ttsHandler = new MyHandler(this);

        init();
    }

    private void init(){

        ((TextView) findViewById(R.id.header_title)).setText("运动纪录");
        header_right =  ((Button) findViewById(R.id.header_right));
        header_right.setVisibility(View.VISIBLE);
        header_right.setText("筛选");

        lst_history = ((ListView) findViewById(R.id.lst_history));
        adapter = new HistoryAdapter(mContext);

        // Dismissed by the handler whichever result code arrives; being cancelable lets the user
        // close it while the load is still running.
        dialog = ProgressDialog.show(mContext, "", getText(R.string.opt_loading));
        dialog.setCancelable(true);

        executorService.submit(mCtx);

    }

    /**
     * Only the filter's `type` argument is read; `cat` and `dd` are ignored. "person" shows
     * personal records, "team" shows the rest, and any other value shows the full list.
     */
    public void rightClick(View v){
        SportFilterDialog sportFilterDialog = new SportFilterDialog(mContext, "");
        sportFilterDialog.setCanceledOnTouchOutside(true);
        sportFilterDialog.show();

        // Gravity is TOP|RIGHT, so `y = 150` pushes the dialog 150 pixels down from the top edge
        // while its width matches the screen.
        WindowManager.LayoutParams lp = sportFilterDialog.getWindow().getAttributes();
        lp.width = KCSportsApplication.screenWidth; // 设置宽度
        lp.y = 150;
        sportFilterDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        sportFilterDialog.getWindow().setAttributes(lp);

        sportFilterDialog.setOnSportRecordFilterListener(new SportFilterDialog.OnSportRecordFilterListener() {
            @Override
            public void returnValue(String type, String cat, String dd) {
                if(type.equals("person")){

                    if(listData_person != null) {
                        adapter.setList(listData_person);
                        // Setting the adapter again, rather than only changing its list, makes the
                        // ListView rebuild every row from the newly chosen list.
                        lst_history.setAdapter(adapter);
                    }

                }else if(type.equals("team")){
                    if(listData_team != null) {
                        adapter.setList(listData_team);
                        lst_history.setAdapter(adapter);
                    }

                } else {
                    if (listData != null) {
                        adapter.setList(listData);
                        lst_history.setAdapter(adapter);
                    }
                }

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

    @Override
    public void run() {

        try {

            // Without a logged-in user nothing is requested and the same -2001 failure path is
            // taken.
            if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {

                // 加载运动记录
                List<SportRecordEntity> loaded = service.loadSportHistory(
                        KCSportsApplication.currentUserInfo.getUsername(),
                        KCSportsApplication.currentUserInfo.getUserpwd(),
                        KCSportsApplication.currentUserInfo.getUserid(),
                        1
                );
                // Both lists are built locally and assigned to the fields only after the split is
                // complete, so the fields are replaced whole rather than filled in place.
                List<SportRecordEntity> person = new ArrayList<SportRecordEntity>();
                List<SportRecordEntity> team = new ArrayList<SportRecordEntity>();

                // 拆分2类
                for(int i=0; i<loaded.size(); i++){
                    // Only an exact "personal" type counts as personal; any other string goes to
                    // team. A null type throws and ends in the catch below.
                    if(loaded.get(i).getRecordType().equals("personal")){
                        person.add(loaded.get(i));
                    }else{
                        team.add(loaded.get(i));
                    }
                }
                listData_person = person;
                listData_team = team;
                listData = loaded;

                // 2001 is the success code that the handler's switch binds to the list.
                Message msg = ttsHandler.obtainMessage(2001);
                ttsHandler.sendMessage(msg);

            } else {
                Message msg = ttsHandler.obtainMessage(-2001);
                ttsHandler.sendMessage(msg);
            }

        } catch (Exception e) {
            // Any exception, including a network or data error, is turned into -2001 so the
            // progress dialog is still dismissed.
            Message msg = ttsHandler.obtainMessage(-2001);
            ttsHandler.sendMessage(msg);
            Log.i("TAG",e.getMessage().toString());
            e.printStackTrace();
        }
    }

    private static class MyHandler extends Handler {
        // Using a weak reference means you won't prevent garbage collection
        WeakReference<MySelfSportRecordsActivity> mActivity;

        MyHandler(MySelfSportRecordsActivity activity) {
            mActivity = new WeakReference<MySelfSportRecordsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may already have been collected. The dialog is dismissed regardless,
            // but the list is bound only when the activity still exists.
            MySelfSportRecordsActivity theActivity = mActivity.get();

            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            switch (msg.what) {
                case 2001:
                    if (theActivity != null && theActivity.listData != null) {
                        theActivity.adapter.setList(theActivity.listData);
                        theActivity.lst_history.setAdapter(theActivity.adapter);
                    }
                    break;
                case -2001:
                    KCSportsApplication.myToast("异常", Toast.LENGTH_SHORT);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Renders sport records for `lst_history`; the list it shows is switched through `setList` by
     * the handler and the filter.
     */
    private class HistoryAdapter extends BaseAdapter {

        private static final String TAG = "FriendsAdapter";

        private Context mContext;

        private List<SportRecordEntity> mList;

        private LayoutInflater inflater;

        /**
         * View holder kept in the row's tag. Each child view is looked up on first access and then
         * cached, so recycled rows skip repeated `findViewById` calls.
         */
        private class mySportHistoryCacheWrapper {

            private ImageView imgIcon_sporthistory;

            private TextView lblSportDate_History;
            private TextView lblSport_Ava;

            private TextView lblTotalDistance;
            private TextView lblTotalTime;
            private TextView lblTotalKaro;
            private TextView lblSportHistory_date;

            private RelativeLayout rl_sporthistory_header;
            private RelativeLayout rtSportHistory;

            private View baseView;

            public mySportHistoryCacheWrapper(View view) {
                baseView = view;
            }

            public ImageView getImgIcon() {
                if (imgIcon_sporthistory == null) {
                    imgIcon_sporthistory = (ImageView) baseView.findViewById(R.id.imgIcon_sporthistory);
                }
                return imgIcon_sporthistory;
            }


            public RelativeLayout getSportHistory_Header() {
                if (rl_sporthistory_header == null) {
                    rl_sporthistory_header = (RelativeLayout) baseView.findViewById(R.id.rl_sporthistory_header);
                }
                return rl_sporthistory_header;
            }

            public RelativeLayout getSportHistoryRow() {
                if (rtSportHistory == null) {
                    rtSportHistory = (RelativeLayout) baseView.findViewById(R.id.rtSportHistory);
                }
                return rtSportHistory;
            }

            public TextView getSportDate_History() {
                if (lblSportDate_History == null) {
                    lblSportDate_History = (TextView) baseView.findViewById(R.id.lblSportDate_History);
                }
                return lblSportDate_History;
            }

            public TextView getSport_Ava() {
                if (lblSport_Ava == null) {
                    lblSport_Ava = (TextView) baseView.findViewById(R.id.lblSport_Ava);
                }
                return lblSport_Ava;
            }

            public TextView getTotalDistance() {
                if (lblTotalDistance == null) {
                    lblTotalDistance = (TextView) baseView.findViewById(R.id.lblTotalDistance);
                }
                return lblTotalDistance;
            }

            public TextView getTotalTime() {
                if (lblTotalTime == null) {
                    lblTotalTime = (TextView) baseView.findViewById(R.id.lblTotalTime);
                }
                return lblTotalTime;
            }

            public TextView getTotalKaro() {
                if (lblTotalKaro == null) {
                    lblTotalKaro = (TextView) baseView.findViewById(R.id.lblTotalKaro);
                }
                return lblTotalKaro;
            }

            public TextView getSportHistory_date() {
                if (lblSportHistory_date == null) {
                    lblSportHistory_date = (TextView) baseView.findViewById(R.id.lblSportHistory_date);
                }
                return lblSportHistory_date;
            }

        }

        public HistoryAdapter(Context context) {
            this.mContext = context;
            this.inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mList = new ArrayList<SportRecordEntity>();
        }

        /**
         * A null argument is ignored and the previous list stays. The given list is stored by
         * reference, so the adapter reads the same list object the activity holds.
         */
        public void setList(List<SportRecordEntity> list) {
            if (list != null)
                mList = list;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final SportRecordEntity model = mList.get(position);
            View vi = convertView;

            mySportHistoryCacheWrapper viewCache;
            // A fresh row is inflated and tagged with a new holder; a recycled row reuses the
            // holder already in its tag.
            if (vi == null) {
                vi = inflater.inflate(R.layout.myself_act_sporthistory_item, null);
                viewCache = new mySportHistoryCacheWrapper(vi);
                vi.setTag(viewCache);
            } else {
                viewCache = (mySportHistoryCacheWrapper) vi.getTag();
            }

            String recordMonth = model.getRecord_Month();

            // 月份
            if (position == 0) {
                viewCache.getSportHistory_Header().setVisibility(View.VISIBLE);
                viewCache.getSportDate_History().setText(model.getRecord_Month());
                viewCache.getSport_Ava().setText("每天平均 "+"1"+" 公里");
            } else {
                String lastCatalog = mList.get(position - 1).getRecord_Month();
                // 判断重复
                if (recordMonth.equals(lastCatalog)) {
                    // The texts are cleared as well because a recycled row may still carry header
                    // text from an earlier position.
                    viewCache.getSportHistory_Header().setVisibility(View.GONE);
                    viewCache.getSportDate_History().setText("");
                    viewCache.getSport_Ava().setText("");
                } else {
                    viewCache.getSportHistory_Header().setVisibility(View.VISIBLE);
                    viewCache.getSportDate_History().setText(model.getRecord_Month());
                    viewCache.getSport_Ava().setText("每天平均 "+"1"+" 公里");
                }
            }

            // The raw distance is divided by 1000 and printed with three decimals, so 5234 becomes
            // "5.234".
            DecimalFormat df = new DecimalFormat();
            String style = "0.000";
            df.applyPattern(style);// 保留3位小数

            // 运动距离
            final String sd = df.format(model.getRecord_Sport_Distance() / 1000f);
            // 运动时间
            final String sporttime = FunctionUtil.getDurationFormat((long) model.getRecord_Sport_Totaltime());
            // 运动日期
            final String sportdate = FunctionUtil.getTimeFormatText(model.getRecord_Date());

            // Records that are not personal get a "(团)" suffix after the distance.
            viewCache.getTotalDistance().setText(sd + (model.getRecordType().equals("personal") ? "" : "(团)"));
            viewCache.getTotalTime().setText(sporttime);
            viewCache.getTotalKaro().setText(String.valueOf(model.getRecord_Sport_Karo()));
            viewCache.getSportHistory_date().setText(sportdate);

            // imageview
            viewCache.getImgIcon().setImageResource(mContext.getResources().getIdentifier(model.getRecord_Sport_CatImage(), "drawable", "com.dratanix.sports"));

            // The listener is rebound on every `getView` so a recycled row opens the record it now
            // shows. The already formatted strings are passed so the detail screen shows the same
            // text as the row.
            viewCache.getSportHistoryRow().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SportHistoryDetailActivity.class);
                    intent.putExtra("sportid", model.getRecordId());

                    intent.putExtra("sSportCatImg", model.getRecord_Sport_CatImage());
                    intent.putExtra("sTotalDistance_sport", sd);
                    intent.putExtra("sSportDate_sport", sportdate);
                    intent.putExtra("sTotalTime_sport", sporttime);
                    intent.putExtra("sTotalKaro_sport", String.valueOf(model.getRecord_Sport_Karo()));
                    intent.putExtra("sAvaPeisu_sport", String.valueOf(model.getRecord_Sport_Avapeisu()));

                    startActivity(intent);
                }
            });

            return vi;
        }

    }

    /**
     * Closes this screen when the header's back control is used.
     */
    public void backClick(View v) {
        this.finish();
    }

    /**
     * A first back press (repeat count 0) finishes the activity and consumes the event; other keys
     * go to the superclass. A null event returns false without calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean is = false;
        if (event != null) {
            if (event.getRepeatCount() == 0) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        this.finish();
                        return true;
                    default:
                        break;
                }
            }
            is = super.onKeyDown(keyCode, event);
        }
        return is;
    }

}
