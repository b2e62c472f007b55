/*
 * Holds one activity category: id, name, two image strings, a check flag, a coordinate pair and a
 * distance, all behind plain accessors.
 */
package com.dratanix.sports.entity;

/**
 * @ClassName: ActivityCatEntity
 * @Description: 活动类别实体类
 */
public class ActivityCatEntity extends BaseEntity {
    private String CatId;
    private String CatName;
    private String CatImage;
    /**
     * CatImaged is a second image field beside CatImage, with its own getter and setter.
     */
    private String CatImaged;
    /**
     * Reached through getIsCheck and setIsCheck; it is false on a new object.
     */
    private boolean isCheck;
    /**
     * lat and lng are read and written through getCatLat/setCatLat and getCatLng/setCatLng; both
     * are 0.0 until set.
     */
    private double lat;
    private double lng;
    /**
     * Kept as a float, unlike the double coordinates, and 0 until set.
     */
    private float CatDistance;

    public String getCatId() {
        return this.CatId;
    }

    public void setCatId(String value) {
        this.CatId = value;
    }

    public String getCatName() {
        return this.CatName;
    }

    public String getCatImaged() {
        return this.CatImaged;
    }

    public void setCatImaged(String catImaged) {
        this.CatImaged = catImaged;
    }

    public void setCatName(String value) {
        this.CatName = value;
    }

    public String getCatImage() {
        return this.CatImage;
    }

    public void setCatImage(String value) {
        this.CatImage = value;
    }

    public boolean getIsCheck() {
        return this.isCheck;
    }

    public void setIsCheck(boolean value) {
        this.isCheck = value;
    }

    public float getCatDistance() {
        return CatDistance;
    }

    public void setCatDistance(float catDistance) {
        CatDistance = catDistance;
    }

    public double getCatLat() {
        return lat;
    }

    public void setCatLat(double catLat) {
        lat = catLat;
    }

    public double getCatLng() {
        return lng;
    }

    public void setCatLng(double catLng) {
        lng = catLng;
    }
}
