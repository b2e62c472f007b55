/*
 * Declares the contract for the app's local cache store, with paired read and write methods for
 * each kind of cached data: activity categories, cities, activities, stories, followed athletes,
 * friends, phone contacts, and sport records with their categories, roles, levels, VIPs and
 * settings. It also declares update and lookup helpers. Callers depend only on these signatures;
 * the interface holds no state. The only call order it describes is the numbered one for sport
 * records, where the header is inserted before the detail. Most writes return a boolean, while the
 * two phone-list writes return a String.
 */
package com.dratanix.sports.database;

import com.baidu.mapapi.model.LatLng;
import com.dratanix.sports.entity.ActivityCatEntity;
import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.entity.ActivityNewestEntity;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.FriendEntity;
import com.dratanix.sports.entity.SettingEntity;
import com.dratanix.sports.entity.SportLevelEntity;
import com.dratanix.sports.entity.SportRecordCatEntity;
import com.dratanix.sports.entity.SportRecordDetailEntity;
import com.dratanix.sports.entity.SportRecordEntity;
import com.dratanix.sports.entity.SportRoleEntity;
import com.dratanix.sports.entity.SportSettingEntity;
import com.dratanix.sports.entity.SportVIPEntity;
import com.dratanix.sports.entity.StoryEntity;
import com.dratanix.sports.entity.StoryGroupEntity;
import com.dratanix.sports.yuntongxun.core.ECArrayLists;
import com.dratanix.sports.yuntongxun.ui.contact.ECContacts;

import java.util.List;

/**
 * 缓存数据库
 */
public interface CacheDbAgent {

	/*活动类别缓存*/
	public List<ActivityCatEntity> getSportCats();

	/**
	 * Takes the whole category list in one call; getSportCats reads the list back and
	 * getOneSportCat picks one entry by its id string.
	 */
	public boolean insertSportCats(final List<ActivityCatEntity> list);

	public ActivityCatEntity getOneSportCat(String catID);

	/*掌握单车数据*/
	public List<SportRecordEntity> getSportRecords();
	/**
	 * Returns the records for one athlete id as a single String rather than as SportRecordEntity
	 * objects.
	 */
	public String getSportRecordsString(String athleteId);
	/**
	 * Also keyed by athlete id and returned as one String, unlike getSportRecordDetail, which
	 * takes a record id and returns a typed list.
	 */
	public String getSportRecordDetailStringNOUpload(String athleteId);
	//1.向数据库插入sportRecord时，delete该id对应的多余级联数据。
	public boolean insertSportRecordHeader(SportRecordEntity oneRecord);
	//2.向数据库插入sportRecord的detail数据 只执行insert操作
	public boolean insertSportRecordDetail(SportRecordEntity OneSportRecord );

	/**
	 * keepInCache is a flag separate from the record, so the same entity can be written with
	 * either setting.
	 */
	public boolean updateSportRecordHeader2(SportRecordEntity OneSportRecord, boolean keepInCache);
	/**
	 * The record is found by its cache id, and the server id arrives as the third argument;
	 * UploadStatus is a bare int whose allowed values are not fixed here.
	 */
	public boolean updateSportRecordUploadStatus(String SportRecordHeaderCacheID, int UploadStatus, String ServerRecordID);
	/**
	 * Takes only the cache id, so unlike the method above it receives no status value from the
	 * caller.
	 */
	public boolean updateSportRecordHeaderStatus(String headerCacheID); 
	public boolean insertSportRecordCats(final List<SportRecordCatEntity> list);
	public boolean insertSportRoles(final List<SportRoleEntity> list);
	public boolean insertSportLevels(final List<SportLevelEntity> list);
	public List<SportRoleEntity> getSportRoles();
	public List<SportLevelEntity> getSportLevels();
	/**
	 * Single-row lookups by string id, counterparts to the list getters just above.
	 */
	public SportRoleEntity getOneSportRole(String roleID);
	public SportLevelEntity getOneSportLevel(String LevelID);
	public List<SportRecordDetailEntity> getSportRecordDetail(String recordId);
	/**
	 * The caller passes, as a separate flag, whether the finished record's server record id is
	 * non-null, so that case is decided before the call.
	 */
	public boolean finishPsersonalSport(SportRecordEntity finishedSpoartRecord,
			boolean boolean_ServerRecordID_UnNull);
	/**
	 * Takes no arguments and returns only a boolean, so no loaded settings come back through this
	 * call.
	 */
	public boolean LoadSetting();
	public boolean updateSetting(final SettingEntity entity);
	/**
	 * Generic single-column update: the table, column, new value and row id are all passed as
	 * strings.
	 */
	public boolean updateField(String tablename, String editcolumname, String value, String id);
	/*掌握单车记录缓存*/
	public List<SportRecordCatEntity> getSportRecordCats();
	public SportRecordCatEntity getOneSportRecordCat(String id);

