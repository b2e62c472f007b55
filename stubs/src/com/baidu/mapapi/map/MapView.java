// Stand-in for the Baidu map view: a plain View that owns one BaiduMap and draws nothing.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private BaiduMap map;
	private boolean zoomControlsShown = true;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		if (map == null) {
			map = new BaiduMap(this);
		}
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	public boolean isZoomControlsShown() {
		return zoomControlsShown;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
