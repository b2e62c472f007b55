// Stand-in for the Baidu walking route request: keeps both end points.
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {

	private PlanNode from;
	private PlanNode to;

	public WalkingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public WalkingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}

	public PlanNode getFrom() {
		return from;
	}

	public PlanNode getTo() {
		return to;
	}
}
