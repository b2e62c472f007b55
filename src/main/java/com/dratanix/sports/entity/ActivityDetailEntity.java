/*
 * Groups one ActivityEntity with two lists of ActivityJoinEntity records, one for joins and one
 * for approves; each is set and read as a whole reference.
 */
package com.dratanix.sports.entity;

import java.util.List;

/**
 * @ClassName: ActivityDetailEntity
 * @Description: 活动详情实体类
 */
public class ActivityDetailEntity extends BaseEntity {
    private ActivityEntity activity;
    private List<ActivityJoinEntity> activityJoins;
    /**
     * Shares its element type with activityJoins, and like it stays null until set.
     */
    private List<ActivityJoinEntity> activityApproves;

    public ActivityEntity getActivity() {
        return this.activity;
    }

    public void setActivity(ActivityEntity value) {
        this.activity = value;
    }

    public List<ActivityJoinEntity> getActivityJoins() {
        return this.activityJoins;
    }

    public void setActivityJoins(List<ActivityJoinEntity> value) {
        this.activityJoins = value;
    }

    public List<ActivityJoinEntity> getActivityApproves() {
        return this.activityApproves;
    }

    public void setActivityApproves(List<ActivityJoinEntity> value) {
        this.activityApproves = value;
    }

}
