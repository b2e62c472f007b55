// Stand-in for the Baidu map marker description: keeps the position, icon and title set.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class MarkerOptions extends OverlayOptions {

	public enum MarkerAnimateType {
		grow
	}

	private LatLng position;
	private BitmapDescriptor icon;
	private String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/**
	 * icons, period, zIndex, draggable, animateType and alpha keep nothing here; the Baidu SDK
	 * applies them to the marker.
	 */
	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		return this;
	}

	public MarkerOptions period(int period) {
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions animateType(MarkerAnimateType animateType) {
		return this;
	}

	public MarkerOptions alpha(float alpha) {
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}
}
