/*
 * Carries two lists of ActivityEntity side by side, hotActivities and newestActivities. Each is
 * stored and returned as the same list object, and either is null until set.
 */
package com.dratanix.sports.entity;

import java.util.List;

public class ActivityNewestEntity extends BaseEntity {

	private List<ActivityEntity> hotActivities;

	private List<ActivityEntity> newestActivities;

	public List<ActivityEntity> getHotActivities() {
		return hotActivities;
	}

	public void setHotActivities(List<ActivityEntity> value) {
		hotActivities = value;
	}

	public List<ActivityEntity> getNewestActivities() {
		return newestActivities;
	}

	public void setNewestActivities(List<ActivityEntity> value) {
		newestActivities = value;
	}

}
