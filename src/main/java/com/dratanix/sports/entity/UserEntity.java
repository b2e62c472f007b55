/*
 * Holds one user's account, profile, activity totals, map position and notification preferences as
 * a mutable bean built on BaseEntity. Every property has a plain getter and setter that store and
 * return the value unchanged, with no validation, conversion or derived fields, so ranges and
 * formats are up to the code that fills and reads it. Until a setter runs, numeric fields read 0,
 * booleans false and strings null.
 */
package com.dratanix.sports.entity;

public class UserEntity extends BaseEntity {
	
	/**
	 * Java serialization compares this id when reading an object back; changing it makes instances
	 * written with the old value fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 209546050100337311L;
	
	private String Userid;
	private int Athlete_GuanZhuCount;
	private String Username;
	private String Userpwd;
	private String Useremail;
	private boolean loginState;
	private String homeImg;//运动馆背景图片
	private String home_Background;
	/**
	 * The preference fields below are plain ints; nothing here limits them to particular values,
	 * so callers must agree on what each number means.
	 */
	private int im_sound;//即时通讯 提示音
	private int calorieRemind;//卡路里提醒
	private int dangerZoneAlert;//危险区域预警
	private int gpsAlert;//gps 提醒
	private int overrunAlert;//是否开启超速 预警
	private int businessBroadcast;//商圈优惠播报
	private int systemAlert;//系统消息提醒
	
	/**
	 * Its accessors use the bean forms isRejectaddfriend/setRejectaddfriend, so the property name
	 * seen through them drops the is prefix.
	 */
	private boolean isRejectaddfriend;//拒绝加好友
	
	public boolean isRejectaddfriend() {
		return isRejectaddfriend;
	}
	public void setRejectaddfriend(boolean isRejectaddfriend) {
		this.isRejectaddfriend = isRejectaddfriend;
	}
	public boolean isMaskstory() {
		return isMaskstory;
	}
	public void setMaskstory(boolean isMaskstory) {
		this.isMaskstory = isMaskstory;
	}

	/**
	 * Declared after its accessors; Java allows fields anywhere in the class body, so this order
	 * has no effect on the methods above.
	 */
	private boolean isMaskstory;
	
	public int getSystemAlert() {
		return systemAlert;
	}
	public void setSystemAlert(int systemAlert) {
		this.systemAlert = systemAlert;
	}
	public int getBusinessBroadcast() {
		return businessBroadcast;
	}
	public void setBusinessBroadcast(int businessBroadcast) {
		this.businessBroadcast = businessBroadcast;
	}
	public int getOverrunAlert() {
		return overrunAlert;
	}
	public void setOverrunAlert(int overrunAlert) {
		this.overrunAlert = overrunAlert;
	}
	public int getGpsAlert() {
		return gpsAlert;
	}
	public void setGpsAlert(int gpsAlert) {
		this.gpsAlert = gpsAlert;
	}
	public int getDangerZoneAlert() {
		return dangerZoneAlert;
	}
	public void setDangerZoneAlert(int dangerZoneAlert) {
		this.dangerZoneAlert = dangerZoneAlert;
	}
	public int getCalorieRemind() {
		return calorieRemind;
	}
	public void setCalorieRemind(int calorieRemind) {
		this.calorieRemind = calorieRemind;
	}
	public int getIm_sound() {
		return im_sound;
	}
	public void setIm_sound(int im_sound) {
		this.im_sound = im_sound;
	}
	public String getUserid() {
		return Userid;
	}
	public void setUserid(String value) {
		this.Userid = value;
	}
	/**
	 * Accessor names drop the underscores and leading capitals of the field names, so property
	 * names derived from getters and setters differ from the field names, e.g.
	 * getAthleteGuanZhuCount for Athlete_GuanZhuCount.
	 */
	public int getAthleteGuanZhuCount() {
		return Athlete_GuanZhuCount;
	}
	public void setAthleteGuanZhuCount(int athleteGuanZhuCount) {
		Athlete_GuanZhuCount = athleteGuanZhuCount;
	}
	public String getUsername() {
		return Username;
	}
	public void setUsername(String value) {
		this.Username = value;
	}
	public String getUserpwd() {
		return Userpwd;
	}
	public void setUserpwd(String value) {
		this.Userpwd = value;
	}
	public String getUseremail() {
		return Useremail;
	}
	public void setUseremail(String value) {
		this.Useremail = value;
	}
	
	
	public boolean isLoginState() {
		return loginState;
	}
	
