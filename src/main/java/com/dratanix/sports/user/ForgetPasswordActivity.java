/*
 * Runs a two-step password reset: a tap on the code button starts a background SMS code request
 * for the typed phone number, and ttHandler receives the reply, stores it in vcode and arms a
 * one-minute timer that re-enables the button. The next button compares the typed code with vcode
 * and swaps the code panel for the password panel on a match. The confirm button checks the new
 * password and sends it with the saved phone number, and the activity finishes when the handler
 * gets a success reply. The shared timer is cancelled on failure replies, on back and in
 * onDestroy.
 */
package com.dratanix.sports.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratanix.sports.BaseActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.VCodeEntity;
import com.dratanix.sports.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordActivity extends BaseActivity
{
	private Button forget_btn_next,forget_btn_getCode,forget_btn_determine;//下一步
	private TextView forget_edit_code,forget_edit_phonemun;//编辑输入框
	private LinearLayout forget_ll_getCode,forget_ll_editpsw;//获取验证码
	private EditText forget_edit_psw,forget_edit_realpsw;
	/**
	 * Message code posted by VcodeTimer; it shares the handler's switch with the reply codes
	 * -2001, 2001 and 2012.
	 */
	private final int STOP_TALK  = 20001;
	private Timer timer;
	/**
	 * Captured when the code is requested, so edits to the phone field afterwards do not change
	 * the number sent on confirm; while null, confirm is refused.
	 */
	private String phoneMun = null;
	/**
	 * Holds the last code-request reply; it stays null until the first reply arrives, so next asks
	 * for a new code.
	 */
	private VCodeEntity vcode;
	
	private Context mContext = this;
	private Activity activity = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_psw);
		initView();
	}
	private void initView()
	{
		//初始化控件
		forget_btn_next = (Button)findViewById(R.id.forget_btn_next);
		forget_edit_code = (TextView)findViewById(R.id.forget_edit_code);
		forget_edit_phonemun = (TextView)findViewById(R.id.forget_edit_phonemun);
		forget_btn_getCode = (Button)findViewById(R.id.forget_btn_getCode);
		forget_btn_determine = (Button)findViewById(R.id.forget_btn_determine);
		forget_ll_getCode = (LinearLayout)findViewById(R.id.forget_ll_getCode);
		forget_ll_editpsw = (LinearLayout)findViewById(R.id.forget_ll_editpsw);
		forget_edit_psw = (EditText)findViewById(R.id.forget_edit_psw);
		forget_edit_realpsw = (EditText)findViewById(R.id.forget_edit_realpsw);
		//____________________发送验证码____________________	
		forget_btn_getCode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Log.i("TAG-FORGET", "获取验证码");
				Utils.closeKeyboard(activity);
				// 启动一个计时器，用于倒计时显示
				timer = new Timer();
				new KCSportsApplication.GetMessageCode(forget_edit_phonemun.getText().toString(), ttHandler).start();
				// Stays disabled until a network error, a "0" or "3" reply, or STOP_TALK one
				// minute after a "1" reply.
				forget_btn_getCode.setClickable(false);
				phoneMun = forget_edit_phonemun.getText().toString();
			}
		});
		//____________________下一步____________________
		forget_btn_next.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (vcode != null)
				{
					if (vcode.getVcode().equals(forget_edit_code.getText().toString()))
					{
						forget_ll_getCode.setVisibility(View.GONE);
						forget_ll_editpsw.setVisibility(View.VISIBLE);
					}
					else
					{
						forget_edit_code.setText("");
						KCSportsApplication.myToast("验证码错误", 3000);
					}
				}
				else
				{
					KCSportsApplication.myToast("请重新获短信取验证码", 3000);
				}
				// Only after a match is the panel visible, so the pending STOP_TALK is stopped
				// only once the code is accepted.
				if (timer != null && forget_ll_editpsw.getVisibility() == View.VISIBLE)
				{
					timer.cancel();
				}
			}
		});
		//____________________确定____________________
		forget_btn_determine.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Length is measured on trimmed text, e.g. " abcdefg " trims to 7 characters and
				// is rejected, while the equality check and the value sent use the untrimmed text.
				if(forget_edit_psw.getText().toString().trim().length()>=8&&forget_edit_psw.getText().toString().trim().length()<=16)
				{
					if (forget_edit_psw.getText().toString().equals(forget_edit_realpsw.getText().toString())&&phoneMun!=null)
					{
						new KCSportsApplication.EditPassword(phoneMun,forget_edit_realpsw.getText().toString(),ttHandler).start();
					}
					else
					{
						KCSportsApplication.myToast("密码输入错误", 3000);
					}
				}
				else
				{
					KCSportsApplication.myToast("密码限制8-16位", 3000);
				}
			}
		});
		
	}
	// ______________________________计算短信验证码时间______________________
	class VcodeTimer extends TimerTask
	{
		@Override
		public void run()
		{
			// Runs on the timer's thread, so it posts to ttHandler instead of touching the button
			// directly.
			Message msg = ttHandler.obtainMessage(STOP_TALK);
			ttHandler.sendMessage(msg);
		}
	}
	// __________________________________短信验证过程______________________________________________
	Handler ttHandler = new Handler()
	{
		@Override
		public void handleMessage(Message paramMessage)
		{
			switch (paramMessage.what)
			{
			case -2001: // 异常
				KCSportsApplication.myToast("网络异常", 3000);
				if (forget_btn_getCode != null)
				{
					forget_btn_getCode.setClickable(true);
				}
				if (timer != null)
				{
					timer.cancel();
				}
				break;
			case 2001: // 获取短信验证码
				vcode = (VCodeEntity) paramMessage.obj;
				// Both "0" and "3" re-enable the button and cancel the timer; any other value
				// leaves the button disabled with no toast.
				if (vcode.getBackValue().equals("0"))
				{
					KCSportsApplication.myToast(vcode.getBackInfo(), 3000);
					forget_btn_getCode.setClickable(true);
					timer.cancel();
				}
				else if (vcode.getBackValue().equals("1")) // 申请成功
				{
					KCSportsApplication.myToast(vcode.getBackInfo(), 3000);
					// The first run comes after 60000 ms; STOP_TALK cancels and nulls the timer,
					// so the repeat never fires.
					timer.schedule(new VcodeTimer(), 60000, 60000);// 启动倒计时，
					// 每一分钟之后执行一次
				}
				else if (vcode.getBackValue().equals("3")) // 失败
				{
					KCSportsApplication.myToast(vcode.getBackInfo(), 3000);
					forget_btn_getCode.setClickable(true);
					timer.cancel();
				}
				break;
			case 2012: //修改密码
				// This local shadows the field, so the password reply does not overwrite the
				// stored code reply.
				VCodeEntity vcode = (VCodeEntity) paramMessage.obj;
				if (vcode.getBackValue().equals("1")) // 申请成功
				{
					KCSportsApplication.myToast(vcode.getBackInfo(), 3000);
					finish();
				}
				else
				{
					KCSportsApplication.myToast(vcode.getBackInfo(), 3000);
				}
				break;
			case STOP_TALK:
				forget_btn_getCode.setClickable(true);
				timer.cancel();
				timer = null;
				break;
			default:
				break;
			}
		};
	};
	
	public void backClick(View view)
	{
		if(timer!=null)
		{
			timer.cancel();
		}
		finish();
	}
	@Override
	protected void onDestroy()
	{
		if (timer != null)
		{
			timer.cancel();
		}
		// Drops a STOP_TALK that may already be queued, since its branch would use the button
		// field that is set to null below.
		ttHandler.removeMessages(STOP_TALK);
		timer = null;
		forget_btn_next = null;
		forget_btn_getCode = null;;
		forget_edit_code = null;;
		forget_edit_phonemun = null;;
		forget_btn_getCode = null;
		forget_ll_getCode = null;;
		forget_ll_editpsw = null;;
		forget_btn_determine = null;
		forget_edit_psw = null;;
		forget_edit_realpsw = null;
		super.onDestroy();
	}
}
