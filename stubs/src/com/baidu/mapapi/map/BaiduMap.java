// Stand-in for the Baidu map controller: keeps the overlays, status and my-location data
// the app sets; the overlays and the location data come back through getters.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface SnapshotReadyCallback {
		void onSnapshotReady(Bitmap snapshot);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus = new MapStatus(null, 12f);
	private MyLocationData locationData;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay;
		if (options instanceof MarkerOptions) {
			overlay = new Marker(this, (MarkerOptions) options);
		} else if (options instanceof PolylineOptions) {
			overlay = new Polyline(this, (PolylineOptions) options);
		} else {
			overlay = new Overlay(this, options);
		}
		overlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
	}

	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
	}

	public void clear() {
		overlays.clear();
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
	}

	/** No animation: the new status applies at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getMyLocationData() {
		return locationData;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
	}

	public void setMapType(int type) {
	}

	public void setTrafficEnabled(boolean enabled) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	/** Answers on the main looper with a blank bitmap of the view's size (at least 1x1). */
	public void snapshot(final SnapshotReadyCallback callback) {
		final int w = Math.max(1, view.getWidth());
		final int h = Math.max(1, view.getHeight());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSnapshotReady(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
			}
		});
	}
}