	public void setLoginState(boolean loginState) {
		this.loginState = loginState;
	}

	public String getHomeImg() {
		return homeImg;
	}
	public void setHomeImg(String homeImg) {
		this.homeImg = homeImg;
	}
	/**
	 * Kept apart from homeImg; each has its own getter and setter and neither is derived from the
	 * other.
	 */
	public String getHomeBackground() {
		return home_Background;
	}
	public void setHomeBackground(String value) {
		this.home_Background = value;
	}
	
	private String Athlete_Nick;
	public String getAthleteNick() {
		return Athlete_Nick;
	}
	public void setAthleteNick(String value) {
		this.Athlete_Nick = value;
	}
	
	private String Athlete_Email;
	public String getAthleteEmail() {
		return Athlete_Email;
	}
	public void setAthleteEmail(String value) {
		this.Athlete_Email = value;
	}
	
	/**
	 * The totals from here on are independent fields; none is computed from another, so updating
	 * one never changes the rest.
	 */
	private int Athlete_StoryCount;
	public int getAthleteStoryCount() {
		return Athlete_StoryCount;
	}
	public void setAthleteStoryCount(int value) {
		this.Athlete_StoryCount = value;
	}
	
	private int Athlete_ActivityCount;
	public int getAthleteActivityCount() {
		return Athlete_ActivityCount;
	}
	public void setAthleteActivityCount(int value) {
		this.Athlete_ActivityCount = value;
	}
	
	private int Athlete_CreateActivityCount;
	public int getAthleteCreateActivityCount() {
		return Athlete_CreateActivityCount;
	}
	public void setAthleteCreateActivityCount(int value) {
		this.Athlete_CreateActivityCount = value;
	}
	
	private int Athlete_FansCount;
	public int getAthleteFansCount() {
		return Athlete_FansCount;
	}
	public void setAthleteFansCount(int value) {
		this.Athlete_FansCount = value;
	}
	
	/**
	 * A float keeps about seven significant digits, so large totals round: 16777217 stored here
	 * reads back as 16777216.
	 */
	private float Athlete_MoneyCount;
	public float getAthleteMoneyCount() {
		return Athlete_MoneyCount;
	}
	public void setAthleteMoneyCount(float value) {
		this.Athlete_MoneyCount = value;
	}
	
	private float Athlete_RuningCount;
	public float getAthleteRuningCount() {
		return Athlete_RuningCount;
	}
	public void setAthleteRuningCount(float value) {
		this.Athlete_RuningCount = value;
	}
	
	private float Athlete_SportDays;
	public float getAthleteSportDays() {
		return Athlete_SportDays;
	}
	public void setAthleteSportDays(float value) {
		this.Athlete_SportDays = value;
	}
	
	private float Athlete_VipCount;
	public float getAthleteVipCount() {
		return Athlete_VipCount;
	}
	public void setAthleteVipCount(float value) {
		this.Athlete_VipCount = value;
	}
	
	private float Athlete_LevelCount;
	public float getAthleteLevelCount() {
		return Athlete_LevelCount;
	}
	public void setAthleteLevelCount(float value) {
		this.Athlete_LevelCount = value;
	}
	
	private String Athlete_Image;
	public String getAthleteImage() {
		return Athlete_Image;
	}
	public void setAthleteImage(String value) {
		this.Athlete_Image = value;
	}
	
	private String Athlete_Role;
	public String getAthleteRole() {
		return Athlete_Role;
	}
	public void setAthleteRole(String value) {
		this.Athlete_Role = value;
	}
	
	private String Athlete_Vip;
	public String getAthleteVip() {
		return Athlete_Vip;
	}
	public void setAthleteVip(String value) {
		this.Athlete_Vip = value;
	}
	
	private String Athlete_Level;
	public String getAthleteLevel() {
		return Athlete_Level;
	}
	public void setAthleteLevel(String value) {
		this.Athlete_Level = value;
	}
	
	private String Athlete_Mobile;
	public String getAthleteMobile() {
		return Athlete_Mobile;
	}
	public void setAthleteMobile(String value) {
		this.Athlete_Mobile = value;
	}
	
	private String Athlete_Sex;
	public String getAthleteSex() {
		return Athlete_Sex;
	}
	public void setAthleteSex(String value) {
		this.Athlete_Sex = value;
	}
	
