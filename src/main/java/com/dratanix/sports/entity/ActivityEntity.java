/*
 * Carries one activity's data: ids, title, organiser fields, status strings, head counts, dates,
 * location text and coordinates, charge, category, images, detail text, a team leader, limit data
 * and three athlete lists. It implements Serializable, so serializing an instance also walks its
 * reference fields. The team leader, the limit object and the lists must therefore themselves be
 * serializable at that time. Every accessor only stores or returns a value, with no checks or
 * conversion.
 */
package com.dratanix.sports.entity;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: ActivityEntity
 * @Description: 活动实体类
 */
public class ActivityEntity extends BaseEntity implements Serializable {
    /**
     * ActivityId, ActivityGroupId and ActivityMeetingId are separate string ids, each with its own
     * accessors, and all are null on a new object.
     */
    private String ActivityId;
    private String ActivityGroupId;
    private String ActivityMeetingId;
    private String ActivityTitle;
    /**
     * AthleteId
     */
    private String AthleteId;
    /**
     * AthleteName
     */
    private String AthleteName;
    private String Athletenick;
    /**
     * Status表示活动的状态
     */
    private String ActivityStatus;
    private String ActivityMyStatus; // 我在此活动中的状态
    /**
     * Both head counts are plain ints that default to 0, and nothing here keeps the joined count
     * at or below the allowed count.
     */
    private int ActivityAllowMans;
    private int ActivityJoinedMans;
    /**
     * All four dates are Strings, so their format is whatever the caller sets; nothing here parses
     * or compares them.
     */
    private String ActivityStartJoinDate;
    private String ActivityEndJoinDate;
    private String ActivityStartDate;
    private String ActivityEndDate;
    private String ActivityLocation;
    private String ActivityLocationInfo;
    private String ActivityLocationArea;
    /**
     * The coordinates default to 0.0, which cannot be told apart from a real point at 0,0.
     */
    private double ActivityLocationLat;
    private double ActivityLocationLng;
    /**
     * The charge is a double and reads 0.0 until set.
     */
    private double ActivityCharge;
    private String ActivityCat;
    private String ActivityThumb;
    private String ActivityBigImage;
    private String ActivityDetail;
    /**
     * setTeamLeader keeps the given AthleteEntity itself, so changes to that object show through
     * getTeamLeader.
     */
    private AthleteEntity teamLeader;

    /**
     * The limit details and the ActivityLimited flag are set by separate setters with no link
     * between them.
     */
    private ActivityLimitedEntity limited;
    private boolean ActivityLimited;//此活动是否受限制

    /**
     * ActivityJoined is an int separate from ActivityJoinedMans, and each has its own accessors.
     */
    private int ActivityJoined;
    /**
     * The three athlete lists are reached through getJoinedAthlete, getRequestedAthlete and
     * getInvitedAthlete and their setters, and stay null until set.
     */
    private List<AthleteEntity> listJoinedAthlete;
    private List<AthleteEntity> listRequestedAthlete;
    private List<AthleteEntity> listInvitedAthlete;

    public String getActivityId() {
        return this.ActivityId;
    }

    public void setActivityId(String value) {
        this.ActivityId = value;
    }

    public String getActivityGroupId() {
        return this.ActivityGroupId;
    }

    public void setActivityGroupId(String value) {
        this.ActivityGroupId = value;
    }

    public String getActivityMeetingId() {
        return this.ActivityMeetingId;
    }

    public void setActivityMeetingId(String value) {
        this.ActivityMeetingId = value;
    }

    public String getActivityTitle() {
        return this.ActivityTitle;
    }

    public void setActivityTitle(String value) {
        this.ActivityTitle = value;
    }

    public String getActivityMyStatus() {
        return this.ActivityMyStatus;
    }

    public void setActivityMyStatus(String value) {
        this.ActivityMyStatus = value;
    }

    public String getActivityDetail() {
        return this.ActivityDetail;
    }

    public void setActivityDetail(String value) {
        this.ActivityDetail = value;
    }

    public String getAthleteId() {
        return this.AthleteId;
    }

    public void setAthleteId(String value) {
        this.AthleteId = value;
    }

    public String getAthleteName() {
        return this.AthleteName;
    }

    public void setAthleteName(String value) {
        this.AthleteName = value;
    }

    public String getAthletenick() {
        return this.Athletenick;
    }

