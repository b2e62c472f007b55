/*
 * Binds a list of StoryEntity records into list rows, inflating one row layout per recycled view
 * and caching its child views in a StoryViewCacheWrapper kept as the view's tag. setList must run
 * before the list asks for getCount or getView, since both read newStories directly. Each getView
 * pass reads shared static state on KCSportsApplication (current user, VIP, role and level maps)
 * to style the row. It loads the avatar and up to nine story images through the global
 * ImageLoader. Click handlers either start a detail activity or pass the event to the
 * ActionListener given to setActionListener.
 */
package com.dratanix.sports.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.StoryAdEntity;
import com.dratanix.sports.entity.StoryEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.group.StoryDetailActivity;
import com.dratanix.sports.group.StoryDetailPhotoListActivity;
import com.dratanix.sports.util.CircleBitmapDisplayer;
import com.dratanix.sports.util.FunctionUtil;
import com.dratanix.sports.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class StoryAdapter extends BaseAdapter {
	private final static String TAG = "StoryAdapter";
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Sole source for getCount, getItem and getView; it stays null until setList is called.
	 */
	private List<StoryEntity> newStories ;
	private List<StoryAdEntity> newStoryAds;
	/**
	 * A single listener instance serves every image load in this adapter; the URIs it has already
	 * seen are held in a static list, so they are shared across all adapters too.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	/**
	 * Same settings as options, but the CircleBitmapDisplayer draws the athlete avatar as a
	 * circle.
	 */
	private DisplayImageOptions options_round;
	private ActionListener actionListener;
	/**
	 * Refreshed from KCSportsApplication.currentUserInfo at the start of each getView; when that
	 * is null, the value from an earlier call is kept.
	 */
	private UserEntity userInfo;
	
	public StoryAdapter(Context context,UserEntity _currentUser)
	{
		this.mContext = context;
		this.inflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		 // Shows the stub drawable while loading, the empty drawable for an empty URI and the
		 // error drawable on failure; results are cached in memory and on disk, and EXIF
		 // orientation is applied.
		 options = new DisplayImageOptions.Builder()
			    .showImageOnLoading(R.drawable.ic_stub)
			    .showImageForEmptyUri(R.drawable.ic_empty)
			    .showImageOnFail(R.drawable.ic_error)
			    .cacheInMemory(true)
			    .cacheOnDisk(true)
			    .considerExifParams(true)
			    .build();
		 
		 options_round = new DisplayImageOptions.Builder()
		    .showImageOnLoading(R.drawable.ic_stub)
		    .showImageForEmptyUri(R.drawable.ic_empty)
		    .showImageOnFail(R.drawable.ic_error)
		    .cacheInMemory(true)
		    .cacheOnDisk(true)
		    .displayer(new CircleBitmapDisplayer(3))
		    .considerExifParams(true)
		    .build();
	}
	
	/**
	 * Stores the caller's list references as given. It does not call notifyDataSetChanged, so rows
	 * refresh only when that is triggered elsewhere.
	 */
	public void setList(List<StoryEntity> _newStories,List<StoryAdEntity>  _newStoryAds)
	{
		this.newStories = _newStories;
		this.newStoryAds = _newStoryAds;
	}
	@Override
	public int getCount() {
		// Row count comes only from the stories list; calling this before setList throws a
		// NullPointerException.
		return newStories.size();
	}

	@Override
	public Object getItem(int position) {
		return newStories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The user is read on every bind, so a login or logout is reflected the next time rows are
		// redrawn.
		if ( KCSportsApplication.currentUserInfo != null)	{
			userInfo = KCSportsApplication.currentUserInfo;
		}
		else
		{
			Log.e("Adapter", "currentUserInfo = null ");
		
		}
		final StoryEntity model =  newStories.get(position);
		
		View vi = convertView;
		new ArrayList<>();
		
		final StoryViewCacheWrapper viewCache;
		// A null convertView means the list has no view to recycle: the row is inflated and a new
		// wrapper is attached as its tag. Otherwise the wrapper from the earlier bind is reused,
		// along with the child views it has already looked up.
		if (vi == null) {
			vi = inflater.inflate(R.layout.group_act_storyhome_item, null);
			viewCache = new StoryViewCacheWrapper(vi);
			vi.setTag(viewCache);
		} else {
			viewCache = (StoryViewCacheWrapper) vi.getTag();
		}
		
		//取消或关注
		viewCache.getAthleteGuanZhu().setTag(null);
		// The tag was cleared just above so that a recycled row never keeps an earlier "delete" or
		// "guanzhu" tag when nobody is logged in. The click handler further down acts only on that
		// tag.
		if (userInfo != null &&  userInfo.isLoginState()) {
			// The user's own story turns the follow button into a delete button showing "删除".
			if (model.getStoryAthleteid().equals(userInfo.getUsername())) {
				viewCache.getAthleteGuanZhu().setTag("delete");
				viewCache.getAthleteGuanZhu().setText("删除");

			} else {
				viewCache.getAthleteGuanZhu().setTag("guanzhu");

				// Only "1" and "0" restyle the button. Any other value leaves the text and colours
				// from the view's previous binding.
				if (model.getIsGuanZhu().equals("1")) {
					viewCache.getAthleteGuanZhu().setText("取消关注");
					viewCache.getAthleteGuanZhu().setTextColor(	mContext.getResources().getColor(R.color.txt_color_background));
					viewCache.getAthleteGuanZhu().setBackgroundResource(R.drawable.btn_black);
				} else if (model.getIsGuanZhu().equals("0")) {
					viewCache.getAthleteGuanZhu().setText("关注");
					viewCache.getAthleteGuanZhu().setTextColor(mContext.getResources().getColor(R.color.txt_color_red));
					viewCache.getAthleteGuanZhu().setBackgroundResource(R.drawable.btn_red);
				}
			}
		}
		
		viewCache.getAthletenick().setText(model.getStoryAthletenick());
		viewCache.getStoryLocation().setText(model.getStoryLocation());
		// Only "男" or "Male" select the male drawable; any other value, including an empty string,
		// gets the female one.
		if(model.getStoryAthleteSex().equals("男") || model.getStoryAthleteSex().equals("Male") )
			viewCache.getSex().setBackgroundResource(R.drawable.male);
		else
			viewCache.getSex().setBackgroundResource(R.drawable.female);

		//VIP
		if (KCSportsApplication.map_sportVIPs.containsKey( model.getStoryAthleteVIP() ))
		{
			// The VIP label is shown only when the story's VIP code is a key in the shared map,
			// and its text is that entry's VIP name.
			viewCache.getLblVIP().setVisibility(View.VISIBLE);
			viewCache.getLblVIP().setText(KCSportsApplication.map_sportVIPs.get(model.getStoryAthleteVIP() ).getVIPName() );
		}
		else
		{
			viewCache.getLblVIP().setVisibility(View.GONE);
			viewCache.getLblVIP().setText("");
		}
		
		//加载头像图片
		ImageLoader.getInstance().displayImage(model.getStoryAthleteicon(), viewCache.getImgAthlete(), options_round, animateFirstListener);
		
		// Does nothing when no user is logged in. It opens the athlete's info page only for other
		// people's stories, so tapping your own avatar is ignored.
		viewCache.getImgAthlete().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (KCSportsApplication.currentUserInfo == null) 
				{
					return;
				}
				else if (!KCSportsApplication.currentUserInfo.getUsername().equals(model.getStoryAthleteid())) 
				{
					KCSportsApplication.mainActivity.showAthleteInfoActivity(model.getStoryAthleteid(),false);
				}
				
			}
			
		});

		// Alias captured by the click listeners below, which need the row's views when the click
		// fires.
		final StoryViewCacheWrapper wrapper = viewCache;
		//点击留言框
		viewCache.getEditMessage().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Focus is granted only on tap, so the message box takes input once the user
				// touches it.
				wrapper.getEditMessage().setFocusable(true);
				wrapper.getEditMessage().requestFocus();
				wrapper.getEditMessage().setFocusableInTouchMode(true);
			}
			
		});
		

		// A known role sets the label to the role name. It also sets the avatar frame to a
		// drawable looked up by name as "round_" plus the role's css value; a css value "x" gives
		// round_x. If no drawable has that name, getIdentifier returns 0, and
		// setBackgroundResource(0) removes the background.
		if (KCSportsApplication.map_sportRoles.containsKey( model.getStoryAthleteTeamLeader()))
		{
			viewCache.getLblTeamLeader().setText(KCSportsApplication.map_sportRoles.get(model.getStoryAthleteTeamLeader() ).getRoleName() );
			Log.i("TAG-Image",KCSportsApplication.map_sportRoles.get(model.getStoryAthleteTeamLeader() ).getRoleCss() );
			//将成员不同等级的图片带粗框
			viewCache.getImgAthlete().setBackgroundResource( mContext.getResources().getIdentifier("round_"+KCSportsApplication.map_sportRoles.get(model.getStoryAthleteTeamLeader() ).getRoleCss() , "drawable",  "com.dratanix.sports" ) );
		}
		else
		{	
			viewCache.getLblTeamLeader().setText("");
			// Without a role, the avatar gets the plain round_athlete frame, and the role label is
			// cleared so a recycled row shows no stale text.
			viewCache.getImgAthlete().setBackgroundResource(mContext.getResources().getIdentifier("round_athlete" , "drawable",  "com.dratanix.sports" ) );
		}
		// An unknown level code falls back to the text "Lv1", since "Lv" + 1 joins as a string.
		if (KCSportsApplication.map_sportLevels.containsKey(model.getStoryAthleteLevel())) 
		{
			viewCache.getLblLevel().setText(KCSportsApplication.map_sportLevels.get(model.getStoryAthleteLevel()).getLevelName());
		} else
			viewCache.getLblLevel().setText("Lv" + 1);
		// An empty story text is replaced by "...." so the clickable area stays visible.
		viewCache.getStoryDetail().setText((model.getStoryDetail().equals("")) ? "...." :model.getStoryDetail() );
		//跳转到详细页面
		viewCache.getStoryDetail().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {   
				// The detail screen receives only the story id under the key "storyid".
				Intent intent = new Intent(mContext, StoryDetailActivity.class);
			    intent.putExtra("storyid", model.getStoryid());
			    mContext.startActivity(intent);
			}		
		});
		
		//运动天数
		viewCache.getAthleteSportDays().setText("运动第" + String.valueOf(model.getStorySportDays()) + "天");
		// The relative time text is built by FunctionUtil from the story date.
		viewCache.getAthleteMinutes().setText(FunctionUtil.getTimeFormatText( model.getStoryDate()) );
		
		//关注/取消关注
		viewCache.getAthleteGuanZhu().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks the live application user rather than userInfo, so a logged-out tap goes
				// to login even if this row was styled for a user.
				if (KCSportsApplication.currentUserInfo == null) {
					KCSportsApplication.mainActivity.showLoginActivity();
					return;
				}
				if (actionListener != null) 
				{
					// The tag set during binding decides the action. A null tag, meaning nobody
					// was logged in at bind time, does nothing.
					if("delete".equals(wrapper.getAthleteGuanZhu().getTag()))
					{
						actionListener.callDelete(model.getStoryid() , position);
					}
					else if ("guanzhu".equals(wrapper.getAthleteGuanZhu().getTag()))
					{
						// The button itself is passed so the listener can restyle it after the
						// follow change.
						actionListener.callGuanZhu(position, model.getStoryAthleteid(), wrapper.getAthleteGuanZhu());
					}
				} 
			}

		});
		//点赞
		if (model.getIsZan().equals("0")) {
			// Only "0" shows the empty like icon; any other value shows the filled icon.
			viewCache.getBntZan().setCompoundDrawablesWithIntrinsicBounds(	mContext.getResources().getDrawable(R.drawable.zan_small), null,null, null);

		} else {
			viewCache.getBntZan().setCompoundDrawablesWithIntrinsicBounds(	mContext.getResources().getDrawable(R.drawable.zan_smalled), null,null, null);
		
		}
		viewCache.getBntZan().setText(String.valueOf(model.getStoryZanCount()));
		viewCache.getBntZan().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The current like flag is passed so the listener can choose the request and
				// update the row.
				if (actionListener != null) 
					actionListener.callZan(position, model.getStoryid(), model.getIsZan());
			}

		});
		//留言
		viewCache.getBntMessage().setText(String.valueOf(model.getStoryMessageCount()));
		viewCache.getBntMessage().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message count button opens the same detail screen as tapping the story text.
				Intent intent = new Intent(mContext, StoryDetailActivity.class);
			    intent.putExtra("storyid", model.getStoryid());
			    mContext.startActivity(intent);
			}

		});
		viewCache.getBntSendMessage().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null ) {
					// Sends the raw text and the EditText itself; empty text is not filtered here,
					// so the listener decides what to do with it.
					actionListener.callMessage(position, model.getStoryid(),wrapper.getEditMessage().getText().toString() ,wrapper.getEditMessage() );
					
				}
			}
			
		});
		
		//分享
		viewCache.getBntShare().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Share receives the avatar URL as the image, along with the story text.
				if (actionListener != null ) 
					actionListener.callShare(position, model.getStoryid(),model.getStoryAthleteicon(),model.getStoryDetail());
			}

		});
		
		//加入9张图片
		if(! model.getStoryImage_1().equals(""))
		{
			final StoryEntity story = model;
			// Only the first image gets a maximum width, set to a third of the window width.
			viewCache.getImgV1().setMaxWidth(Utils.getWindowsWidth(mContext) / 3 );
			
			viewCache.getImgV1().setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(model.getStoryImage_1(), viewCache.getImgV1(), options, animateFirstListener);
			
			viewCache.getImgV1().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Image indices are zero-based: slot 1 opens the pager at 0 and slot 9 at 8.
					startImagePagerActivity(0,story);
				}
			});
		}
		else
		{
			// The empty URI is still passed to displayImage so the loader rebinds this view. That
			// replaces any picture a recycled row was showing before the view is hidden.
			ImageLoader.getInstance().displayImage(model.getStoryImage_1(), viewCache.getImgV1(), options, animateFirstListener);
			viewCache.getImgV1().setVisibility(View.GONE);
		}
		
		if(! model.getStoryImage_2().equals(""))
		{
			ImageLoader.getInstance().displayImage(model.getStoryImage_2(), viewCache.getImgV2(), options, animateFirstListener);
			viewCache.getImgV2().setVisibility(View.VISIBLE);	
			viewCache.getImgV2().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Listeners are attached only to visible slots. A hidden slot may keep an old
					// listener from recycling, but it cannot be tapped.
					startImagePagerActivity(1,model);
				}
			});
		}
		else
		{
			ImageLoader.getInstance().displayImage(model.getStoryImage_2(), viewCache.getImgV2(), options, animateFirstListener);
			viewCache.getImgV2().setVisibility(View.GONE);	
		}
		
		if(! model.getStoryImage_3().equals(""))
		{
			ImageLoader.getInstance().displayImage(model.getStoryImage_3(), viewCache.getImgV3(), options, animateFirstListener);
			viewCache.getImgV3().setVisibility(View.VISIBLE);	
			viewCache.getImgV3().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startImagePagerActivity(2,model);
				}
			});
		}
		else
		{
			ImageLoader.getInstance().displayImage(model.getStoryImage_3(), viewCache.getImgV3(), options, animateFirstListener);
			viewCache.getImgV3().setVisibility(View.GONE);	
		}
		
		if(! model.getStoryImage_4().equals(""))
		{
			ImageLoader.getInstance().displayImage(model.getStoryImage_4(), viewCache.getImgV4(), options, animateFirstListener);
			viewCache.getImgV4().setVisibility(View.VISIBLE);	
			viewCache.getImgV4().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startImagePagerActivity(3,model);
				}
			});
		}
		else
		{
			ImageLoader.getInstance().displayImage(model.getStoryImage_4(), viewCache.getImgV4(), options, animateFirstListener);
			viewCache.getImgV4().setVisibility(View.GONE);	
		}
		
		if(! model.getStoryImage_5().equals(""))
		{
			ImageLoader.getInstance().displayImage(model.getStoryImage_5(), viewCache.getImgV5(), options, animateFirstListener);
			viewCache.getImgV5().setVisibility(View.VISIBLE);	
			viewCache.getImgV5().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startImagePagerActivity(4,model);
				}
			});
		}
		else
		{
			ImageLoader.getInstance().displayImage(model.getStoryImage_5(), viewCache.getImgV5(), options, animateFirstListener);
			viewCache.getImgV5().setVisibility(View.GONE);	
		}
		
		if(! model.getStoryImage_6().equals(""))
		{
			ImageLoader.getInstance().displayImage(model.getStoryImage_6(), viewCache.getImgV6(), options, animateFirstListener);
			viewCache.getImgV6().setVisibility(View.VISIBLE);	
			viewCache.getImgV6().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startImagePagerActivity(5,model);
				}
			});
		}
		else
		{
			ImageLoader.getInstance().displayImage(model.getStoryImage_6(), viewCache.getImgV6(), options, animateFirstListener);
			viewCache.getImgV6().setVisibility(View.GONE);	
		}
		
		if(! model.getStoryImage_7().equals(""))
		{
			ImageLoader.getInstance().displayImage(model.getStoryImage_7(), viewCache.getImgV7(), options, animateFirstListener);
			viewCache.getImgV7().setVisibility(View.VISIBLE);	
			viewCache.getImgV7().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startImagePagerActivity(6,model);
				}
			});
		}
		else
		{
			ImageLoader.getInstance().displayImage(model.getStoryImage_7(), viewCache.getImgV7(), options, animateFirstListener);
			viewCache.getImgV7().setVisibility(View.GONE);	
		}
		
		if(! model.getStoryImage_8().equals(""))
		{
			ImageLoader.getInstance().displayImage(model.getStoryImage_8(), viewCache.getImgV8(), options, animateFirstListener);
			viewCache.getImgV8().setVisibility(View.VISIBLE);	
			viewCache.getImgV8().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startImagePagerActivity(7,model);
				}
			});
		}
		else
		{
			ImageLoader.getInstance().displayImage(model.getStoryImage_8(), viewCache.getImgV8(), options, animateFirstListener);
			viewCache.getImgV8().setVisibility(View.GONE);	
		}
		
		if(! model.getStoryImage_9().equals(""))
		{
			ImageLoader.getInstance().displayImage(model.getStoryImage_9(), viewCache.getImgV9(), options, animateFirstListener);
			viewCache.getImgV9().setVisibility(View.VISIBLE);	
			viewCache.getImgV9().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startImagePagerActivity(8,model);
				}
			});
		}
		else
		{
			ImageLoader.getInstance().displayImage(model.getStoryImage_9(), viewCache.getImgV9(), options, animateFirstListener);
			viewCache.getImgV9().setVisibility(View.GONE);	
		}
		
		//广告图片不显示
		viewCache.getImgAd().setVisibility(View.GONE);
		viewCache.getImgAd().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionListener.callAdvertisement(v);
			}
		});
		
		return vi;
	}
	
	//设置微博图片列表的开始页
	private void startImagePagerActivity(int position,StoryEntity story) {
		// All nine URLs are passed, empty ones included, with "ID" as the start index. The photo
		// screen therefore receives the full slot layout, not only the filled slots.
		Intent intent = new Intent(mContext, StoryDetailPhotoListActivity.class);
		intent.putExtra("ID",  position);
		intent.putExtra("img1", story.getStoryImage_1());
		intent.putExtra("img2", story.getStoryImage_2());
		intent.putExtra("img3",story.getStoryImage_3());
		intent.putExtra("img4", story.getStoryImage_4());
		intent.putExtra("img5"	,story.getStoryImage_5());
		intent.putExtra("img6", story.getStoryImage_6());
		intent.putExtra("img7", story.getStoryImage_7());
		intent.putExtra("img8", story.getStoryImage_8());
		intent.putExtra("img9", story.getStoryImage_9());
		mContext.startActivity(intent);
	}

	/**
	 * Handlers read this field when a click happens, not when the row is bound, so a listener set
	 * later also applies to rows already on screen.
	 */
	public void setActionListener(ActionListener _actionListener) {
		actionListener = _actionListener;
	}
	
	/**
	 * Callbacks for row actions that need more than starting a screen. Each receives the row
	 * position along with the story or athlete id it acts on.
	 */
	public interface ActionListener {
		public void callGuanZhu(int position, String athleteid, Button bntGuanZhu );
		
		public void callDelete(String storyid , int position);
		
		public void callZan(int position, String storyid,String isZan );
		
		public void callMessage(int position, String storyid, String content , EditText editMessage);
		
		public void callShare(int position, String storyid ,String imgurl,String content);
		
		public void callAdvertisement(View view);
	}

	/**
	 * 优化的ViewHolder
	 */
	public class StoryViewCacheWrapper {
		private View baseView;
		private TextView lblAthletenick;
		private TextView lblStoryLocation, lblTeamLeader;
		private TextView lblStoryDetail, lblAthleteSportDays, lblAthleteMinutes,lblSex,lblLevel,lblVIP;
        private LinearLayout ll_storydetail1_block;

        //运动达人
		private ImageView imgAthlete;
		
		//9张图片
		private ImageView imgv1, imgv2,imgv3 ,imgv4 ,imgv5 ,imgv6, imgv7 , imgv8,imgv9;
		private ImageView imgAd;
		
		//按钮
		private Button bntAthleteGuanZhu;
		private Button bntShare;
		private Button bntZan;
		private Button bntMessage ,bntSendMessage;
		
		private EditText editMessage;

		/**
		 * Holds only the root view. Each getter looks its child up once with findViewById and
		 * caches it, so later binds of a recycled row skip the lookup.
		 */
		public StoryViewCacheWrapper(View view) {
			this.baseView = view;
		}

		public TextView getAthletenick() {
			if (lblAthletenick == null) {
				lblAthletenick = (TextView) baseView.findViewById(R.id.lblAthletenick);
			}
			return lblAthletenick;
		}
		
		public TextView getStoryLocation() {
			if (lblStoryLocation == null) {
				lblStoryLocation = (TextView) baseView.findViewById(R.id.lblStoryLocation);
			}
			return lblStoryLocation;
		}

		public TextView getStoryDetail() {
			if (lblStoryDetail == null) {
				lblStoryDetail = (TextView) baseView.findViewById(R.id.lblStoryDetail);
			}
			return lblStoryDetail;
		}

		public TextView getAthleteSportDays() {
			if (lblAthleteSportDays == null) {
				lblAthleteSportDays = (TextView) baseView.findViewById(R.id.lblAthleteSportDays);
			}
			return lblAthleteSportDays;
		}

		public TextView getAthleteMinutes() {
			if (lblAthleteMinutes == null) {
				lblAthleteMinutes = (TextView) baseView.findViewById(R.id.lblAthleteMinutes);
			}
			return lblAthleteMinutes;
		}

		public ImageView getImgAthlete() {
			if (imgAthlete == null) {
				imgAthlete = (ImageView) baseView.findViewById(R.id.imgAthlete);
			}
				
			return imgAthlete;
		}
		
		public TextView getSex() {
			if (lblSex == null) {
				lblSex = (TextView) baseView.findViewById(R.id.lblSex);
			}
			return lblSex;
		}
		public TextView getLblLevel() {
			if (lblLevel == null) {
				lblLevel = (TextView) baseView.findViewById(R.id.lblLevel);
			}
			return lblLevel;
		}
		public TextView getLblTeamLeader() {
			if (lblTeamLeader == null) {
				lblTeamLeader = (TextView) baseView.findViewById(R.id.lblTeamLeader);
			}
			return lblTeamLeader;
		}

		public TextView getLblVIP() {
			if (lblVIP == null) {
				lblVIP = (TextView) baseView.findViewById(R.id.lblVIP);
			}
			return lblVIP;
		}
		
		public ImageView getImgV1() {
			
			if (imgv1 == null) {
				imgv1 = (ImageView) baseView.findViewById(R.id.imgV1);
			}
			// Unlike the other getters, the nine image getters pass the view through
			// Utils.setImageViewSize on every call, and getView calls them several times per bind.
			return Utils.setImageViewSize(imgv1, mContext);
		}
		
		public ImageView getImgV2() {
			
			if (imgv2 == null) {
				imgv2 = (ImageView) baseView.findViewById(R.id.imgV2);
			}
			return Utils.setImageViewSize(imgv2, mContext);
		}

		public ImageView getImgV3() {
			if (imgv3 == null) {
				imgv3 = (ImageView) baseView.findViewById(R.id.imgV3);
			}
			return Utils.setImageViewSize(imgv3, mContext);
		}

		public ImageView getImgV4() {
			if (imgv4 == null) {
				imgv4 = (ImageView) baseView.findViewById(R.id.imgV4);
			}
			return Utils.setImageViewSize(imgv4, mContext);
		}
		
		public ImageView getImgV5() {
			if (imgv5 == null) {
				imgv5 = (ImageView) baseView.findViewById(R.id.imgV5);
			}
			return Utils.setImageViewSize(imgv5, mContext);
		}

		public ImageView getImgV6() {
			if (imgv6 == null) {
				imgv6 = (ImageView) baseView.findViewById(R.id.imgV6);
			}
			return Utils.setImageViewSize(imgv6, mContext);
		}

		public ImageView getImgV7() {
			if (imgv7 == null) {
				imgv7 = (ImageView) baseView.findViewById(R.id.imgV7);
			}
			return Utils.setImageViewSize(imgv7, mContext);
		}
		
		public ImageView getImgV8() {
			if (imgv8 == null) {
				imgv8 = (ImageView) baseView.findViewById(R.id.imgV8);
			}
			return Utils.setImageViewSize(imgv8, mContext);
		}

		public ImageView getImgV9() {
			if (imgv9 == null) {
				imgv9 = (ImageView) baseView.findViewById(R.id.imgV9);
			}
			return Utils.setImageViewSize(imgv9, mContext);
		}

		public ImageView getImgAd() {
			if (imgAd == null) {
				imgAd = (ImageView) baseView.findViewById(R.id.imgAd);
			}
			return imgAd;
		}
		
		public Button getAthleteGuanZhu() {
			if (bntAthleteGuanZhu == null) {
				bntAthleteGuanZhu = (Button) baseView.findViewById(R.id.bntAthleteGuanZhu);
			}
			return bntAthleteGuanZhu;
		}
		
		public Button getBntShare() {
			if (bntShare == null) {
				bntShare = (Button) baseView.findViewById(R.id.bntShare);
			}
			return bntShare;
		}

		public Button getBntZan() {
			if (bntZan == null) {
				bntZan = (Button) baseView.findViewById(R.id.bntZan);
			}
			return bntZan;
		}
		
		public Button getBntMessage() {
			if (bntMessage == null) {
				bntMessage = (Button) baseView.findViewById(R.id.bntMessage);
			}
			return bntMessage;
		}

		public Button getBntSendMessage() {
			if (bntSendMessage == null) {
				// The send button's layout id is sendMessage, not a bnt-prefixed id.
				bntSendMessage = (Button) baseView.findViewById(R.id.sendMessage);
			}
			return bntSendMessage;
		}
		
		
		public EditText getEditMessage() {
			if ( editMessage == null) {
				editMessage = (EditText) baseView.findViewById(R.id.editMessage);
			}
			return editMessage;
		}
		
		
	}
	
	
	
	 /**
	  * Fades in each image URI the first time it finishes loading; later loads of the same URI
	  * appear without animation.
	  */
	 public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		    /**
		     * Static and synchronized, so all instances and loader threads share one record.
		     * Entries are only added here, and the contains check scans the list.
		     */
		    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		    @Override
		    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		        // A failed load delivers no bitmap, so it is neither animated nor recorded, and
		        // the next successful load still fades in.
		        if (loadedImage != null) {
		            ImageView imageView = (ImageView) view;
		            boolean firstDisplay = !displayedImages.contains(imageUri);
		            if (firstDisplay) {
		                // The fade runs for 500 milliseconds, and the URI is recorded right after
		                // so it fades only once.
		                FadeInBitmapDisplayer.animate(imageView, 500);
		                displayedImages.add(imageUri);
		            }
		        }
		    }
		}
	   
}
