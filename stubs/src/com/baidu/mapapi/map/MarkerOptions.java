// Stand-in for the Baidu map marker description: keeps every value set.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class MarkerOptions extends OverlayOptions {

	public enum MarkerAnimateType {
		grow
	}

	private LatLng position;
	private BitmapDescriptor icon;
	private ArrayList<BitmapDescriptor> icons;
	private int period;
	private int zIndex;
	private boolean draggable;
	private String title;
	private MarkerAnimateType animateType;
	private float alpha = 1f;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		this.icons = icons;
		return this;
	}

	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions animateType(MarkerAnimateType animateType) {
		this.animateType = animateType;
		return this;
	}

	public MarkerOptions alpha(float alpha) {
		this.alpha = alpha;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		return icons;
	}

	public int getPeriod() {
		return period;
	}

	public int getZIndex() {
		return zIndex;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public String getTitle() {
		return title;
	}

	public MarkerAnimateType getAnimateType() {
		return animateType;
	}

	public float getAlpha() {
		return alpha;
	}
}
