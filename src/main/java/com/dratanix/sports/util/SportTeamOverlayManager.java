/*
 * Places Baidu map marker overlays and handles clicks on them. addToMap first calls the inherited
 * removeFromMap, then appends the given options to the shared option list. It adds every option in
 * that list to the map and keeps each returned overlay in mOverlayList.
 */
package com.dratanix.sports.util;

import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;

import java.util.Iterator;
import java.util.List;

public class SportTeamOverlayManager extends OverlayManager {

	private String mSportId = "";
    public SportTeamOverlayManager(BaiduMap baiduMap) {
        super(baiduMap);
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions(){
        // Returns the list field itself, so any changes a caller makes to it show up in the next
        // addToMap.
        return mOverlayOptionList;
    }

    @Override
    public boolean onMarkerClick(final Marker marker){
    	
    	
        return true;
    }

    public final void addToMap(List<OverlayOptions> list) {
        if (mBaiduMap == null) return;
        removeFromMap();
        
        if (list != null)  mOverlayOptionList.addAll(list);
        
        Iterator iter = mOverlayOptionList.iterator();
        while (iter.hasNext()) {
        	OverlayOptions opt = (OverlayOptions) iter.next();
        	// Every option must be a MarkerOptions; any other kind throws ClassCastException at
        	// this cast.
        	Log.v("add", ((MarkerOptions)opt).getTitle());
        	mOverlayList.add(mBaiduMap.addOverlay(opt));
        }
        
    }
  
    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

	public boolean onMemberClick(int index) {
		return true;
	}

	public void SetSportId(String sportId)	{
		if( mSportId != sportId) {
			
		}
		
		mSportId = sportId;
	}
    
}
