// Stand-in for the Baidu nearby place-search request: keeps every value set.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {

	private LatLng location;
	private int radius;
	private String keyword = "";
	private int pageCapacity = 10;
	private int pageNum;

	public PoiNearbySearchOption location(LatLng location) {
		this.location = location;
		return this;
	}

	/** Radius in metres. */
	public PoiNearbySearchOption radius(int radius) {
		this.radius = radius;
		return this;
	}

	public PoiNearbySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiNearbySearchOption pageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
		return this;
	}

	public PoiNearbySearchOption pageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}

	public LatLng getLocation() {
		return location;
	}

	public int getRadius() {
		return radius;
	}

	public String getKeyword() {
		return keyword;
	}

	public int getPageCapacity() {
		return pageCapacity;
	}

	public int getPageNum() {
		return pageNum;
	}
}
