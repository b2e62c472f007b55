package com.dratanix.sports.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.myself.MySelfRequestFriendsActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;

/**
 * Adds a friend from a user's QR code, whose text is "username|userid" (CreateQRImage). The text
 * comes in the extra "result" or is read from a picked picture of the code; "加好友" then opens
 * the friend request screen for that user.
 */
public class QRcode_addfriend extends BaseNormalActivity {
	private static final int REQUEST_PICK_QR = 1;
	private TextView lblQrUser;
	private Button bntQrAdd;
	private String userName;
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_qrcode_addfriend_activity);
		lblQrUser = (TextView) findViewById(R.id.lblQrUser);
		bntQrAdd = (Button) findViewById(R.id.bntQrAdd);

		findViewById(R.id.bntPickQr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_PICK_QR);
			}
		});
		bntQrAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MySelfRequestFriendsActivity.class);
				intent.putExtra("sendto", userName);
				intent.putExtra("athleteid", userId);
				startActivity(intent);
				finish();
			}
		});

		String text = getIntent().getStringExtra("result");
		if (text != null) {
			readUser(text);
		}
	}

	/** Shows the user named by a QR text, or says the code is not a user's. */
	private void readUser(String text) {
		int bar = text.indexOf('|');
		String name = bar > 0 ? text.substring(0, bar) : "";
		bntQrAdd.setVisibility(View.GONE);
		if (name.equals("")) {
			lblQrUser.setText("不是有效的好友二维码");
		} else if (KCSportsApplication.currentUserInfo != null
				&& name.equals(KCSportsApplication.currentUserInfo.getUsername())) {
			lblQrUser.setText("这是你自己的二维码");
		} else {
			userName = name;
			userId = text.substring(bar + 1);
			lblQrUser.setText("用户：" + userName);
			bntQrAdd.setVisibility(View.VISIBLE);
		}
	}

	/** The text of the QR code in a picture, or null when none is found. */
	private String decode(Uri uri) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			// Large photos are read at reduced size, at most about 1024 pixels a side.
			opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 1024);
			opts.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int[] pixels = new int[w * h];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(w, h, pixels)))).getText();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_QR && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String text = decode(data.getData());
			if (text == null) {
				lblQrUser.setText("没有识别到二维码");
				bntQrAdd.setVisibility(View.GONE);
			} else {
				readUser(text);
			}
		}
	}

	public void backClick(View v) {
		finish();
	}
}
