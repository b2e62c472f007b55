/*
 * Holds one athlete's profile and statistics: identity and contact strings, height, weight and
 * birthday as text, role, VIP and level values, counters and distance totals, relationship flags,
 * coordinates and a medal list. Each field has a plain getter and setter with no checks, so
 * strings stay null and numbers stay zero until a setter runs. It extends BaseEntity for backValue
 * and backInfo and implements raw Comparable, whose compareTo imposes no order.
 */
package com.dratanix.sports.entity;

import java.io.Serializable;
import java.util.List;

public class AthleteEntity extends BaseEntity implements Serializable,
		Comparable {

	private boolean isRejectaddfriend;//已经拒绝过了

	/**
	 * Most Athlete_ fields are reached through accessors without the underscore, such as
	 * getAthleteId for Athlete_Id. Field names and bean property names therefore differ.
	 */
	private String Athlete_Id;

	private String Athlete_Contact;

	private String Athlete_Mobile;

	private String Athlete_Nick;

	private String Athlete_Signiture;

	private String Athlete_Image;

	private String Athlete_Name;

	private String Athlete_Background;

	private String Athlete_Sex;

	/**
	 * Height, weight and birthday are kept as text. Any arithmetic or comparison on them needs
	 * parsing by the caller, which must cope with null or non-numeric values.
	 */
	private String Athlete_High;

	private String Athlete_Weight;

	private String Athlete_Birthday;

	private String Athlete_Role;

	private String Athlete_Vip;

	private String Athlete_Level;

	/**
	 * These float counters are independent of the Athlete_Vip and Athlete_Level strings. No
	 * accessor derives one from the other.
	 */
	private float Athlete_LevelCount;

	private float Athlete_VipCount;

	private float Athlete_SportDays;

	private String Athlete_Email;

	/**
	 * Fan, story and activity counts are ints, while the distance and running totals below are
	 * floats, so only the latter keep fractional values.
	 */
	private int Athlete_FansCount;

	private int Athlete_StoryCount;

	private int Athlete_ActivityCount;

	/**
	 * The numbered distance totals (suffixes 1, 5, 6 and 7) are each read and written on their
	 * own. Nothing in this class relates them to each other or to any other field.
	 */
	private float AllDistance1;

	private float AllDistance5;

	private float AllDistance6;

	private float AllDistance7;

	private float Athlete_RuningCount;

	private float Athlete_SingleDayBest;

	private float Athlete_KarCount;

	private String LastCat;

	private String LastSportDate;

	/**
	 * LastSportDistance is text even though the distance totals above are floats.
	 */
	private String LastSportDistance;

	private String FavoriteSportCats;

	/**
	 * Is_MyFriend and Is_MyGuanZhu are ints, not booleans, so callers test them against integer
	 * values rather than true or false.
	 */
	private int Is_MyFriend;

	private int Is_MyGuanZhu;

	private String Athlete_ReqStatus;

	private String Athlete_ReqMsg;

	private String Athlete_ActionDate;

	/**
	 * Lat and Lng default to 0.0 when never set.
	 */
	private double Lat;

	private double Lng;

	private float KaroCount;

	/**
	 * Is_Checked has two accessor pairs, isIs_Checked/setIs_Checked and getIsChecked/setIsChecked,
	 * that read and write this same field. isCheck below is a separate int with its own pair, so
	 * setting one never changes the other.
	 */
	private boolean Is_Checked;

	private int SportTotalTimes;

	private int ActivityRole;

	/**
	 * The medal list is stored and returned by reference without copying, and stays null until
	 * set.
	 */
	private List<MedalEntity> athlete_Medals;

	/**
	 * Read and written through getAthleteLocation and setAthleteLocation.
	 */
	private String Location;

	private int isCheck;

	public int getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}

	public boolean isIs_Checked() {
		return Is_Checked;
	}

	public void setIs_Checked(boolean Is_Checked) {
		this.Is_Checked = Is_Checked;
	}

	public String getAthleteId() {
		return Athlete_Id;
	}

	public void setAthleteId(String value) {
		Athlete_Id = value;
	}

	public String getAthleteName() {
		return Athlete_Name;
	}

	public void setAthleteName(String value) {
		Athlete_Name = value;
	}

	public String getAthleteNick() {
		return Athlete_Nick;
	}

	public void setAthleteNick(String value) {
		Athlete_Nick = value;
	}

	public String getAthleteEmail() {
		return Athlete_Email;
	}

	public void setAthleteEmail(String Value) {
		Athlete_Email = Value;
	}

	public int getAthleteFansCount() {
		return Athlete_FansCount;
	}

	public void setAthleteFansCount(int Value) {
		Athlete_FansCount = Value;
	}

	public int getAthleteStoryCount() {
		return Athlete_StoryCount;
	}

	public void setAthleteStoryCount(int Value) {
		Athlete_StoryCount = Value;
	}

	public int getAthleteActivityCount() {
		return Athlete_ActivityCount;
	}

	public void setAthleteActivityCount(int Value) {
		Athlete_ActivityCount = Value;
	}

	public float getAthleteRuningCount() {
		return Athlete_RuningCount;
	}

	public void setAthleteRuningCount(float Value) {
		Athlete_RuningCount = Value;
	}

	public float getAthleteSportDays() {
		return Athlete_SportDays;
	}

	public void setAthleteSportDays(float Value) {
		Athlete_SportDays = Value;
	}

	public float getAthleteVipCount() {
		return Athlete_VipCount;
	}

	public void setAthleteVipCount(float Value) {
		Athlete_VipCount = Value;
	}

	public float getAthleteLevelCount() {
		return Athlete_LevelCount;
	}

	public void setAthleteLevelCount(float Value) {
		Athlete_LevelCount = Value;
	}

	public String getAthleteImage() {
		return Athlete_Image;
	}

	public void setAthleteImage(String value) {
		Athlete_Image = value;
	}

	public String getAthleteBackground() {
		return Athlete_Background;
	}

	public void setAthleteBackground(String value) {
		Athlete_Background = value;
	}

	public String getAthleteRole() {
		return Athlete_Role;
	}

	public void setAthleteRole(String Value) {
		Athlete_Role = Value;
	}

	public String getAthleteVip() {
		return Athlete_Vip;
	}

	public void setAthleteVip(String Value) {
		Athlete_Vip = Value;
	}

	public String getAthleteLevel() {
		return Athlete_Level;
	}

	public void setAthleteLevel(String Value) {
		Athlete_Level = Value;
	}

	public String getAthleteMobile() {
		return Athlete_Mobile;
	}

	public void setAthleteMobile(String Value) {
		Athlete_Mobile = Value;
	}

	public float getAthleteSingleDayBest() {
		return Athlete_SingleDayBest;
	}

	public void setAthleteSingleDayBest(float Value) {
		Athlete_SingleDayBest = Value;
	}

	public float getAthleteKarCount() {
		return Athlete_KarCount;
	}

	public void setAthleteKarCount(float Value) {
		Athlete_KarCount = Value;
	}

	public String getAthleteSigniture() {
		return Athlete_Signiture;
	}

	public void setAthleteSigniture(String Value) {
		Athlete_Signiture = Value;
	}

	public String getAthleteSex() {
		return Athlete_Sex;
	}

	public void setAthleteSex(String Value) {
		Athlete_Sex = Value;
	}

	public String getAthleteHigh() {
		return Athlete_High;
	}

	public void setAthleteHigh(String Value) {
		Athlete_High = Value;
	}

	public String getAthleteWeight() {
		return Athlete_Weight;
	}

	public void setAthleteWeight(String Value) {
		Athlete_Weight = Value;
	}

	public String getAthleteContact() {
		return Athlete_Contact;
	}

	public void setAthleteContact(String Value) {
		Athlete_Contact = Value;
	}

	public String getAthleteBirthday() {
		return Athlete_Birthday;
	}

	public void setAthleteBirthday(String Value) {
		Athlete_Birthday = Value;
	}

	public int getIsMyFriend() {
		return Is_MyFriend;
	}

	public void setIsMyFriend(int Value) {
		Is_MyFriend = Value;
	}

	public boolean getIsChecked() {
		return Is_Checked;
	}

	public void setIsChecked(boolean Value) {
		Is_Checked = Value;
	}

	public int getIsMyGuanZhu() {
		return Is_MyGuanZhu;
	}

	public void setIsMyGuanZhu(int Value) {
		Is_MyGuanZhu = Value;
	}

	public String getAthleteReqStatus() {
		return Athlete_ReqStatus;
	}

	public void setAthleteReqStatus(String Value) {
		Athlete_ReqStatus = Value;
	}

	public String getAthleteReqMsg() {
		return Athlete_ReqMsg;
	}

	public void setAthleteReqMsg(String Value) {
		Athlete_ReqMsg = Value;
	}

	public String getAthleteActionDate() {
		return Athlete_ActionDate;
	}

	public void setAthleteActionDate(String Value) {
		Athlete_ActionDate = Value;
	}

	public double getLat() {
		return Lat;
	}

	public void setLat(double value) {
		Lat = value;
	}

	public double getLng() {
		return Lng;
	}

	public void setLng(double value) {
		Lng = value;
	}

	public String getLastCat() {
		return LastCat;
	}

	public void setLastCat(String value) {
		LastCat = value;
	}

	public String getLastSportDate() {
		return LastSportDate;
	}

	public void setLastSportDate(String value) {
		LastSportDate = value;
	}

	public String getLastSportDistance() {
		return LastSportDistance;
	}

	public void setLastSportDistance(String Value) {
		LastSportDistance = Value;
	}

	public String getFavoriteSportCats() {
		return FavoriteSportCats;
	}

	public void setFavoriteSportCats(String Value) {
		FavoriteSportCats = Value;
	}

	public float getKaroCount() {
		return KaroCount;
	}

	public void setKaroCount(float value) {
		KaroCount = value;
	}

	public int getSportTotalTimes() {
		return SportTotalTimes;
	}

	public void setSportTotalTimes(int Value) {
		SportTotalTimes = Value;
	}

	public int getActivityRole() {
		return ActivityRole;
	}

	public void setActivityRole(int Value) {
		ActivityRole = Value;
	}

	public List<MedalEntity> getAthlete_Medals() {
		return athlete_Medals;
	}

	public void setAthlete_Medals(List<MedalEntity> Value) {
		athlete_Medals = Value;
	}

	public String getAthleteLocation() {
		return Location;
	}

	public void setAthleteLocation(String value) {
		Location = value;
	}

	public float getAllDistance1() {
		return AllDistance1;
	}

	public void setAllDistance1(float allDistance1) {
		AllDistance1 = allDistance1;
	}

	public float getAllDistance5() {
		return AllDistance5;
	}

	public float getAllDistance6() {
		return AllDistance6;
	}

	public float getAllDistance7() {
		return AllDistance7;
	}

	public void setAllDistance5(float allDistance5) {
		AllDistance5 = allDistance5;
	}

	public void setAllDistance6(float allDistance6) {
		AllDistance6 = allDistance6;
	}

	public void setAllDistance7(float allDistance7) {
		AllDistance7 = allDistance7;
	}

	/**
	 * Three string fields with plain accessors. Nothing in this class reads them.
	 */
	private String ishpi;
	private String isiph;
	private String isiphmessage;

	public String getIsiphmessage() {
		return isiphmessage;
	}

	public void setIsiphmessage(String isiphmessage) {
		this.isiphmessage = isiphmessage;
	}

	public String getIshpi() {
		return ishpi;
	}

	public void setIshpi(String ishpi) {
		this.ishpi = ishpi;
	}

	public String getIsiph() {
		return isiph;
	}

	public void setIsiph(String isiph) {
		this.isiph = isiph;
	}

	/**
	 * Returns 0 for any argument, so every athlete compares equal. A stable sort such as
	 * Collections.sort leaves a list of athletes in its existing order.
	 */
	@Override
	public int compareTo(Object o) {
		return 0;
	}

	/**
	 * Because the accessors are named isRejectaddfriend and setRejectaddfriend, bean-style mapping
	 * sees the property as rejectaddfriend, without the is prefix.
	 */
	public boolean isRejectaddfriend() {
		return isRejectaddfriend;
	}

	public void setRejectaddfriend(boolean isRejectaddfriend) {
		this.isRejectaddfriend = isRejectaddfriend;
	}

}
