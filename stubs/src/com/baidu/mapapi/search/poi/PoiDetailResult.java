// Stand-in for the Baidu place-detail answer (the app only handles it; nothing asks for one).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

	private String name = "";
	private String address = "";

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