    public void setAthletenick(String value) {
        this.Athletenick = value;
    }

    public String getActivityStatus() {
        return this.ActivityStatus;
    }

    public void setActivityStatus(String value) {
        this.ActivityStatus = value;
    }

    public int getActivityAllowMans() {
        return this.ActivityAllowMans;
    }

    public void setActivityAllowMans(int value) {
        this.ActivityAllowMans = value;
    }

    public int getActivityJoinedMans() {
        return this.ActivityJoinedMans;
    }

    public void setActivityJoinedMans(int value) {
        this.ActivityJoinedMans = value;
    }

    public String getActivityStartJoinDate() {
        return this.ActivityStartJoinDate;
    }

    public void setActivityStartJoinDate(String value) {
        this.ActivityStartJoinDate = value;
    }

    public String getActivityEndJoinDate() {
        return this.ActivityEndJoinDate;
    }

    public void setActivityEndJoinDate(String value) {
        this.ActivityEndJoinDate = value;
    }

    public String getActivityStartDate() {
        return this.ActivityStartDate;
    }

    public void setActivityStartDate(String value) {
        this.ActivityStartDate = value;
    }

    public String getActivityEndDate() {
        return this.ActivityEndDate;
    }

    public void setActivityEndDate(String value) {
        this.ActivityEndDate = value;
    }

    public String getActivityLocation() {
        return this.ActivityLocation;
    }

    public void setActivityLocation(String value) {
        this.ActivityLocation = value;
    }

    public String getActivityCat() {
        return this.ActivityCat;
    }

    public void setActivityCat(String value) {
        this.ActivityCat = value;
    }

    public String getActivityThumb() {
        return this.ActivityThumb;
    }

    public void setActivityThumb(String value) {
        this.ActivityThumb = value;
    }

    public String getActivityBigImage() {
        return this.ActivityBigImage;
    }

    public void setActivityBigImage(String value) {
        this.ActivityBigImage = value;
    }

    public String getActivityLocationInfo() {
        return ActivityLocationInfo;
    }

    public void setActivityLocationInfo(String value) {
        this.ActivityLocationInfo = value;
    }

    public String getActivityLocationArea() {
        return ActivityLocationArea;
    }

    public void setActivityLocationArea(String value) {
        this.ActivityLocationArea = value;
    }

    public double getActivityLocationLat() {
        return this.ActivityLocationLat;
    }

    public void setActivityLocationLat(double value) {
        this.ActivityLocationLat = value;
    }

    public double getActivityLocationLng() {
        return this.ActivityLocationLng;
    }

    public void setActivityLocationLng(double value) {
        this.ActivityLocationLng = value;
    }

    public double getActivityCharge() {
        return this.ActivityCharge;
    }

    public void setActivityCharge(double value) {
        this.ActivityCharge = value;
    }

    public AthleteEntity getTeamLeader() {
        return this.teamLeader;
    }

    public void setTeamLeader(AthleteEntity value) {
        this.teamLeader = value;
    }

    /**
     * Named getLimitedObject and setLimitedObject to keep them apart from getActivityLimited,
     * which returns only the boolean flag.
     */
    public ActivityLimitedEntity getLimitedObject() {
        return this.limited;
    }

    public void setLimitedObject(ActivityLimitedEntity value) {
        this.limited = value;
    }

    public boolean getActivityLimited() {
        return this.ActivityLimited;
    }

    public void setActivityLimited(boolean value) {
        this.ActivityLimited = value;
    }

    public int getActivityJoined() {
        return this.ActivityJoined;
    }

    public void setActivityJoined(int value) {
        this.ActivityJoined = value;
    }

    /**
     * Returns the stored list itself, so any change the caller makes to it shows up in this
     * entity.
     */
    public List<AthleteEntity> getJoinedAthlete() {
        return this.listJoinedAthlete;
    }

    public void setJoinedAthlete(List<AthleteEntity> value) {
        this.listJoinedAthlete = value;
    }

    public List<AthleteEntity> getRequestedAthlete() {
        return this.listRequestedAthlete;
    }

    public void setRequestedAthlete(List<AthleteEntity> value) {
        this.listRequestedAthlete = value;
    }

    public List<AthleteEntity> getInvitedAthlete() {
        return this.listInvitedAthlete;
    }

    public void setInvitedAthlete(List<AthleteEntity> value) {
        this.listInvitedAthlete = value;
    }
}
