package com.dratanix.sports.database;
import android.database.Cursor;
import android.util.Log;
import com.dratanix.sports.entity.ActivityNewestEntity;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.StoryAdEntity;
import com.dratanix.sports.entity.StoryEntity;
import com.dratanix.sports.entity.StoryGroupEntity;
import com.dratanix.sports.util.FunctionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and rewrites the local cache tables for the story feed, the nearby stories and the
 * activity lists. Every database call runs inside an SqlTask's doExecute and uses the inherited db
 * field.
 */
public class CacheDbAgentImpl extends AbstractDatabaseAgent implements CacheDbAgent {
	
	

	@Override
	public StoryGroupEntity getStoryActivityCache() {
		// The work is only defined here. Nothing touches the database until task.execute() at the
		// end.
		SqlTask<StoryGroupEntity> task = new SqlTask<StoryGroupEntity>() {

			@Override
			protected StoryGroupEntity doExecute() {

				// All three lists start empty, so callers never get null lists. An empty table or
				// a failed query leaves its list empty.
				StoryGroupEntity storyGroup = new StoryGroupEntity();
				storyGroup.setNewAthletes(new ArrayList<AthleteEntity>());
				storyGroup.setNewStories(new ArrayList<StoryEntity>());
				storyGroup.setNewStoryAds(new ArrayList<StoryAdEntity>());

				// The getString indices below are positions in this select list. Reordering or
				// inserting a column means renumbering every index that follows it.
				String sql = "select Athlete_Id,Athlete_Name,Athlete_Nick,Athlete_Email,Athlete_StoryCount,Athlete_ActivityCount,Athlete_RuningCount,Athlete_SportDays,Athlete_VipCount,Athlete_LevelCount,Athlete_Image,Athlete_Role,Athlete_Vip,Athlete_Level,Athlete_Sex from kc_story_activity_athletes_cache";
				Cursor cursor = db.rawQuery(sql, new String[] {});

				// A failure partway through stops this table only. Athletes already added stay in
				// the list, and the story and ad queries still run.
				try {
					while (cursor.moveToNext()) {
						AthleteEntity ath = new AthleteEntity();
						ath.setAthleteId(cursor.getString(0));
						ath.setAthleteName(cursor.getString(1));
						ath.setAthleteNick(cursor.getString(2));
						ath.setAthleteEmail(cursor.getString(3));
						ath.setAthleteStoryCount(FunctionUtil
								.getStrToInt(cursor.getString(4)));
						ath.setAthleteActivityCount(FunctionUtil
								.getStrToInt(cursor.getString(5)));
						ath.setAthleteRuningCount(FunctionUtil
								.getStrToFloat(cursor.getString(6)));
						ath.setAthleteSportDays(FunctionUtil
								.getStrToFloat(cursor.getString(7)));
						ath.setAthleteVipCount(FunctionUtil.getStrToFloat(cursor
								.getString(8)));
						ath.setAthleteLevelCount(FunctionUtil
								.getStrToFloat(cursor.getString(9)));
						ath.setAthleteImage(cursor.getString(10));
						ath.setAthleteRole(cursor.getString(11));
						ath.setAthleteVip(cursor.getString(12));
						ath.setAthleteLevel(cursor.getString(13));
						ath.setAthleteSex(cursor.getString(14));
						storyGroup.getNewAthletes().add(ath);

					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closed in finally so a failed row read doesn't leak the cursor before it is
					// reassigned.
					cursor.close();
				}

				sql = "select Storyid,StoryAthleteid,StoryAthletenick,StoryAthleteicon,StoryAthleteLevel,StoryAthleteTeamLeader,StoryAthleteVIP,StoryAthleteSex,StoryDetail,StoryLocation,StorySportDays,StoryDate,StoryMessageCount,StoryZanCount,StoryImage_1,StoryImage_2,StoryImage_3,StoryImage_4,StoryImage_5,StoryImage_6,StoryImage_7,StoryImage_8,StoryImage_9,isZan,isGuanZhu from kc_story_activity_story_cache";
				cursor = db.rawQuery(sql, new String[] {});

				try {
					while (cursor.moveToNext()) {
						StoryEntity story = new StoryEntity();
						story.setStoryid(cursor.getString(0));
						story.setStoryAthleteid(cursor.getString(1));
						story.setStoryAthletenick(cursor.getString(2));
						story.setStoryAthleteicon(cursor.getString(3));
						story.setStoryAthleteLevel(cursor.getString(4));
						story.setStoryAthleteTeamLeader(cursor.getString(5));
						// Index 7 is StoryAthleteSex and 6 is StoryAthleteVIP in the select list.
						// The order of the setter calls doesn't matter, only the indices do.
						story.setStoryAthleteSex(cursor.getString(7));

						story.setStoryAthleteVIP(cursor.getString(6));
						story.setStoryDetail(cursor.getString(8));
						story.setStoryLocation(cursor.getString(9));
						story.setStorySportDays(FunctionUtil.getStrToInt(cursor
								.getString(10)));
						story.setStoryDate(cursor.getString(11));
						story.setStoryMessageCount(FunctionUtil
								.getStrToInt(cursor.getString(12)));
						story.setStoryZanCount(FunctionUtil.getStrToInt(cursor
								.getString(13)));
						story.setStoryImage_1(cursor.getString(14));
						story.setStoryImage_2(cursor.getString(15));
						story.setStoryImage_3(cursor.getString(16));
						story.setStoryImage_4(cursor.getString(17));
						story.setStoryImage_5(cursor.getString(18));
						story.setStoryImage_6(cursor.getString(19));
						story.setStoryImage_7(cursor.getString(20));
						story.setStoryImage_8(cursor.getString(21));
						story.setStoryImage_9(cursor.getString(22));
						story.setIsZan(cursor.getString(23));
						story.setIsGuanZhu(cursor.getString(24));
						storyGroup.getNewStories().add(story);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}

				sql = "select StoryAdId,StoryAdLink,StoryAdImage from kc_story_activity_ads_cache";
				cursor = db.rawQuery(sql, new String[] {});

				try {
					while (cursor.moveToNext()) {
						StoryAdEntity storyad = new StoryAdEntity();
						storyad.setStoryAdId(cursor.getString(0));
						storyad.setStoryAdLink(cursor.getString(1));
						storyad.setStoryAdImage(cursor.getString(2));
						storyGroup.getNewStoryAds().add(storyad);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}

				return storyGroup;
			}

		};

		return task.execute();
	}

	@Override
	public boolean insertStoryNearByCache(final List<StoryEntity> storyNearBy) {

		SqlTask<Boolean> task = new SqlTask<Boolean>() {

			@Override
			protected Boolean doExecute() {
				try {
					db.beginTransaction();
					// The old rows are cleared in the same transaction as the inserts, so the
					// cache holds only the latest list and no duplicates from earlier saves.
					db.execSQL("delete from kc_story_nearby_story_cache");
					for (int i = 0; i < storyNearBy.size(); i++) {

						// There are 25 placeholders, bound by position to the 25 listed columns.
						// The Object array must keep the same order and length.
						db.execSQL(
								"insert into kc_story_nearby_story_cache(Storyid,StoryAthleteid,StoryAthletenick,StoryAthleteicon,StoryAthleteLevel,StoryAthleteTeamLeader,StoryAthleteVIP,StoryAthleteSex,StoryDetail,StoryLocation,StorySportDays,StoryDate,StoryMessageCount,StoryZanCount,StoryImage_1,StoryImage_2,StoryImage_3,StoryImage_4,StoryImage_5,StoryImage_6,StoryImage_7,StoryImage_8,StoryImage_9,isZan,isGuanZhu) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] { storyNearBy.get(i).getStoryid(),
										storyNearBy.get(i).getStoryAthleteid(),
										storyNearBy.get(i).getStoryAthletenick(),
										storyNearBy.get(i).getStoryAthleteicon(),
										storyNearBy.get(i).getStoryAthleteLevel(),
										storyNearBy.get(i)
												.getStoryAthleteTeamLeader(),
										storyNearBy.get(i)
												.getStoryAthleteVIP(),
										storyNearBy.get(i)
												.getStoryAthleteSex(),
										storyNearBy.get(i).getStoryDetail(),
										storyNearBy.get(i).getStoryLocation(),
										storyNearBy.get(i).getStorySportDays(),
										storyNearBy.get(i).getStoryDate(),
										storyNearBy.get(i)
												.getStoryMessageCount(),
										storyNearBy.get(i).getStoryZanCount(),
										storyNearBy.get(i).getStoryImage_1(),
										storyNearBy.get(i).getStoryImage_2(),
										storyNearBy.get(i).getStoryImage_3(),
										storyNearBy.get(i).getStoryImage_4(),
										storyNearBy.get(i).getStoryImage_5(),
										storyNearBy.get(i).getStoryImage_6(),
										storyNearBy.get(i).getStoryImage_7(),
										storyNearBy.get(i).getStoryImage_8(),
										storyNearBy.get(i).getStoryImage_9(),
										storyNearBy.get(i).getIsZan(),
										storyNearBy.get(i).getIsGuanZhu() });
					}
					// Marking success before endTransaction is what lets the delete and inserts
					// commit.
					db.setTransactionSuccessful();
					db.endTransaction();

					return true;
				} catch (Exception e) {
					return false;
				}

			}

		};

		// This check runs before execute, so doExecute never sees a null list even though the
		// anonymous task already captured the reference.
		if (storyNearBy == null) {
			Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
			return false;
		}

		return task.execute();
	}

	@Override
	public List<StoryEntity> getStoryNearByCache() {
		SqlTask<List<StoryEntity>> task = new SqlTask<List<StoryEntity>>() {

			@Override
			protected List<StoryEntity> doExecute() {

				// The list is empty when the cache table has no rows. If reading fails midway, the
				// rows read so far are returned.
				List<StoryEntity> storyList = new ArrayList<StoryEntity>();

				// Same column order as the nearby-story insert, so each getString index matches
				// the value bound at that position there.
				String sql = "select Storyid,StoryAthleteid,StoryAthletenick,StoryAthleteicon,StoryAthleteLevel,StoryAthleteTeamLeader,StoryAthleteVIP,StoryAthleteSex,StoryDetail,StoryLocation,StorySportDays,StoryDate,StoryMessageCount,StoryZanCount,StoryImage_1,StoryImage_2,StoryImage_3,StoryImage_4,StoryImage_5,StoryImage_6,StoryImage_7,StoryImage_8,StoryImage_9,isZan,isGuanZhu from kc_story_nearby_story_cache";
				Cursor cursor = db.rawQuery(sql, new String[] {});

				try {
					while (cursor.moveToNext()) {
						StoryEntity story = new StoryEntity();
						story.setStoryid(cursor.getString(0));
						story.setStoryAthleteid(cursor.getString(1));
						story.setStoryAthletenick(cursor.getString(2));
						story.setStoryAthleteicon(cursor.getString(3));
						story.setStoryAthleteLevel(cursor.getString(4));
						story.setStoryAthleteTeamLeader(cursor.getString(5));
						story.setStoryAthleteSex(cursor.getString(7));
						story.setStoryAthleteVIP(cursor.getString(6));
						story.setStoryDetail(cursor.getString(8));
						story.setStoryLocation(cursor.getString(9));
						story.setStorySportDays(FunctionUtil.getStrToInt(cursor
								.getString(10)));
						story.setStoryDate(cursor.getString(11));
						story.setStoryMessageCount(FunctionUtil
								.getStrToInt(cursor.getString(12)));
						story.setStoryZanCount(FunctionUtil.getStrToInt(cursor
								.getString(13)));
						story.setStoryImage_1(cursor.getString(14));
						story.setStoryImage_2(cursor.getString(15));
						story.setStoryImage_3(cursor.getString(16));
						story.setStoryImage_4(cursor.getString(17));
						story.setStoryImage_5(cursor.getString(18));
						story.setStoryImage_6(cursor.getString(19));
						story.setStoryImage_7(cursor.getString(20));
						story.setStoryImage_8(cursor.getString(21));
						story.setStoryImage_9(cursor.getString(22));
						story.setIsZan(cursor.getString(23));
						story.setIsGuanZhu(cursor.getString(24));
						storyList.add(story);

					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					cursor.close();
				}

				return storyList;
			}

		};

		return task.execute();
	}

	@Override
	public boolean insertActivityNewestCache(
			final ActivityNewestEntity activityNewest) {
		// The hot and newest lists share one table and are told apart only by IsHot. An activity
		// that appears in both lists is stored as two rows.
		SqlTask<Boolean> task = new SqlTask<Boolean>() {

			@Override
			protected Boolean doExecute() {
				try {
					db.beginTransaction();
					// The whole table is cleared first, so both lists are always replaced together
					// within one transaction.
					db.execSQL("delete from kc_activity_newest_activity_cache");
					for (int i = 0; i < activityNewest.getHotActivities()
							.size(); i++) {
						// There are 19 placeholders for the 19 columns. The last value is the
						// IsHot flag, not a field of the entity.
						db.execSQL(
								"insert into kc_activity_newest_activity_cache(ActivityId,ActivityTitle,ActivityDetail,ActivityThumb,ActivityBigImage,AthleteId,Athletenick,ActivityStatus,ActivityAllowMans,ActivityJoinedMans,ActivityCharge,ActivityStartJoinDate,ActivityEndJoinDate,ActivityStartDate,ActivityEndDate,ActivityLocation,ActivityCat,ActivityJoined,IsHot) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] {
										activityNewest.getHotActivities()
												.get(i).getActivityId(),
										activityNewest.getHotActivities()
												.get(i).getActivityTitle(),
										activityNewest.getHotActivities()
												.get(i).getActivityDetail(),
										activityNewest.getHotActivities()
												.get(i).getActivityThumb(),
										activityNewest.getHotActivities()
												.get(i).getActivityBigImage(),
										activityNewest.getHotActivities()
												.get(i).getAthleteId(),
										activityNewest.getHotActivities()
												.get(i).getAthletenick(),
										activityNewest.getHotActivities()
												.get(i).getActivityStatus(),
										activityNewest.getHotActivities()
												.get(i).getActivityAllowMans(),
										activityNewest.getHotActivities()
												.get(i)
												.getActivityJoinedMans(),
										Double.valueOf(activityNewest.getHotActivities()
												.get(i).getActivityCharge()),
										activityNewest.getHotActivities()
												.get(i)
												.getActivityStartJoinDate(),
										activityNewest.getHotActivities()
												.get(i).getActivityEndJoinDate(),
										activityNewest.getHotActivities()
												.get(i).getActivityStartDate(),
										activityNewest.getHotActivities()
												.get(i).getActivityEndDate(),
										activityNewest.getHotActivities()
												.get(i).getActivityLocation(),
										activityNewest.getHotActivities()
												.get(i).getActivityCat(),
										activityNewest.getHotActivities()
												.get(i).getActivityJoined(),
										"1" });
					}
					for (int i = 0; i < activityNewest.getNewestActivities()
							.size(); i++) {
						db.execSQL(
								"insert into kc_activity_newest_activity_cache(ActivityId,ActivityTitle,ActivityDetail,ActivityThumb,ActivityBigImage,AthleteId,Athletenick,ActivityStatus,ActivityAllowMans,ActivityJoinedMans,ActivityCharge,ActivityStartJoinDate,ActivityEndJoinDate,ActivityStartDate,ActivityEndDate,ActivityLocation,ActivityCat,ActivityJoined,IsHot) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] {
										activityNewest.getNewestActivities()
												.get(i).getActivityId(),
										activityNewest.getNewestActivities()
												.get(i).getActivityTitle(),
										activityNewest.getNewestActivities()
												.get(i).getActivityDetail(),
										activityNewest.getNewestActivities()
												.get(i).getActivityThumb(),
										activityNewest.getNewestActivities()
												.get(i).getActivityBigImage(),
										activityNewest.getNewestActivities()
												.get(i).getAthleteId(),
										activityNewest.getNewestActivities()
												.get(i).getAthletenick(),
										activityNewest.getNewestActivities()
												.get(i).getActivityStatus(),
										activityNewest.getNewestActivities()
												.get(i).getActivityAllowMans(),
										activityNewest.getNewestActivities()
												.get(i)
												.getActivityJoinedMans(),
										Double.valueOf(activityNewest.getNewestActivities()
												.get(i).getActivityCharge()),
										activityNewest.getNewestActivities()
												.get(i)
												.getActivityStartJoinDate(),
										activityNewest.getNewestActivities()
												.get(i).getActivityEndJoinDate(),
										activityNewest.getNewestActivities()
												.get(i).getActivityStartDate(),
										activityNewest.getNewestActivities()
												.get(i).getActivityEndDate(),
										activityNewest.getNewestActivities()
												.get(i).getActivityLocation(),
										activityNewest.getNewestActivities()
												.get(i).getActivityCat(),
										activityNewest.getNewestActivities()
												.get(i).getActivityJoined(),
										"0" });
					}
					db.setTransactionSuccessful();
					db.endTransaction();

					return true;
				} catch (Exception e) {
					return false;
				}

			}

		};

		// A null entity returns false before any SQL runs. If either inner list is null, the
		// exception is caught inside doExecute and the call returns false.
		if (activityNewest == null) {
			Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
			return false;
		}

		return task.execute();
	}

}
