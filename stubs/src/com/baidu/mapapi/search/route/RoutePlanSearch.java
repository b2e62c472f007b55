// Stand-in for the Baidu route planning service. The app registers no result listener and reads
// no route, so a walking search is accepted and answers nobody.
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		return option != null && option.getFrom() != null && option.getTo() != null;
	}
}
