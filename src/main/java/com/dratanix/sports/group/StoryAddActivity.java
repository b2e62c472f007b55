/*
 * Builds a new story from choices made on other screens. Each picker (camera, gallery, place,
 * privacy, activity) returns through onActivityResult, which stores its value in a field and
 * updates the matching label. Photo paths go into the static alb_Bimp.drr list rather than a
 * field, so they outlive this screen. rightClick copies the fields into a StoryEntity, parks it in
 * a static slot, starts the service and closes the screen.
 */
package com.dratanix.sports.group;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.ActivityCatEntity;
import com.dratanix.sports.entity.StoryEntity;
import com.dratanix.sports.service.MyService;
import com.dratanix.sports.util.FolderManager;
import com.dratanix.sports.util.pickerview.OptionsPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a story: text, up to nine photos (alb_Bimp.drr), place, privacy, a linked activity and a
 * sport category.
 * Posting fills KCSportsApplication.creatingStorynode and hands it to MyService, which uploads it.
 * Photos are kept as FolderManager.imageFolder/story-TIME.png, the path form MyService uploads.
 */
public class StoryAddActivity extends BaseNormalActivity {
	/**
	 * Every request code shares the one switch in onActivityResult, so the codes must stay
	 * distinct from each other.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int REQUEST_LOCATION = 1003;
	private static final int REQUEST_PRIVACY = 1005;
	private static final int REQUEST_ACTIVITY = 1007;
	/**
	 * Checked only before a new photo is chosen, and each pick adds exactly one path, so the list
	 * cannot pass nine through this screen.
	 */
	private static final int MAX_PHOTOS = 9;

	private EditText txtStoryDetail;
	private LinearLayout llPhotos;
	private TextView lblLocation;
	private TextView lblPrivacy;
	private TextView lblActivity;
	private TextView lblStoryCat;

