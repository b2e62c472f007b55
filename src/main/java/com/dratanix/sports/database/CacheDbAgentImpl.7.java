package com.dratanix.sports.database;

import android.database.Cursor;
import android.util.Log;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.entity.ActivityNewestEntity;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.util.FunctionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite cache for activity lists and followed athletes. Each operation runs its SQL inside
 * an SqlTask whose doExecute uses the inherited db. The writers replace a whole table, and the
 * readers rebuild entities from it in id order.
 */
public class CacheDbAgentImpl extends AbstractDatabaseAgent implements CacheDbAgent {

    /**
     * Loads cached activities into two lists split by the IsHot column: '1' for hot and '0' for
     * newest.
     */
    public ActivityNewestEntity getActivityNewestCache() {
        SqlTask<ActivityNewestEntity> task = new SqlTask<ActivityNewestEntity>() {

            protected ActivityNewestEntity doExecute() {
                // Both lists are created up front, so the caller always gets non-null lists, even
                // when no rows match or a query throws.
                ActivityNewestEntity activityNewest = new ActivityNewestEntity();
                activityNewest.setHotActivities(new ArrayList<ActivityEntity>());
                activityNewest.setNewestActivities(new ArrayList<ActivityEntity>());
                // The select-list order fixes the cursor indexes read below, from 0 for ActivityId
                // to 17 for ActivityJoined. Reordering or adding a column means renumbering every
                // getString call. Rows with IsHot='1' fill the hot list.
                String sql = "select ActivityId,ActivityTitle,ActivityDetail,ActivityThumb,ActivityBigImage,"
                        + "AthleteId,Athletenick,ActivityStatus,ActivityAllowMans,ActivityJoinedMans,ActivityCharge,"
                        + "ActivityStartJoinDate,ActivityEndJoinDate,ActivityStartDate,"
                        + "ActivityEndDate,ActivityLocation,ActivityCat,ActivityJoined from kc_activity_newest_activity_cache where IsHot='1' order by id";
                Cursor cursor = db.rawQuery(sql, new String[]{});
                try {
                    while (cursor.moveToNext()) {
                        ActivityEntity activity = new ActivityEntity();
                        activity.setActivityId(cursor.getString(0));
                        activity.setActivityTitle(cursor.getString(1));
                        activity.setActivityDetail(cursor.getString(2));
                        activity.setActivityThumb(cursor.getString(3));
                        activity.setActivityBigImage(cursor.getString(4));
                        activity.setAthleteId(cursor.getString(5));
                        activity.setAthletenick(cursor.getString(6));
                        activity.setActivityStatus(cursor.getString(7));
                        // The counts and the charge are read as text and converted through
                        // FunctionUtil rather than with Cursor.getInt or getDouble.
                        activity.setActivityAllowMans(FunctionUtil.getStrToInt(cursor.getString(8)));
                        activity.setActivityJoinedMans(FunctionUtil.getStrToInt(cursor.getString(9)));
                        activity.setActivityCharge(FunctionUtil.getStrToDouble(cursor.getString(10)));
                        activity.setActivityStartJoinDate(cursor.getString(11));
                        activity.setActivityEndJoinDate(cursor.getString(12));
                        activity.setActivityStartDate(cursor.getString(13));
                        activity.setActivityEndDate(cursor.getString(14));
                        activity.setActivityLocation(cursor.getString(15));
                        activity.setActivityCat(cursor.getString(16));
                        activity.setActivityJoined(FunctionUtil.getStrToInt(cursor.getString(17)));
                        activityNewest.getHotActivities().add(activity);
                    }
                } catch (Exception e) {
                    // An error while reading hot rows is only printed. The method goes on to load
                    // the newest list, so the hot list may be partial.
                    e.printStackTrace();
                } finally {
                    // Closing in finally releases the cursor even when a row fails to map.
                    cursor.close();
                }
                // This uses the same columns and index order as the hot query, but for IsHot='0'.
                // A row with any other IsHot value appears in neither list.
                sql = "select ActivityId,ActivityTitle,ActivityDetail,ActivityThumb,ActivityBigImage,"
                        + "AthleteId,Athletenick,ActivityStatus,ActivityAllowMans,ActivityJoinedMans,ActivityCharge,"
                        + "ActivityStartJoinDate,ActivityEndJoinDate,ActivityStartDate,"
                        + "ActivityEndDate,ActivityLocation,ActivityCat,ActivityJoined from kc_activity_newest_activity_cache where IsHot='0' order by id";
                cursor = db.rawQuery(sql, new String[]{});
                try {
                    while (cursor.moveToNext()) {
                        ActivityEntity activity = new ActivityEntity();
                        activity.setActivityId(cursor.getString(0));
                        activity.setActivityTitle(cursor.getString(1));
                        activity.setActivityDetail(cursor.getString(2));
                        activity.setActivityThumb(cursor.getString(3));
                        activity.setActivityBigImage(cursor.getString(4));
                        activity.setAthleteId(cursor.getString(5));
                        activity.setAthletenick(cursor.getString(6));
                        activity.setActivityStatus(cursor.getString(7));
                        activity.setActivityAllowMans(FunctionUtil.getStrToInt(cursor.getString(8)));
                        activity.setActivityJoinedMans(FunctionUtil.getStrToInt(cursor.getString(9)));
                        activity.setActivityCharge(FunctionUtil.getStrToDouble(cursor.getString(10)));
                        activity.setActivityStartJoinDate(cursor.getString(11));
                        activity.setActivityEndJoinDate(cursor.getString(12));
                        activity.setActivityStartDate(cursor.getString(13));
                        activity.setActivityEndDate(cursor.getString(14));
                        activity.setActivityLocation(cursor.getString(15));
                        activity.setActivityCat(cursor.getString(16));
                        activity.setActivityJoined(FunctionUtil.getStrToInt(cursor.getString(17)));
                        activityNewest.getNewestActivities().add(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On an error the rows read so far are returned, and the finally block still
                    // closes the cursor.
                    return activityNewest;
                } finally {
                    cursor.close();
                }
                return activityNewest;
            }
        };
        return task.execute();
    }

    /**
     * Replaces the whole create-activity cache with the given list for the logged-in user. Returns
     * false for a null list or when an insert throws.
     */
    public boolean insertActivityCreateCache(final List<ActivityEntity> activityCreate) {
        SqlTask<Boolean> task = new SqlTask<Boolean>() {

            @Override
            protected Boolean doExecute() {
                try {
                    // Nothing is deleted or written unless a user is logged in. Every inserted row
                    // is tagged with that user's name.
                    if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
                        String username = KCSportsApplication.currentUserInfo.getUsername();
                        db.beginTransaction();
                        // The delete has no username filter, so rows cached under any earlier user
                        // are removed too. An empty list leaves the table empty and still returns
                        // true.
                        db.execSQL("delete from kc_activity_create_activity_cache");
                        for (int i = 0; i < activityCreate.size(); i++) {
                            // The 19 placeholders bind in column-list order, with username first
                            // and then the entity fields. Adding a column means adding both a name
                            // and a "?" at the same position.
                            db.execSQL("insert into kc_activity_create_activity_cache(username,ActivityId,ActivityTitle,"
                                    + "ActivityDetail,ActivityThumb,ActivityBigImage,"
                                    + "AthleteId,Athletenick,ActivityStatus,ActivityAllowMans,ActivityJoinedMans,ActivityCharge,"
                                    + "ActivityStartJoinDate,ActivityEndJoinDate,ActivityStartDate,"
                                    + "ActivityEndDate,ActivityLocation,ActivityCat,ActivityJoined)"
                                    + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                    new Object[]{
                                            username,
                                            activityCreate.get(i).getActivityId(),
                                            activityCreate.get(i).getActivityTitle(),
                                            activityCreate.get(i).getActivityDetail(),
                                            activityCreate.get(i).getActivityThumb(),
                                            activityCreate.get(i).getActivityBigImage(),
                                            activityCreate.get(i).getAthleteId(),
                                            activityCreate.get(i).getAthletenick(),
                                            activityCreate.get(i).getActivityStatus(),
                                            activityCreate.get(i).getActivityAllowMans(),
                                            activityCreate.get(i).getActivityJoinedMans(),
                                            activityCreate.get(i).getActivityCharge(),
                                            activityCreate.get(i).getActivityStartJoinDate(),
                                            activityCreate.get(i).getActivityEndJoinDate(),
                                            activityCreate.get(i).getActivityStartDate(),
                                            activityCreate.get(i).getActivityEndDate(),
                                            activityCreate.get(i).getActivityLocation(),
                                            activityCreate.get(i).getActivityCat(),
                                            activityCreate.get(i).getActivityJoined()});
                        }

                        // The transaction is marked successful only after every row has been
                        // inserted, so endTransaction commits the delete and all inserts as one
                        // unit.
                        db.setTransactionSuccessful();
                        db.endTransaction();
                        return true;
                    }
                } catch (Exception e) {
                    // Any exception from the delete or an insert is reported as false.
                    // setTransactionSuccessful has not run at this point.
                    return false;
                }
                return null;
            }
        };
        // This check runs before the task executes, so a null list never clears the cache. The new
        // Exception only makes the log carry the caller's stack trace.
        if (activityCreate == null) {
            Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
            return false;
        }
        return task.execute();
    }

    /**
     * Reads every row in the create-activity cache in id order, whatever username it was stored
     * under. Returns an empty list when the table has no rows.
     */
    public List<ActivityEntity> getActivityCreateCache() {
        SqlTask<List<ActivityEntity>> task = new SqlTask<List<ActivityEntity>>() {

            protected List<ActivityEntity> doExecute() {
                List<ActivityEntity> activityList = new ArrayList<ActivityEntity>();
                String sql = "select ActivityId,ActivityTitle,ActivityDetail,ActivityThumb,ActivityBigImage,"
                        + "AthleteId,Athletenick,ActivityStatus,ActivityAllowMans,ActivityJoinedMans,ActivityCharge,"
                        + "ActivityStartJoinDate,ActivityEndJoinDate,ActivityStartDate,"
                        + "ActivityEndDate,ActivityLocation,ActivityCat,ActivityJoined from kc_activity_create_activity_cache order by id";
                // The indexes below follow the select list above, from 0 for ActivityId to 17 for
                // ActivityJoined.
                Cursor cursor = db.rawQuery(sql, new String[]{});
                try {
                    while (cursor.moveToNext()) {
                        ActivityEntity activity = new ActivityEntity();
                        activity.setActivityId(cursor.getString(0));
                        activity.setActivityTitle(cursor.getString(1));
                        activity.setActivityDetail(cursor.getString(2));
                        activity.setActivityThumb(cursor.getString(3));
                        activity.setActivityBigImage(cursor.getString(4));
                        activity.setAthleteId(cursor.getString(5));
                        activity.setAthletenick(cursor.getString(6));
                        activity.setActivityStatus(cursor.getString(7));
                        activity.setActivityAllowMans(FunctionUtil.getStrToInt(cursor.getString(8)));
                        activity.setActivityJoinedMans(FunctionUtil.getStrToInt(cursor.getString(9)));
                        activity.setActivityCharge(FunctionUtil.getStrToDouble(cursor.getString(10)));
                        activity.setActivityStartJoinDate(cursor.getString(11));
                        activity.setActivityEndJoinDate(cursor.getString(12));
                        activity.setActivityStartDate(cursor.getString(13));
                        activity.setActivityEndDate(cursor.getString(14));
                        activity.setActivityLocation(cursor.getString(15));
                        activity.setActivityCat(cursor.getString(16));
                        activity.setActivityJoined(FunctionUtil.getStrToInt(cursor.getString(17)));
                        activityList.add(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a mapping error the rows read so far are returned, and the cursor is
                    // still closed in finally.
                    return activityList;
                } finally {
                    cursor.close();
                }
                return activityList;
            }
        };
        return task.execute();
    }

    /**
     * Replaces the whole attend-activity cache with the given list. It follows the same login,
     * transaction and null-list rules as insertActivityCreateCache.
     */
    public boolean insertActivityAttendCache(final List<ActivityEntity> activityAttend) {
        SqlTask<Boolean> task = new SqlTask<Boolean>() {

            @Override
            protected Boolean doExecute() {
                try {
                    if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
                        String username = KCSportsApplication.currentUserInfo.getUsername();
                        db.beginTransaction();
                        // There is no username filter, so every earlier user's attend rows are
                        // cleared as well.
                        db.execSQL("delete from kc_activity_attend_activity_cache");
                        for (int i = 0; i < activityAttend.size(); i++) {
                            db.execSQL("insert into kc_activity_attend_activity_cache(username,ActivityId,ActivityTitle,"
                                    + "ActivityDetail,ActivityThumb,ActivityBigImage,"
                                    + "AthleteId,Athletenick,ActivityStatus,ActivityAllowMans,ActivityJoinedMans,ActivityCharge,"
                                    + "ActivityStartJoinDate,ActivityEndJoinDate,ActivityStartDate,"
                                    + "ActivityEndDate,ActivityLocation,ActivityCat,ActivityJoined)"
                                    + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                    new Object[]{
                                            username,
                                            activityAttend.get(i).getActivityId(),
                                            activityAttend.get(i).getActivityTitle(),
                                            activityAttend.get(i).getActivityDetail(),
                                            activityAttend.get(i).getActivityThumb(),
                                            activityAttend.get(i).getActivityBigImage(),
                                            activityAttend.get(i).getAthleteId(),
                                            activityAttend.get(i).getAthletenick(),
                                            activityAttend.get(i).getActivityStatus(),
                                            activityAttend.get(i).getActivityAllowMans(),
                                            activityAttend.get(i).getActivityJoinedMans(),
                                            activityAttend.get(i).getActivityCharge(),
                                            activityAttend.get(i).getActivityStartJoinDate(),
                                            activityAttend.get(i).getActivityEndJoinDate(),
                                            activityAttend.get(i).getActivityStartDate(),
                                            activityAttend.get(i).getActivityEndDate(),
                                            activityAttend.get(i).getActivityLocation(),
                                            activityAttend.get(i).getActivityCat(),
                                            activityAttend.get(i).getActivityJoined()});
                        }

                        db.setTransactionSuccessful();
                        db.endTransaction();
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                return null;
            }
        };
        if (activityAttend == null) {
            Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
            return false;
        }
        return task.execute();
    }

    /**
     * Reads every row in the attend-activity cache in id order, regardless of the stored username.
     * Returns an empty list when the table has no rows.
     */
    public List<ActivityEntity> getActivityAttendCache() {
        SqlTask<List<ActivityEntity>> task = new SqlTask<List<ActivityEntity>>() {

            protected List<ActivityEntity> doExecute() {
                List<ActivityEntity> activityList = new ArrayList<ActivityEntity>();
                String sql = "select ActivityId,ActivityTitle,ActivityDetail,ActivityThumb,ActivityBigImage,"
                        + "AthleteId,Athletenick,ActivityStatus,ActivityAllowMans,ActivityJoinedMans,ActivityCharge,"
                        + "ActivityStartJoinDate,ActivityEndJoinDate,ActivityStartDate,"
                        + "ActivityEndDate,ActivityLocation,ActivityCat,ActivityJoined from kc_activity_attend_activity_cache order by id";
                // The indexes below follow the select list above, from 0 for ActivityId to 17 for
                // ActivityJoined.
                Cursor cursor = db.rawQuery(sql, new String[]{});
                try {
                    while (cursor.moveToNext()) {
                        ActivityEntity activity = new ActivityEntity();
                        activity.setActivityId(cursor.getString(0));
                        activity.setActivityTitle(cursor.getString(1));
                        activity.setActivityDetail(cursor.getString(2));
                        activity.setActivityThumb(cursor.getString(3));
                        activity.setActivityBigImage(cursor.getString(4));
                        activity.setAthleteId(cursor.getString(5));
                        activity.setAthletenick(cursor.getString(6));
                        activity.setActivityStatus(cursor.getString(7));
                        activity.setActivityAllowMans(FunctionUtil.getStrToInt(cursor.getString(8)));
                        activity.setActivityJoinedMans(FunctionUtil.getStrToInt(cursor.getString(9)));
                        activity.setActivityCharge(FunctionUtil.getStrToDouble(cursor.getString(10)));
                        activity.setActivityStartJoinDate(cursor.getString(11));
                        activity.setActivityEndJoinDate(cursor.getString(12));
                        activity.setActivityStartDate(cursor.getString(13));
                        activity.setActivityEndDate(cursor.getString(14));
                        activity.setActivityLocation(cursor.getString(15));
                        activity.setActivityCat(cursor.getString(16));
                        activity.setActivityJoined(FunctionUtil.getStrToInt(cursor.getString(17)));
                        activityList.add(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return activityList;
                } finally {
                    cursor.close();
                }
                return activityList;
            }
        };
        return task.execute();
    }

    /**
     * Replaces kc_messager_my_guanzhu_cache with the given athletes. It follows the same login,
     * transaction and null-list rules as the activity writers.
     */
    @Override
    public boolean insertMessagerMyGuanZhuCache(final List<AthleteEntity> messagerAthlete) {

        SqlTask<Boolean> task = new SqlTask<Boolean>() {

            @Override
            protected Boolean doExecute() {
                try {
                    if (KCSportsApplication.currentUserInfo != null && KCSportsApplication.currentUserInfo.isLoginState()) {
                        String username = KCSportsApplication.currentUserInfo.getUsername();
                        db.beginTransaction();
                        // This clears the followed-athlete rows of all usernames before the new
                        // list is inserted.
                        db.execSQL("delete from kc_messager_my_guanzhu_cache");
                        for (int i = 0; i < messagerAthlete.size(); i++) {
                            // The 23 placeholders bind in column-list order, with username first.
                            // A new column needs its name, a "?" and a getter at the same position
                            // in all three lists.
                            db.execSQL("insert into kc_messager_my_guanzhu_cache(username,Athlete_Id,Athlete_Name,"
                                            + "Athlete_Nick,Athlete_Email,Athlete_StoryCount,Athlete_ActivityCount,"
                                            + "Athlete_RuningCount,Athlete_SportDays,Athlete_VipCount,Athlete_LevelCount,"
                                            + "Athlete_Image,Athlete_Role,Athlete_Vip,Athlete_Level,"
                                            + "Athlete_Sex,Athlete_LastSportDate,Athlete_LastSportDistance,Athlete_LastCat,"
                                            + "Athlete_Lat,Athlete_Lng,Athlete_FavoriteSportCats,Athlete_IsMyFriend)"
                                            + " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                    new Object[]{
                                            username,
                                            messagerAthlete.get(i).getAthleteId(),
                                            messagerAthlete.get(i).getAthleteName(),
                                            messagerAthlete.get(i).getAthleteNick(),
                                            messagerAthlete.get(i).getAthleteEmail(),
                                            messagerAthlete.get(i).getAthleteStoryCount(),
                                            messagerAthlete.get(i).getAthleteActivityCount(),
                                            messagerAthlete.get(i).getAthleteRuningCount(),
                                            messagerAthlete.get(i).getAthleteSportDays(),
                                            messagerAthlete.get(i).getAthleteVipCount(),
                                            messagerAthlete.get(i).getAthleteLevelCount(),
                                            messagerAthlete.get(i).getAthleteImage(),
                                            messagerAthlete.get(i).getAthleteRole(),
                                            messagerAthlete.get(i).getAthleteVip(),
                                            messagerAthlete.get(i).getAthleteLevel(),
                                            messagerAthlete.get(i).getAthleteSex(),
                                            messagerAthlete.get(i).getLastSportDate(),
                                            messagerAthlete.get(i).getLastSportDistance(),
                                            messagerAthlete.get(i).getLastCat(),
                                            messagerAthlete.get(i).getLat(),
                                            messagerAthlete.get(i).getLng(),
                                            messagerAthlete.get(i).getFavoriteSportCats(),
                                            messagerAthlete.get(i).getIsMyFriend()});
                        }

                        db.setTransactionSuccessful();
                        db.endTransaction();
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                return null;
            }
        };
        // A null list returns false before the task runs, leaving the existing rows untouched.
        if (messagerAthlete == null) {
            Log.i("CacheDbAgentImpl", "music is NULL!", new Exception());
            return false;
        }
        return task.execute();
    }

}
