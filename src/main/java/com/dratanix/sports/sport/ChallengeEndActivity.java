/*
 * Shows the result of a finished challenge. It loads the sport record named by the "sportID"
 * extra, checks its distance and time against the "Long" and "Time" limits, and shows the outcome
 * as a toast. On success it raises the current user's in-memory points straight away and starts an
 * application thread to save them. That thread's handler either confirms the new total or takes
 * the reward back.
 */
package com.dratanix.sports.sport;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.dratanix.sports.BaseActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.SportRecordEntity;
import com.dratanix.sports.yuntongxun.commom.utils.ToastUtil;

public class ChallengeEndActivity extends BaseActivity {

	private SportRecordEntity sportRecord;
	private float newJiFen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myself_setting_opinion);
		// The check runs only on a fresh start, so a re-created activity does not award the points
		// a second time.
		if (savedInstanceState == null) {
			initView();
		}

	}

	public void backClick(View v) {
		this.finish();
	}

	private void initView() {
		// 挑战积分
		float TaskJiFen = getIntent().getFloatExtra("jifen", 0);
		// 挑战条件距离
		int TaskLong = getIntent().getIntExtra("Long", 0);
		int TaskTime = getIntent().getIntExtra("Time", 0);
		sportRecord = KCSportsApplication.cacheDbAgent
				.getOneSportRecord(getIntent().getStringExtra("sportID"));
		// 我挑战的时间

		int mylong = (int) (sportRecord.getRecord_Sport_Distance() / 1000);
		// mytime is the whole quotient of the total time by 60 and mysecond is the remainder, so a
		// total of 1805 gives 30 and 5.
		int mytime = (int) (sportRecord.getRecord_Sport_Totaltime() / 60);
		int mysecond = (int) (sportRecord.getRecord_Sport_Totaltime() % 60);

		Log.e("挑战条件", getIntent().getIntExtra("Long", 0) + "|"
				+ getIntent().getIntExtra("Time", 0));
		Log.e("我的记录", mylong + "|" + mytime);
		Log.e("jifen", KCSportsApplication.currentUserInfo.getJiFen() + "");
		Log.e("Taskjifen", TaskJiFen + "");
		if (mylong >= TaskLong && mytime <= TaskTime) {
			// An equal quotient with a remainder still counts as over the limit: with TaskTime 30,
			// a total of 1805 gives mytime 30 and mysecond 5, so it lands here.
			if (mytime == TaskTime && mysecond > 0) {
				ToastUtil.showMessage("超出任务时间了呢，下次继续努力哦", 2000);
			} else {
				ToastUtil.showMessage("挑战成功", 2000);
				newJiFen = KCSportsApplication.currentUserInfo.getJiFen()
						+ TaskJiFen;

				// The local total changes before the update thread runs, and the handler's 2012 or
				// -2001 message then settles it.
				KCSportsApplication.currentUserInfo.setJiFen(newJiFen);
				KCSportsApplication.UpdateJiFen thread = new KCSportsApplication.UpdateJiFen(
						ttHandler, newJiFen);
				thread.start();

			}
		} else {
			if (mylong < TaskLong) {
				ToastUtil.showMessage("未达到任务距离，下次继续努力哦", 2000);
			} else if (mytime > TaskTime) {
				ToastUtil.showMessage("超出任务时间了呢，下次继续努力哦", 2000);
			}
		}

	}

	private Handler ttHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2012:
				KCSportsApplication.currentUserInfo.setJiFen(newJiFen);
				ToastUtil.showMessage("成功", 2000);
				break;

			// Takes the reward back by subtracting the "jifen" extra from newJiFen, which restores
			// the total from before the success.
			case -2001:// 异常
				KCSportsApplication.currentUserInfo.setJiFen(newJiFen
						- getIntent().getFloatExtra("jifen", 0));
				ToastUtil.showMessage("异常", 2000);
				break;

			default:
				break;
			}
		};
	};
}
