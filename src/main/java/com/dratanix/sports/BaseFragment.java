package com.dratanix.sports;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.dratanix.sports.service.KcService;
import com.dratanix.sports.service.KcServiceImpl;

import java.util.concurrent.ExecutorService;

/**
 * Base of the tab fragments. initDataLoad() runs when the fragment becomes visible to the user
 * (started while shown, pager page selected or fragment shown), while isVisible is still false;
 * destoryDataLoad() runs when it stops being visible (hidden, page left or stopped), after
 * isVisible turned false.
 */
public abstract class BaseFragment extends Fragment {
	protected static ProgressDialog dialog;
	protected ExecutorService executorService = BaseActivity.newExecutor();
	protected KcService service = new KcServiceImpl();
	/** Whether the fragment is currently visible to the user. */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// a pager marks its page before the fragment has started; onStart then reports it
		if (isResumed()) {
			visibilityChanged(isVisibleToUser);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		visibilityChanged(!hidden);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getUserVisibleHint() && !isHidden()) {
			visibilityChanged(true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		visibilityChanged(false);
	}

	private void visibilityChanged(boolean visible) {
		if (visible == isVisible) {
			return;
		}
		if (visible) {
			initDataLoad();
			isVisible = true;
		} else {
			isVisible = false;
			destoryDataLoad();
		}
	}

	protected abstract void initDataLoad();

	protected abstract void destoryDataLoad();

	public abstract String getFragmentName();
}