	private String Athlete_High;
	public String getAthleteHigh() {
		return Athlete_High;
	}
	public void setAthleteHigh(String value) {
		this.Athlete_High = value;
	}
	
	private String Athlete_Weight;
	public String getAthleteWeight() {
		return Athlete_Weight;
	}
	public void setAthleteWeight(String value) {
		this.Athlete_Weight = value;
	}
	
	private String Athlete_Contact;
	public String getAthleteContact() {
		return Athlete_Contact;
	}
	public void setAthleteContact(String value) {
		this.Athlete_Contact = value;
	}
	
	/**
	 * This and LastSportDate hold dates as strings with no parsing, so their format is whatever
	 * the caller supplied.
	 */
	private String Athlete_Birthday;
	public String getAthleteBirthday() {
		return Athlete_Birthday;
	}
	public void setAthleteBirthday(String value) {
		this.Athlete_Birthday = value;
	}
	
	private String LastSportDate;
	public String getLastSportDate() {
		return LastSportDate;
	}
	public void setLastSportDate(String value) {
		this.LastSportDate = value;
	}
	
	/**
	 * Stored next to the string LastSportDate, but nothing here keeps the two in step.
	 */
	private float LastSportDistance;
	public float getLastSportDistance() {
		return LastSportDistance;
	}
	public void setLastSportDistance(float value) {
		this.LastSportDistance = value;
	}
	
	private String FavoriteSportCats;
	public String getFavoriteSportCats() {
		return FavoriteSportCats;
	}
	public void setFavoriteSportCats(String value) {
		this.FavoriteSportCats = value;
	}
	
	/**
	 * LastCat is a bare int and FavoriteSportCats a single string; this class links neither to a
	 * category list.
	 */
	private int LastCat;
	public int getLastCat() {
		return LastCat;
	}
	public void setLastCat(int value) {
		this.LastCat = value;
	}
	
	private float KaroCount;
	public float getKaroCount() {
		return KaroCount;
	}
	public void setKaroCount(float value) {
		this.KaroCount = value;
	}
	
	private int SportTotalTimes;
	public int getSportTotalTimes() {
		return SportTotalTimes;
	}
	public void setSportTotalTimes(int value) {
		this.SportTotalTimes = value;
	}
	
	/**
	 * Lat and Lng are primitive doubles defaulting to 0.0, so an unset position reads the same as
	 * the point 0,0; callers that must tell them apart have to track that themselves.
	 */
	private double Lat;
	public double getLat() {
		return Lat;
	}
	public void setLat(double value) {
		this.Lat = value;
	}
	
	private double Lng;
	public double getLng() {
		return Lng;
	}
	public void setLng(double value) {
		this.Lng = value;
	}
	/**
	 * Challengers and medals come in two fixed slots each rather than a list, so a third entry
	 * needs new fields and accessors.
	 */
	private String Challenger1;
	public String getChallenger1() {
		return Challenger1;
	}
	public void setChallenger1(String value) {
		this.Challenger1 = value;
	}
	private String Challenger2;
	public String getChallenger2() {
		return Challenger2;
	}
	public void setChallenger2(String value) {
		this.Challenger2 = value;
	}
	private String Medal1;
	public String getMedal1() {
		return Medal1;
	}
	public void setMedal1(String value) {
		this.Medal1 = value;
	}
	private String Medal2;
	public String getMedal2() {
		return Medal2;
	}
	public void setMedal2(String value) {
		this.Medal2 = value;
	}
	
	/**
	 * The setter does not compare against the current value, so keeping this a best value is up to
	 * the caller.
	 */
	private float SingleDayBestDistance;
	
	
	public float getSingleDayBestDistance() {
		return SingleDayBestDistance;
	}
	public void setSingleDayBestDistance(float value) {
		this.SingleDayBestDistance = value;
	}
	/**
	 * JiFen is a float like the other totals, with the same seven-digit precision limit.
	 */
	private float JiFen;
	public float getJiFen() {
		return JiFen;
	}
	public void setJiFen(float value) {
		this.JiFen = value;
	}
	
	
	//运动签名
	private String personalSignature;
	
	
	/**
	 * Exposed as isCheck/setCheck, so its bean property name is check.
	 */
	private boolean isCheck;
	
	
	
	public String getPersonalSignature() {
		return personalSignature;
	}
	public void setPersonalSignature(String personalSignature) {
		this.personalSignature = personalSignature;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	

}
