package com.dratanix.sports.database;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.FriendEntity;
import com.dratanix.sports.util.FunctionUtil;
import com.dratanix.sports.yuntongxun.core.ECArrayLists;
import com.dratanix.sports.yuntongxun.core.Phone;
import com.dratanix.sports.yuntongxun.ui.contact.ECContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite cache for the messager following and column lists and for the phone-contact list. Each
 * method wraps its work in a SqlTask and runs it with execute(), using the inherited db handle.
 */
public class CacheDbAgentImpl extends AbstractDatabaseAgent implements CacheDbAgent {

    /**
     * Reads every cached followed-athlete row in insertion (id) order, whatever username stored
     * it. If reading fails partway, the rows already read are still returned.
     */
    @Override
    public List<AthleteEntity> getMessagerMyGuanZhuCache() {

        SqlTask<List<AthleteEntity>> task = new SqlTask<List<AthleteEntity>>() {
            @Override
            protected List<AthleteEntity> doExecute() {

                List<AthleteEntity> myGuanZhuList = new ArrayList<AthleteEntity>();
                // Cursor indexes below follow this select list: 15 is the last sport date, 16 the
                // distance, 17 the category code and 18/19 lat/lng. Column 20 is selected but not
                // read. Reordering the columns means renumbering every getString call.
                String sql = "select Athlete_Id,Athlete_Name,Athlete_Nick,Athlete_Email,Athlete_StoryCount,Athlete_ActivityCount,Athlete_RuningCount,Athlete_SportDays," +
                        "Athlete_VipCount,Athlete_LevelCount,Athlete_Image,Athlete_Role,Athlete_Vip,Athlete_Level,Athlete_Sex,Athlete_LastSportDate,Athlete_LastSportDistance," +
                        "Athlete_LastCat,Athlete_Lat,Athlete_Lng,Athlete_FavoriteSportCats,Athlete_IsMyFriend from kc_messager_my_guanzhu_cache order by id";
                Cursor cursor = db.rawQuery(sql,new String[]{});
                try {
                    while (cursor.moveToNext()) {
                        AthleteEntity ath = new AthleteEntity();
                        ath.setAthleteId(cursor.getString(0));
                        ath.setAthleteName(cursor.getString(1));
                        ath.setAthleteNick(cursor.getString(2));
                        ath.setAthleteEmail(cursor.getString(3));
                        // Counts and coordinates are stored as text and parsed through
                        // FunctionUtil, not read with getInt or getFloat.
                        ath.setAthleteStoryCount(FunctionUtil.getStrToInt(cursor.getString(4)));
                        ath.setAthleteActivityCount(FunctionUtil.getStrToInt(cursor.getString(5)));
                        ath.setAthleteRuningCount(FunctionUtil.getStrToFloat(cursor.getString(6)));
                        ath.setAthleteSportDays(FunctionUtil.getStrToFloat(cursor.getString(7)));
                        ath.setAthleteVipCount(FunctionUtil.getStrToFloat(cursor.getString(8)));
                        ath.setAthleteLevelCount(FunctionUtil.getStrToFloat(cursor.getString(9)));
                        ath.setAthleteImage(cursor.getString(10));
                        ath.setAthleteRole(cursor.getString(11));
                        ath.setAthleteVip(cursor.getString(12));
                        ath.setAthleteLevel(cursor.getString(13));
                        ath.setAthleteSex(cursor.getString(14));
                        ath.setLat(FunctionUtil.getStrToFloat(cursor.getString(18)));
                        ath.setLng(FunctionUtil.getStrToFloat(cursor.getString(19)));
                        String tdate = cursor.getString(15);
                        // A null or empty date becomes "". Only non-empty values are run through
                        // getTimeFormatText.
                        if(tdate == null || tdate.equals(""))
                        {
                            tdate = "";
                        }else
                        {
                            tdate = FunctionUtil.getTimeFormatText(tdate);
                        }
                        String cat = cursor.getString(17);
                        // The stored category is a code, shown as its name from map_sportCats. A
                        // code missing from the map leaves LastCat as AthleteEntity sets it by
                        // default.
                        if(cat == null || cat.equals(""))
                        {
                            ath.setLastCat("");
                        }else
                        {
                            if(KCSportsApplication.map_sportCats.containsKey(cat))
                            {
                                ath.setLastCat(KCSportsApplication.map_sportCats.get(cat).getCatName());
                            }

                        }

                        ath.setLastSportDate(tdate);
                        // The stored distance is parsed as a float and passed to ToKM with a
                        // three-decimal pattern.
                        ath.setLastSportDistance(FunctionUtil.ToKM(FunctionUtil.getStrToFloat(cursor.getString(16)), "0.000"));
                        ath.setIsMyFriend(FunctionUtil.getStrToInt(cursor.getString(21)));
                        myGuanZhuList.add(ath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }

                return myGuanZhuList;
            }
        };

        return task.execute();
    }


    /**
     * Replaces the whole column cache with the given list. Returns false for a null list or an
     * exception, and true after a commit.
     */
    @Override
    public boolean insertMessagerMyZhuanLanCache(List<AthleteEntity> messagerAthlete) {

        SqlTask<Boolean> task = new SqlTask<Boolean>() {
            @Override
            protected Boolean doExecute() {

                try {
                    // Only a logged-in user's name is stored with each row. With no login the
                    // table is left untouched.
                    if(KCSportsApplication.currentUserInfo!=null && KCSportsApplication.currentUserInfo.isLoginState()) {

                        String username = KCSportsApplication.currentUserInfo.getUsername();
                        // The delete and all inserts share one transaction, so a reader sees the
                        // old table or the whole new one, never a mix.
                        db.beginTransaction();
                        db.execSQL("delete from kc_messager_my_zhuanlan_cache");

                        for (int jk = 0; jk < messagerAthlete.size(); jk++) {
                            // 24 columns and 24 placeholders. The bound values must stay in the
                            // same order, username first and signature last.
                            db.execSQL("insert into kc_messager_my_zhuanlan_cache(username,Athlete_Id,Athlete_Name,Athlete_Nick,Athlete_Email,Athlete_StoryCount,Athlete_ActivityCount," +
                                            "Athlete_RuningCount,Athlete_SportDays,Athlete_VipCount,Athlete_LevelCount,Athlete_Image,Athlete_Role,Athlete_Vip," +
                                            "Athlete_Level,Athlete_Sex,Athlete_LastSportDate,Athlete_LastSportDistance,Athlete_LastCat,Athlete_Lat,Athlete_Lng," +
                                            "Athlete_FavoriteSportCats,Athlete_IsMyFriend,Athlete_Signiture" +
                                            ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                                    new Object[]{username,
                                            messagerAthlete.get(jk).getAthleteId(),messagerAthlete.get(jk).getAthleteName(),messagerAthlete.get(jk).getAthleteNick(),
                                            messagerAthlete.get(jk).getAthleteEmail(),messagerAthlete.get(jk).getAthleteStoryCount(),
                                            messagerAthlete.get(jk).getAthleteActivityCount(),messagerAthlete.get(jk).getAthleteRuningCount(),
                                            messagerAthlete.get(jk).getAthleteSportDays(),messagerAthlete.get(jk).getAthleteVipCount(),
                                            messagerAthlete.get(jk).getAthleteLevelCount(),messagerAthlete.get(jk).getAthleteImage(),
                                            messagerAthlete.get(jk).getAthleteRole(),messagerAthlete.get(jk).getAthleteVip(),
                                            messagerAthlete.get(jk).getAthleteLevel(),messagerAthlete.get(jk).getAthleteSex(),
                                            messagerAthlete.get(jk).getLastSportDate(),messagerAthlete.get(jk).getLastSportDistance(),
                                            messagerAthlete.get(jk).getLastCat(),Double.valueOf(messagerAthlete.get(jk).getLat()),
                                            Double.valueOf(messagerAthlete.get(jk).getLng()),messagerAthlete.get(jk).getFavoriteSportCats(),
                                            messagerAthlete.get(jk).getIsMyFriend(),messagerAthlete.get(jk).getAthleteSigniture()
                                    });
                        }
                        db.setTransactionSuccessful();
                        db.endTransaction();
                        return true;
                    }
                    else
                    {
                        return null;
                    }
                }catch(Exception e)
                {
                    return false;
                }


            }
        };
        // This check runs before execute(), so a null list never reaches the loop in doExecute.
        // The Exception is passed only to log the caller's stack trace.
        if(messagerAthlete == null)
        {
            Log.i("CacheDbAgentImpl","music is NULL!",new Exception());
            return false;
        }

        return task.execute();
    }

    /**
     * Same row mapping as the following cache, with the signature from column 22 added. Column 20
     * is selected but not read.
     */
    @Override
    public List<AthleteEntity> getMessagerMyZhuanLanCache() {
        SqlTask<List<AthleteEntity>> task = new SqlTask<List<AthleteEntity>>() {
            @Override
            protected List<AthleteEntity> doExecute() {

                List<AthleteEntity> myZhuanLanList = new ArrayList<AthleteEntity>();
                String sql = "select Athlete_Id,Athlete_Name,Athlete_Nick,Athlete_Email,Athlete_StoryCount,Athlete_ActivityCount,Athlete_RuningCount,Athlete_SportDays," +
                        "Athlete_VipCount,Athlete_LevelCount,Athlete_Image,Athlete_Role,Athlete_Vip,Athlete_Level,Athlete_Sex,Athlete_LastSportDate,Athlete_LastSportDistance," +
                        "Athlete_LastCat,Athlete_Lat,Athlete_Lng,Athlete_FavoriteSportCats,Athlete_IsMyFriend,Athlete_Signiture from kc_messager_my_zhuanlan_cache order by id";
                Cursor cursor = db.rawQuery(sql,new String[]{});
                try {
                    while (cursor.moveToNext()) {
                        AthleteEntity ath = new AthleteEntity();
                        ath.setAthleteId(cursor.getString(0));
                        ath.setAthleteName(cursor.getString(1));
                        ath.setAthleteNick(cursor.getString(2));
                        ath.setAthleteEmail(cursor.getString(3));
                        ath.setAthleteStoryCount(FunctionUtil.getStrToInt(cursor.getString(4)));
                        ath.setAthleteActivityCount(FunctionUtil.getStrToInt(cursor.getString(5)));
                        ath.setAthleteRuningCount(FunctionUtil.getStrToFloat(cursor.getString(6)));
                        ath.setAthleteSportDays(FunctionUtil.getStrToFloat(cursor.getString(7)));
                        ath.setAthleteVipCount(FunctionUtil.getStrToFloat(cursor.getString(8)));
                        ath.setAthleteLevelCount(FunctionUtil.getStrToFloat(cursor.getString(9)));
                        ath.setAthleteImage(cursor.getString(10));
                        ath.setAthleteRole(cursor.getString(11));
                        ath.setAthleteVip(cursor.getString(12));
                        ath.setAthleteLevel(cursor.getString(13));
                        ath.setAthleteSex(cursor.getString(14));
                        ath.setLat(FunctionUtil.getStrToFloat(cursor.getString(18)));
                        ath.setLng(FunctionUtil.getStrToFloat(cursor.getString(19)));
                        String tdate = cursor.getString(15);
                        if(tdate == null || tdate.equals(""))
                        {
                            tdate = "";
                        }else
                        {
                            tdate = FunctionUtil.getTimeFormatText(tdate);
                        }
                        String cat = cursor.getString(17);
                        if(cat == null || cat.equals(""))
                        {
                            ath.setLastCat("");
                        }else
                        {
                            if(KCSportsApplication.map_sportCats.containsKey(cat))
                            {
                                ath.setLastCat(KCSportsApplication.map_sportCats.get(cat).getCatName());
                            }

                        }

                        ath.setLastSportDate(tdate);
                        ath.setLastSportDistance(FunctionUtil.ToKM(FunctionUtil.getStrToFloat(cursor.getString(16)), "0.000"));
                        ath.setIsMyFriend(FunctionUtil.getStrToInt(cursor.getString(21)));
                        ath.setAthleteSigniture(cursor.getString(22));
                        myZhuanLanList.add(ath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }

                return myZhuanLanList;
            }
        };

        return task.execute();
    }


    /**
     * Rebuilds the phone list from the device contacts. Returns the kept numbers comma-joined,
     * null when nobody is logged in, and "" for a null list or an exception.
     */
    @Override
    public String insertLocalPhoneList(final ECArrayLists<ECContacts> contacts) {

        SqlTask<String> task = new SqlTask<String>() {
            @Override
            protected String doExecute() {

                try {
                    if(KCSportsApplication.currentUserInfo!=null && KCSportsApplication.currentUserInfo.isLoginState()) {

                        String username = KCSportsApplication.currentUserInfo.getUsername();
                        db.beginTransaction();
                        // This delete has no username filter, so rows stored for every user are
                        // cleared, not just the current one.
                        db.execSQL("delete from kc_local_phonelist");
                        String sPhoneList = "";
                        for (ECContacts o : contacts) {
                            List<Phone> phoneList = o.getPhoneList();
                            if(phoneList!=null){
                                for (Phone phone : phoneList) {
                                    // Only numbers longer than 8 characters are kept. A contact
                                    // with several qualifying numbers gets one row per number. A
                                    // number that appears twice is inserted and appended twice.
                                    if(!TextUtils.isEmpty(phone.getPhoneNum()) && phone.getPhoneNum().length() > 8){
                                        // Every kept number ends with a comma, e.g. two 9-digit
                                        // numbers give "123456789,987654321,".
                                        sPhoneList += phone.getPhoneNum() + ",";
                                        // New rows start with "0" for friendid, friendicon and
                                        // ismyfriend. getLocalPhoneList treats friendicon '0' as a
                                        // contact without an account. The number fills both
                                        // friendname and friendnick.
                                        db.execSQL("insert into kc_local_phonelist(username,friendid,friendname,friendnick," +
                                                        "friendicon,mobilename,ismyfriend" +
                                                        ") values(?,?,?,?,?,?,?)",
                                                new Object[]{username,
                                                        "0",phone.getPhoneNum(),phone.getPhoneNum(),
                                                        "0",o.getNickname(),"0"
                                                });
                                    }

                                }
                            }

                        }
                        db.setTransactionSuccessful();
                        db.endTransaction();
                        return sPhoneList;
                    }
                    else
                    {
                        return null;
                    }
                }catch(Exception e)
                {
                    return "";
                }


            }
        };
        if(contacts == null)
        {
            Log.i("CacheDbAgentImpl","contacts is NULL!",new Exception());
            return "";
        }

        return task.execute();
    }

    /**
     * Copies server friend data onto phone-list rows matched by number (friendname) and the
     * current username. Rows with no match keep their "0" placeholders.
     */
    @Override
    public String updateLocalPhoneList(final List<FriendEntity> contacts) {

        SqlTask<String> task = new SqlTask<String>() {
            @Override
            protected String doExecute() {

                try {
                    if(KCSportsApplication.currentUserInfo!=null && KCSportsApplication.currentUserInfo.isLoginState()) {

                        String username = KCSportsApplication.currentUserInfo.getUsername();
                        db.beginTransaction();
                        String sPhoneList = "";
                        // A friend whose name matches no row updates nothing and raises no error.
                        for (FriendEntity o : contacts) {

                            db.execSQL(" update kc_local_phonelist set friendid =?,friendnick=?,friendicon=?,ismyfriend=? where friendname=? and username =?;",
                                    new Object[]{o.getFriendId(),o.getFriendNick(),
                                            o.getFriendIcon(),o.getFriendStatus(),o.getFriendName(),username});
                        }
                        db.setTransactionSuccessful();
                        db.endTransaction();
                        // sPhoneList is never added to, so success returns "". A caught exception
                        // also returns "", and only a logged-out state returns null.
                        return sPhoneList;
                    }
                    else
                    {
                        return null;
                    }
                }catch(Exception e)
                {
                    return "";
                }


            }
        };
        if(contacts == null)
        {
            Log.i("CacheDbAgentImpl","contacts is NULL!",new Exception());
            return "";
        }

        return task.execute();
    }

    /**
     * Returns the current user's phone-list rows, or null when nobody is logged in.
     */
    @Override
    public List<AthleteEntity> getLocalPhoneList() {
        SqlTask<List<AthleteEntity>> task = new SqlTask<List<AthleteEntity>>() {
            @Override
            protected List<AthleteEntity> doExecute() {

                List<AthleteEntity> list = new ArrayList<AthleteEntity>();
                if(KCSportsApplication.currentUserInfo!=null && KCSportsApplication.currentUserInfo.isLoginState()){

                    String username = KCSportsApplication.currentUserInfo.getUsername();
                    int countFriend = 0;
                    int countNoFriend = 0;
                    // contacts that already have an account (friendicon set)
                    String sql = "select count(*) as c from kc_local_phonelist where username=? and friendicon<>'0' ";
                    Cursor cursor = db.rawQuery(sql,new String[]{username});
                    try {
                        while (cursor.moveToNext()) {
                            // count(*) yields exactly one row, so the loop assigns once. If the
                            // query fails, the count stays 0.
                            countFriend = cursor.getInt(0);
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }finally {
                        cursor.close();
                    }

                    // contacts without an account
                    sql = "select count(*) as c from kc_local_phonelist where username=? and friendicon='0' ";
                    // A NULL friendicon matches neither '<>' nor '=', so such rows are in neither
                    // count.
                    cursor = db.rawQuery(sql,new String[]{username});

                    try {
                        while (cursor.moveToNext()) {
                            countNoFriend = cursor.getInt(0);
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }finally {
                        cursor.close();
                    }
                    // Headers read "N friends to add" and "N friends to invite". Each row carries
                    // the header of its group in AthleteReqStatus.
                    String friendHeader = String.valueOf(countFriend)+"个好友待添加";
                    String noFriendHeader = String.valueOf(countNoFriend)+"个好友待邀请";

                    // Sorted descending as text on friendicon, so '0' rows follow any icon value
                    // that compares greater, such as one starting with a letter.
                    sql = "select friendid,friendname,friendnick,friendicon,mobilename,ismyfriend from kc_local_phonelist where username=? order by friendicon desc";
                    cursor = db.rawQuery(sql, new String[]{username});

                    try {
                        while (cursor.moveToNext()) {
                            AthleteEntity info = new AthleteEntity();
                            info.setAthleteId(cursor.getString(0));
                            info.setAthleteName(cursor.getString(1));
                            info.setAthleteNick(cursor.getString(2));
                            info.setAthleteImage(cursor.getString(3));
                            info.setAthleteReqMsg(cursor.getString(4));
                            // A NULL friendicon makes this throw. The catch below then ends the
                            // loop, and the rows read so far are returned.
                            if(cursor.getString(3).equals("0"))
                            {
                                info.setAthleteReqStatus(noFriendHeader);
                            }else
                            {
                                info.setAthleteReqStatus(friendHeader);
                            }
                            // ismyfriend is text and is parsed to an int like the other numeric
                            // columns.
                            info.setIsMyFriend(FunctionUtil.getStrToInt(cursor.getString(5)));
                            list.add(info);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        cursor.close();
                    }
                }
                else
                {
                    list = null;
                }
                return list;
            }
        };

        return task.execute();
    }



}
