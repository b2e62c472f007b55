/*
 * Holds one comment on a story: the StoryId it belongs to, the Athlete* identity fields, the
 * comment text and date, and an int ReCommentID. Each field has one plain accessor pair, and every
 * field except ReCommentID is a String, so those read null until set.
 */
package com.dratanix.sports.entity;

public class StoryCommentEntity extends BaseEntity {

    private String StoryId;

    private String AthleteId;

    private String AthleteName;

    private String Athletenick;

    private String AthleteIcon;

    private String CommentDetail;

    private String CommentDate;

    private String AthleteLevel;

    private String AthleteRole;

    private String AthleteSex;

    private String AthleteVip;

    private int ReCommentID;


    /**
     * ReCommentID is the only primitive field here, so an unset value reads 0 rather than null.
     */
    public int getReCommentID() {
        return ReCommentID;
    }

    /**
     * The parameter reCommentID differs from the field ReCommentID only in case. Java names are
     * case-sensitive, so the assignment reaches the field without needing this.
     */
    public void setReCommentID(int reCommentID) {
        ReCommentID = reCommentID;
    }

    public String getStoryId() {
        return this.StoryId;
    }

    public void setStoryId(String value) {
        this.StoryId = value;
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

    public String getAthleteIcon() {
        return this.AthleteIcon;
    }

    public void setAthleteIcon(String value) {
        this.AthleteIcon = value;
    }

    public String getCommentDetail() {
        return this.CommentDetail;
    }

    public void setCommentDetail(String value) {
        this.CommentDetail = value;
    }

    /**
     * CommentDate is kept as the String supplied, with no parsing, so any ordering by it is
     * textual.
     */
    public String getCommentDate() {
        return this.CommentDate;
    }

    public void setCommentDate(String value) {
        this.CommentDate = value;
    }

    public String getAthleteLevel() {
        return this.AthleteLevel;
    }

    public void setAthleteLevel(String value) {
        this.AthleteLevel = value;
    }

    public String getAthleteRole() {
        return this.AthleteRole;
    }

    public void setAthleteRole(String value) {
        this.AthleteRole = value;
    }

    public String getAthleteSex() {
        return this.AthleteSex;
    }

    public void setAthleteSex(String value) {
        this.AthleteSex = value;
    }


    public String getAthleteVip() {
        return this.AthleteVip;
    }

    public void setAthleteVip(String value) {
        this.AthleteVip = value;
    }
}
