/*
 * Shows a QR code image built from the signed-in user's name and id. When the caller passes
 * isRejectaddfriend as true, it also shows a notice that others cannot add this user by scanning
 * it. The flag defaults to false when the intent lacks the extra.
 */
package com.dratanix.sports.myself;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanix.sports.BaseActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.util.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class MySelfQRcodeActivity extends BaseActivity {

	private boolean isRejectaddfriend;
	private DisplayImageOptions options_round;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myqrcode);

		options_round = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer())
				.considerExifParams(true).build();
		Intent intent = getIntent();
		if (null != intent) {
			isRejectaddfriend = intent.getBooleanExtra("isRejectaddfriend",false);
		} 
		
		initView();
	}

	private void initView(){
		ImageView QR_code = (ImageView) findViewById(R.id.img_myself_qrcode);
		TextView qrcode_text = (TextView) findViewById(R.id.qrcod_text);
		// The notice view is only made visible here; when the flag is false it keeps whatever
		// visibility the layout gives it.
		if(isRejectaddfriend){
			qrcode_text.setVisibility(View.VISIBLE);
			qrcode_text.setText("你已设置了拒绝加好友,其他人扫描无效");
		}
		// Reads currentUserInfo without a null check, so this screen needs a signed-in user before
		// it opens; the bitmap is rebuilt on every onCreate.
		Bitmap bitmap=CreateQRImage.createQRImage(KCSportsApplication.currentUserInfo.getUsername(),KCSportsApplication.currentUserInfo.getUserid());
		QR_code.setImageBitmap(bitmap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
