/*
 * An AlertDialog whose only addition is buildAlert, a factory for a message dialog with one
 * positive button. The constructor is protected, so code outside the package and its subclasses
 * builds dialogs through the factory.
 */
package com.dratanix.sports.yuntongxun.commom.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ECAlertDialog extends AlertDialog {

	protected ECAlertDialog(Context context) {
		super(context);
	}

	/** A dialog with a message and one confirming button. */
	public static ECAlertDialog buildAlert(Context context, String message, String positiveText,
			DialogInterface.OnClickListener listener) {
		ECAlertDialog dialog = new ECAlertDialog(context);
		dialog.setMessage(message);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, listener);
		return dialog;
	}
}
