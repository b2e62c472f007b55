// Stand-in for the Baidu map dot description: keeps the colour and radius set.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class DotOptions extends OverlayOptions {

	private int color;
	private int radius;

	public DotOptions center(LatLng center) {
		return this;
	}

	public DotOptions color(int color) {
		this.color = color;
		return this;
	}

	public DotOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	public int getColor() {
		return color;
	}

	public int getRadius() {
		return radius;
	}
}
