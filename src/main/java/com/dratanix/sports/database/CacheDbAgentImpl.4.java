package com.dratanix.sports.database;

import android.database.Cursor;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.entity.SportRecordEntity;
import com.dratanix.sports.entity.SportSettingEntity;
import com.dratanix.sports.util.FunctionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Sport setting, sport record and activity location queries and writes against the local cache database.
 */
public class CacheDbAgentImpl extends AbstractDatabaseAgent
        implements CacheDbAgent {

    @Override
    public boolean updateSportSetting(final SportSettingEntity setting) {
        return new SqlTask<Boolean>() {
            @Override
            protected Boolean doExecute() {
                try {
                    String sportid=setting.getRecord_id();
                    int sport_cat=setting.getSport_cat();
                    // Up to two rows are written: one keyed by record id, and a per-category
                    // default whose record_id is the empty string. When the record id is empty and
                    // sport_cat is zero or less, nothing is written and false is returned.
                    if(!"".equals(sportid) || sport_cat>0){
                        db.beginTransaction();
                        String sql="";
                        if(!"".equals(sportid)){
                            // Insert-if-absent followed by the unconditional update below acts as
                            // an upsert on record_id. Numbers are formatted into the text, while
                            // the three text values go through ? bindings. Placeholders %2$s, %3$s
                            // and %5$s are not referenced here, so those format arguments are
                            // ignored.
                            sql=" insert into sport_setting (sport_cat,record_id, expect_type, expect_value, remind_type, remind_value, " +
                                    " SystemAlert, BusinessVoiceBroadcast, OverrunAlert, GPS_Alert, DangerZoneAlert, " +
                                    "IM_Sound, CalorieConsumptionRemind" +
                                    " )  " +
                                    " select %1$s,?,?,%4$s,?,%6$s,%7$s,%8$s,%9$s,%10$s,%11$s,%12$s,%13$s " +
                                    " WHERE NOT EXISTS (SELECT 1 FROM sport_setting WHERE record_id = ?) ";
                            sql= String.format(sql, String.valueOf(sport_cat),
                                    sportid,
                                    setting.getExpect_type(),
                                    String.valueOf(setting.getExpect_value()),
                                    setting.getRemind_type(),
                                    String.valueOf(setting.getRemind_value()),
                                    String.valueOf(setting.getSystemAlert()),
                                    String.valueOf(setting.getBusinessVoiceBroadcast()),
                                    String.valueOf(setting.getOverrunAlert()),
                                    String.valueOf(setting.getGPS_Alert()),
                                    String.valueOf(setting.getDangerZoneAlert()),
                                    String.valueOf(setting.getIM_Sound()),
                                    String.valueOf(setting.getCalorieConsumptionRemind())
                                );
                            Log.v("sql",sql);
                            // Bind order must match the ? marks from left to right: record_id,
                            // expect_type, remind_type, then record_id again for the NOT EXISTS
                            // check.
                            db.execSQL(sql, new Object[]{sportid, setting.getExpect_type(), setting.getRemind_type(), sportid});

                            // This update also rewrites sport_cat, so a record row takes on the
                            // category most recently saved for it.
                            sql=" update sport_setting set sport_cat = %1$s, " +
                                    "expect_type = ?, expect_value = %4$s, remind_type = ?, remind_value = %6$s, " +
                                    " SystemAlert = %7$s, BusinessVoiceBroadcast = %8$s, OverrunAlert = %9$s, " +
                                    "GPS_Alert = %10$s, DangerZoneAlert = %11$s, IM_Sound = %12$s, " +
                                    "CalorieConsumptionRemind = %13$s " +
                                    " WHERE record_id = ? ";
                            sql= String.format(sql, String.valueOf(sport_cat),
                                    sportid,
                                    setting.getExpect_type(),
                                    String.valueOf(setting.getExpect_value()),
                                    setting.getRemind_type(),
                                    String.valueOf(setting.getRemind_value()),
                                    String.valueOf(setting.getSystemAlert()),
                                    String.valueOf(setting.getBusinessVoiceBroadcast()),
                                    String.valueOf(setting.getOverrunAlert()),
                                    String.valueOf(setting.getGPS_Alert()),
                                    String.valueOf(setting.getDangerZoneAlert()),
                                    String.valueOf(setting.getIM_Sound()),
                                    String.valueOf(setting.getCalorieConsumptionRemind())
                            );
                            Log.v("sql",sql);
                            db.execSQL(sql, new Object[]{setting.getExpect_type(), setting.getRemind_type(), sportid});
                        }

                        if(sport_cat>0){
                            // The category default row uses '' as record_id. The NOT EXISTS check
                            // matches on both columns, so a record-specific row of the same
                            // category does not block this insert.
                            sql=" insert into sport_setting (sport_cat,record_id, expect_type, expect_value, remind_type, remind_value, " +
                                    " SystemAlert, BusinessVoiceBroadcast, OverrunAlert, GPS_Alert, DangerZoneAlert, " +
                                    "IM_Sound, CalorieConsumptionRemind" +
                                    " )  " +
                                    " select %1$s,'%2$s',?,%4$s,?,%6$s,%7$s,%8$s,%9$s,%10$s,%11$s,%12$s,%13$s " +
                                    " WHERE NOT EXISTS (SELECT 1 FROM sport_setting WHERE sport_cat=%1$s and record_id = '%2$s') ";
                            sql= String.format(sql, String.valueOf(sport_cat),
                                    "",
                                    setting.getExpect_type(),
                                    String.valueOf(setting.getExpect_value()),
                                    setting.getRemind_type(),
                                    String.valueOf(setting.getRemind_value()),
                                    String.valueOf(setting.getSystemAlert()),
                                    String.valueOf(setting.getBusinessVoiceBroadcast()),
                                    String.valueOf(setting.getOverrunAlert()),
                                    String.valueOf(setting.getGPS_Alert()),
                                    String.valueOf(setting.getDangerZoneAlert()),
                                    String.valueOf(setting.getIM_Sound()),
                                    String.valueOf(setting.getCalorieConsumptionRemind())
                            );
                            Log.v("sql",sql);
                            // Only two ? marks remain here because the record id is written as the
                            // literal ''.
                            db.execSQL(sql, new Object[]{setting.getExpect_type(), setting.getRemind_type()});

                            // sport_cat is left out of the SET list because it is part of the
                            // WHERE key that identifies the default row.
                            sql=" update sport_setting set " +
                                    "expect_type = ?, expect_value = %4$s, remind_type = ?, remind_value = %6$s, " +
                                    " SystemAlert = %7$s, BusinessVoiceBroadcast = %8$s, OverrunAlert = %9$s, " +
                                    "GPS_Alert = %10$s, DangerZoneAlert = %11$s, IM_Sound = %12$s, " +
                                    "CalorieConsumptionRemind = %13$s " +
                                    " WHERE sport_cat = %1$s and record_id = '%2$s' ";
                            sql= String.format(sql, String.valueOf(sport_cat),
                                    "",
                                    setting.getExpect_type(),
                                    String.valueOf(setting.getExpect_value()),
                                    setting.getRemind_type(),
                                    String.valueOf(setting.getRemind_value()),
                                    String.valueOf(setting.getSystemAlert()),
                                    String.valueOf(setting.getBusinessVoiceBroadcast()),
                                    String.valueOf(setting.getOverrunAlert()),
                                    String.valueOf(setting.getGPS_Alert()),
                                    String.valueOf(setting.getDangerZoneAlert()),
                                    String.valueOf(setting.getIM_Sound()),
                                    String.valueOf(setting.getCalorieConsumptionRemind())
                            );
                            Log.v("sql",sql);
                            db.execSQL(sql, new Object[]{setting.getExpect_type(), setting.getRemind_type()});


                        }

                        // Both branches commit together. Any exception thrown before this point is
                        // swallowed and the method returns false.
                        db.setTransactionSuccessful();
                        db.endTransaction();
                        return true;
                    }

                } catch (Exception e) {

                }

                return false;
            }
        }.execute();
    }

    @Override
    public SportSettingEntity getSportSetting(final String sportid,final int sport_cat) {
        return new SqlTask<SportSettingEntity>() {
            @Override
            protected SportSettingEntity doExecute() {
                SportSettingEntity setting = null;

                String sql = "";
                String[] args = new String[]{};

                // Each branch ranks rows by seq: 0 for the exact record, 1 for a category match, 2
                // for anything else. It keeps the first row after ordering by seq and then by
                // newest rowid. The "or rowid>0" term makes every row a candidate, so some stored
                // row is always returned as a last resort. Null comes back only when the table is
                // empty.
                if (!"".equals(sportid) && sport_cat>0) {
                    // In this branch seq 1 applies to any row of the category, including rows
                    // saved for other records. The category-only branch instead requires record_id
                    // ''. The sportid format argument fills no placeholder; the record id is bound
                    // twice through args instead.
                    sql = String.format(" select sport_cat,record_id, expect_type, " +
                            " expect_value, remind_type, remind_value, " +
                            "SystemAlert, BusinessVoiceBroadcast, OverrunAlert, " +
                            "GPS_Alert, DangerZoneAlert, IM_Sound, " +
                            "CalorieConsumptionRemind " +
                            ", case when record_id = ? then 0 when sport_cat=%2$s then 1 else 2 end as seq " +
                            " from sport_setting where record_id = ? or sport_cat=%2$s or rowid>0 " +
                            " order by seq, rowid DESC limit 0,1 ",
                            sportid,String.valueOf(sport_cat));
                    args = new String[]{sportid, sportid};


                } else if (!"".equals(sportid)) {

                    // No format arguments are supplied, and the text contains no placeholders, so
                    // it passes through unchanged.
                    sql = String.format("select sport_cat,record_id, expect_type, " +
                            " expect_value, remind_type, remind_value, " +
                            "SystemAlert, BusinessVoiceBroadcast, OverrunAlert, " +
                            "GPS_Alert, DangerZoneAlert, IM_Sound, " +
                            "CalorieConsumptionRemind" +
                            ",  case when record_id = ? then 0  else 2 end as seq " +
                            " from sport_setting " +
                            " where record_id = ? or rowid>0 " +
                            " order by seq, rowid DESC limit 0,1 ");
                    args = new String[]{sportid, sportid};

                } else if (sport_cat>0) {

                    // Only the category default row (record_id '') ranks ahead of the newest row
                    // of any kind.
                    sql = String.format("select sport_cat,record_id," +
                            "expect_type, " +
                            " expect_value, remind_type, remind_value, " +
                            "SystemAlert, BusinessVoiceBroadcast, OverrunAlert, " +
                            "GPS_Alert, DangerZoneAlert, IM_Sound, " +
                            "CalorieConsumptionRemind" +
                            ",  case when sport_cat=%1$s and record_id ='' then 1 else 2 end as seq " +
                            " from sport_setting where  (sport_cat= %1$s and record_id ='') or rowid>0 " +
                            " order by seq, rowid DESC limit 0,1 ",
                            String.valueOf(sport_cat));

                } else {

                    // With neither key usable, the newest row overall is taken. args stays empty
                    // because this query has no ? marks.
                    sql = String.format("select sport_cat, record_id, expect_type, " +
                            " expect_value, remind_type, remind_value, " +
                            "SystemAlert, BusinessVoiceBroadcast, OverrunAlert, " +
                            "GPS_Alert, DangerZoneAlert, IM_Sound, " +
                            "CalorieConsumptionRemind" +
                            ",  2 as seq " +
                            " from sport_setting "  +
                            " order by rowid DESC limit 0,1 ");
                }


                Log.v("sql", sql);

                Cursor cursor = db.rawQuery(sql, args);
                try {
                    while (cursor.moveToNext()) {
                        setting = new SportSettingEntity();
                        // sport_cat and record_id are taken from the arguments, not from columns 0
                        // and 1. A fallback row is therefore returned carrying the caller's keys
                        // rather than its own.
                        setting.setSport_cat(sport_cat);
                        setting.setRecord_id(sportid);
                        setting.setExpect_type(cursor.getString(2));
                        setting.setExpect_value(FunctionUtil.getStrToFloat(cursor.getString(3)));
                        setting.setRemind_type(cursor.getString(4));
                        setting.setRemind_value(FunctionUtil.getStrToFloat(cursor.getString(5)));
                        setting.setSystemAlert(FunctionUtil.getStrToInt(cursor.getString(6)));
                        setting.setBusinessVoiceBroadcast(FunctionUtil.getStrToInt(cursor.getString(7)));
                        setting.setOverrunAlert(FunctionUtil.getStrToInt(cursor.getString(8)));
                        setting.setGPS_Alert(FunctionUtil.getStrToInt(cursor.getString(9)));
                        setting.setDangerZoneAlert(FunctionUtil.getStrToInt(cursor.getString(10)));
                        setting.setIM_Sound(FunctionUtil.getStrToInt(cursor.getString(11)));
                        setting.setCalorieConsumptionRemind(FunctionUtil.getStrToInt(cursor.getString(12)));

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }


                return setting;
            }
        }.execute();
    }

    @Override
    public List<LatLng> getMyActivityLocations( final String activity_id) {
        return new SqlTask<List<LatLng>>() {

            @Override
            protected List<LatLng> doExecute() {


                List<LatLng> list = null;

                // Returns null when no user is logged in; otherwise returns a list that may be
                // empty.
                if (KCSportsApplication.currentUserInfo != null
                    && KCSportsApplication.currentUserInfo.isLoginState()) {

                    Cursor cursor = null;
                    String username=KCSportsApplication.currentUserInfo.getUsername();

                    list = new ArrayList<LatLng>();

                    // Ordering by record_date keeps the points in track order. Rows from other
                    // users that share the activity id are excluded.
                    String sql = "select record_lat,record_lng from sportrecord_detail where activity_id =? and username= ? Order by record_date ";

                    cursor =  db.rawQuery(sql, new String[]{activity_id,username});

                    try {
                        while (cursor.moveToNext()) {
                            LatLng info = new LatLng(cursor.getDouble(0),cursor.getDouble(1));
                            list.add(info);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        cursor.close();
                    }
                }
                return list;
            }
        }.execute();
    }

    @Override
    public SportRecordEntity getOneSportRecord(final String activity_id, final String username) {
        return new SqlTask<SportRecordEntity>() {
            @Override
            protected SportRecordEntity doExecute() {
                Cursor cursor = null;
                // The entity is created up front, so callers get an empty entity rather than null
                // when no row matches. If several rows match, the fields end up holding the last
                // row's values.
                SportRecordEntity sportrecord=new SportRecordEntity();
                String sql="";

                sql="select record_id,record_date,record_sport_cat,record_sport_distance," +
                        "record_sport_maxspeed,record_sport_minspeed,record_sport_avaspeed,record_sport_totaltime," +
                        "record_sport_avapeisu,record_sport_karo,record_sport_status, activity_id, record_sport_currentspeed, record_sport_temperature, record_sport_heartrate, record_lat, record_lng ,record_type, username from sportrecord_head where activity_id = ? and username=? ";

                cursor =  db.rawQuery(sql, new String[]{activity_id,username});

                try{
                    while(cursor.moveToNext()){
                        sportrecord.setRecordId(cursor.getString(0));
                        sportrecord.setRecord_Date(cursor.getString(1));
                        sportrecord.setRecord_Sport_Cat(FunctionUtil.getStrToInt(cursor.getString(2)));
                        sportrecord.setRecord_Sport_Distance(FunctionUtil.getStrToFloat(cursor.getString(3)));
                        sportrecord.setRecord_Sport_Maxspeed(FunctionUtil.getStrToFloat(cursor.getString(4)));
                        sportrecord.setRecord_Sport_Minspeed(FunctionUtil.getStrToFloat(cursor.getString(5)));
                        sportrecord.setRecord_Sport_Avaspeed(FunctionUtil.getStrToFloat(cursor.getString(6)));
                        sportrecord.setRecord_Sport_Totaltime(FunctionUtil.getStrToFloat(cursor.getString(7)));
                        sportrecord.setRecord_Sport_Avapeisu(FunctionUtil.getStrToFloat(cursor.getString(8)));
                        sportrecord.setRecord_Sport_Karo(FunctionUtil.getStrToFloat(cursor.getString(9)));
                        sportrecord.setStatus(cursor.getString(10));
                        sportrecord.setActivityId(cursor.getString(11));
                        sportrecord.setRecord_Sport_CurrentSpeed(FunctionUtil.getStrToFloat(cursor.getString(12)));
                        sportrecord.setRecord_Sport_Temperature(FunctionUtil.getStrToFloat(cursor.getString(13)));
                        sportrecord.setRecord_Sport_HeartRate(FunctionUtil.getStrToFloat(cursor.getString(14)));
                        sportrecord.setRecord_Sport_Lat(cursor.getDouble(15));
                        sportrecord.setRecord_Sport_Lng(cursor.getDouble(16));
                        sportrecord.setRecordType(cursor.getString(17));
                        sportrecord.setUsername(cursor.getString(18));
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    cursor.close();
                }
                return sportrecord;
            }
        }.execute();
    }

    @Override
    public SportRecordEntity getOneSportRecord(final String sportid) {
        Log.v("sportID",sportid);
        return new SqlTask<SportRecordEntity>() {
            @Override
            protected SportRecordEntity doExecute() {
                Cursor cursor = null;
                SportRecordEntity sportrecord=new SportRecordEntity();
                String sql="";

                // Unlike the activity-and-user lookup, username is not selected here, so it stays
                // unset on the returned entity.
                sql="select record_id,record_date,record_sport_cat,record_sport_distance," +
                        "record_sport_maxspeed,record_sport_minspeed,record_sport_avaspeed,record_sport_totaltime," +
                        "record_sport_avapeisu,record_sport_karo,record_sport_status, activity_id, record_sport_currentspeed, record_sport_temperature, record_sport_heartrate, record_lat, record_lng ,record_type  from sportrecord_head where record_id = ? ";

                cursor =  db.rawQuery(sql, new String[]{sportid});
                Log.v("sportID",sportid);
                try{
                    while(cursor.moveToNext()){
                        sportrecord.setRecordId(cursor.getString(0));
                        sportrecord.setRecord_Date(cursor.getString(1));
                        sportrecord.setRecord_Sport_Cat(FunctionUtil.getStrToInt(cursor.getString(2)));
                        sportrecord.setRecord_Sport_Distance(FunctionUtil.getStrToFloat(cursor.getString(3)));
                        sportrecord.setRecord_Sport_Maxspeed(FunctionUtil.getStrToFloat(cursor.getString(4)));
                        sportrecord.setRecord_Sport_Minspeed(FunctionUtil.getStrToFloat(cursor.getString(5)));
                        sportrecord.setRecord_Sport_Avaspeed(FunctionUtil.getStrToFloat(cursor.getString(6)));
                        sportrecord.setRecord_Sport_Totaltime(FunctionUtil.getStrToFloat(cursor.getString(7)));
                        sportrecord.setRecord_Sport_Avapeisu(FunctionUtil.getStrToFloat(cursor.getString(8)));
                        sportrecord.setRecord_Sport_Karo(FunctionUtil.getStrToFloat(cursor.getString(9)));
                        sportrecord.setStatus(cursor.getString(10));
                        sportrecord.setActivityId(cursor.getString(11));
                        sportrecord.setRecord_Sport_CurrentSpeed(FunctionUtil.getStrToFloat(cursor.getString(12)));
                        sportrecord.setRecord_Sport_Temperature(FunctionUtil.getStrToFloat(cursor.getString(13)));
                        sportrecord.setRecord_Sport_HeartRate(FunctionUtil.getStrToFloat(cursor.getString(14)));
                        sportrecord.setRecord_Sport_Lat(cursor.getDouble(15));
                        sportrecord.setRecord_Sport_Lng(cursor.getDouble(16));
                        sportrecord.setRecordType(cursor.getString(17));

                    }

                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    cursor.close();
                }
                return sportrecord;
            }
        }.execute();
    }

    @Override
    public String getExistSportRecordId(final String _id,final String activityid,final String username) {
        return new SqlTask<String>() {
            @Override
            protected String doExecute() {
                Cursor cursor = null;
                String s = "";

                try {

                    String sql = "";
                    // An empty or "0" activity id means the record is not tied to an activity, so
                    // the lookup uses the record id. Otherwise the lookup uses username and
                    // activity, and the record id argument is ignored.
                    if ("".equals(activityid) || "0".equals(activityid)) {

                        sql = "select record_id from sportrecord_head where record_id=?";


                        cursor = db.rawQuery(sql, new String[]{_id});
                    } else {

                        sql = "select record_id from sportrecord_head where username=? and activity_id=? ";


                        cursor = db.rawQuery(sql, new String[]{username,activityid});
                    }

                    // Only the first matching row is read. An empty string is returned both when
                    // nothing matches and when any exception occurs.
                    s = cursor.moveToNext() ? cursor.getString(0) : "";
                    cursor.close();


                } catch (Exception e) {

                }

                return s;
            }
        }.execute();
    }


}
