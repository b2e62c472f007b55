/*
 * Shows a read-only profile of another athlete: onCreate sets the layout, then init reads an
 * AthleteEntity from the launching intent and copies its fields into the header, image and text
 * views. The image is fetched through the shared ImageLoader singleton. A nested listener can fade
 * in a freshly loaded image once per URI.
 */
package com.dratanix.sports.group;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.AthleteEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/** 
 * 其他用户运动员资料
 */
public class AthleteInfo extends BaseNormalActivity{
	private ImageView athleteIcon;
	private TextView athleteNick;
	private TextView athleteSignature;
	private TextView athleteSportId;
	private TextView athleteSex;
	private TextView athletebirth;
	private TextView athleteHeight;
	private TextView athleteWeight;
	private TextView athleteContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_athleteinfo);
		init();
		
	}
	/**
	 * Public and taking a View so a layout onClick attribute can call it; it only closes the
	 * screen.
	 */
	public void backClick(View v){
		finish();
	}
	
	private void init() {
		((TextView)findViewById(R.id.header_title)).setText("更多资料");

		
		// Requires a Bundle extra named bundle holding an AthleteEntity under info; without the
		// Bundle this line throws NullPointerException, and without the entry the first call on
		// athlete does.
		AthleteEntity athlete=(AthleteEntity)getIntent().getBundleExtra("bundle").get("info");
		
		athleteIcon=(ImageView)findViewById(R.id.img_Athlete_Icon);
		ImageLoader.getInstance().displayImage(athlete.getAthleteImage(), athleteIcon);
		
		athleteNick=(TextView)findViewById(R.id.txt_Athlete_NickName);
		athleteNick.setText(athlete.getAthleteNick());
		
		athleteSignature=(TextView)findViewById(R.id.txt_Athlete_signature);
		// The signature must be non-null; an empty string shows the placeholder text instead.
		if(athlete.getAthleteSigniture().equals(""))
			athleteSignature.setText("主人很懒，没有写个性签名..");
		else
			athleteSignature.setText(athlete.getAthleteSigniture());
		
		athleteSportId=(TextView)findViewById(R.id.txt_Athlete_sportid);
		athleteSportId.setText(athlete.getAthleteId());
		
		athleteSex=(TextView)findViewById(R.id.lbl_Athlete_Sex);
		athleteSex.setText(athlete.getAthleteSex());
		
		athletebirth=(TextView)findViewById(R.id.lbl_Athlete_Age);
		athletebirth.setText(athlete.getAthleteBirthday());
		
		athleteHeight=(TextView)findViewById(R.id.lbl_Athlete_High);
		athleteHeight.setText(athlete.getAthleteHigh());
		
		athleteWeight=(TextView)findViewById(R.id.lbl_Athlete_Weight);
		athleteWeight.setText(athlete.getAthleteWeight());
		
		athleteContact=(TextView)findViewById(R.id.lbl_Athlete_Contact);
		athleteContact.setText(athlete.getAthleteContact());
		
	}
	
	
	/**
	 * On a successful load, fades the image in over 500 ms the first time its URI is seen, then
	 * records the URI so later loads of it show without animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so the record of shown URIs is shared by all instances and lasts while the class
		 * is loaded; it grows by one entry per distinct URI.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	

}
