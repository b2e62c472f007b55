/*
 * Groups a list of ActivityLocationEntity points with three separate AthleteEntity slots (mySelf,
 * theUser and teamLeader) into one Serializable result with plain accessors.
 */
package com.dratanix.sports.entity;

import java.util.List;

public class ActivityLocationHeadEntity extends BaseEntity {

	private List<ActivityLocationEntity> myLocation_Data;

	private AthleteEntity mySelf;

	private AthleteEntity theUser;

	private AthleteEntity teamLeader;

	public List<ActivityLocationEntity> getMyLocation_Data() {
		return myLocation_Data;
	}

	/**
	 * The list is stored as passed, not copied. Later changes made by the caller or through the
	 * getter show up in this entity.
	 */
	public void setMyLocation_Data(List<ActivityLocationEntity> value) {
		myLocation_Data = value;
	}

	public AthleteEntity getMySelf() {
		return mySelf;
	}

	public void setMySelf(AthleteEntity value) {
		mySelf = value;
	}

	public AthleteEntity getTheUser() {
		return theUser;
	}

	public void setTheUser(AthleteEntity value) {
		theUser = value;
	}

	public AthleteEntity getTeamLeader() {
		return teamLeader;
	}

	public void setTeamLeader(AthleteEntity value) {
		teamLeader = value;
	}

}
