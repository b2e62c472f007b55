/*
 * Groups three independent lists, of AthleteEntity, StoryEntity and StoryAdEntity, in one object.
 * Nothing links entries across the lists, and each list is null until its setter runs.
 */
package com.dratanix.sports.entity;

import java.util.List;

public class StoryGroupEntity extends BaseEntity {

    private List<AthleteEntity> newAthletes;

    private List<StoryEntity> newStories;

    private List<StoryAdEntity> newStoryAds;

    public List<AthleteEntity> getNewAthletes() {
        return this.newAthletes;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through
     * getNewAthletes.
     */
    public void setNewAthletes(List<AthleteEntity> value) {
        this.newAthletes = value;
    }

    public List<StoryEntity> getNewStories() {
        return this.newStories;
    }

    public void setNewStories(List<StoryEntity> value) {
        this.newStories = value;
    }


    public List<StoryAdEntity> getNewStoryAds() {
        return this.newStoryAds;
    }

    public void setNewStoryAds(List<StoryAdEntity> value) {
        this.newStoryAds = value;
    }

}