	/*掌握单车记录 结束 */
	/*掌握单车会员缓存*/
	public List<SportVIPEntity> getSportVIPs();

	public boolean insertSportVIPs(final List<SportVIPEntity> list);

	public SportVIPEntity getOneSportVIP(String id);

	/*掌握单车会员 结束 */
	/*AR掌握单车记录缓存*/
	public SportRecordEntity getOneSportRecord(String headerCacheID);
	
	/**
	 * Overload of getOneSportRecord that also takes a selectColumns string naming the columns to
	 * read.
	 */
	public SportRecordEntity getOneSportRecord(String headerCacheID,String selectColumns);
	
	/**
	 * Returns only whether a match exists; getExistSportRecordId takes an extra field value and
	 * returns the matching id instead.
	 */
	public boolean checkExistSportRecordCat(String catALiasName,String fieldName);

	/*AR掌握单车记录 结束 */
	/*掌握城市缓存*/
	public List<ActivityCatEntity> getSportCitys();

	public boolean insertSportCitys(final List<ActivityCatEntity> list);

	public ActivityCatEntity getOneSportCity(String CityID);

	/*掌握城市缓存 结束 */
	/*掌握活动缓存*/
	public List<ActivityEntity> getActivityCreateCache();
	public boolean insertActivityCreateCache(final List<ActivityEntity> list);
	public List<ActivityEntity> getActivityAttendCache();
	public boolean insertActivityAttendCache(final List<ActivityEntity> list);
	public ActivityNewestEntity getActivityNewestCache();
	public boolean insertActivityNewestCache(final ActivityNewestEntity entity);
	public StoryGroupEntity getStoryActivityCache();
	public boolean insertStoryActivityCache(final StoryGroupEntity entity);
	public List<StoryEntity> getStoryNearByCache();
	public boolean insertStoryNearByCache(final List<StoryEntity> entity);
	public List<AthleteEntity> getMessagerMyGuanZhuCache();
	public boolean insertMessagerMyGuanZhuCache(final List<AthleteEntity> entity);
	public List<AthleteEntity> getMessagerMyZhuanLanCache();
	public boolean insertMessagerMyZhuanLanCache(final List<AthleteEntity> entity);
	/**
	 * A setting is identified by a flag string together with an int type.
	 */
	public SportSettingEntity getSportSetting(final String settingFlag, final int type);
	public boolean updateSportSetting(final SportSettingEntity entity);
	/**
	 * Friends can be written as a list, as one FriendEntity or as one AthleteEntity; deleteFriends
	 * takes no argument, while deleteFriend removes by id.
	 */
	public boolean insertFriends(final List<FriendEntity> friends);
	public boolean deleteFriends();
	public boolean insertFriend(final FriendEntity friend);
	public boolean insertFriend(final AthleteEntity friend);
	public boolean existFriend(final String friendsID);
	public boolean deleteFriend(final String FriendsID);
	/**
	 * Both phone-list writes return a String; this one takes FriendEntity items,
	 * insertLocalPhoneList takes ECContacts, and getLocalPhoneList reads back AthleteEntity items.
	 */
	public String updateLocalPhoneList(final List<FriendEntity> list);
	public List<AthleteEntity> getLocalPhoneList();
	public String insertLocalPhoneList(final ECArrayLists<ECContacts> list);
	public String getExistSportRecordId(String catALiasName, String fieldName,
			String fieldVaule);
	/**
	 * Returns map points as LatLng values for the given athlete id.
	 */
	public List<LatLng> getMyActivityLocations(String athleteId);
}
