/*
 * Holds one sport-record snapshot as a mutable bean: the ids, activity and record status, record
 * date and month, per-record float metrics, a double latitude and longitude, an address and an int
 * upload marker. Each accessor reads or writes one field directly, with no validation and no
 * derived values. A fresh instance reads 0 for every numeric field and null for every String, so
 * an unset metric cannot be told apart from a real zero. clone hands back a copy already typed as
 * SportSnapshotEntity.
 */
package com.dratanix.sports.entity;

/**
 * Adds only its own fields, their accessors and a clone override; anything else comes from
 * BaseEntity unchanged.
 */
public class SportSnapshotEntity extends BaseEntity {


    /**
     * 记录id
     */
    private String record_id;

    /**
     * 活动ID
     */
    private String activity_id;

    /**
     * 活动状态
     */
    private String activity_status;

    /**
     * 记录类型
     */
    private String record_type;

    /**
     * 用户名称
     */
    private String username;

    /**
     * 最新记录 图片
     */
    private String lastimage;

    /**
     * 记录时间
     */
    private String record_date;

    /**
     * 记录所属月份
     */
    private String record_month;

    /**
     * 类型
     */
    private int record_sport_cat;

    /**
     * 类型图片
     */
    private String record_sport_catimage;

    /**
     * 运动距离
     */
    private float record_sport_distance;

    /**
     * 最高时速
     */
    private float record_sport_maxspeed;

    /**
     * 最低时速
     */
    private float record_sport_minspeed;

    /**
     * 平均时速
     */
    private float record_sport_avaspeed;

    /**
     * 总时间
     */
    private float record_sport_totaltime;

    /**
     * 平均配速
     */
    private float record_sport_avapeisu;

    /**
     * 卡路里
     */
    private float record_sport_karo;

    /**
     * 记录状态
     */
    private String status;

    /**
     * 温度
     */
    private float record_sport_temperature;

    /**
     * 心率
     */
    private float record_sport_heartrate;

    /**
     * 当前速度
     */
    private float record_sport_currentspeed;

    /**
     * 所在地址纬度
     */
    private double lat;

    /**
     * 所在地址经度
     */
    private double lng;

    /**
     * 详细定位地址
     */
    private String addressinfo;

    /**
     * 是否已经上传到服务器
     */
    private int uploaded;


    /**
     * Covariant override: callers get a SportSnapshotEntity without casting, but the throws clause
     * stays, so they must still handle CloneNotSupportedException.
     */
    @Override
    public SportSnapshotEntity clone() throws CloneNotSupportedException {
        // Under the Object.clone contract the copy has this object's runtime class, so the cast
        // holds. Every field here is a primitive or an immutable String, so a field-wise copy
        // shares no mutable state with the original.
        return (SportSnapshotEntity) super.clone();
    }

    public String getRecordId() {
        return this.record_id;
    }

    public void setRecordId(String value) {
        this.record_id = value;
    }

    public String getActivityId() {
        return this.activity_id;
    }

    public void setActivityId(String value) {
        this.activity_id = value;
    }

    public String getActivityStatus() {
        return this.activity_status;
    }

    public void setActivityStatus(String value) {
        this.activity_status = value;
    }

    public String getRecordType() {
        return this.record_type;
    }

    public void setRecordType(String value) {
        this.record_type = value;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String value) {
        this.username = value;
    }

    /**
     * The field is lastimage, but this accessor pair exposes it under the property name LastImage.
     */
    public String getLastImage() {
        return this.lastimage;
    }

    public void setLastImage(String value) {
        this.lastimage = value;
    }

    public String getRecord_Sport_CatImage() {
        return this.record_sport_catimage;
    }

    public void setRecord_Sport_CatImage(String value) {
        this.record_sport_catimage = value;
    }

    public String getRecord_Date() {
        return this.record_date;
    }

    public void setRecord_Date(String value) {
        this.record_date = value;
    }

    public String getRecord_Month() {
        return this.record_month;
    }

    public void setRecord_Month(String value) {
        this.record_month = value;
    }

    /**
     * record_sport_cat is an int, so a category that was never set reads 0.
     */
    public int getRecord_Sport_Cat() {
        return this.record_sport_cat;
    }

    public void setRecord_Sport_Cat(int value) {
        this.record_sport_cat = value;
    }

    /**
     * The Record_Sport_* float setters below store the value as given, with no unit conversion,
     * rounding or range check.
     */
    public float getRecord_Sport_Distance() {
        return this.record_sport_distance;
    }

    public void setRecord_Sport_Distance(float value) {
        this.record_sport_distance = value;
    }

    public float getRecord_Sport_Maxspeed() {
        return this.record_sport_maxspeed;
    }

    public void setRecord_Sport_Maxspeed(float value) {
        this.record_sport_maxspeed = value;
    }

    public float getRecord_Sport_Minspeed() {
        return this.record_sport_minspeed;
    }

    public void setRecord_Sport_Minspeed(float value) {
        this.record_sport_minspeed = value;
    }

    /**
     * Avaspeed is stored on its own and is never recomputed from Distance and Totaltime, so the
     * caller must keep the three consistent.
     */
    public float getRecord_Sport_Avaspeed() {
        return this.record_sport_avaspeed;
    }

    public void setRecord_Sport_Avaspeed(float value) {
        this.record_sport_avaspeed = value;
    }

    public float getRecord_Sport_Totaltime() {
        return this.record_sport_totaltime;
    }

    public void setRecord_Sport_Totaltime(float value) {
        this.record_sport_totaltime = value;
    }


    public float getRecord_Sport_Avapeisu() {
        return this.record_sport_avapeisu;
    }

    public void setRecord_Sport_Avapeisu(float value) {
        this.record_sport_avapeisu = value;
    }

    public float getRecord_Sport_Karo() {
        return this.record_sport_karo;
    }

    public void setRecord_Sport_Karo(float value) {
        this.record_sport_karo = value;
    }


    /**
     * status and activity_status are separate fields, and setting one leaves the other unchanged.
     */
    public String getStatus() {
        return this.status;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public float getRecord_Sport_Temperature() {
        return this.record_sport_temperature;
    }

    public void setRecord_Sport_Temperature(float value) {
        this.record_sport_temperature = value;
    }

    public float getRecord_Sport_HeartRate() {
        return this.record_sport_heartrate;
    }

    public void setRecord_Sport_HeartRate(float value) {
        this.record_sport_heartrate = value;
    }

    public float getRecord_Sport_CurrentSpeed() {
        return this.record_sport_currentspeed;
    }

    public void setRecord_Sport_CurrentSpeed(float value) {
        this.record_sport_currentspeed = value;
    }

    /**
     * The property name Record_Sport_Lat maps to the field lat, a double rather than a float. An
     * unset position reads 0.0, not missing.
     */
    public double getRecord_Sport_Lat() {
        return this.lat;
    }

    public void setRecord_Sport_Lat(double value) {
        this.lat = value;
    }

    public double getRecord_Sport_Lng() {
        return this.lng;
    }

    public void setRecord_Sport_Lng(double value) {
        this.lng = value;
    }

    /**
     * This getter and setAddressInfo below are split by the uploaded accessors but share the
     * single addressinfo field.
     */
    public String getAddressInfo() {
        return this.addressinfo;
    }

    /**
     * uploaded is an int, not a boolean, and the setter stores any value unchecked.
     */
    public void setRecord_Uploaded(int value) {
        this.uploaded = value;
    }

    public int getRecord_Uploaded(){
        return this.uploaded;
    }


    public void setAddressInfo(String value) {
        this.addressinfo = value;
    }


}
