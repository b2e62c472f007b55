/*
 * Holds one story ad's id, link and image, all Strings behind plain accessor pairs;
 * StoryGroupEntity carries lists of these.
 */
package com.dratanix.sports.entity;

public class StoryAdEntity extends BaseEntity {

    private String StoryAdId;

    private String StoryAdLink;

    private String StoryAdImage;



    public String getStoryAdId() {
        return this.StoryAdId;
    }

    public void setStoryAdId(String value) {
        this.StoryAdId = value;
    }

    /**
     * The link is stored exactly as given and is neither parsed nor validated.
     */
    public String getStoryAdLink() {
        return this.StoryAdLink;
    }

    public void setStoryAdLink(String value) {
        this.StoryAdLink = value;
    }

    public String getStoryAdImage() {
        return this.StoryAdImage;
    }

    public void setStoryAdImage(String value) {
        this.StoryAdImage = value;
    }


}
