package com.dratanix.sports.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.dratanix.sports.view.DelLocalDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
	private static final String TAG = "Utils";

	/** Lower-case hex MD5 of the text followed by the salt. */
	public static String getMD5(String text, String salt) {
		String input = (text == null ? "" : text) + (salt == null ? "" : salt);
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(input.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Hides the soft keyboard of the activity's focused view. */
	public static void closeKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Screen width in pixels. */
	public static int getWindowsWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Makes the image a square a third of the screen wide, less its margins. */
	public static ImageView setImageViewSize(ImageView imageView, Context context) {
		if (imageView == null) {
			return null;
		}
		float density = context.getResources().getDisplayMetrics().density;
		int size = (int) ((getWindowsWidth(context) - 40 * density) / 3);
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		if (lp != null && (lp.width != size || lp.height != size)) {
			lp.width = size;
			lp.height = size;
			imageView.setLayoutParams(lp);
		}
		return imageView;
	}

	/** Shows a yes/no dialog with the message and returns it for its listener. */
	public static DelLocalDialog showDelDialog(Context context, String msg) {
		DelLocalDialog dialog = new DelLocalDialog(context, msg);
		dialog.show();
		return dialog;
	}

	/** Adds the bitmap to the device's picture gallery under the name. */
	public static void saveImageToGallery(Context context, Bitmap bitmap, String name) {
		try {
			MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, name);
		} catch (Exception e) {
			Log.e(TAG, "saveImageToGallery", e);
		}
	}

	/** First phone number of the contact the cursor points at, or "". */
	public static String getContactPhone(Context context, Cursor cursor) {
		String result = "";
		if (cursor == null || cursor.isAfterLast() || cursor.isBeforeFirst()) {
			return result;
		}
		int hasPhoneIdx = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int idIdx = cursor.getColumnIndex(ContactsContract.Contacts._ID);
		if (hasPhoneIdx < 0 || idIdx < 0 || cursor.getInt(hasPhoneIdx) <= 0) {
			return result;
		}
		Cursor phones = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
				new String[] { cursor.getString(idIdx) }, null);
		if (phones != null) {
			try {
				if (phones.moveToFirst()) {
					String number = phones.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					if (number != null) {
						result = number.replace(" ", "").replace("-", "");
					}
				}
			} finally {
				phones.close();
			}
		}
		return result;
	}

	/** The current time in the given format. */
	public static String getTime(SimpleDateFormat format) {
		return format.format(new Date());
	}

	/** The current time as "yyyyMMddHHmmssSSS", for unique file names. */
	public static String getNowTime() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
	}
}