	/** File the camera writes to; set just before the camera starts. */
	private String cameraPhoto;
	/**
	 * Filled only by a location result; lat and lng stay 0 until a place is returned.
	 */
	private String addressName = "";
	private String addressInfo = "";
	private double lat;
	private double lng;
	/** "1" public, "2" private, "3" only the listed friends, "4" all but the listed friends. */
	private String privacy = "1";
	/**
	 * Comma-free list of friend ids as returned by the privacy screen; kept only for privacy types
	 * 3 and 4 and reset to "" otherwise.
	 */
	private String privacyFriendIds = "";
	/**
	 * "" means no linked activity.
	 */
	private String activityId = "";
	/** The chosen sport category's id; "" for none. */
	private String storyCat = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_story_add_activity);
		// A new story starts with no photos; the list is not cleared on leaving, since MyService
		// reads it after this screen has closed.
		if (savedInstanceState == null) {
			alb_Bimp.drr.clear();
		} else {
			// The camera app may run long enough for this activity to be recreated, and the camera
			// result handler needs the target path to find the photo.
			cameraPhoto = savedInstanceState.getString("cameraPhoto");
		}
		init();
		// Runs after init so llPhotos exists; the static path list still holds the photos taken
		// before recreation.
		if (savedInstanceState != null) {
			showPhotos();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so the camera target path survives recreation (see onCreate).
		outState.putString("cameraPhoto", cameraPhoto);
	}

	private void init() {
		txtStoryDetail = (EditText) findViewById(R.id.txtStoryDetail);
		llPhotos = (LinearLayout) findViewById(R.id.llPhotos);
		lblLocation = (TextView) findViewById(R.id.lblLocation);
		lblPrivacy = (TextView) findViewById(R.id.lblPrivacy);
		lblActivity = (TextView) findViewById(R.id.lblActivity);
		lblStoryCat = (TextView) findViewById(R.id.lblStoryCat);

		findViewById(R.id.bntAddPhoto).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit is tested before the source dialog opens, so a full list never reaches
				// the camera or gallery.
				if (alb_Bimp.drr.size() >= MAX_PHOTOS) {
					KCSportsApplication.myToast("最多添加9张图片", 3000);
					return;
				}
				showPhotoDialog();
			}
		});
		findViewById(R.id.rt_StoryLocation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext, StoryAddLocationActivity.class), REQUEST_LOCATION);
			}
		});
		findViewById(R.id.rt_StoryPrivacy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext, StoryAddPrivacySelectActivity.class), REQUEST_PRIVACY);
			}
		});
		findViewById(R.id.rt_StoryActivity).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext, StoryAddSelectActivityActivity.class), REQUEST_ACTIVITY);
			}
		});
		findViewById(R.id.rt_StoryCat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCatPicker();
			}
		});
	}

	/** Picks one of the sport categories kept locally, as the event form offers them. */
	private void showCatPicker() {
		// Categories come from the local cache; with none cached the picker is not shown and
		// storyCat stays "".
		final List<ActivityCatEntity> cats = KCSportsApplication.cacheDbAgent.getSportCats();
		ArrayList<String> names = new ArrayList<String>();
		for (ActivityCatEntity cat : cats) {
			names.add(cat.getCatName());
		}
		if (names.isEmpty()) {
			return;
		}
		OptionsPopupWindow picker = new OptionsPopupWindow(this);
		picker.setPicker(names);
		picker.setLabels("运动类别");
		picker.setSelectOptions(0);
		picker.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// options1 indexes names, which was built in the same order as cats, so the same
				// index gives the chosen entity.
				storyCat = cats.get(options1).getCatId();
				lblStoryCat.setText(cats.get(options1).getCatName());
			}
		});
		picker.showAtLocation(lblStoryCat, Gravity.BOTTOM, 0, 0);
	}

	private void showPhotoDialog() {
		new AlertDialog.Builder(this).setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				if (which == 0) {
					// A new time-stamped path for each shot, kept in a field because the result
					// arrives later in onActivityResult.
					cameraPhoto = newPhotoPath();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes straight to this file, so the result is judged by whether
					// the file exists rather than by returned data.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPhoto)));
					startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
				} else {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
				}
			}
		}).show();
	}

	private String newPhotoPath() {
		return FolderManager.imageFolder + "/story-" + System.currentTimeMillis() + ".png";
	}

	/** Copies a picked image into the image folder; returns its path, or null on failure. */
	private String copyPhoto(Uri uri) {
		// The picked content is copied in 8 KB chunks into a new file in the image folder, so
		// gallery photos end up as local paths like camera photos.
		String path = newPhotoPath();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(path);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return path;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
				// Both streams are closed whether the copy succeeded or threw.
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Redraws the thumbnails; a tap on one removes that photo. */
	private void showPhotos() {
		llPhotos.removeAllViews();
		// Thumbnails are 72 dp squares; at density 2 that is 144 px.
		int size = (int) (72 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < alb_Bimp.drr.size(); i++) {
			final String path = alb_Bimp.drr.get(i);
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setPadding(2, 2, 2, 2);
			ImageLoader.getInstance().displayImage("file://" + path, image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removal is by path value, then the whole row is rebuilt from the list.
					alb_Bimp.drr.remove(path);
					showPhotos();
				}
			});
			llPhotos.addView(image, new LinearLayout.LayoutParams(size, size));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Only the location, privacy and activity results read extras; a null intent leaves them
		// unchanged.
		Bundle bundle = data != null ? data.getExtras() : null;
		switch (requestCode) {
		case PHOTO_REQUEST_TAKEPHOTO:
			if (cameraPhoto != null && new File(cameraPhoto).exists()) {
				alb_Bimp.drr.add(cameraPhoto);
				showPhotos();
			}
			break;
		case PHOTO_REQUEST_GALLERY:
			// A gallery result without a Uri, or a failed copy, shows a read-failure toast instead
			// of adding a photo.
			String path = data != null && data.getData() != null ? copyPhoto(data.getData()) : null;
			if (path != null) {
				alb_Bimp.drr.add(path);
				showPhotos();
			} else {
				KCSportsApplication.myToast("图片读取失败", 3000);
			}
			break;
		case REQUEST_LOCATION:
			if (bundle != null) {
				addressName = bundle.getString("AddresstName", "");
				addressInfo = bundle.getString("AddresstInfo", "");
				lat = bundle.getDouble("lat");
				lng = bundle.getDouble("lng");
				// An empty place name shows "不选择", meaning no place is set.
				lblLocation.setText(addressName.equals("") ? "不选择" : addressName);
			}
			break;
		case REQUEST_PRIVACY:
			if (bundle != null) {
				String type = bundle.getString("returnType", "");
				String names = bundle.getString("friendList", "");
				if (type.equals("1")) {
					lblPrivacy.setText("公开");
				} else if (type.equals("2")) {
					lblPrivacy.setText("私密");
				} else if (type.equals("3")) {
					lblPrivacy.setText("部分可见 " + names);
				} else if (type.equals("4")) {
					lblPrivacy.setText("不给谁看 " + names);
				} else {
					// An unknown type leaves the switch here, so the privacy fields and the label
					// keep their previous values.
					break;
				}
				privacy = type;
				// Friend ids matter only for types 3 and 4; for types 1 and 2 any earlier list is
				// cleared.
				privacyFriendIds = type.equals("3") || type.equals("4") ? bundle.getString("friendListIds", "") : "";
			}
			break;
		case REQUEST_ACTIVITY:
			if (bundle != null) {
				// Replaces any earlier choice; the title is shown as the label.
				activityId = bundle.getString("activityId", "");
				lblActivity.setText(bundle.getString("activityTitle", ""));
			}
			break;
		}
	}

	/** Posts the story: MyService ("action_create_story_node") uploads creatingStorynode and the photos. */
	public void rightClick(View v) {
		String detail = txtStoryDetail.getText().toString().trim();
		// Needs text or at least one photo; text made only of spaces counts as empty because it
		// was trimmed.
		if (detail.equals("") && alb_Bimp.drr.isEmpty()) {
			KCSportsApplication.myToast("请输入内容或添加图片", 3000);
			return;
		}
		// Checked before anything is handed off, so nothing is posted when the network check
		// fails.
		if (!KCSportsApplication.checkWhetherCanDownload()) {
			KCSportsApplication.myToast("当前网络异常，请稍后再试", 3000);
			return;
		}
		StoryEntity story = new StoryEntity();
		story.setStoryDetail(detail);
		story.setActivityid(activityId);
		story.setStoryLocation(addressName);
		story.setStoryLocationInfo(addressInfo);
		story.setStoryLat(lat);
		story.setStoryLng(lng);
		story.setStoryCat(storyCat);
		story.setStoryPrivacy(privacy);
		story.setStoryPrivacyFriendList(privacyFriendIds);
		// Both fields are fixed at 0 for stories made on this screen.
		story.setStoryIsZhuanLan(0);
		story.setStoryType(0);
		// Static hand-off to MyService, which reads it, together with alb_Bimp.drr, after this
		// screen has finished.
		KCSportsApplication.creatingStorynode = story;

		Intent it = new Intent(this, MyService.class);
		it.putExtra("action", "action_create_story_node");
		startService(it);
		KCSportsApplication.myToast("动态发布中...", 3000);
		finish();
	}

	public void backClick(View v) {
		finish();
	}
}
