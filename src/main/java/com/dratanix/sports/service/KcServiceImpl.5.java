package com.dratanix.sports.service;

import android.util.Log;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.entity.ActivityLimitedEntity;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.StoryAdEntity;
import com.dratanix.sports.util.FunctionUtil;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class KcServiceImpl implements KcService {

    @Override
    public List<StoryAdEntity> getMyActivityList(String userName,
            String userPwd,
            String uid,
            int pageNum,
            String theUser) throws Exception {

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://www.sports.example/sports/crm_api");
        List<StoryAdEntity> list = null;
        try {
            List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("username", userName));
            params.add(new BasicNameValuePair("password", userPwd));
            params.add(new BasicNameValuePair("type", "getMyActivityList"));
            params.add(new BasicNameValuePair("theuser", theUser));
            params.add(new BasicNameValuePair("pagemun", String.valueOf(pageNum)));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
            httppost.setEntity(entity);
            HttpResponse response = httpclient.execute(httppost);
            // 获取响应内容
            String jsonResponse = EntityUtils.toString(response.getEntity());
            JSONArray result = new JSONArray(jsonResponse);
            list = new ArrayList<StoryAdEntity>();
            JSONArray json;
            if (result.length() == 1) {
                String values;
                values = result.getJSONObject(0).getString("myactivities").toString();
                if (!values.equals("")) {
                    json = new JSONArray(values);
                    if (json.length() > 0) {
                        // leading "no activity" choice
                        StoryAdEntity storyAd = new StoryAdEntity();
                        storyAd.setStoryAdId("");
                        storyAd.setStoryAdLink("不选择活动");
                        storyAd.setStoryAdImage("");
                        list.add(storyAd);
                    }
                    for (int i = 0; i < json.length(); i++) {
                        StoryAdEntity storyAd = new StoryAdEntity();
                        storyAd.setStoryAdId(json.getJSONObject(i).getString("ActivityId").toString());
                        storyAd.setStoryAdLink(json.getJSONObject(i).getString("ActivityTitle").toString());
                        storyAd.setStoryAdImage(json.getJSONObject(i).getString("ActivityDate").toString());
                        list.add(storyAd);
                    }
                }
            }

        } catch (Exception e) {
            Log.v("Error adding article", e.getMessage());
            list = null;

        }
        return list;
    }

    @Override
    public ActivityEntity loadActivityDetail(String userName, String password, String activityid, int pageNum) throws Exception {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://www.sports.example/sports/crm_api");
        ActivityEntity activitydetail = null;

        try {
            List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("username", userName));
            params.add(new BasicNameValuePair("password", password));
            params.add(new BasicNameValuePair("activityid", activityid));
            params.add(new BasicNameValuePair("type", "loadActivityDetail"));
            params.add(new BasicNameValuePair("pagemun", String.valueOf(pageNum)));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
            httppost.setEntity(entity);
            HttpResponse response = httpclient.execute(httppost);
            // 获取响应内容
            String jsonResponse = EntityUtils.toString(response.getEntity());
            JSONArray result = new JSONArray(jsonResponse);
            JSONArray json;
            activitydetail = new ActivityEntity();
            activitydetail.setInvitedAthlete(new ArrayList<AthleteEntity>());
            activitydetail.setRequestedAthlete(new ArrayList<AthleteEntity>());
            activitydetail.setJoinedAthlete(new ArrayList<AthleteEntity>());
            activitydetail.setLimitedObject(new ActivityLimitedEntity());
            activitydetail.setTeamLeader(new AthleteEntity());
            if (result.length() == 1) {
                String values;
                values = result.getJSONObject(0).getString("activity").toString();
                json = new JSONArray(values);
                activitydetail.setActivityId(activityid);
                activitydetail.setActivityGroupId(json.getJSONObject(0).getString("ActivityGroupId").toString());
                activitydetail.setActivityMeetingId(json.getJSONObject(0).getString("ActivityMeetingId").toString());
                activitydetail.setActivityTitle(json.getJSONObject(0).getString("ActivityTitle").toString());
                activitydetail.setActivityDetail(json.getJSONObject(0).getString("ActivityDetail").toString());
                activitydetail.setActivityThumb(json.getJSONObject(0).getString("ActivityThumb").toString());
                activitydetail.setActivityBigImage(json.getJSONObject(0).getString("ActivityBigImage").toString());
                activitydetail.setAthleteId(json.getJSONObject(0).getString("AthleteId").toString());
                activitydetail.setAthleteName(json.getJSONObject(0).getString("AthleteName").toString());
                activitydetail.setAthletenick(json.getJSONObject(0).getString("Athletenick").toString());
                activitydetail.setActivityStatus(json.getJSONObject(0).getString("ActivityStatus").toString());
                activitydetail.setActivityAllowMans(FunctionUtil.getStrToInt(json.getJSONObject(0).getString("ActivityAllowMans").toString()));
                activitydetail.setActivityJoinedMans(FunctionUtil.getStrToInt(json.getJSONObject(0).getString("ActivityJoinedMans").toString()));
                activitydetail.setActivityStartJoinDate(json.getJSONObject(0).getString("ActivityStartJoinDate").toString());
                activitydetail.setActivityEndJoinDate(json.getJSONObject(0).getString("ActivityEndJoinDate").toString());
                activitydetail.setActivityStartDate(json.getJSONObject(0).getString("ActivityStartDate").toString());
                activitydetail.setActivityEndDate(json.getJSONObject(0).getString("ActivityEndDate").toString());
                activitydetail.setActivityLocation(json.getJSONObject(0).getString("ActivityLocation").toString());
                activitydetail.setActivityLocationInfo(json.getJSONObject(0).getString("ActivityLocationInfo").toString());
                activitydetail.setActivityLocationLat(FunctionUtil.getStrToDouble(json.getJSONObject(0).getString("ActivityLat").toString()));
                activitydetail.setActivityLocationLng(FunctionUtil.getStrToDouble(json.getJSONObject(0).getString("ActivityLng").toString()));
                activitydetail.setActivityLocationArea(json.getJSONObject(0).getString("ActivityArea").toString());

                activitydetail.setActivityCat(json.getJSONObject(0).getString("ActivityCat").toString());
                activitydetail.setActivityCharge(FunctionUtil.getStrToDouble(json.getJSONObject(0).getString("ActivityCharge").toString()));

                if (json.getJSONObject(0).getString("ActivityLimited").toString().equals("1")) {
                    activitydetail.setActivityLimited(true);
                } else {
                    activitydetail.setActivityLimited(false);
                }

                activitydetail.getLimitedObject().setLimited_Sex(json.getJSONObject(0).getString("ActivityLimited_Sex").toString());
                activitydetail.getLimitedObject().setLimited_Age1(json.getJSONObject(0).getString("ActivityLimited_Age1").toString());
                activitydetail.getLimitedObject().setLimited_Age2(json.getJSONObject(0).getString("ActivityLimited_Age2").toString());
                activitydetail.getLimitedObject().setLimited_Weight1(json.getJSONObject(0).getString("ActivityLimited_Weight1").toString());
                activitydetail.getLimitedObject().setLimited_Weight2(json.getJSONObject(0).getString("ActivityLimited_Weight2").toString());
                activitydetail.getLimitedObject().setLimited_Distance(json.getJSONObject(0).getString("ActivityLimited_Distance").toString());
                activitydetail.getLimitedObject().setLimited_Hours(json.getJSONObject(0).getString("ActivityLimited_Hours").toString());
                activitydetail.getLimitedObject().setLimited_Cat1(json.getJSONObject(0).getString("ActivityLimited_Cat1").toString());
                activitydetail.getLimitedObject().setLimited_Cat2(json.getJSONObject(0).getString("ActivityLimited_Cat2").toString());
                activitydetail.getLimitedObject().setLimited_Cat3(json.getJSONObject(0).getString("ActivityLimited_Cat3").toString());
                activitydetail.getLimitedObject().setLimited_Attended(json.getJSONObject(0).getString("ActivityLimited_Attended").toString());
                activitydetail.getLimitedObject().setLimited_Level(json.getJSONObject(0).getString("ActivityLimited_Level").toString());
                activitydetail.getLimitedObject().setLimited_Role(json.getJSONObject(0).getString("ActivityLimited_Role").toString());
                activitydetail.getLimitedObject().setLimited_Viped(json.getJSONObject(0).getString("ActivityLimited_Viped").toString());

                JSONArray joinsJson;
                values = result.getJSONObject(0).getString("activityjoins").toString();
                if (values != null) {
                    joinsJson = new JSONArray(values);
                    for (int i = 0; i < joinsJson.length(); i++) {
                        AthleteEntity theList = new AthleteEntity();
                        theList.setAthleteId(joinsJson.getJSONObject(i).getString("Athlete_Id").toString());
                        theList.setAthleteName(joinsJson.getJSONObject(i).getString("Athlete_Name").toString());
                        theList.setAthleteNick(joinsJson.getJSONObject(i).getString("Athlete_Nick").toString());
                        theList.setAthleteActionDate(joinsJson.getJSONObject(i).getString("ADate").toString());
                        theList.setAthleteImage(joinsJson.getJSONObject(i).getString("Athlete_Image").toString());
                        theList.setAthleteRole(joinsJson.getJSONObject(i).getString("Athlete_Role").toString());
                        theList.setAthleteVip(joinsJson.getJSONObject(i).getString("Athlete_Vip").toString());
                        theList.setAthleteLevel(joinsJson.getJSONObject(i).getString("Athlete_Level").toString());
                        theList.setAthleteSex(joinsJson.getJSONObject(i).getString("Athlete_Sex").toString());
                        theList.setAthleteReqStatus(joinsJson.getJSONObject(i).getString("Athlete_ReqStatus").toString());
                        theList.setActivityRole(FunctionUtil.getStrToInt(joinsJson.getJSONObject(i).getString("ActivityRole").toString()));
                        // role 1 marks the team leader
                        if (FunctionUtil.getStrToInt(joinsJson.getJSONObject(i).getString("ActivityRole").toString()) == 1) {
                            activitydetail.getTeamLeader().setAthleteId(joinsJson.getJSONObject(i).getString("Athlete_Id").toString());
                            activitydetail.getTeamLeader().setAthleteName(joinsJson.getJSONObject(i).getString("Athlete_Name").toString());
                            activitydetail.getTeamLeader().setAthleteNick(joinsJson.getJSONObject(i).getString("Athlete_Nick").toString());
                            activitydetail.getTeamLeader().setAthleteActionDate(joinsJson.getJSONObject(i).getString("ADate").toString());
                            activitydetail.getTeamLeader().setAthleteImage(joinsJson.getJSONObject(i).getString("Athlete_Image").toString());
                            activitydetail.getTeamLeader().setAthleteRole(joinsJson.getJSONObject(i).getString("Athlete_Role").toString());
                            activitydetail.getTeamLeader().setAthleteVip(joinsJson.getJSONObject(i).getString("Athlete_Vip").toString());
                            activitydetail.getTeamLeader().setAthleteLevel(joinsJson.getJSONObject(i).getString("Athlete_Level").toString());
                            activitydetail.getTeamLeader().setAthleteSex(joinsJson.getJSONObject(i).getString("Athlete_Sex").toString());
                        }
                        activitydetail.getJoinedAthlete().add(theList);

                    }
                }
                values = result.getJSONObject(0).getString("backValue").toString();
                activitydetail.setBackValue(values);
                values = result.getJSONObject(0).getString("backInfo").toString();
                activitydetail.setBackInfo(values);
            }

        } catch (Exception e) {
            Log.v("Error adding article", e.getMessage());
            activitydetail = null;

        }
        return activitydetail;
    }

    @Override
    public ActivityEntity loadAcceptRejectActivityDetail(String userName, String password, String activityid, String friendname, int pageNum)
            throws Exception {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://www.sports.example/sports/crm_api");
        ActivityEntity activitydetail = null;

        try {
            List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("username", userName));
            params.add(new BasicNameValuePair("password", password));
            params.add(new BasicNameValuePair("activityid", activityid));
            params.add(new BasicNameValuePair("friendname", friendname));
            params.add(new BasicNameValuePair("type", "loadAcceptRejectActivityDetail"));
            params.add(new BasicNameValuePair("pagemun", String.valueOf(pageNum)));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "utf-8");
            httppost.setEntity(entity);
            HttpResponse response = httpclient.execute(httppost);
            // 获取响应内容
            String jsonResponse = EntityUtils.toString(response.getEntity());
            JSONArray result = new JSONArray(jsonResponse);
            JSONArray json;
            activitydetail = new ActivityEntity();
            activitydetail.setInvitedAthlete(new ArrayList<AthleteEntity>());
            activitydetail.setRequestedAthlete(new ArrayList<AthleteEntity>());
            activitydetail.setJoinedAthlete(new ArrayList<AthleteEntity>());
            if (result.length() == 1) {
                String values;
                values = result.getJSONObject(0).getString("activity").toString();
                json = new JSONArray(values);
                activitydetail.setActivityId(activityid);
                activitydetail.setActivityGroupId(json.getJSONObject(0).getString("ActivityGroupId").toString());
                activitydetail.setActivityMeetingId(json.getJSONObject(0).getString("ActivityMeetingId").toString());
                activitydetail.setActivityTitle(json.getJSONObject(0).getString("ActivityTitle").toString());
                activitydetail.setActivityDetail(json.getJSONObject(0).getString("ActivityDetail").toString());
                activitydetail.setActivityThumb(json.getJSONObject(0).getString("ActivityThumb").toString());
                activitydetail.setActivityBigImage(json.getJSONObject(0).getString("ActivityBigImage").toString());
                activitydetail.setAthleteId(json.getJSONObject(0).getString("AthleteId").toString());
                activitydetail.setAthleteName(json.getJSONObject(0).getString("AthleteName").toString());
                activitydetail.setAthletenick(json.getJSONObject(0).getString("Athletenick").toString());
                activitydetail.setActivityStatus(json.getJSONObject(0).getString("ActivityStatus").toString());
                activitydetail.setActivityAllowMans(FunctionUtil.getStrToInt(json.getJSONObject(0).getString("ActivityAllowMans").toString()));
                activitydetail.setActivityJoinedMans(FunctionUtil.getStrToInt(json.getJSONObject(0).getString("ActivityJoinedMans").toString()));
                activitydetail.setActivityStartJoinDate(json.getJSONObject(0).getString("ActivityStartJoinDate").toString());
                activitydetail.setActivityEndJoinDate(json.getJSONObject(0).getString("ActivityEndJoinDate").toString());
                activitydetail.setActivityStartDate(json.getJSONObject(0).getString("ActivityStartDate").toString());
                activitydetail.setActivityEndDate(json.getJSONObject(0).getString("ActivityEndDate").toString());
                activitydetail.setActivityLocation(json.getJSONObject(0).getString("ActivityLocation").toString());

                activitydetail.setActivityCat(json.getJSONObject(0).getString("ActivityCat").toString());
                activitydetail.setActivityCharge(FunctionUtil.getStrToDouble(json.getJSONObject(0).getString("ActivityCharge").toString()));

                if (!json.getJSONObject(0).getString("TeamLeader").toString().equals("")) {
                    activitydetail.setTeamLeader(new AthleteEntity());
                    activitydetail.getTeamLeader().setAthleteName(json.getJSONObject(0).getString("TeamLeader").toString());
                }

                JSONArray joinsJson;
                values = result.getJSONObject(0).getString("activityjoins").toString();
                if (values != null) {
                    joinsJson = new JSONArray(values);
                    for (int i = 0; i < joinsJson.length(); i++) {
                        AthleteEntity theList = new AthleteEntity();
                        theList.setAthleteId(joinsJson.getJSONObject(i).getString("Athlete_Id").toString());
                        theList.setAthleteName(joinsJson.getJSONObject(i).getString("Athlete_Name").toString());
                        theList.setAthleteNick(joinsJson.getJSONObject(i).getString("Athlete_Nick").toString());
                        theList.setAthleteEmail(joinsJson.getJSONObject(i).getString("Athlete_Email").toString());

                        theList.setAthleteStoryCount(FunctionUtil.getStrToInt(joinsJson.getJSONObject(i).getString("Athlete_StoryCount").toString()));
                        theList.setAthleteActivityCount(FunctionUtil.getStrToInt(joinsJson.getJSONObject(i).getString("Athlete_ActivityCount").toString()));
                        theList.setAthleteRuningCount(FunctionUtil.getStrToFloat(joinsJson.getJSONObject(i).getString("Athlete_RuningCount").toString()));

                        theList.setAthleteSportDays(FunctionUtil.getStrToFloat(joinsJson.getJSONObject(i).getString("Athlete_SportDays").toString()));
                        theList.setAthleteVipCount(FunctionUtil.getStrToFloat(joinsJson.getJSONObject(i).getString("Athlete_VipCount").toString()));
                        theList.setAthleteLevelCount(FunctionUtil.getStrToFloat(joinsJson.getJSONObject(i).getString("Athlete_LevelCount").toString()));

                        theList.setAthleteImage(joinsJson.getJSONObject(i).getString("Athlete_Image").toString());
                        theList.setAthleteRole(joinsJson.getJSONObject(i).getString("Athlete_Role").toString());
                        theList.setAthleteVip(joinsJson.getJSONObject(i).getString("Athlete_Vip").toString());
                        theList.setAthleteLevel(joinsJson.getJSONObject(i).getString("Athlete_Level").toString());
                        theList.setAthleteSex(joinsJson.getJSONObject(i).getString("Athlete_Sex").toString());

                        theList.setLat(FunctionUtil.getStrToFloat(joinsJson.getJSONObject(i).getString("Athlete_Lat").toString()));
                        theList.setLng(FunctionUtil.getStrToFloat(joinsJson.getJSONObject(i).getString("Athlete_Lng").toString()));
                        String tdate = joinsJson.getJSONObject(i).getString("Athlete_LastSportDate").toString();
                        if (tdate != null && !tdate.equals("")) {
                            tdate = FunctionUtil.getTimeFormatText(tdate);
                        } else {
                            tdate = "";
                        }
                        String cat = joinsJson.getJSONObject(i).getString("Athlete_LastCat").toString();
                        if (cat == null || cat.equals("") || KCSportsApplication.map_sportCats.get(cat) == null) {
                            theList.setLastCat("");
                        } else {
                            theList.setLastCat(KCSportsApplication.map_sportCats.get(cat).getCatName());
                        }
                        theList.setLastSportDate(tdate);
                        theList.setLastSportDistance(FunctionUtil.ToKM(FunctionUtil.getStrToFloat(joinsJson.getJSONObject(i).getString("Athlete_LastSportDistance").toString()), "0.000"));
                        activitydetail.getJoinedAthlete().add(theList);

                    }
                }
                values = result.getJSONObject(0).getString("backValue").toString();
                activitydetail.setBackValue(values);
                values = result.getJSONObject(0).getString("backInfo").toString();
                activitydetail.setBackInfo(values);
            }

        } catch (Exception e) {
            Log.v("Error adding article", e.getMessage());
            activitydetail = null;

        }
        return activitydetail;
    }

}
