package com.dratanix.sports.database;

import android.database.Cursor;
import android.util.Log;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.entity.SportRecordCatEntity;
import com.dratanix.sports.entity.SportRecordDetailEntity;
import com.dratanix.sports.entity.StoryGroupEntity;
import com.dratanix.sports.util.FunctionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the datebase interface
 */
public class CacheDbAgentImpl extends AbstractDatabaseAgent implements
		CacheDbAgent {

	/*
	 * 表sportrecord_detail
	 */
	@Override
	public List<SportRecordDetailEntity> getSportRecordDetail(String sportid) {
		SqlTask<List<SportRecordDetailEntity>> task = new SqlTask<List<SportRecordDetailEntity>>() {
			@Override
			protected List<SportRecordDetailEntity> doExecute() {
				// Null means no logged-in user. A logged-in user with no rows gets an empty list.
				// A failure while reading returns the rows gathered so far.
				List<SportRecordDetailEntity> retVal = null;
				if (KCSportsApplication.currentUserInfo != null
						&& KCSportsApplication.currentUserInfo.isLoginState()) {
					KCSportsApplication.currentUserInfo.getUsername();
					retVal = new ArrayList<SportRecordDetailEntity>();
					// The column indexes used below follow this select list. Adding or moving a
					// column means renumbering every later getString or getDouble call.
					String sql = "select record_id,record_date,record_sport_cat,record_sport_distance,record_sport_maxspeed,record_sport_minspeed,record_sport_avaspeed,record_sport_totaltime,record_sport_avapeisu,record_sport_karo,record_sport_status, activity_id, record_sport_currentspeed, record_sport_temperature, record_sport_heartrate, record_lat, record_lng from sportrecord_detail where record_id = ? Order by record_date";
					Cursor cursor = db.rawQuery(sql,
							new String[] { sportid });
					try {
						// 遍历结果
						while (cursor.moveToNext()) {
							SportRecordDetailEntity sportrecord = new SportRecordDetailEntity();
							sportrecord.setRecordId(cursor.getString(0));
							sportrecord.setRecord_Date(cursor.getString(1));
							sportrecord.setRecord_Sport_Cat(FunctionUtil
									.getStrToInt(cursor.getString(2)));
							sportrecord.setRecord_Sport_Distance(FunctionUtil
									.getStrToFloat(cursor.getString(3)));
							sportrecord.setRecord_Sport_Maxspeed(FunctionUtil
									.getStrToFloat(cursor.getString(4)));
							sportrecord.setRecord_Sport_Minspeed(FunctionUtil
									.getStrToFloat(cursor.getString(5)));
							sportrecord.setRecord_Sport_Avaspeed(FunctionUtil
									.getStrToFloat(cursor.getString(6)));
							sportrecord.setRecord_Sport_Totaltime(FunctionUtil
									.getStrToFloat(cursor.getString(7)));
							sportrecord.setRecord_Sport_Avapeisu(FunctionUtil
									.getStrToFloat(cursor.getString(8)));
							sportrecord.setRecord_Sport_Karo(FunctionUtil
									.getStrToFloat(cursor.getString(9)));
							sportrecord.setStatus(cursor.getString(10));
							sportrecord.setActivityId(cursor.getString(11));
							sportrecord
									.setRecord_Sport_CurrentSpeed(FunctionUtil
											.getStrToFloat(cursor.getString(12)));
							sportrecord
									.setRecord_Sport_Temperature(FunctionUtil
											.getStrToFloat(cursor.getString(13)));
							sportrecord
									.setRecord_Sport_HeartRate(FunctionUtil
											.getStrToFloat(cursor.getString(14)));
							// Latitude and longitude are read directly as doubles. The other
							// numeric columns are text converted through FunctionUtil.
							sportrecord.setRecord_Sport_Lat(cursor
									.getDouble(15));
							sportrecord.setRecord_Sport_Lng(cursor
									.getDouble(16));

							retVal.add(sportrecord);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						cursor.close();
					}
				}
				return retVal;

			}
		};
		return task.execute();
	}

	/*
	 * 表sportrecord_detail
	 */
	@Override
	public String getSportRecordDetailStringNOUpload(String sportid) {
		SqlTask<String> task = new SqlTask<String>() {
			@Override
			protected String doExecute() {
				// Only rows with record_uploaded = 0 are included, in record_date order. Unlike
				// the other reads, no logged-in user is required.
				String retVal = "";
				// The field order here differs from getSportRecordDetail: current speed comes
				// right after average speed, before total time. Moving a column shifts the
				// position of every later field in the string.
				String sql = "select "
						+ "record_date"
						+ ",record_sport_distance"
						+ ",record_sport_maxspeed"
						+ ",record_sport_minspeed"
						+ ",record_sport_avaspeed"
						+ ",record_sport_currentspeed"
						+ ",record_sport_totaltime"
						+ ",record_sport_avapeisu"
						+ ",record_sport_karo"
						+ ",record_sport_temperature"
						+ ",record_sport_heartrate,record_lat,record_lng from sportrecord_detail where record_id=?"
						+ " and record_uploaded = 0 order by record_date";
				Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(sportid) });
				try {
					// 遍历结果
					while (cursor.moveToNext()) {
						// Each row becomes 13 comma-separated fields closed by "|". A null column
						// is written as "0", except record_date, which is appended as it is. Two
						// rows give "d1,1.5,0,...,0|d2,...|".
						retVal += cursor.getString(0)
								+ ","
								+ (cursor.getString(1) == null ? "0" : cursor
										.getString(1))
								+ ","
								+ (cursor.getString(2) == null ? "0" : cursor
										.getString(2))
								+ ","
								+ (cursor.getString(3) == null ? "0" : cursor
										.getString(3))
								+ ","
								+ (cursor.getString(4) == null ? "0" : cursor
										.getString(4))
								+ ","
								+ (cursor.getString(5) == null ? "0" : cursor
										.getString(5))
								+ ","
								+ (cursor.getString(6) == null ? "0" : cursor
										.getString(6))
								+ ","
								+ (cursor.getString(7) == null ? "0" : cursor
										.getString(7))
								+ ","
								+ (cursor.getString(8) == null ? "0" : cursor
										.getString(8))
								+ ","
								+ (cursor.getString(9) == null ? "0" : cursor
										.getString(9))
								+ ","
								+ (cursor.getString(10) == null ? "0" : cursor
										.getString(10))
								+ ","
								+ (cursor.getString(11) == null ? "0" : cursor
										.getString(11))
								+ ","
								+ (cursor.getString(12) == null ? "0" : cursor
										.getString(12)) + "|";
						Log.v("getting", "getting " + retVal);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure drops the rows already appended and returns an empty string, the
					// same result as having no un-uploaded rows.
					return "";
				} finally {
					cursor.close();
				}
				return retVal;

			}
		};
		return task.execute();
	}

	/*
	 * 表sportrecord_cat
	 */
	@Override
	public boolean insertSportRecordCats(final List<SportRecordCatEntity> sportrecordcats) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				Boolean retVal;
				String name; // user name
				try {
					if (KCSportsApplication.currentUserInfo != null
							&& KCSportsApplication.currentUserInfo
									.isLoginState()) {
						name = KCSportsApplication.currentUserInfo.getUsername();
						db.beginTransaction(); // 开始事务
						// The user's old categories are deleted before inserting, so the list
						// replaces the stored set. An empty list leaves the user with no rows and
						// still returns true.
						db.execSQL("delete from sportrecord_cat where username=?", new Object[] { name }); // 删除原有的数据
						for (int i = 0; i < sportrecordcats.size(); i++) {
							db.execSQL(
									"insert into sportrecord_cat(catid,username,totaldistance,totalhours,totaltimes) values(?,?,?,?,?)",
									new Object[] { sportrecordcats.get(i).getCatId(), name, 
											sportrecordcats.get(i).getCatTotalDistance(),
											sportrecordcats.get(i).getCatTotalHours(),
											sportrecordcats.get(i).getCatTotalTimes() });
						}

						db.setTransactionSuccessful(); // 设置事务成功完成
						db.endTransaction(); // 结束事务
						retVal = true;
					} else {
						// When nobody is logged in, nothing is deleted or inserted.
						retVal = false;
					}
				} catch (Exception e) {
					retVal = false;
				}
				return retVal;
			}
		};
		boolean retVal;
		// A null list returns false without touching the database.
		if (sportrecordcats == null) {
			Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
			retVal = false;
		} else
			retVal = task.execute().booleanValue();
		return retVal;
	}

	@Override
	public List<SportRecordCatEntity> getSportRecordCats() {
		SqlTask<List<SportRecordCatEntity>> task = new SqlTask<List<SportRecordCatEntity>>() {
			@Override
			protected List<SportRecordCatEntity> doExecute() {
				List<SportRecordCatEntity> retVal = null;
				if (KCSportsApplication.currentUserInfo != null
						&& KCSportsApplication.currentUserInfo.isLoginState()) {
					String name; // user name
					// A missing username is queried as the literal text "null", so it only matches
					// rows stored under that text.
					if (KCSportsApplication.currentUserInfo.getUsername() == null)
						name = "null";
					else
						name = KCSportsApplication.currentUserInfo
								.getUsername();

					retVal = new ArrayList<SportRecordCatEntity>();
					// Rows are returned in id order.
					String sql = "select catid,totaldistance,totalhours,totaltimes from sportrecord_cat where username=?"
							+ " order by id";
					Cursor cursor = db.rawQuery(sql, new String[] { name });
					try {
						// 遍历结果
						while (cursor.moveToNext()) {
							SportRecordCatEntity _info = new SportRecordCatEntity();
							_info.setCatId(cursor.getString(0));
							_info.setCatTotalDistance(FunctionUtil
									.getStrToFloat(cursor.getString(1)));
							_info.setCatTotalHours(FunctionUtil
									.getStrToFloat(cursor.getString(2)));
							_info.setCatTotalTimes(FunctionUtil
									.getStrToFloat(cursor.getString(3)));
							retVal.add(_info);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						cursor.close();
					}
				}
				return retVal;

			}
		};
		return task.execute();
	}

	@Override
	public SportRecordCatEntity getOneSportRecordCat(final String _id) {
		SqlTask<SportRecordCatEntity> task = new SqlTask<SportRecordCatEntity>() {
			@Override
			protected SportRecordCatEntity doExecute() {
				// A logged-in user always gets an entity. Callers that need to know whether the
				// category exists can use checkExistSportRecordCat.
				SportRecordCatEntity retVal = null;
				if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
					String name = KCSportsApplication.currentUserInfo.getUsername();
					retVal = new SportRecordCatEntity();
					String sql = "select catid,totaldistance,totalhours,totaltimes from sportrecord_cat where username=? and catid=?";
					Cursor cursor = db.rawQuery(sql, new String[] { name,_id });
					try {
						// 遍历结果
						while (cursor.moveToNext()) {
							retVal.setCatId(cursor.getString(0));
							retVal.setCatTotalDistance(FunctionUtil.getStrToFloat(cursor.getString(1)));
							retVal.setCatTotalHours(FunctionUtil.getStrToFloat(cursor.getString(2)));
							retVal.setCatTotalTimes(FunctionUtil.getStrToFloat(cursor.getString(3)));
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						cursor.close();
					}
				}
				return retVal;

			}
		};
		return task.execute();
	}

	@Override
	public boolean checkExistSportRecordCat(String _id, String username) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				Boolean retVal = true;
				try {
					String sql = "select catid from sportrecord_cat where username=? and catid=?";
					Cursor cursor = db.rawQuery(sql, new String[] { username,_id });
					// Returns true if at least one row matches. Any exception counts as not found.
					// No login check is made, so the username passed in is used as it is.
					if (cursor.moveToNext()) {
						retVal = true;
					}
					else{
						retVal = false;
					}
				} catch (Exception e) {
					retVal = false;
				}
				return retVal;
			}
		};
		return task.execute();
	}

	@Override
	public boolean insertStoryActivityCache(final StoryGroupEntity storyGroup) {
		SqlTask<Boolean> task = new SqlTask<Boolean>() {
			@Override
			protected Boolean doExecute() {
				Boolean retVal;
				try {
					db.beginTransaction(); // 开始事务
					// All three caches are cleared for every user, not just the current one. The
					// new group then replaces the whole cached feed.
					db.execSQL("delete from kc_story_activity_athletes_cache"); // 删除原有的数据
					db.execSQL("delete from kc_story_activity_story_cache"); // 删除原有的数据
					db.execSQL("delete from kc_story_activity_ads_cache"); // 删除原有的数据
					for (int i = 0; i < storyGroup.getNewAthletes().size(); i++) {
						// The 15 placeholders must stay in the same order as the column list. The
						// story insert has 25 and the ad insert 3.
						db.execSQL(
								"insert into kc_story_activity_athletes_cache(Athlete_Id,Athlete_Name,Athlete_Nick,Athlete_Email,Athlete_StoryCount,Athlete_ActivityCount,Athlete_RuningCount,Athlete_SportDays,Athlete_VipCount,Athlete_LevelCount,Athlete_Image,Athlete_Role,Athlete_Vip,Athlete_Level,Athlete_Sex) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] {
										storyGroup.getNewAthletes().get(i).getAthleteId(),
										storyGroup.getNewAthletes().get(i).getAthleteName(),
										storyGroup.getNewAthletes().get(i).getAthleteNick(),
										storyGroup.getNewAthletes().get(i).getAthleteEmail(),
										storyGroup.getNewAthletes().get(i).getAthleteStoryCount(),
										storyGroup.getNewAthletes().get(i).getAthleteActivityCount(),
										storyGroup.getNewAthletes().get(i).getAthleteRuningCount(),
										storyGroup.getNewAthletes().get(i).getAthleteSportDays(),
										storyGroup.getNewAthletes().get(i).getAthleteVipCount(),
										storyGroup.getNewAthletes().get(i).getAthleteLevelCount(),
										storyGroup.getNewAthletes().get(i).getAthleteImage(),
										storyGroup.getNewAthletes().get(i).getAthleteRole(),
										storyGroup.getNewAthletes().get(i).getAthleteVip(),
										storyGroup.getNewAthletes().get(i).getAthleteLevel(),
										storyGroup.getNewAthletes().get(i).getAthleteSex()});
					}
					for (int i = 0; i < storyGroup.getNewStories().size(); i++) {
						db.execSQL(
								"insert into kc_story_activity_story_cache(Storyid,StoryAthleteid,StoryAthletenick,StoryAthleteicon,StoryAthleteLevel,StoryAthleteTeamLeader,StoryAthleteVIP,StoryAthleteSex,StoryDetail,StoryLocation,StorySportDays,StoryDate,StoryMessageCount,StoryZanCount,StoryImage_1,StoryImage_2,StoryImage_3,StoryImage_4,StoryImage_5,StoryImage_6,StoryImage_7,StoryImage_8,StoryImage_9,isZan,isGuanZhu) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] {
										storyGroup.getNewStories().get(i).getStoryid(),
										storyGroup.getNewStories().get(i).getStoryAthleteid(),
										storyGroup.getNewStories().get(i).getStoryAthletenick(),
										storyGroup.getNewStories().get(i).getStoryAthleteicon(),
										storyGroup.getNewStories().get(i).getStoryAthleteLevel(),
										storyGroup.getNewStories().get(i).getStoryAthleteTeamLeader(),
										storyGroup.getNewStories().get(i).getStoryAthleteVIP(),
										storyGroup.getNewStories().get(i).getStoryAthleteSex(),
										storyGroup.getNewStories().get(i).getStoryDetail(),
										storyGroup.getNewStories().get(i).getStoryLocation(),
										storyGroup.getNewStories().get(i).getStorySportDays(),
										storyGroup.getNewStories().get(i).getStoryDate(),
										storyGroup.getNewStories().get(i).getStoryMessageCount(),
										storyGroup.getNewStories().get(i).getStoryZanCount(),
										storyGroup.getNewStories().get(i).getStoryImage_1(),
										storyGroup.getNewStories().get(i).getStoryImage_2(),
										storyGroup.getNewStories().get(i).getStoryImage_3(),
										storyGroup.getNewStories().get(i).getStoryImage_4(),
										storyGroup.getNewStories().get(i).getStoryImage_5(),
										storyGroup.getNewStories().get(i).getStoryImage_6(),
										storyGroup.getNewStories().get(i).getStoryImage_7(),
										storyGroup.getNewStories().get(i).getStoryImage_8(),
										storyGroup.getNewStories().get(i).getStoryImage_9(),
										storyGroup.getNewStories().get(i).getIsZan(),
										storyGroup.getNewStories().get(i).getIsGuanZhu()});
					}
					for (int i = 0; i < storyGroup.getNewStoryAds().size(); i++) {
						db.execSQL(
								"insert into kc_story_activity_ads_cache(StoryAdId,StoryAdLink,StoryAdImage) values(?,?,?)",
								new Object[] {
										storyGroup.getNewStoryAds().get(i).getStoryAdId(),
										storyGroup.getNewStoryAds().get(i).getStoryAdLink(),
										storyGroup.getNewStoryAds().get(i).getStoryAdImage()});
					}

					db.setTransactionSuccessful(); // 设置事务成功完成
					db.endTransaction(); // 结束事务
					retVal = true;
				} catch (Exception e) {
					retVal = false;
				}
				return retVal;
			}
		};
		boolean retVal;
		// A null group returns false and leaves the cache tables untouched.
		if (storyGroup == null) {
			Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
			retVal = false;
		} else
			retVal = task.execute().booleanValue();
		return retVal;
	}
}
