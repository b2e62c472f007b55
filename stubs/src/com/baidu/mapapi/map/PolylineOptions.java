// Stand-in for the Baidu map polyline description: keeps every value set.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {

	private int width;
	private int color;
	private List<LatLng> points = new ArrayList<LatLng>();

	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	/** The points are copied: later changes to the caller's list do not move the line. */
	public PolylineOptions points(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
		return this;
	}

	public int getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
