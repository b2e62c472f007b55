/*
 * Settings screen for one friend: three switches and two rows start KCSportsApplication worker
 * threads, and every reply comes back through ttHandler. init reads the friend's name, id and
 * ISIPH flag from the intent, sets switch states from KCSportsApplication.myMaskTo and that flag,
 * then wires listeners. Switch listeners send ShieldStoryInfo requests with the two ids in t_id
 * and f_id; the blacklist and delete rows send MakeBlackFriend or DeleteFriends only after a
 * confirmation dialog. ttHandler maps each reply code onto myMaskTo's flags or closes the screen.
 */
package com.dratanix.sports.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.dratanix.sports.BaseActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.util.SlideSwitch;
import com.dratanix.sports.util.Utils;
import com.dratanix.sports.view.DelLocalDialog;
import com.dratanix.sports.yuntongxun.commom.utils.ToastUtil;

/**
 * 用户配置信息
 */
public class AthleteSettingActivity extends BaseActivity {

	//声明组件
	private SlideSwitch hisstory;
	private SlideSwitch mystory;
	private RelativeLayout rl_athletesetting_blackman;
	private DelLocalDialog delDialog;//删除确认dialog
	/** 控制状态 **/
	private String t_id;
	private String f_id;
	private String athleteName;
	private  String athleteId;
	private  String isiphmessage;
	private SlideSwitch pbmessage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_athletesetting);
		init();
	}
	
	private void init() {
		Intent intent =getIntent();
		athleteName=intent.getStringExtra("AthleteName");
		athleteId=intent.getStringExtra("AthleteId");
		isiphmessage=intent.getStringExtra("ISIPH");
		hisstory = (SlideSwitch) findViewById(R.id.ss_athletesetting_hisstory);
		hisstory.setShapeType(2);
		mystory = (SlideSwitch) findViewById(R.id.ss_athletesetting_mystory);
		mystory.setShapeType(2);
		pbmessage = (SlideSwitch) findViewById(R.id.pbmessage);
		pbmessage.setShapeType(2);
		rl_athletesetting_blackman = (RelativeLayout) findViewById(R.id.rl_athletesetting_blackman);
		
		
		// Initial states come from shared state: mystory from myMaskTo's Ishpi, hisstory from its
		// Isiph, pbmessage from the ISIPH extra; each must be non-null or equals throws.
		if(KCSportsApplication.myMaskTo.getIshpi().equals("1")){
			mystory.setState(true);
		}else{
			mystory.setState(false);
		}
		if(isiphmessage.equals("1")){
			pbmessage.setState(true);
		}else{
			pbmessage.setState(false);
		}
		
		if(KCSportsApplication.myMaskTo.getIsiph().equals("1")){
			hisstory.setState(true);
		}else{
			hisstory.setState(false);
		}
		
		
		
		
		// Open and close send identical requests, so the switch position itself is never sent; the
		// stored flag is set later from the reply code in ttHandler.
		pbmessage.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void open() {
				f_id = KCSportsApplication.currentUserInfo.getUserid();
				t_id = athleteId;
				new KCSportsApplication.ShieldStoryInfo(ttHandler,t_id,f_id,"maskmessage").start();
			}
			
			@Override
			public void close() {
				f_id = KCSportsApplication.currentUserInfo.getUserid();
				t_id = athleteId;
				new KCSportsApplication.ShieldStoryInfo(ttHandler,t_id,f_id,"maskmessage").start();
			}
		});
		
		hisstory.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void open() {
				f_id = KCSportsApplication.currentUserInfo.getUserid();
				t_id = athleteId;
				new KCSportsApplication.ShieldStoryInfo(ttHandler,t_id,f_id,"masklist_f").start();
			}
			
			@Override
			public void close() {
				f_id = KCSportsApplication.currentUserInfo.getUserid();
				t_id = athleteId;
				new KCSportsApplication.ShieldStoryInfo(ttHandler,t_id,f_id,"masklist_f").start();
			}
		});
		
		// Unlike the other two switches, the current user goes into t_id and the friend into f_id
		// here.
		mystory.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void open() {
				t_id = KCSportsApplication.currentUserInfo.getUserid();
				f_id = athleteId;
				new KCSportsApplication.ShieldStoryInfo(ttHandler,t_id,f_id,"masklist_t").start();
			}
			
			@Override
			public void close() {
				t_id = KCSportsApplication.currentUserInfo.getUserid();
				f_id = athleteId;
				new KCSportsApplication.ShieldStoryInfo(ttHandler,t_id,f_id,"masklist_t").start();
			}
		});
		rl_athletesetting_blackman.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request thread starts only inside delLocal, not when the dialog is shown;
				// blacklisting identifies the friend by name, not by id.
				delDialog=Utils.showDelDialog(mContext, "确认将该好友加入黑名单？");
				delDialog.setDelLocalListener(new DelLocalDialog.DelLocalListener() {
					@Override
					public void delLocal() {
						new KCSportsApplication.MakeBlackFriend(ttHandler,athleteName).start();
					}
				});
			}
		});
		
		RelativeLayout deleteFriend=(RelativeLayout)findViewById(R.id.rl_athletesetting_delete);
		deleteFriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delDialog=Utils.showDelDialog(mContext, "确认删除该好友？");
				delDialog.setDelLocalListener(new DelLocalDialog.DelLocalListener() {
					@Override
					public void delLocal() {
						// DeleteFriends takes the name first and the handler second, the reverse
						// of MakeBlackFriend's argument order.
						new KCSportsApplication.DeleteFriends(athleteName,ttHandler).start();
					}
				});
			}
		});
		
		
	}
	
	
		/**
		 * Created on the UI thread during construction, so replies run on the main looper and may
		 * touch views and myMaskTo directly.
		 */
		private Handler ttHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Every reply first dismisses the inherited dialog if it is showing.
				if( dialog!= null && dialog.isShowing()){
					dialog.dismiss();
				}
				String backValue = (String) msg.obj;
				switch (msg.what) {
				// -2001 signals failure: a null or empty value and failed each get their own
				// toast, while any other value shows nothing.
				case -2001:
					if(backValue ==null || backValue.equals("") ){
						ToastUtil.showMessage("异常",3000 );
					}else if(backValue.equals("failed")){
						ToastUtil.showMessage("操作失败",3000 );
					}
					break;
				case 2001:
					// Success codes: 1 and 2 set Isiph to 0 and 1, 3 and 4 set Ishpi to 0 and 1,
					// deleteFriends and success close the screen, and 5 changes nothing; a null
					// value here throws.
					if(backValue.equals("1")){
						KCSportsApplication.myMaskTo.setIsiph("0");
					}else if(backValue.equals("2")){
						KCSportsApplication.myMaskTo.setIsiph("1");
					}else if(backValue.equals("3")){
						KCSportsApplication.myMaskTo.setIshpi("0");
					}else if(backValue.equals("4")){
						KCSportsApplication.myMaskTo.setIshpi("1");
					}else if(backValue.equals("deleteFriends")){
						finish();
					}
					else if(backValue.equals("success")){
						finish();
					}
					else if(backValue.equals("5")){
					}
					// Runs for every 2001 reply, including codes that match none of the branches
					// above.
					ToastUtil.showMessage("操作成功", 3000);
					
					break;
				}
			}
			};
			
		public void backClick(View view) {
		finish();
		}
		
		@Override
		protected void onStop() {
			super.onStop();
		}
	@Override
	protected void onDestroy() {
		hisstory=null;
		mystory=null;
		rl_athletesetting_blackman=null;
		t_id=null;
		f_id=null;
		athleteName=null;
		athleteId=null;
		delDialog=null;
		super.onDestroy();
	}

}
