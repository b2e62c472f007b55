// Stand-in for a Baidu map polyline overlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {

	Polyline(BaiduMap map, PolylineOptions options) {
		super(map, options);
	}

	public List<LatLng> getPoints() {
		return ((PolylineOptions) getOptions()).getPoints();
	}
}
