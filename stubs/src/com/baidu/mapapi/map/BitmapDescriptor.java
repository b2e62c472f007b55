// Stand-in for a Baidu map icon: nothing reads it, so it holds nothing.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	BitmapDescriptor(int resourceId) {
	}
}
