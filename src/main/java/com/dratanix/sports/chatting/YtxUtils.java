/*
 * Starts the SDK device once, logging the outcome through the listener, and builds IM login
 * parameters from the user name plus the app key and token read from FileAccessor.
 */
package com.dratanix.sports.chatting;

import android.content.Context;
import android.util.Log;

import com.dratanix.sports.yuntongxun.commom.utils.FileAccessor;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

public class YtxUtils {
	private final String TAG = "YtxUtils";

	ECDevice.InitListener listener = new ECDevice.InitListener() {

		@Override
		public void onInitialized() {
			String str = "初始化成功";
			Log.i(TAG, str);
		}

		@Override
		public void onError(Exception exception) {
			Log.e(TAG, "初始化失败", exception);
		}
	};

	public void Initializ(Context context) {
		// Skips initial when the SDK already reports itself initialized, so repeated calls start
		// nothing new.
		if (!ECDevice.isInitialized()) {
			ECDevice.initial(context, listener);
		}
	}

	/**
	 * 创建登录容联平台IM所需的参数
	 */
	public void IMLogin(String username) {
		ECInitParams params = ECInitParams.createParams();
		params.setUserid(username);
		params.setAppKey(FileAccessor.getAppKey());
		params.setToken(FileAccessor.getAppToken());
		params.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
		params.setMode(ECInitParams.LoginMode.FORCE_LOGIN);

	}
}
