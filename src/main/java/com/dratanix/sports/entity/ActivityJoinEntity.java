/*
 * Records one athlete's join to an activity: the activity id, the athlete id, a nickname and a
 * date string, with plain accessors.
 */
package com.dratanix.sports.entity;

/**
 * @ClassName: ActivityJoinEntity
 * @Description: 活动加入实体类
 */
public class ActivityJoinEntity extends BaseEntity {
    private String ActivityId;
    private String AthleteId;
    private String Athletenick;
    /**
     * Exposed as getADate and setADate, and kept as an unparsed String.
     */
    private String aDate;

    public String getActivityId() {
        return this.ActivityId;
    }

    public void setActivityId(String value) {
        this.ActivityId = value;
    }

    public String getAthleteId() {
        return this.AthleteId;
    }

    public void setAthleteId(String value) {
        this.AthleteId = value;
    }

    public String getAthletenick() {
        return this.Athletenick;
    }

    public void setAthletenick(String value) {
        this.Athletenick = value;
    }

    public String getADate() {
        return this.aDate;
    }

    public void setADate(String value) {
        this.aDate = value;
    }

}
