// Stand-in for a Baidu map marker overlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	Marker(BaiduMap map, MarkerOptions options) {
		super(map, options);
	}

	public String getTitle() {
		return ((MarkerOptions) getOptions()).getTitle();
	}

	public LatLng getPosition() {
		return ((MarkerOptions) getOptions()).getPosition();
	}
}
