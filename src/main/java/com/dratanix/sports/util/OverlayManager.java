package com.dratanix.sports.util;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of overlays a subclass describes through getOverlayOptions(), added to and removed from
 * one map together.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected BaiduMap mBaiduMap = null;
	protected List<OverlayOptions> mOverlayOptionList = null;
	protected List<Overlay> mOverlayList = null;

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
		mOverlayOptionList = new ArrayList<OverlayOptions>();
		mOverlayList = new ArrayList<Overlay>();
	}

	/** The options of the overlays this manager shows. */
	public abstract List<OverlayOptions> getOverlayOptions();

	public abstract boolean onMarkerClick(Marker marker);

	public abstract boolean onPolylineClick(Polyline polyline);

	/** Replaces what this manager shows with the overlays of getOverlayOptions(). */
	public final void addToMap() {
		if (mBaiduMap == null) {
			return;
		}
		List<OverlayOptions> options = getOverlayOptions();
		List<OverlayOptions> copy = options == null ? new ArrayList<OverlayOptions>()
				: new ArrayList<OverlayOptions>(options);
		removeFromMap();
		mOverlayOptionList.addAll(copy);
		for (OverlayOptions option : copy) {
			mOverlayList.add(mBaiduMap.addOverlay(option));
		}
	}

	/** Removes the overlays this manager added and forgets their options. */
	public final void removeFromMap() {
		if (mBaiduMap == null) {
			return;
		}
		for (Overlay overlay : mOverlayList) {
			if (overlay != null) {
				overlay.remove();
			}
		}
		mOverlayOptionList.clear();
		mOverlayList.clear();
	}
}
