/*
 * Carries one story post as a mutable bean. It holds ids for the story and its activity, the
 * StoryAthlete* fields, text, location, coordinates, nine separate image slots, privacy settings,
 * counters, the isZan and isGuanZhu Strings, and a linked SportRecordEntity. Every accessor reads
 * or writes one field directly with no checks or derived values. toString flattens all of it into
 * one line. StoryDetailEntity and StoryGroupEntity hold instances of this type.
 */
package com.dratanix.sports.entity;

/**
 * Int and double fields default to 0 and 0.0, and the String and SportRecordEntity fields default
 * to null until their setters run.
 */
public class StoryEntity extends BaseEntity {

    private String Storyid;

    private String Activityid;

    private String StoryAthleteid;

    private String StoryAthletenick;

    private String StoryAthleteicon;

    private String StoryAthleteLevel;

    private String StoryAthleteTeamLeader;

    private String StoryAthleteSex;

    private String StoryAthleteVIP;

    private String StoryDetail;

    private String StoryLocation;

    private String StoryLocationInfo;

    private String StoryCat;

    private String StoryImage_1;

    private String StoryImage_2;

    private String StoryImage_3;

    private String StoryImage_4;

    private String StoryImage_5;

    private String StoryImage_6;

    private String StoryImage_7;

    private String StoryImage_8;

    private String StoryImage_9;

    private String StoryPrivacy;

    private String StoryPrivacyFriendList;

    private int StoryType;

    private int StoryIsZhuanLan;

    private double StoryLat;

    private double StoryLng;

    private int StorySportDays;

    private String StoryDate;

    private int StoryMessageCount;

    private int StoryZanCount;

    private String isZan;

    private String isGuanZhu;

    private SportRecordEntity sportHistory;

    /**
     * Concatenates every declared field, including sportHistory, whose own toString is called by
     * string concatenation; a null sportHistory prints as null instead of throwing. The output
     * order is not declaration order, because the images follow the counters and Activityid comes
     * near the end. A field added to the class does not appear here until it is appended.
     */
    @Override
    public String toString() {
        return "StoryEntity [Storyid=" + Storyid + ", StoryAthleteid=" + StoryAthleteid + ", StoryAthletenick="
                + StoryAthletenick + ", StoryAthleteicon=" + StoryAthleteicon + ", StoryAthleteLevel="
                + StoryAthleteLevel + ", StoryAthleteTeamLeader=" + StoryAthleteTeamLeader + ", StoryAthleteSex="
                + StoryAthleteSex + ", StoryAthleteVIP=" + StoryAthleteVIP + ", StoryDetail=" + StoryDetail
                + ", StoryLocation=" + StoryLocation + ", StoryLocationInfo=" + StoryLocationInfo + ", StoryCat="
                + StoryCat + ", StoryLat=" + StoryLat + ", StoryLng=" + StoryLng + ", StorySportDays=" + StorySportDays
                + ", StoryDate=" + StoryDate + ", StoryMessageCount=" + StoryMessageCount + ", StoryZanCount="
                + StoryZanCount + ", StoryImage_1=" + StoryImage_1 + ", StoryImage_2=" + StoryImage_2
                + ", StoryImage_3=" + StoryImage_3 + ", StoryImage_4=" + StoryImage_4 + ", StoryImage_5=" + StoryImage_5
                + ", StoryImage_6=" + StoryImage_6 + ", StoryImage_7=" + StoryImage_7 + ", StoryImage_8=" + StoryImage_8
                + ", StoryImage_9=" + StoryImage_9 + ", StoryPrivacy=" + StoryPrivacy + ", StoryPrivacyFriendList="
                + StoryPrivacyFriendList + ", StoryIsZhuanLan=" + StoryIsZhuanLan + ", StoryType=" + StoryType
                + ", isZan=" + isZan + ", isGuanZhu=" + isGuanZhu + ", Activityid=" + Activityid + ", sportHistory="
                + sportHistory + "]";
    }

    public String getStoryid() {
        return this.Storyid;
    }

    public void setStoryid(String value) {
        this.Storyid = value;
    }

    public String getActivityid() {
        return this.Activityid;
    }

    public void setActivityid(String value) {
        this.Activityid = value;
    }

    public String getStoryAthleteid() {
        return this.StoryAthleteid;
    }

    public void setStoryAthleteid(String value) {
        this.StoryAthleteid = value;
    }

    public String getStoryAthletenick() {
        return this.StoryAthletenick;
    }

    public void setStoryAthletenick(String value) {
        this.StoryAthletenick = value;
    }

    public String getStoryAthleteicon() {
        return this.StoryAthleteicon;
    }

    public void setStoryAthleteicon(String value) {
        this.StoryAthleteicon = value;
    }

    public String getStoryAthleteLevel() {
        return this.StoryAthleteLevel;
    }

    public void setStoryAthleteLevel(String value) {
        this.StoryAthleteLevel = value;
    }

    public String getStoryAthleteTeamLeader() {
        return this.StoryAthleteTeamLeader;
    }

    public void setStoryAthleteTeamLeader(String value) {
        this.StoryAthleteTeamLeader = value;
    }

    public String getStoryAthleteSex() {
        return this.StoryAthleteSex;
    }

    public void setStoryAthleteSex(String value) {
        this.StoryAthleteSex = value;
    }

    public String getStoryAthleteVIP() {
        return this.StoryAthleteVIP;
    }

