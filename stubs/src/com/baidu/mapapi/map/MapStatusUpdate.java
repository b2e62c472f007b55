// Stand-in for a Baidu map camera change: a new centre and/or zoom, either may be absent.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	private final LatLng target;
	private final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus current) {
		return new MapStatus(target != null ? target : current.target,
				Float.isNaN(zoom) ? current.zoom : zoom);
	}
}
