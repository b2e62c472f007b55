package com.dratanix.sports.sport;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.ChallengeEntity;
import com.dratanix.sports.entity.MyTaskEntity;
import com.dratanix.sports.entity.SportRecordEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.util.FunctionUtil;

import java.util.List;
import java.util.Locale;

/**
 * 运动完成画面: the summary of the finished run from its locally saved record. A run made for a
 * task or challenge ("Challengeid") then opens ChallengeEndActivity with that item's targets. The
 * user can rate the software and hardware from here (SportEvaluateDialog).
 */
public class SportFinishSportActivity extends BaseNormalActivity implements Runnable {

	private String sportID;
	private String type;
	private String challengeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_finishsport_activity);
		((TextView) findViewById(R.id.header_title)).setText("运动完成");

		Intent intent = getIntent();
		sportID = intent.getStringExtra("sportID") != null ? intent.getStringExtra("sportID") : "";
		type = intent.getStringExtra("type") != null ? intent.getStringExtra("type") : "";
		challengeid = intent.getStringExtra("Challengeid") != null ? intent.getStringExtra("Challengeid") : "";

		String picture = intent.getStringExtra("picture");
		if (picture != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(picture);
			if (bitmap != null) {
				((ImageView) findViewById(R.id.imgSportPicture_finish)).setImageBitmap(bitmap);
			}
		}
		String catImage = intent.getStringExtra("currentSportCatImage");
		if (catImage != null) {
			((ImageView) findViewById(R.id.imgSportCat_finish)).setImageResource(
					getResources().getIdentifier(catImage, "drawable", "com.dratanix.sports"));
		}
		String catName = intent.getStringExtra("currentSportCatName");
		((TextView) findViewById(R.id.lblSportCat_finish)).setText(catName != null ? catName : "");

		SportRecordEntity record = KCSportsApplication.cacheDbAgent.getOneSportRecord(sportID);
		if (record != null) {
			((TextView) findViewById(R.id.lblTotalDistance_finish)).setText(
					FunctionUtil.ToKM(record.getRecord_Sport_Distance(), "0.00"));
			((TextView) findViewById(R.id.lblTotalTime_finish)).setText(
					FunctionUtil.getDurationFormat((long) record.getRecord_Sport_Totaltime()));
			((TextView) findViewById(R.id.lblAvaSpeed_finish)).setText(
					String.format(Locale.US, "%.2f", record.getRecord_Sport_Avaspeed()));
			((TextView) findViewById(R.id.lblTotalKaro_finish)).setText(
					String.format(Locale.US, "%.1f", record.getRecord_Sport_Karo()));
		}

		if (!challengeid.equals("")) {
			executorService.submit(this);
		}
	}

	/**
	 * Looks the task ("gettask") or challenge up in the user's first page, tells the server of the
	 * run, and opens the result screen with its points, distance (km) and time (minutes). A
	 * challenge opens it only once the server has accepted the run; otherwise the server's answer
	 * is shown.
	 */
	@Override
	public void run() {
		UserEntity info = KCSportsApplication.currentUserInfo;
		if (info == null) {
			return;
		}
		final Intent intent = new Intent(mContext, ChallengeEndActivity.class);
		intent.putExtra("sportID", sportID);
		boolean found = false;
		try {
			if (type.equals("gettask")) {
				List<MyTaskEntity> tasks = service.loadMyTasks(info.getUsername(), info.getUserpwd(),
						info.getUserid(), 1, info.getUsername());
				for (int i = 0; tasks != null && !found && i < tasks.size(); i++) {
					MyTaskEntity task = tasks.get(i);
					if (challengeid.equals(task.getTaskId())) {
						intent.putExtra("jifen", task.getTaskJifen());
						intent.putExtra("Long", task.getTaskLong());
						intent.putExtra("Time", task.getTaskTime());
						found = true;
					}
				}
			} else {
				List<ChallengeEntity> challenges = service.loadMyChallenge(info.getUsername(),
						info.getUserpwd(), info.getUserid(), 1, info.getUsername());
				for (int i = 0; challenges != null && !found && i < challenges.size(); i++) {
					ChallengeEntity challenge = challenges.get(i);
					if (challengeid.equals(challenge.getChallengeId())) {
						intent.putExtra("jifen", challenge.getChallengeJifen());
						found = true;
					}
				}
			}
			if (found) {
				// The server checks the run against the item's distance and records it when
				// reached. The result screen checks a task's distance and time itself; the client
				// has no distance for a challenge, which has no time limit, so the server decides.
				SportRecordEntity record = KCSportsApplication.cacheDbAgent.getOneSportRecord(sportID);
				UserEntity verdict = service.getChallenge(info.getUsername(),
						String.valueOf((int) record.getRecord_Sport_Distance()), challengeid, type);
				if (!type.equals("gettask")) {
					found = verdict != null && "1".equals(verdict.getBackValue());
					if (found) {
						intent.putExtra("Long", 0);
						intent.putExtra("Time", Integer.MAX_VALUE);
					} else {
						KCSportsApplication.myToast(verdict != null ? verdict.getBackInfo() : "异常", 3000);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (!type.equals("gettask")) {
				found = false;
			}
		}
		if (found) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						startActivity(intent);
					}
				}
			});
		}
	}

	/** Rates the software and the hardware; the answer comes back as a toast. */
	public void evaluateClick(View v) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				KCSportsApplication.myToast(msg.what == 2001 ? "评价成功" : "评价失败", 3000);
			}
		};
		SportEvaluateDialog evaluate = new SportEvaluateDialog(this);
		evaluate.setSportEvalueListener(new SportEvaluateDialog.SportEvalueListener() {
			@Override
			public void evalue(float software, float hardware, String other) {
				new KCSportsApplication.SportEvalue(handler, other, software, hardware).start();
			}
		});
		evaluate.show();
	}

	public void backClick(View v) {
		finish();
	}
}
