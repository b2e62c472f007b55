/*
 * Runs a three-step registration screen for a phone number. Step one asks the server to check the
 * number and send an SMS code. Step two compares the typed code with the code returned, while a
 * countdown runs. Step three checks the profile fields and submits the registration. Whichever
 * step panel is visible decides what rightClick does. Network calls go through run() on
 * executorService, picked by the shared stepAction field, and report back as Message codes to the
 * static MyHandler. A java.util.Timer posts one tick per second to that same handler to drive the
 * resend button's countdown.
 */
package com.dratanix.sports.user;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratanix.sports.BaseActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.util.Constants;
import com.dratanix.sports.util.FunctionUtil;
import com.dratanix.sports.util.Utils;
import com.dratanix.sports.util.pickerview.OptionsPopupWindow;
import com.dratanix.sports.util.pickerview.TimePopupWindow;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class RegUserActivity extends BaseActivity implements Runnable {
	private static final String TAG = "RegUserActivity";
	private TextView mTitle;
    private LinearLayout ll_loading;
    /**
     * Static, so it is shared by every instance and replaced by each onCreate. Both the timer task
     * and run() post through it, so it must be assigned before either of them starts.
     */
    private static MyHandler ttsHandler;
    private Button header_right;
    private String loginType = "";
    private LinearLayout ll_user_login;
    private EditText txtMobile;
	private EditText txtVerification;
	private EditText txtPassword;
	private EditText txtConfirmPassword;
	private EditText txtNick;
	private TextView lblSex;
	private TextView lblBirthday;
	private TextView lblHigh;
	private TextView lblWeight;
	private TextView lblContact;
	private RelativeLayout rt_Sex;
	private RelativeLayout rt_Birthday;
	private RelativeLayout rt_High;
	private RelativeLayout rt_Weight;
	private RelativeLayout rt_Contact;
	private Button bnt_vercode;
	private String s_mobile;
	private String s_Verification;
	private String s_Password;
	private String s_ConfirmPassword;
	private String s_Nick;
	private String s_Sex;
	private String s_Age;
	private String s_High;
	private String s_Weight;
	private String s_Contact;
	private LinearLayout ll_step1;
	private LinearLayout ll_step2;
	private LinearLayout ll_step3;
	private ImageView imgBlock1;
	private ImageView imgBlock2;
	private TextView lblBlock1;
	private TextView lblBlock2;
	private TextView lblBlock3;
	private TimePopupWindow pwTime;
	private OptionsPopupWindow pwOptions;
	/**
	 * One list shared by the sex, height and weight pickers. Each init method clears and refills
	 * it, and the selection listeners index into it when a choice is made.
	 */
	private ArrayList<String> options1Items = new ArrayList<String>();
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
	private String iDateSelected = "";
	/**
	 * Chooses the branch in run(): "checkmobile" asks for an SMS code, and any other value
	 * (rightClick sets "") submits the registration.
	 */
	private String stepAction = "";
	/**
	 * Code returned by the server in the 2014 reply. Step two accepts input only when it equals
	 * this value.
	 */
	private String vCode;
	private String sendSMSDate;
	/**
	 * Minutes of code validity as returned by the server. The handler multiplies it by 60 to seed
	 * CountTime.
	 */
	private String minutes;
	/**
	 * Seconds left on the countdown. The value -1 means no code is valid: it is set on resend and
	 * reached one tick after 0. Step two rejects the code unless CountTime is above -1.
	 */
	private int CountTime;
	private TimerTask mTimerTask = null;
	private Timer mTimer = null;
	/**
	 * Refers to this activity, so anonymous listeners can submit the activity itself as the
	 * Runnable.
	 */
	private RegUserActivity mCtx;
	/**
	 * Restarts the countdown from the current CountTime. Example: minutes "2" gives CountTime 120,
	 * and the ticks post 120, 119, … 0.
	 */
	private void startTimer() {
		// Cancels any earlier timer first, so two tasks never decrement CountTime at the same
		// time.
		stopTimer();
		if (mTimer == null) {
			mTimer = new Timer();
		}

		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					try{
						// Posts the value before decrementing, so the handler shows 0 on the last
						// tick. After that tick CountTime becomes -1, which expires the code.
						ttsHandler.sendMessage(ttsHandler
								.obtainMessage(-2008, CountTime, 0));
						// Cancelling from inside the task is allowed by java.util.Timer. The
						// decrement below still runs once, which leaves CountTime at -1.
						if( CountTime==0 ){
				    		stopTimer();
			    	  	}
						CountTime--;
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			};
		}

		if (mTimer != null && mTimerTask != null)
			mTimer.schedule(mTimerTask, 0, 1000);
	}

	/**
	 * Both references are nulled, so startTimer always builds a fresh Timer and task. A cancelled
	 * java.util.Timer cannot be scheduled again.
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

	}

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register_activity);
        updateUI();
        mCtx = this;
        // Created on the UI thread with no Looper argument, so handleMessage runs on that thread
        // and can touch views.
        ttsHandler = new MyHandler(this);
    }
    public void onDestroy() {
        // Stops ticks first, so no further -2008 messages arrive after the view fields below are
        // cleared.
        stopTimer();

        mTitle =null;
        ll_loading=null;
        header_right=null;
        loginType=null;

        ll_loading=null;

    	ll_step1 = null;
    	ll_step2 = null;
    	ll_step3 = null;
    	txtMobile=null;
    	txtVerification=null;
    	txtPassword=null;
    	txtConfirmPassword=null;
    	txtNick=null;
    	lblSex=null;
    	lblBirthday=null;
    	lblHigh=null;
    	lblWeight=null;
    	lblContact=null;
    	rt_Sex=null;
    	rt_Birthday=null;
    	rt_High=null;
    	rt_Weight=null;
    	rt_Contact=null;
    	s_mobile=null;
    	s_Verification=null;
    	s_Password=null;
    	s_ConfirmPassword=null;
    	s_Nick=null;
    	s_Sex=null;
    	s_Age=null;
    	s_High=null;
    	s_Weight=null;
    	s_Contact=null;

    	imgBlock1=null;
    	imgBlock2=null;
    	lblBlock1=null;
    	lblBlock2=null;
    	lblBlock3=null;
    	pwTime=null;
    	pwOptions=null;
    	options1Items=null;

    	iDateSelected=null;

        if(ll_user_login!=null){
        	KCSportsApplication.traversalView(ll_user_login);
        }
        ll_user_login=null;

        super.onDestroy();
    }
    private void updateUI() {
        this.findById();
    }

    private void findById() {
    	// Resetting stepAction here means a later run() submits a registration unless the code
    	// button or step one sets "checkmobile".
    	stepAction = "";

    	txtMobile = (EditText) findViewById(R.id.txtMobile);
    	txtVerification = (EditText) findViewById(R.id.txtVerification);
    	txtPassword = (EditText) findViewById(R.id.txtPassword);
    	txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmPassword);
    	txtNick = (EditText) findViewById(R.id.txtNick);
    	lblSex = (TextView) findViewById(R.id.lblSex);
    	lblBirthday = (TextView) findViewById(R.id.lblBirthday);
    	lblHigh = (TextView) findViewById(R.id.lblHigh);
    	lblWeight = (TextView) findViewById(R.id.lblWeight);
    	lblContact = (TextView) findViewById(R.id.lblContact);
    	rt_Sex = (RelativeLayout) findViewById(R.id.rt_Sex);
    	rt_Birthday = (RelativeLayout) findViewById(R.id.rt_Birthday);
    	rt_High = (RelativeLayout) findViewById(R.id.rt_High);
    	rt_Weight = (RelativeLayout) findViewById(R.id.rt_Weight);
    	rt_Contact = (RelativeLayout) findViewById(R.id.rt_Contact);

    	bnt_vercode = (Button)findViewById(R.id.bnt_vercode);
    	bnt_vercode.setOnClickListener( new View.OnClickListener() {
    		public void onClick( View v ) {
				// Resend: expires the old code right away and stops its countdown. The button
				// stays disabled until a new countdown reaches 0, or a 2014 reply does not start
				// one.
				CountTime = -1;
				stopTimer();
    			bnt_vercode.setEnabled(false);
	  			bnt_vercode.setBackgroundResource(R.drawable.custom_button_register_grey);
    			stepAction = "checkmobile";
                dialog = ProgressDialog.show(mContext, "",getText(R.string.opt_loading));
        		dialog.setCancelable(true);
	   			// The activity itself is the Runnable, so run() reads stepAction "checkmobile" and
	   			// the current text of txtMobile.
	   			executorService.submit(mCtx);
    		}

    	});
    	rt_Sex.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			initSex();
    			iDateSelected = "sex";
    			pwOptions.showAtLocation(lblSex, Gravity.BOTTOM, 0, 0);
    		}
    	});
    	rt_Birthday.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			pwTime.showAtLocation(lblBirthday, Gravity.BOTTOM, 0, 0, new Date());
    		}
    	});
    	rt_High.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			initHigh();
    			iDateSelected = "high";
    			pwOptions.showAtLocation(lblHigh, Gravity.BOTTOM, 0, 0);
    		}
    	});
    	rt_Weight.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			initWeight();
    			iDateSelected = "weight";
    			pwOptions.showAtLocation(lblWeight, Gravity.BOTTOM, 0, 0);
    		}
    	});
    	rt_Contact.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                // Request code 6 is the one matched in onActivityResult.
                startActivityForResult(intent, 6);
    		}
    	});
		imgBlock1=(ImageView)findViewById(R.id.imgBlock1);
		imgBlock2=(ImageView)findViewById(R.id.imgBlock2);

    	ll_step1=(LinearLayout)findViewById(R.id.ll_step1);
    	ll_step2=(LinearLayout)findViewById(R.id.ll_step2);
    	ll_step3=(LinearLayout)findViewById(R.id.ll_step3);
    	lblBlock1=(TextView)findViewById(R.id.lblBlock1);
    	lblBlock2=(TextView)findViewById(R.id.lblBlock2);
    	lblBlock3=(TextView)findViewById(R.id.lblBlock3);

        ll_loading = (LinearLayout)findViewById(R.id.ll_loading);

        ll_user_login  = (LinearLayout)findViewById(R.id.ll_user_login);
        ll_loading.setVisibility(View.GONE);
        ll_user_login.setVisibility(View.VISIBLE);

        mTitle = (TextView) findViewById(R.id.header_title);
        mTitle.setText("注册新用户");
        header_right = (Button)findViewById(R.id.header_right);
        header_right.setVisibility(View.VISIBLE);
        header_right.setText("下一步");

    	// The birthday picker is built once here. The option pickers are rebuilt on every tap by
    	// their init methods.
    	pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);

    	pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

    		@Override
    		public void onTimeSelect(Date date) {
    			// Stores the formatted text in the label. rightClick later reads that label back
    			// as s_Age.
    			lblBirthday.setText(getTime(date));
    		}
    	});
    }
    @SuppressLint("SimpleDateFormat")
    public static String getTime(Date date) {
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    	return  sdf.format(date);
    }
    private void initSex() {
    	// Detaches the old popup's listener before replacing it. Both listeners read the shared
    	// options1Items, which is about to be refilled.
    	if (pwOptions != null) {
    		pwOptions.setOnoptionsSelectListener(null);
    	}
    	pwOptions = null;
    	pwOptions = new OptionsPopupWindow(this);
    	//选项1
    	options1Items.clear();
    	options1Items.add("男");
    	options1Items.add("女");

    	pwOptions.setPicker(options1Items);

    	// Index 0 selects the first entry.
    	pwOptions.setSelectOptions(0);

    	pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
    		@Override
    		public void onOptionsSelect(int options1, int option2, int options3) {
    			String tx = options1Items.get(options1);

				lblSex.setText(tx);
    		}
    	});
    }
    private void initHigh() {
    	if (pwOptions != null) {
    		pwOptions.setOnoptionsSelectListener(null);
    	}
    	pwOptions = null;
    	pwOptions = new OptionsPopupWindow(this);
    	//选项1
    	options1Items.clear();
    	// Heights 50 to 229, 180 entries. Selecting index 120 below shows "170" first.
    	for (int i = 50; i < 230; i++) {
    		options1Items.add(String.valueOf(i));
    	}
    	pwOptions.setPicker(options1Items);

    	pwOptions.setSelectOptions(120);

    	pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
    		@Override
    		public void onOptionsSelect(int options1, int option2, int options3) {
    			String tx = options1Items.get(options1);

				lblHigh.setText(tx);
    		}
    	});
    }
    private void initWeight() {
    	if (pwOptions != null) {
    		pwOptions.setOnoptionsSelectListener(null);
    	}
    	pwOptions = null;
    	pwOptions = new OptionsPopupWindow(this);
    	//选项1
    	options1Items.clear();
    	options2Items.clear();
    	// Whole part 20 to 229, each with its own decimal list 0 to 9. Selecting (30, 3) shows 50
    	// and 3 first, and the listener composes "50.3".
    	for (int i = 20; i < 230; i++) {
    		options1Items.add(String.valueOf(i));

    		ArrayList<String> options2Items_01 = new ArrayList<String>();
    		for (int j = 0; j < 10; j++) {
    			options2Items_01.add(String.valueOf(j));
    		}
    		options2Items.add(options2Items_01);
    	}
    	pwOptions.setPicker(options1Items, options2Items, true);
    	pwOptions.setLabels(".","");
    	pwOptions.setSelectOptions(0, 0);

    	pwOptions.setSelectOptions(30, 3);

    	pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
    		@Override
    		public void onOptionsSelect(int options1, int option2, int options3) {
    			// Joins the whole part and decimal with ".". Example: options1 30 and option2 3
    			// give "50.3".
    			String tx = options1Items.get(options1)
    					+ "."
    					+ options2Items.get(options1).get(option2);
				lblWeight.setText(tx);
    		}
    	});
    }
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
    	if (resultCode == RESULT_OK) {
    		switch (requestCode) {
    		case 6:
				Uri contactData = data.getData();
				// The cursor comes from the picked contact URI. It is moved to its first row
				// before Utils.getContactPhone reads it.
				Cursor c = managedQuery(contactData, null, null, null, null);
				c.moveToFirst();
				String phoneNum = Utils.getContactPhone(mContext, c);
                lblContact.setText(phoneNum);
    			break;
    		}

    	}

    	// Called for every result, including cancelled picks and other request codes.
    	super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void run() {
    	try {
    		if(stepAction.equals("checkmobile")){
				// A null reply becomes -2001, the generic error toast. Any entity goes to 2014 for
				// its status value.
				UserEntity userInfo = service.CheckMobile("","","checkmobile","",txtMobile.getText().toString().trim());
        	    if (null == userInfo) {
        	    	Message msg = ttsHandler.obtainMessage(-2001);
					msg.obj = userInfo;
					ttsHandler.sendMessage(msg);
        	    } else {
					Message msg = ttsHandler.obtainMessage(2014);
					msg.obj = userInfo;
					ttsHandler.sendMessage(msg);
        	    }
    		}else{
    			// Uses the s_ fields captured by rightClick before the task was submitted. The
    			// mobile number is passed for both of the first two parameters, and the password
    			// is passed through Utils.getMD5 first.
    			UserEntity userInfo = service.register(s_mobile,s_mobile,Utils.getMD5(s_Password,"kaichuang"),s_Nick,s_Sex,s_Age,s_High,s_Weight,s_Contact);
        		// Sent even when userInfo is null. Case 2001 turns a null entity into a failure
        		// toast.
        		Message msg = ttsHandler.obtainMessage(2001);
				msg.obj = userInfo;
				ttsHandler.sendMessage(msg);
    		}
        } catch (Exception e) {
			// Any exception from either call ends as the generic error toast.
			Message msg = ttsHandler.obtainMessage(-2001);
			ttsHandler.sendMessage(msg);
        	e.printStackTrace();
        }
    }
    private void closeKeyboard(EditText tx){
	    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); //得到InputMethodManager的实例
		imm.hideSoftInputFromWindow(tx.getWindowToken(), 0);
    }
	/**
	 * Holds the activity weakly. Messages that arrive after the activity has been collected are
	 * dropped.
	 */
	private static class MyHandler extends Handler {
		WeakReference<RegUserActivity> mActivity;

		MyHandler(RegUserActivity v) {
			mActivity = new WeakReference<RegUserActivity>(v);
		}

		@Override
		public void handleMessage(Message msg) {
			 final RegUserActivity theActivity = mActivity.get();
       	    // Every message, including each countdown tick, dismisses a showing progress dialog.
       	    // This happens before the activity check, so the dialog also closes when the activity
       	    // is gone.
       	    if (dialog != null) {
                if (dialog.isShowing()) {
                	dialog.dismiss();
                }
       	    }
            if (theActivity == null) {
                return;
            }
            switch (msg.what) {
            case -2008:
                theActivity.bnt_vercode.setText("重发短信验证码 " +String.valueOf(msg.arg1));
                // At 0 the resend button becomes usable again. Its label keeps the final count.
                if( msg.arg1==0 ){
		  			theActivity.bnt_vercode.setEnabled(true);
		  			theActivity.bnt_vercode.setBackgroundResource(R.drawable.custom_button_register1);
		    	}
            	break;
            case -2001:
                KCSportsApplication.myToast( theActivity.getText(R.string.opt_error),0);
                break;
            case 2014:
        		UserEntity info = (UserEntity)msg.obj;
            	if(info != null){                      	
	            	// Only a non-empty status is inspected. A null or empty status falls through
	            	// to the generic toast.
	            	if(info.getBackValue() != null && !"".equals(info.getBackValue())){
	            		Log.e("TAG","info:"+info.getBackValue());
	            		if( "1".equals(info.getBackValue())  ){
				   			// The send time, code and minutes are read from the entity's level,
				   			// role and sex getters.
				   			theActivity.sendSMSDate=info.getAthleteLevel();
				   			theActivity.vCode=info.getAthleteRole();
				   			theActivity.minutes=info.getAthleteSex();

				  			// Status "1" with an empty code skips the step change and falls
				  			// through to the generic toast at the end of the case.
				  			if(!theActivity.vCode.equals("")){
				  				// Example: minutes "5" gives a 300-second countdown.
				  				theActivity.CountTime = FunctionUtil.getStrToInt(theActivity.minutes) * 60;
				  				theActivity.startTimer();
				  				theActivity.bnt_vercode.setEnabled(false);
				  				theActivity.bnt_vercode.setBackgroundResource(R.drawable.custom_button_register_grey);
				  				// Shows panel two, so the next rightClick takes the code-checking
				  				// branch. The block images and labels below move the step
				  				// highlight from the first block to the second.
				  				theActivity.ll_step1.setVisibility(View.GONE);
				  				theActivity.ll_step2.setVisibility(View.VISIBLE);
				    			theActivity.ll_step3.setVisibility(View.GONE);
				    			theActivity.imgBlock1.setImageResource(R.drawable.rg_block2);
				    			theActivity.imgBlock2.setImageResource(R.drawable.rg_block1);
				    			theActivity.lblBlock1.setBackgroundColor(theActivity.getResources().getColor(R.color.stepcolor_grey));
				    			theActivity.lblBlock2.setBackgroundColor(theActivity.getResources().getColor(R.color.stepcolor));
				    			theActivity.lblBlock1.setTextColor(theActivity.getResources().getColor(R.color.black));
				    			theActivity.lblBlock2.setTextColor(theActivity.getResources().getColor(R.color.white));
				  				break;
				  			}
	            		}else if( "0".equals(info.getBackValue())  ){
		            		KCSportsApplication.myToast("电话号码已经存在,或注册出现问题,请联系管理员.",0);
	            			break;
	            		}else if( "3".equals(info.getBackValue())  ){
		            		KCSportsApplication.myToast("发送短信失败,请联系管理员.",0);
	            			break;
	            		}
	            	}
	            }
	            KCSportsApplication.myToast("电话号码已经存在,或注册出现问题,请联系管理员.",0);
                break;
            case 2001:
        		UserEntity info_login = (UserEntity)msg.obj;
            	if(info_login != null){
	            	if(info_login.getBackValue() != null && !"".equals(info_login.getBackValue())){
	            		// Status "1" marks the entity as logged in, stores it in the application,
	            		// and closes the screen with a result.
	            		if( "1".equals(info_login.getBackValue())  ){
	            			info_login.setLoginState(true);
	            			KCSportsApplication.setUserInfo(info_login);
	            			theActivity.Logined();
	            			break;
	            		}else if( "0".equals(info_login.getBackValue())  ){
		            		// Status "0" shows the server's back info text.
		            		KCSportsApplication.myToast("" +info_login.getBackInfo(),0);
	            			break;
	            		}
	            	}
	            	KCSportsApplication.myToast("注册失败",0);
	            	break;
	            }
                KCSportsApplication.myToast("注册失败",0);
                break;
            }
		}
	};


    /**
     * Adds action 1002 to the intent that started this activity and returns it with RESULT_OK
     * before finishing.
     */
    private void Logined(){
		Bundle bundle = new Bundle();
		bundle.putInt("action", 1002);
		Intent data = getIntent();
		data.putExtras(bundle);

		this.setResult(RESULT_OK, data);
		finish();
    }
	//返回按键
	public void backClick(View v){
        finish();
	}
	//下一步
	public void rightClick(View v){
		// The trimmed password fixes the 8 to 16 length check in step three. The later checks
		// re-read the untrimmed text.
		s_Password = txtPassword.getText().toString().trim();
		s_Nick =  txtNick.getText().toString();

		s_ConfirmPassword = txtConfirmPassword.getText().toString().trim();

		s_mobile =  txtMobile.getText().toString().trim();
		s_Verification =  txtVerification.getText().toString().trim();
		s_Sex =  lblSex.getText().toString().trim();
		s_Age =  lblBirthday.getText().toString().trim();
		s_High =  lblHigh.getText().toString().trim();
		s_Weight =  lblWeight.getText().toString().trim();
		s_Contact =  lblContact.getText().toString().trim();

		// The visible panel chooses the step. Only one branch runs for each tap.
		if( ll_step1.getVisibility() == View.VISIBLE ){
			s_mobile =  txtMobile.getText().toString();
	    	if( s_mobile== null || "".equals(s_mobile) || s_mobile.trim().length()==0){
	    		KCSportsApplication.myToast("请输入手机号码",0);
	    	}else if( Constants.getContainChar(s_mobile) ){
	    		KCSportsApplication.myToast("手机号码不能包含特殊字符",0);
	    	}else{
	    		closeKeyboard(txtMobile);
	    		stepAction = "checkmobile";
		        dialog = ProgressDialog.show(mContext, "",getText(R.string.opt_loading));
	    		dialog.setCancelable(true);
		      	// stepAction is "checkmobile" here, so run() requests the SMS code, just as the
		      	// code button does.
		      	executorService.submit(this);
  			}
    	}else if( ll_step2.getVisibility() == View.VISIBLE ){
			s_Verification =  txtVerification.getText().toString();
	    	if( s_Verification== null || "".equals(s_Verification) || s_Verification.trim().length()==0){
	    		KCSportsApplication.myToast("请输入验证码",0);
	    	}else if( Constants.getContainChar(s_Verification) ){
	    		KCSportsApplication.myToast("验证码不能包含特色字符",0);
	    	}else if( this.vCode.equals(s_Verification)&&CountTime>-1 ){
	    		closeKeyboard(txtVerification);
	    		// Moves to panel three and changes the header button text, so the next tap
	    		// validates and submits the profile.
	    		ll_step1.setVisibility(View.GONE);
    			ll_step2.setVisibility(View.GONE);
    			ll_step3.setVisibility(View.VISIBLE);

    			header_right.setText("完成");
 				imgBlock1.setImageResource(R.drawable.rg_block3);
 				imgBlock2.setImageResource(R.drawable.rg_block2);
 				lblBlock2.setBackgroundColor(getResources().getColor(R.color.stepcolor_grey));
 				lblBlock3.setBackgroundColor(getResources().getColor(R.color.stepcolor));
 				lblBlock2.setTextColor(getResources().getColor(R.color.black));
 				lblBlock3.setTextColor(getResources().getColor(R.color.white));
    		}else{
	    		KCSportsApplication.myToast("验证码输入错误或超时",0);
    		}
    	}else if( ll_step3.getVisibility() == View.VISIBLE ){
    		// Example: a password that trims to 7 characters shows the length toast, and one of 8
    		// to 16 characters continues.
    		if(8<=s_Password.length()&&s_Password.length()<=16){
    			if(s_Nick.trim().length()<1){
		    		KCSportsApplication.myToast("名字不能为空",3000);
    			}else{
			    	s_mobile =  txtMobile.getText().toString();
			    	if( s_mobile== null || "".equals(s_mobile) || s_mobile.trim().length()==0){
			    		KCSportsApplication.myToast("请输入手机号码",0);
			    	}else if( Constants.getContainChar(s_mobile) ){
			    		KCSportsApplication.myToast("手机号码不能包含特色字符",0);
			    	}else{
			    		s_Password =  txtPassword.getText().toString();
				    	if( s_Password== null || "".equals(s_Password) || s_Password.trim().length()==0){
				    		KCSportsApplication.myToast("请设置密码",0);
				    	}else{
				        	s_ConfirmPassword =  txtConfirmPassword.getText().toString();
				        	if(!s_ConfirmPassword.equals(s_Password)){
					    		KCSportsApplication.myToast("密码不配对",0);
				        	}else{
					    		s_Nick =  txtNick.getText().toString();
						    	if( s_Nick== null || "".equals(s_Nick) || s_Nick.trim().length()==0){
						    		KCSportsApplication.myToast("请输入昵称",0);
						    	}else{
						    		s_Sex =  lblSex.getText().toString();
							    	// Each label still holding its prompt text counts as not
							    	// chosen, the same as empty.
							    	if( s_Sex== null || "请选择性别".equals(s_Sex) || "".equals(s_Sex) || s_Sex.trim().length()==0){
							    		KCSportsApplication.myToast("请选择性别",0);
							    	}else{
							    		s_Age =  lblBirthday.getText().toString();
								    	if( s_Age== null || "".equals(s_Age) || "请选择生日".equals(s_Age) || s_Age.trim().length()==0){
								    		KCSportsApplication.myToast("请选择生日",0);
								    	}else{
								    		s_High =  lblHigh.getText().toString();
									    	if( s_High== null || "请选择身高".equals(s_High) || "".equals(s_High) || s_High.trim().length()==0){
									    		KCSportsApplication.myToast("请选择身高",0);
									    	}else{
									    		s_Weight =  lblWeight.getText().toString();
										    	if( s_Weight== null || "请选择体重".equals(s_Weight) || "".equals(s_Weight) || s_Weight.trim().length()==0){
										    		KCSportsApplication.myToast("请选择体重",0);
										    	}else{
											    	// netWorkType -1 stops with no connection. Off-line
											    	// mode with any type other than 2 stops too. Any
											    	// other type other than 2 only warns and still
											    	// submits.
											    	if( KCSportsApplication.netWorkType==-1){
									        	    	KCSportsApplication.myToast( mContext.getText(R.string.no_connections),0);
									        	    }else if(KCSportsApplication.off_line&&KCSportsApplication.netWorkType!=2){
									        	    	KCSportsApplication.myToast( mContext.getText(R.string.no_network_only2g3g),0);
									        	    }else{
									            		if(KCSportsApplication.netWorkType!=2){
									            			KCSportsApplication.myToast( mContext.getText(R.string.notic_network_only2g3g),Toast.LENGTH_LONG);
									            		}
									            		// An empty stepAction makes run() take the
									            		// registration branch.
									            		stepAction = "";
									                    dialog = ProgressDialog.show(mContext, "",getText(R.string.opt_loading));
									            		dialog.setCancelable(true);
								       	    			executorService.submit(this);
									        	    }
										    	}
								    		}
								    	}
								    }
								}
							}
						}
				    }
		    	}
      		}else {
	    		KCSportsApplication.myToast("密码不能低于8位，高于16位字符",3000);
      		}
    	}
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A null event returns false without calling super.
		boolean onKeyDown= false;
		if(event != null)
	    {
	        //先判断event是否被实例化，用于应对发起的是非手机按键（比如虚拟按键）的请求， 防止异常。
	        if(event.getRepeatCount() == 0)
	        {
	            //屏蔽按键长按事件的处理。
	            switch( keyCode ){
	            case KeyEvent.KEYCODE_BACK:
	            	// Only the first back press (repeat count 0) finishes the activity and
	            	// consumes the key. Held-key repeats and other keys go to super.
	            	finish();
	                return true;
	            }
	        }
	        onKeyDown = super.onKeyDown(keyCode, event);
	    }
	    return onKeyDown;
	}

}
