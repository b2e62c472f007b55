/*
 * Lets a logged-in user list their suppliers and add a new one tagged with their current location.
 * onCreate calls init, which wires the search and locate buttons, shows a progress dialog and runs
 * this activity's run() on the inherited executor to fetch the list. The worker threads never
 * touch views. They post codes to the static MyHandler: 2001 fills the list, -2001 shows an error
 * toast, and -2002 shows the dialog again and reruns run(), so a finished supplier submit ends
 * with a reload. The location listener fills the current* fields that the search button hands to
 * UpdateSupplier.
 */
package com.dratanix.sports.group;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dratanix.sports.BaseNormalActivity;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.util.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SupplierActivity extends BaseNormalActivity implements Runnable  {
	
    @SuppressWarnings("unused")
	private static int currentFriendEntityPosition;
    
    private List<AthleteEntity> listData;
    
    private EditText txtSearch;
    private String searchKey = "";
    
    private LocationClient mLocationClient;
    
    /**
     * Last fix from the location listener. These stay 0 and empty until a fix arrives, and are
     * sent as they are with a supplier update.
     */
    private double currentLat = 0;
	private double currentLng = 0;
	private String currentAddressInfo = "";
	private String currentProvince = "";
	private String currentCity = "";
	private String currentCountry = "";
	
	private TextView lblLocation ;
    
    /**
     * Built in onCreate with a stub while loading, placeholders for an empty URI and for failure,
     * memory and disk caching, and a circular displayer.
     */
    private static DisplayImageOptions options;
    private ListView lst_niuren;
    /**
     * Static so the static UpdateSupplier thread can post to it. It is replaced on every onCreate,
     * so posts reach the handler of the most recently created instance.
     */
    private static MyHandler ttsHandler;
    private SupplierActivity mCtx;
    private NiuRenAdapter adapter;

    private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.group_supplier_activity);
        
        mContext = this;
        // mContext is inherited. mCtx keeps this activity as the Runnable that the handler
        // resubmits for a reload.
        mCtx = this;
        
        options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub) // resource or drawable
		.showImageForEmptyUri(R.drawable.ic_empty) // resource or drawable
		.showImageOnFail(R.drawable.ic_error) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new CircleBitmapDisplayer())
		.considerExifParams(true)
		.build();
        
        ttsHandler=new MyHandler(this); 
       
		init();		
	}
	/**
	 * 初始化定位功能
	 * 
	 */
	public void initLocation() {
		// Stops a client left from an earlier tap before replacing it, so repeated taps don't
		// leave an older client running.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mLocationClient = null;
	    mLocationClient = new LocationClient(mContext);
       
        MyLocationListenner myListener = new MyLocationListenner();
        mLocationClient.registerLocationListener(myListener);
        
        
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setAddrType("all"); // 解析地址
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms, but the listener stops the client on its first non-null
        // fix, so one tap yields one reading.
        option.setScanSpan(1000);
        option.setPriority(1);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
	 }
	 
	 /**
		 * 初始化界面
		 * 
		 */
		private void init() {
			
			TextView lbltitle=(TextView)findViewById(R.id.header_title);
			lbltitle.setText("添加供应商");
			
			txtSearch = (EditText) findViewById(R.id.txtSearch);		
			lst_niuren=(ListView)findViewById(R.id.lst_niuren);
			lblLocation= (TextView)findViewById(R.id.lblLocation);
			Intent intent = getIntent();
			if (intent!=null)
			{
				// A missing extra gives an empty search box rather than null.
				searchKey = intent.getStringExtra("searchKey")!=null ? intent.getStringExtra("searchKey"):"";
				txtSearch.setText(searchKey);
			}
		
			ImageView bntSearch = (ImageView) findViewById(R.id.bntSearch);
			bntSearch.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String supplierName = txtSearch.getText().toString().trim();
					// The text is trimmed, so input of only spaces counts as empty and shows the
					// prompt instead of sending.
					if (supplierName.equals(""))
					{
						KCSportsApplication.myToast("请输入供应商名称", 3000);						
					}
					else
					{
		                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);   
		                imm.hideSoftInputFromWindow(txtSearch.getWindowToken(),0);   
		                
		                // Uses whatever the location fields hold at tap time. Without an earlier
		                // locate tap these are 0, 0 and empty strings. The thread posts -2002 when
		                // done, which reloads the list.
		                new UpdateSupplier(currentLng, currentLat, currentAddressInfo,supplierName,currentCountry,currentProvince,currentCity).start();
					}
				}
			});
			
			Button bntLocation = (Button) findViewById(R.id.bntLocation);
			bntLocation.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
	                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);   
	                imm.hideSoftInputFromWindow(txtSearch.getWindowToken(),0);  					
					initLocation();		
					
				}
			});
			
			adapter = new NiuRenAdapter(mContext);
			
			// The handler dismisses this on whatever message run() posts. It is cancelable, so the
			// user can close it early.
			dialog = ProgressDialog.show( mContext,
					"", getText(R.string.opt_loading));
			dialog.setCancelable(true);
			// Runs run() off the UI thread. Its result comes back only through ttsHandler.
			executorService.submit(this);
		}
		
		@Override
		protected void onResume() {
			super.onResume();
		}

		@Override
		protected void onPause() {
			super.onPause();
		}
		//释放定位资源
		@Override
		protected void onDestroy() {			
			super.onDestroy();
		    // Stops only a running client, then drops the reference so a later initLocation builds
		    // a new one.
		    if (mLocationClient != null && mLocationClient.isStarted()) {   
		        mLocationClient.stop();   
		    }
		    mLocationClient = null;
		}
		@Override
		public void onStop() {
	        super.onStop(); 
		    // Stops updates while hidden. A later locate tap goes through initLocation, which
		    // builds a fresh client.
		    if (mLocationClient != null && mLocationClient.isStarted()) {   
		        mLocationClient.stop();   
		    }
		}

		public void backClick(View v){
			finish();
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// A null event returns false without calling super. A first Back press finishes and
			// returns true. Any other key, or a repeated Back, goes to super.
			boolean ok = false;
			if (null != event) {
				if (event.getRepeatCount() == 0) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						finish();
						ok = true;
						break;
					}
				}
				ok = ok ? true : super.onKeyDown(keyCode, event);
			}
			return ok;
		}
	   
		@Override
		public void run() {
			try {
				// With no logged-in user nothing is fetched and -2001 is posted, which shows the
				// error toast.
				if (KCSportsApplication.currentUserInfo !=null && KCSportsApplication.currentUserInfo.isLoginState())
				{
					// listData is written on this worker thread. The handler reads it on the main
					// thread after message 2001.
					listData = service.loadSupplier(KCSportsApplication.currentUserInfo.getUsername(),KCSportsApplication.currentUserInfo.getUserpwd(),KCSportsApplication.currentUserInfo.getUserid(),1);
					Message msg =  ttsHandler.obtainMessage(2001);
					ttsHandler.sendMessage(msg);
				}
				else
				{
					Message msg =  ttsHandler.obtainMessage(-2001);
					ttsHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				Message msg =  ttsHandler.obtainMessage(-2001);
				ttsHandler.sendMessage(msg);
				e.printStackTrace();
			}
	}
		/**
		 * Posts the typed supplier name and the location fields to the server on its own thread.
		 * Being static, it reaches the UI only through the static ttsHandler.
		 */
		public static class UpdateSupplier extends Thread {
			  private double lng1 , lat1;
			  private String location,supplierName,country,province,city;
			  public UpdateSupplier(double lng1,double lat1,String location,String supplierName,String country,String province,String city) {
			    this.lng1= lng1;
			    this.lat1= lat1;
			    this.location= location;
			    
			    this.supplierName= supplierName;
			    this.country= country;
			    this.province= province;
			    this.city= city;
			  }	
			  public void run() {
				  try {
					  // When started from the search button, location is never null, because it
					  // starts empty and the listener turns null into empty. A logged-out user
					  // makes the thread end without posting anything, so no reload follows.
					  if (KCSportsApplication.currentUserInfo !=null && KCSportsApplication.currentUserInfo.isLoginState() && this.location != null)
					  {	  
						  UserEntity userInfo = new KcServiceImpl().updateSupplier(KCSportsApplication.currentUserInfo.getUsername(),KCSportsApplication.currentUserInfo.getUserpwd(),"updatesupplier",KCSportsApplication.currentUserInfo.getUserid(),lng1,lat1,location,supplierName,country,province,city);
						  if (userInfo !=null && userInfo.getBackValue().equals("1")) {
							  
						  }
						  // -2002 is posted whatever the server answered, so the list reloads
						  // after every request that completes.
						  Message msg =  ttsHandler.obtainMessage(-2002);
						  ttsHandler.sendMessage(msg);
					  }
				  } catch (Exception e) {
				    // On an exception the error toast is shown, and the list is still reloaded.
				    ttsHandler.sendMessage(ttsHandler.obtainMessage(-2001));
				    ttsHandler.sendMessage(ttsHandler.obtainMessage(-2002));
				    e.printStackTrace();
				  }
				}
		}

	/**
	 * Adapter over AthleteEntity rows. It starts empty, so the ListView shows nothing until
	 * message 2001 supplies data.
	 */
	private class NiuRenAdapter extends BaseAdapter {

    	private static final String TAG = "NiuRenAdapter";
        private LayoutInflater inflater;
        
        private Context mContext;

        private List<AthleteEntity> mList = new ArrayList<AthleteEntity>();

        public NiuRenAdapter(Context c) {

        	mContext = c;
        	inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        /**
         * A null list is ignored and the previous list kept. Otherwise the given list object
         * itself is used, so later changes to it appear on the next redraw.
         */
        public void setList(List<AthleteEntity> list) {
			if (list != null) {
				this.mList = list;
			}
		}
        	

		public int getCount() {
            return mList.size();
        }
        
		public Object getItem(int arg0) {
			return mList.get(arg0);
		}

		/**
		 * Every row reports id 0.
		 */
		public long getItemId(int arg0) {
			return 0;
		}
		
		/**
		 * Per-row holder stored as the row view's tag. Each getter looks its view up once on first
		 * use and then returns the cached reference.
		 */
		private class myNiuRenCacheWrapper {
			 private View baseView;
			 
			 private ImageView imgIcon_find = null;
			 private RelativeLayout rtFriend_find = null;
			 private TextView lblAthletenick_find = null;
			 private TextView lblSex_find = null;
			 private TextView lblLevel_find = null;
			 private TextView lblTeamLeader_find = null;
			 private TextView lblVIP_find = null;
			 private TextView lblSportHistory_find = null;
			 private TextView lblFarFromMe_find = null;
			 private Button bntRequestAdd_find = null;
			 
			 
			 public myNiuRenCacheWrapper(View base) {
			  this.baseView = base;
			 }

			 public ImageView getImgIcon() {
			  if (imgIcon_find == null) {
				  imgIcon_find = (ImageView) baseView.findViewById(R.id.imgIcon_find);
			  }
			  return imgIcon_find;
			 }
			public RelativeLayout getFriendRow() {
			  if (rtFriend_find == null) {
				  rtFriend_find = (RelativeLayout) baseView.findViewById(R.id.rtFriend_find);
			  }
			  return rtFriend_find;
			 }
			public TextView getAthletenick() {
			  if (lblAthletenick_find == null) {
				  lblAthletenick_find = (TextView) baseView.findViewById(R.id.lblAthletenick_find);
			  }
			  return lblAthletenick_find;
			 }  
			 public TextView getSex() {
				  if (lblSex_find == null) {
					  lblSex_find = (TextView) baseView.findViewById(R.id.lblSex_find);
				  }
				  return lblSex_find;
			 } 
			 public TextView getLevel() {
				  if (lblLevel_find == null) {
					  lblLevel_find= (TextView) baseView.findViewById(R.id.lblLevel_find);
				  }
				  return lblLevel_find;
			 }  
			 public TextView getTeamLeader() {
				  if (lblTeamLeader_find == null) {
					  lblTeamLeader_find = (TextView) baseView.findViewById(R.id.lblTeamLeader_find);
				  }
				  return lblTeamLeader_find;
			 }  
			 public TextView getVIP() {
				  if (lblVIP_find == null) {
					  lblVIP_find = (TextView) baseView.findViewById(R.id.lblVIP_find);
				  }
				  return lblVIP_find;
			 }
			 public TextView getSportHistory() {
				  if (lblSportHistory_find == null) {
					  lblSportHistory_find = (TextView) baseView.findViewById(R.id.lblSportHistory_find);
				  }
				  return lblSportHistory_find;
			 }	
			 public TextView getFarFromMe() {
				  if (lblFarFromMe_find == null) {
					  lblFarFromMe_find = (TextView) baseView.findViewById(R.id.lblFarFromMe_find);
				  }
				  return lblFarFromMe_find;
			 }
			 public Button getRequestButton() {
				  if (bntRequestAdd_find == null) {
					  bntRequestAdd_find = (Button) baseView.findViewById(R.id.bntRequestAdd_find);
				  }
				  return bntRequestAdd_find;
			 }
		}
          
       
        /**
         * Inflates a row only when no recycled view is given, and recycled rows carry their holder
         * in the tag. Three labels are filled: name into the nick label, nick into the history
         * label and email into the distance label. The other row views are never set here.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
              AthleteEntity model = mList.get(position);
			  View vi = convertView;
			  myNiuRenCacheWrapper viewCache;
			  if (vi == null) {
				   vi = inflater.inflate(R.layout.group_supplier_item, null);
				   viewCache = new myNiuRenCacheWrapper(vi);
				   vi.setTag(viewCache);
			  }
			  else {
				  viewCache = (myNiuRenCacheWrapper) vi.getTag();
			  }
			  
			  viewCache.getAthletenick().setText(model.getAthleteName());
			  viewCache.getSportHistory().setText(model.getAthleteNick());
			  viewCache.getFarFromMe().setText(model.getAthleteEmail());
	        
              return vi;
        }

  }

/**
 * Fades an image in over 500 ms only the first time its URI finishes loading. The URI list is
 * static and synchronized, so all instances and loader threads share it for the life of the
 * process.
 */
private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A failed load gives a null bitmap and no animation.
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

/**
 * Holds the activity only weakly, so a queued message doesn't keep a finished activity in memory.
 */
private static class MyHandler extends Handler { 
    
   WeakReference <SupplierActivity> mActivity; 

       

       MyHandler(SupplierActivity activity) { 

           mActivity = new WeakReference <SupplierActivity>(activity); 

       }        

       @Override 

       public void handleMessage(Message msg) { 

           SupplierActivity theActivity = mActivity.get();

           // The shared static dialog is closed before the activity check, so it goes away even
           // when the activity is finishing or gone.
           if (dialog!=null && dialog.isShowing()){

     			dialog.dismiss();				

     			}

           if (theActivity == null || theActivity.isFinishing()) {
        	   return;
           }
            switch (msg.what){ 

                case 2001:
					// A null result from the loader leaves the shown list as it was.
					if (theActivity.listData !=null)
					{
						theActivity.adapter.setList(theActivity.listData);
						theActivity.lst_niuren.setAdapter(theActivity.adapter);
					}
					
                	break; 
                case -2001:
                	KCSportsApplication.myToast("异常", Toast.LENGTH_SHORT);
                	break;
                case -2002:
               	 	// Shows the dialog again and reruns run() on the executor to reload the
               	 	// suppliers after an update.
               	 	dialog = ProgressDialog.show(  theActivity.mContext,
       					"", theActivity.getText(R.string.opt_loading));
       			dialog.setCancelable(true);
       			theActivity.executorService.submit(theActivity.mCtx);
                	break;   
                default: 

                	break; 

            } 

       } 

   }

/**
 * Inner rather than static, so it writes the activity's location fields and label directly.
 */
class MyLocationListenner implements BDLocationListener {

	

		@Override

		public void onReceiveLocation(BDLocation location) {
			// A null location is ignored and the client keeps running until a real fix arrives.
			if (location == null)

				return;

			
			mLocationClient.stop();
			 currentLat = location.getLatitude();
			 currentLng = location.getLongitude();
			 currentAddressInfo = location.getAddrStr();
			 currentProvince = location.getProvince();
			 currentCity = location.getCity();
			 currentCountry = location.getCountry();
			 // Null parts become empty strings, so the label and a later update never carry null.
			 // For example, a fix with no address shows an empty address part next to its
			 // coordinates.
			 if (currentAddressInfo==null) currentAddressInfo ="";
			 if (currentProvince==null) currentProvince ="";
			 if (currentCity==null) currentCity ="";
			 if (currentCountry==null) currentCountry ="";
			 
			lblLocation.setText("地址:"+currentAddressInfo+" 经度:"+ String.valueOf(currentLng)+" 纬度:"+ String.valueOf(currentLat));
			
			

		}

		public void onReceivePoi(BDLocation poiLocation) {

		}

	}



}
