package com.dratanix.sports.service;

import android.util.Log;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.entity.SportRecordCatEntity;
import com.dratanix.sports.entity.SportRecordEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.util.FunctionUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementation of KcService that talks to the remote sports service.
 */
public class KcServiceImpl implements KcService {

    @Override
    public void updatePersonalSportRecord(String userName, String passWord,
                                          String uid, int pageCount) throws Exception {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://www.sportsapp.example/sports/crm_api");
        try {

            String v = "";
            v = KCSportsApplication.cacheDbAgent.getSportRecordsString("personal");

            if (v == null || v.equals("") || v.equals("[]")) {
                return;
            }
            // Add data
            List<NameValuePair> namevaluepairs = new LinkedList<NameValuePair>();
            namevaluepairs.add(new BasicNameValuePair("username", userName));
            namevaluepairs.add(new BasicNameValuePair("password", passWord));
            namevaluepairs.add(new BasicNameValuePair("uid", uid));
            namevaluepairs
                    .add(new BasicNameValuePair("type", "updatePersonalSportRecord"));
            namevaluepairs.add(new BasicNameValuePair("pagemun", String
                    .valueOf(pageCount)));
            namevaluepairs.add(new BasicNameValuePair("myuser", v));
            httppost.setEntity(new UrlEncodedFormEntity(namevaluepairs, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            String responseString = EntityUtils.toString(response.getEntity());
            JSONArray json_data = new JSONArray(responseString);
            String backValue = "";
            String backInfo = "";
            String backInfoExp = "";
            String backInfoTitle = "";
            if (json_data.length() == 1) {
                backInfoExp = json_data.getJSONObject(0).getString("backInfoExp")
                        .toString();
                backInfoTitle = json_data.getJSONObject(0)
                        .getString("backinfotitle").toString();
                backValue = json_data.getJSONObject(0).getString("backValue")
                        .toString();
                backInfo = json_data.getJSONObject(0).getString("backInfo")
                        .toString();

                if (backValue.equals("1")) {
                    if (!backInfo.equals("")) {

                        KCSportsApplication.cacheDbAgent.updateSportRecordHeaderStatus(backInfo);
                    }

                    // user
                    String userStr = "";
                    userStr = json_data.getJSONObject(0).getString("userinfo")
                            .toString();
                    if (!userStr.equals("") && !userStr.equals("[]")) {
                        JSONArray jsonuser = new JSONArray(userStr);
                        UserEntity uf = new UserEntity();
                        uf.setBackInfo(jsonuser.getJSONObject(0).getString(
                                "backInfo"));
                        uf.setBackValue(jsonuser.getJSONObject(0).getString(
                                "backValue"));
                        uf.setUserid(jsonuser.getJSONObject(0).getString(
                                "userid"));
                        uf.setUsername(jsonuser.getJSONObject(0).getString(
                                "username"));
                        uf.setUserpwd(jsonuser.getJSONObject(0).getString(
                                "password"));
                        uf.setHomeImg(jsonuser.getJSONObject(0).getString(
                                "homeImg"));
                        uf.setAthleteNick(jsonuser.getJSONObject(0)
                                .getString("Athlete_Nick").toString());
                        uf.setAthleteEmail(jsonuser.getJSONObject(0)
                                .getString("Athlete_Email").toString());
                        uf.setAthleteMobile(jsonuser.getJSONObject(0)
                                .getString("Athlete_Mobile").toString());
                        uf.setAthleteStoryCount(FunctionUtil
                                .getStrToInt(jsonuser.getJSONObject(0)
                                        .getString("Athlete_StoryCount")
                                        .toString()));
                        uf.setAthleteActivityCount(FunctionUtil
                                .getStrToInt(jsonuser.getJSONObject(0)
                                        .getString("Athlete_ActivityCount")
                                        .toString()));
                        uf.setAthleteFansCount(FunctionUtil
                                .getStrToInt(jsonuser.getJSONObject(0)
                                        .getString("Athlete_FansCount")
                                        .toString()));
                        uf.setAthleteMoneyCount(FunctionUtil
                                .getStrToInt(jsonuser.getJSONObject(0)
                                        .getString("Athlete_MoneyCount")
                                        .toString()));
                        uf.setAthleteRuningCount(FunctionUtil
                                .getStrToFloat(jsonuser.getJSONObject(0)
                                        .getString("Athlete_RuningCount")
                                        .toString()));
                        uf.setAthleteSportDays(FunctionUtil
                                .getStrToFloat(jsonuser.getJSONObject(0)
                                        .getString("Athlete_SportDays")
                                        .toString()));
                        uf.setAthleteVipCount(FunctionUtil
                                .getStrToFloat(jsonuser.getJSONObject(0)
                                        .getString("Athlete_VipCount")
                                        .toString()));
                        uf.setAthleteLevelCount(FunctionUtil
                                .getStrToFloat(jsonuser.getJSONObject(0)
                                        .getString("Athlete_LevelCount")
                                        .toString()));
                        uf.setLastSportDate(jsonuser.getJSONObject(0)
                                .getString("LastSportDate").toString());
                        uf.setLastSportDistance(FunctionUtil
                                .getStrToFloat(jsonuser.getJSONObject(0)
                                        .getString("LastSportDistance")
                                        .toString()));
                        uf.setFavoriteSportCats(jsonuser.getJSONObject(0)
                                .getString("FavoriteSportCats").toString());
                        uf.setLastCat(FunctionUtil.getStrToInt(jsonuser
                                .getJSONObject(0).getString("LastCat")
                                .toString()));
                        uf.setKaroCount(FunctionUtil
                                .getStrToFloat(jsonuser.getJSONObject(0)
                                        .getString("KaroCount").toString()));
                        uf.setSportTotalTimes(FunctionUtil
                                .getStrToInt(jsonuser.getJSONObject(0)
                                        .getString("SportTotalTimes")
                                        .toString()));
                        uf.setAthleteImage(jsonuser.getJSONObject(0)
                                .getString("Athlete_Image").toString());
                        uf.setAthleteRole(jsonuser.getJSONObject(0)
                                .getString("Athlete_Role").toString());
                        uf.setAthleteVip(jsonuser.getJSONObject(0)
                                .getString("Athlete_Vip").toString());
                        uf.setAthleteLevel(jsonuser.getJSONObject(0)
                                .getString("Athlete_Level").toString());
                        uf.setAthleteSex(jsonuser.getJSONObject(0)
                                .getString("Athlete_Sex").toString());
                        uf.setAthleteHigh(jsonuser.getJSONObject(0)
                                .getString("Athlete_High").toString());
                        uf.setAthleteWeight(jsonuser.getJSONObject(0)
                                .getString("Athlete_Weight").toString());
                        uf.setAthleteContact(jsonuser.getJSONObject(0)
                                .getString("Athlete_Contact").toString());
                        uf.setAthleteBirthday(jsonuser.getJSONObject(0)
                                .getString("Athlete_Birthday").toString());
                        uf.setLoginState(true);
                        KCSportsApplication.setUserInfo(uf);
                    }
                    // SportRecordCat
                    String catStr = "";
                    catStr = json_data.getJSONObject(0).getString("sportcats")
                            .toString();
                    if (!catStr.equals("") && !catStr.equals("[]")) {
                        JSONArray jsoncat = new JSONArray(catStr);
                        if (jsoncat.length() > 0) {
                            List<SportRecordCatEntity> sprotcats = new ArrayList<SportRecordCatEntity>();
                            sprotcats.clear();
                            for (int j = 0; j < jsoncat.length(); j++) {
                                SportRecordCatEntity sprotcat = new SportRecordCatEntity();
                                sprotcat.setCatId(jsoncat.getJSONObject(j)
                                        .getString("sport_catid").toString());
                                sprotcat.setCatTotalDistance(FunctionUtil
                                        .getStrToFloat(jsoncat
                                                .getJSONObject(j)
                                                .getString("total_distance")
                                                .toString()));
                                sprotcat.setCatTotalHours(FunctionUtil
                                        .getStrToFloat(jsoncat.getJSONObject(j)
                                                .getString("total_hours")
                                                .toString()));
                                sprotcat.setCatTotalTimes(FunctionUtil
                                        .getStrToFloat(jsoncat.getJSONObject(j)
                                                .getString("total_times")
                                                .toString()));
                                sprotcats.add(sprotcat);
                            }
                            if (sprotcats.size() > 0) {

                                KCSportsApplication.cacheDbAgent.insertSportRecordCats(sprotcats);
                            }
                            sprotcats.clear();
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.v("Error adding article", e.getMessage());
        }
    }

    @Override
    public void updateTeamSportRecord(String userName, String passWord,
                                      String uid, int pageCount) throws Exception {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://www.sportsapp.example/sports/crm_api");
        try {

            String v = "";
            v = KCSportsApplication.cacheDbAgent.getSportRecordsString("team");

            if (v == null || v.equals("") || v.equals("[]")) {
                return;
            }
            // Add data
            List<NameValuePair> namevaluepairs = new LinkedList<NameValuePair>();
            namevaluepairs.add(new BasicNameValuePair("username", userName));
            namevaluepairs.add(new BasicNameValuePair("password", passWord));
            namevaluepairs.add(new BasicNameValuePair("uid", uid));
            namevaluepairs.add(new BasicNameValuePair("type",
                    "updateTeamSportRecord"));
            namevaluepairs.add(new BasicNameValuePair("pagemun", String
                    .valueOf(pageCount)));
            namevaluepairs.add(new BasicNameValuePair("myuser", v));
            httppost.setEntity(new UrlEncodedFormEntity(namevaluepairs, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            String responseString = EntityUtils.toString(response.getEntity());
            JSONArray json_data = new JSONArray(responseString);

            String backValue = "";
            String backInfo = "";
            if (json_data.length() == 1) {
                backValue = json_data.getJSONObject(0).getString("backValue")
                        .toString();
                backInfo = json_data.getJSONObject(0).getString("backInfo")
                        .toString();
                if (backValue.equals("1")) {
                    if (!backInfo.equals("")) {

                        KCSportsApplication.cacheDbAgent.updateSportRecordHeaderStatus(backInfo);
                    }

                    // user
                    String userStr = "";
                    userStr = json_data.getJSONObject(0).getString("userinfo")
                            .toString();
                    if (!userStr.equals("") && !userStr.equals("[]")) {
                        JSONArray jsonuser = new JSONArray(userStr);
                        UserEntity uf = new UserEntity();
                        uf.setBackInfo(jsonuser.getJSONObject(0).getString(
                                "backInfo"));
                        uf.setBackValue(jsonuser.getJSONObject(0).getString(
                                "backValue"));
                        uf.setUserid(jsonuser.getJSONObject(0).getString(
                                "userid"));
                        uf.setUsername(jsonuser.getJSONObject(0).getString(
                                "username"));
                        uf.setUserpwd(jsonuser.getJSONObject(0).getString(
                                "password"));
                        uf.setHomeImg(jsonuser.getJSONObject(0).getString(
                                "homeImg"));
                        uf.setAthleteNick(jsonuser.getJSONObject(0)
                                .getString("Athlete_Nick").toString());
                        uf.setAthleteEmail(jsonuser.getJSONObject(0)
                                .getString("Athlete_Email").toString());
                        uf.setAthleteMobile(jsonuser.getJSONObject(0)
                                .getString("Athlete_Mobile").toString());
                        uf.setAthleteStoryCount(FunctionUtil
                                .getStrToInt(jsonuser.getJSONObject(0)
                                        .getString("Athlete_StoryCount")
                                        .toString()));
                        uf.setAthleteActivityCount(FunctionUtil
                                .getStrToInt(jsonuser.getJSONObject(0)
                                        .getString("Athlete_ActivityCount")
                                        .toString()));
                        uf.setAthleteFansCount(FunctionUtil
                                .getStrToInt(jsonuser.getJSONObject(0)
                                        .getString("Athlete_FansCount")
                                        .toString()));
                        uf.setAthleteMoneyCount(FunctionUtil
                                .getStrToInt(jsonuser.getJSONObject(0)
                                        .getString("Athlete_MoneyCount")
                                        .toString()));
                        uf.setAthleteRuningCount(FunctionUtil
                                .getStrToFloat(jsonuser.getJSONObject(0)
                                        .getString("Athlete_RuningCount")
                                        .toString()));
                        uf.setAthleteSportDays(FunctionUtil
                                .getStrToFloat(jsonuser.getJSONObject(0)
                                        .getString("Athlete_SportDays")
                                        .toString()));
                        uf.setAthleteVipCount(FunctionUtil
                                .getStrToFloat(jsonuser.getJSONObject(0)
                                        .getString("Athlete_VipCount")
                                        .toString()));
                        uf.setAthleteLevelCount(FunctionUtil
                                .getStrToFloat(jsonuser.getJSONObject(0)
                                        .getString("Athlete_LevelCount")
                                        .toString()));
                        uf.setLastSportDate(jsonuser.getJSONObject(0)
                                .getString("LastSportDate").toString());
                        uf.setLastSportDistance(FunctionUtil
                                .getStrToFloat(jsonuser.getJSONObject(0)
                                        .getString("LastSportDistance")
                                        .toString()));
                        uf.setFavoriteSportCats(jsonuser.getJSONObject(0)
                                .getString("FavoriteSportCats").toString());
                        uf.setLastCat(FunctionUtil.getStrToInt(jsonuser
                                .getJSONObject(0).getString("LastCat")
                                .toString()));
                        uf.setKaroCount(FunctionUtil
                                .getStrToFloat(jsonuser.getJSONObject(0)
                                        .getString("KaroCount").toString()));
                        uf.setSportTotalTimes(FunctionUtil
                                .getStrToInt(jsonuser.getJSONObject(0)
                                        .getString("SportTotalTimes")
                                        .toString()));
                        uf.setAthleteImage(jsonuser.getJSONObject(0)
                                .getString("Athlete_Image").toString());
                        uf.setAthleteRole(jsonuser.getJSONObject(0)
                                .getString("Athlete_Role").toString());
                        uf.setAthleteVip(jsonuser.getJSONObject(0)
                                .getString("Athlete_Vip").toString());
                        uf.setAthleteLevel(jsonuser.getJSONObject(0)
                                .getString("Athlete_Level").toString());
                        uf.setAthleteSex(jsonuser.getJSONObject(0)
                                .getString("Athlete_Sex").toString());
                        uf.setAthleteHigh(jsonuser.getJSONObject(0)
                                .getString("Athlete_High").toString());
                        uf.setAthleteWeight(jsonuser.getJSONObject(0)
                                .getString("Athlete_Weight").toString());
                        uf.setAthleteContact(jsonuser.getJSONObject(0)
                                .getString("Athlete_Contact").toString());
                        uf.setAthleteBirthday(jsonuser.getJSONObject(0)
                                .getString("Athlete_Birthday").toString());
                        uf.setLoginState(true);

                        KCSportsApplication.setUserInfo(uf);
                    }

                    // SportRecordCat
                    String catStr = "";
                    catStr = json_data.getJSONObject(0).getString("sportcats")
                            .toString();
                    if (!catStr.equals("") && !catStr.equals("[]")) {
                        JSONArray jsoncat = new JSONArray(catStr);
                        if (jsoncat.length() > 0) {
                            List<SportRecordCatEntity> sprotcats = new ArrayList<SportRecordCatEntity>();
                            sprotcats.clear();
                            for (int j = 0; j < jsoncat.length(); j++) {
                                SportRecordCatEntity sprotcat = new SportRecordCatEntity();
                                sprotcat.setCatId(jsoncat.getJSONObject(j)
                                        .getString("sport_catid").toString());
                                sprotcat.setCatTotalDistance(FunctionUtil
                                        .getStrToFloat(jsoncat
                                                .getJSONObject(j)
                                                .getString("total_distance")
                                                .toString()));
                                sprotcat.setCatTotalHours(FunctionUtil
                                        .getStrToFloat(jsoncat.getJSONObject(j)
                                                .getString("total_hours")
                                                .toString()));
                                sprotcat.setCatTotalTimes(FunctionUtil
                                        .getStrToFloat(jsoncat.getJSONObject(j)
                                                .getString("total_times")
                                                .toString()));
                                sprotcats.add(sprotcat);
                            }
                            if (sprotcats.size() > 0) {

                                KCSportsApplication.cacheDbAgent.insertSportRecordCats(sprotcats);
                            }
                            sprotcats.clear();
                        }
                    }

                }
            }

        } catch (Exception e) {
            Log.v("Error adding article", e.getMessage());
        }
    }

    @Override
    public List<SportRecordEntity> loadTeamSportUserLocation(String userName,
                                                             String passWord, String uid, int pageCount, String searchKeyWord,
                                                             String activityId) throws Exception {

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://www.sportsapp.example/sports/crm_api");
        try {

            // Add data
            List<NameValuePair> namevaluepairs = new LinkedList<NameValuePair>();
            namevaluepairs.add(new BasicNameValuePair("username", userName));
            namevaluepairs.add(new BasicNameValuePair("password", passWord));
            namevaluepairs.add(new BasicNameValuePair("uid", uid));

            namevaluepairs.add(new BasicNameValuePair("activityid", activityId));
            namevaluepairs.add(new BasicNameValuePair("type",
                    "loadTeamSportUserLocation"));
            namevaluepairs.add(new BasicNameValuePair("searchkeyword",
                    searchKeyWord));
            namevaluepairs.add(new BasicNameValuePair("pagemun", String
                    .valueOf(pageCount)));

            httppost.setEntity(new UrlEncodedFormEntity(namevaluepairs, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            String responseString = EntityUtils.toString(response.getEntity());
            JSONArray json_data = new JSONArray(responseString);
            List<SportRecordEntity> sprecordtlist = new ArrayList<SportRecordEntity>();
            if (json_data.length() == 1) {
                String frinedItems = "";
                frinedItems = json_data.getJSONObject(0).getString("friends")
                        .toString();
                JSONArray jsonArray = new JSONArray(frinedItems);
                for (int j = 0; j < jsonArray.length(); j++) {
                    SportRecordEntity sportRecord = new SportRecordEntity();
                    sportRecord.setRecordId(jsonArray.getJSONObject(j)
                            .getString("RecordId").toString());
                    sportRecord.setActivityId(jsonArray.getJSONObject(j)
                            .getString("ActivityId").toString());
                    sportRecord.setStatus(jsonArray.getJSONObject(j)
                            .getString("Status").toString());
                    sportRecord.setRecord_Sport_Lat(FunctionUtil
                            .getStrToFloat(jsonArray.getJSONObject(j)
                                    .getString("Record_Sport_Lat").toString()));
                    sportRecord.setRecord_Sport_Lng(FunctionUtil
                            .getStrToFloat(jsonArray.getJSONObject(j)
                                    .getString("Record_Sport_Lng").toString()));
                    sportRecord.setUsername(jsonArray.getJSONObject(j)
                            .getString("Record_Username").toString());
                    sportRecord.setActivityStatus(jsonArray.getJSONObject(j)
                            .getString("Activity_Status").toString());
                    sprecordtlist.add(sportRecord);
                }
            }

            return sprecordtlist;

        } catch (Exception e) {
            Log.v("Error adding article", e.getMessage());
            return null;
        }
    }

    @Override
    public UserEntity updateComment(String userName, String passWord,
                                    String actionType, String uid, String appParam, String msg, String storyid)
            throws Exception {

        HttpURLConnection conn = null;
        String requestString = "";

        // JSONObject escapes quotes and other special characters in the values
        JSONObject request = new JSONObject();
        request.put("username", String.valueOf(userName));
        request.put("password", String.valueOf(passWord));
        request.put("actiontype", String.valueOf(actionType));
        request.put("uid", String.valueOf(uid));
        request.put("storyid", String.valueOf(storyid));
        request.put("msg", String.valueOf(msg));
        requestString = request.toString();

        DataOutputStream dos = null;
        FileInputStream fileInputStream = null;
        DataInputStream inStream = null;

        URL url = null;
        String serverInfo = "";
        try {
            url = new URL("http://www.sportsapp.example/sports/crm_api/updateuserinfo");

            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");

                conn.setRequestProperty("Content-Type",
                        "multipart/form-data;boundary=AaB03x87yxdkjnxvi7");
                conn.connect();
                dos = new DataOutputStream(conn.getOutputStream());

                dos.writeBytes("\r\n");
                dos.writeBytes("--AaB03x87yxdkjnxvi7\r\n");
                dos.writeBytes("Content-Disposition: form-data; name=\"myuser\""
                        + "\r\n");
                dos.writeBytes("\r\n");
                dos.write(new String(requestString.getBytes("UTF-8"), "ISO8859-1")
                        .getBytes());
                dos.writeBytes("\r\n");
                dos.writeBytes("--AaB03x87yxdkjnxvi7--\r\n");
                dos.flush();
            } finally {
                if (dos != null) {
                    dos.close();
                }
            }

            // read response string
            String str;

            StringBuilder sb = new StringBuilder();

            try {
                inStream = new DataInputStream(conn.getInputStream());
                while ((str = inStream.readLine()) != null) {
                    sb.append(str);
                }

                str = sb.toString();
                serverInfo = str;

            } finally {
                if (inStream != null) {
                    inStream.close();
                }
            }

            UserEntity user = null;
            if (serverInfo != null && !serverInfo.equals("")) {
                JSONObject jsonObject = new JSONObject(serverInfo);
                user = new UserEntity();

                user.setBackInfo(jsonObject.getString("backInfo"));
                user.setBackValue(jsonObject.getString("backValue"));

            }

            return user;

        } catch (Exception e) {
            Log.v("Error adding supplier", e.getMessage());
            return null;
        }

    }

    @Override
    public UserEntity deleteComment(String userName, String passWord,
                                    String actionType, String uid, String appParam, String msg, int recommentid)
            throws Exception {

        HttpURLConnection conn = null;
        DataInputStream inStream = null;
        String requestString = "";

        // JSONObject escapes quotes and other special characters in the values
        JSONObject request = new JSONObject();
        request.put("username", String.valueOf(userName));
        request.put("password", String.valueOf(passWord));
        request.put("actiontype", String.valueOf(actionType));
        request.put("uid", String.valueOf(uid));
        request.put("recommentid", String.valueOf(recommentid));
        request.put("msg", String.valueOf(msg));
        requestString = request.toString();

        DataOutputStream dos = null;
        FileInputStream fileInputStream = null;

        URL url = null;
        String serverInfo = "";
        try {
            url = new URL("http://www.sportsapp.example/sports/crm_api/updateuserinfo");

            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");

                conn.setRequestProperty("Content-Type",
                        "multipart/form-data;boundary=AaB03x87yxdkjnxvi7");
                conn.connect();
                dos = new DataOutputStream(conn.getOutputStream());

                dos.writeBytes("\r\n");
                dos.writeBytes("--AaB03x87yxdkjnxvi7\r\n");
                dos.writeBytes("Content-Disposition: form-data; name=\"myuser\""
                        + "\r\n");
                dos.writeBytes("\r\n");
                dos.write(new String(requestString.getBytes("UTF-8"), "ISO8859-1")
                        .getBytes());
                dos.writeBytes("\r\n");
                dos.writeBytes("--AaB03x87yxdkjnxvi7--\r\n");
                dos.flush();
            } finally {
                if (dos != null) {
                    dos.close();
                }
            }

            // read response string
            String str;

            StringBuilder sb = new StringBuilder();

            try {
                inStream = new DataInputStream(conn.getInputStream());
                while ((str = inStream.readLine()) != null) {
                    sb.append(str);
                }

                str = sb.toString();
                serverInfo = str;

            } finally {
                if (inStream != null) {
                    inStream.close();
                }
            }

            UserEntity user = null;

            if (serverInfo != null && !serverInfo.equals("")) {
                JSONObject jsonObject = new JSONObject(serverInfo);
                user = new UserEntity();

                user.setBackInfo(jsonObject.getString("backInfo"));
                user.setBackValue(jsonObject.getString("backValue"));

            }

            return user;

        } catch (Exception e) {
            Log.v("Error adding supplier", e.getMessage());
            return null;
        }

    }

}
