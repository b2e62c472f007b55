/*
 * Bundles one StoryEntity with its StoryCommentEntity and StoryZanEntity lists so they travel as
 * one object. Each part starts null and is set on its own.
 */
package com.dratanix.sports.entity;

import java.util.List;

public class StoryDetailEntity extends BaseEntity {

    private StoryEntity story;
    private List<StoryCommentEntity> storyComments;
    private List<StoryZanEntity> storyZans;

    public StoryEntity getStory() {
        return this.story;
    }

    public void setStory(StoryEntity value) {
        this.story = value;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this entity.
     */
    public List<StoryCommentEntity> getStoryComments() {
        return this.storyComments;
    }

    public void setStoryComments(List<StoryCommentEntity> value) {
        this.storyComments = value;
    }

    public List<StoryZanEntity> getStoryZans() {
        return this.storyZans;
    }

    public void setStoryZans(List<StoryZanEntity> value) {
        this.storyZans = value;
    }

}
