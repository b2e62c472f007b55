/*
 * A ProgressDialog whose message is read from a string resource when it is created.
 */
package com.dratanix.sports.yuntongxun.commom.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class ECProgressDialog extends ProgressDialog {

	public ECProgressDialog(Context context, int resId) {
		super(context);
		setMessage(context.getString(resId));
	}
}
