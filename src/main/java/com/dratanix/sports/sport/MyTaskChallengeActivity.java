/*
 * Hosts a ChallengeFragment in the frag_task_challenge container and passes it four values from
 * the launching intent as fragment arguments: challenge id, type, distance and count.
 */
package com.dratanix.sports.sport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dratanix.sports.BaseActivity;
import com.dratanix.sports.R;

public class MyTaskChallengeActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_challenge);
		// Only on a fresh start: after recreation the fragment manager restores the fragment it
		// already holds, and adding here again would stack a second copy.
		if (savedInstanceState == null) {
			initView();
		}
	}
	private void initView(){
		Fragment cha=new ChallengeFragment();
		Bundle b=new Bundle();
		// A missing string extra becomes an empty string, so the fragment never reads null. A
		// missing int extra on the next two lines becomes 0.
		b.putString("Challengeid",getIntent().getStringExtra("Challengeid")!=null?getIntent().getStringExtra("Challengeid"):"");
		b.putString("type",getIntent().getStringExtra("type")!=null?getIntent().getStringExtra("type"):"");
		b.putInt("howFar",getIntent().getIntExtra("howFar",0));
		b.putInt("howTimes",getIntent().getIntExtra("howTimes",0));
		cha.setArguments(b);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		transaction.add(R.id.frag_task_challenge,cha);
		transaction.show(cha).commit();
	}
}
