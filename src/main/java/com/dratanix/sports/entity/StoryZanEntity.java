/*
 * Records one Zan on a story as a bean: the StoryId, the Athlete* identity fields and ZanDate, all
 * Strings behind plain accessor pairs with no checks.
 */
package com.dratanix.sports.entity;

public class StoryZanEntity extends BaseEntity {


    private String StoryId;

    private String AthleteId;

    private String Athletenick;

    private String AthleteIcon;

    private String ZanDate;

    private String AthleteName;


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

    /**
     * Athletenick and AthleteName are separate fields, and setting one does not fill the other.
     */
    public String getAthletenick() {
        return this.Athletenick;
    }

    public void setAthletenick(String value) {
        this.Athletenick = value;
    }

    /**
     * ZanDate is kept as the String supplied, with no parsing or format check, so any ordering by
     * it is textual.
     */
    public String getZanDate() {
        return this.ZanDate;
    }

    public void setZanDate(String value) {
        this.ZanDate = value;
    }

    public String getAthleteIcon() {
        return this.AthleteIcon;
    }

    public void setAthleteIcon(String value) {
        this.AthleteIcon = value;
    }

    public String getAthleteName() {
        return this.AthleteName;
    }

    public void setAthleteName(String value) {
        this.AthleteName = value;
    }

}