    public void setStoryAthleteVIP(String value) {
        this.StoryAthleteVIP = value;
    }

    public String getStoryDetail() {
        return this.StoryDetail;
    }

    public void setStoryDetail(String value) {
        this.StoryDetail = value;
    }

    public String getStoryLocation() {
        return this.StoryLocation;
    }

    public void setStoryLocation(String value) {
        this.StoryLocation = value;
    }

    public String getStoryLocationInfo() {
        return this.StoryLocationInfo;
    }

    public void setStoryLocationInfo(String value) {
        this.StoryLocationInfo = value;
    }

    public String getStoryCat() {
        return this.StoryCat;
    }

    public void setStoryCat(String value) {
        this.StoryCat = value;
    }

    /**
     * StoryLat and StoryLng are doubles with no range check, so an unset position reads 0.0.
     */
    public double getStoryLat() {
        return this.StoryLat;
    }

    public void setStoryLat(double value) {
        this.StoryLat = value;
    }

    public double getStoryLng() {
        return this.StoryLng;
    }

    public void setStoryLng(double value) {
        this.StoryLng = value;
    }

    public int getStorySportDays() {
        return this.StorySportDays;
    }

    public void setStorySportDays(int value) {
        this.StorySportDays = value;
    }

    public String getStoryDate() {
        return this.StoryDate;
    }

    public void setStoryDate(String value) {
        this.StoryDate = value;
    }

    /**
     * StoryMessageCount is stored as given and is never derived from a comment list, so it can
     * differ from the size of storyComments in a StoryDetailEntity unless the caller sets both.
     */
    public int getStoryMessageCount() {
        return this.StoryMessageCount;
    }

    public void setStoryMessageCount(int value) {
        this.StoryMessageCount = value;
    }

    /**
     * StoryZanCount is likewise independent of the storyZans list held by StoryDetailEntity.
     */
    public int getStoryZanCount() {
        return this.StoryZanCount;
    }

    public void setStoryZanCount(int value) {
        this.StoryZanCount = value;
    }

    /**
     * The nine image slots are separate String fields with one accessor pair each and no list or
     * count. Code that walks the images must call all nine getters, and an unset slot reads null.
     */
    public String getStoryImage_1() {
        return this.StoryImage_1;
    }

    public void setStoryImage_1(String value) {
        this.StoryImage_1 = value;
    }

    public String getStoryImage_2() {
        return this.StoryImage_2;
    }

    public void setStoryImage_2(String value) {
        this.StoryImage_2 = value;
    }

    public String getStoryImage_3() {
        return this.StoryImage_3;
    }

    public void setStoryImage_3(String value) {
        this.StoryImage_3 = value;
    }

    public String getStoryImage_4() {
        return this.StoryImage_4;
    }

    public void setStoryImage_4(String value) {
        this.StoryImage_4 = value;
    }

    public String getStoryImage_5() {
        return this.StoryImage_5;
    }

    public void setStoryImage_5(String value) {
        this.StoryImage_5 = value;
    }

    public String getStoryImage_6() {
        return this.StoryImage_6;
    }

    public void setStoryImage_6(String value) {
        this.StoryImage_6 = value;
    }

    public String getStoryImage_7() {
        return this.StoryImage_7;
    }

    public void setStoryImage_7(String value) {
        this.StoryImage_7 = value;
    }

    public String getStoryImage_8() {
        return this.StoryImage_8;
    }

    public void setStoryImage_8(String value) {
        this.StoryImage_8 = value;
    }

    public String getStoryImage_9() {
        return this.StoryImage_9;
    }

    public void setStoryImage_9(String value) {
        this.StoryImage_9 = value;
    }

    public String getStoryPrivacy() {
        return this.StoryPrivacy;
    }

    public void setStoryPrivacy(String value) {
        this.StoryPrivacy = value;
    }

    /**
     * StoryPrivacyFriendList is a single String, and no format inside it is enforced here.
     */
    public String getStoryPrivacyFriendList() {
        return this.StoryPrivacyFriendList;
    }

    public void setStoryPrivacyFriendList(String value) {
        this.StoryPrivacyFriendList = value;
    }

    /**
     * StoryType is an int, and the setter accepts any value.
     */
    public int getStoryType() {
        return this.StoryType;
    }

    public void setStoryType(int value) {
        this.StoryType = value;
    }

    /**
     * The property name StorySportHistory maps to the field sportHistory. The same
     * SportRecordEntity reference is returned, not a copy.
     */
    public SportRecordEntity getStorySportHistory() {
        return this.sportHistory;
    }

    public void setStorySportHistory(SportRecordEntity value) {
        this.sportHistory = value;
    }

    /**
     * StoryIsZhuanLan is an int rather than a boolean, so it reads 0 until set.
     */
    public int getStoryIsZhuanLan() {
        return this.StoryIsZhuanLan;
    }

    public void setStoryIsZhuanLan(int value) {
        this.StoryIsZhuanLan = value;
    }

    /**
     * isZan is a String, not a boolean, and the accessor pair exposes it as the property IsZan.
     */
    public String getIsZan() {
        return isZan;
    }

    public void setIsZan(String value) {
        this.isZan = value;
    }

    public String getIsGuanZhu() {
        return isGuanZhu;
    }

    public void setIsGuanZhu(String value) {
        this.isGuanZhu = value;
    }
}
