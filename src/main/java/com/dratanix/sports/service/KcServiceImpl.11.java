package com.dratanix.sports.service;

import android.util.Log;
import com.dratanix.sports.entity.SportRecordEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.util.FunctionUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class KcServiceImpl implements KcService {
    private static String toJson(String... pairs) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            json.put(pairs[i], String.valueOf(pairs[i + 1]));
        }
        return json.toString();
    }
    @Override
    public UserEntity feedback(String name, String pwd,String actionType,String uid,String type,String version,String msg) throws Exception {
        UserEntity result;
        try {
            // 上传的请求参数，JSON格式
            String sendStr = toJson("username", name, "password", pwd, "actiontype", actionType, "uid", uid, "version", version, "platform", "android", "msg", msg);
            // 响应结果
            String responseString = "";

            DataOutputStream ds = null;
            DataInputStream dis = null;
            FileInputStream fStream =null;
            int bytesRead = 0;
            final String LINE_END = "\r\n";
            final String FILEHEADER = "--";
            final String FILEBOUNDARY = "AaB03x87yxdkjnxvi7"; // 必须时唯一的
            URL url = new URL("http://www.sports-service.example/sports/crm_api/updateuserinfo");
            HttpURLConnection conn;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST"); // Post方式
                conn.setRequestProperty("Content-Type", "multipart/form-data" + ";boundary=" + FILEBOUNDARY);
                conn.connect();

                ds = new DataOutputStream(conn.getOutputStream());
                ds.writeBytes(LINE_END);
                ds.writeBytes(FILEHEADER + FILEBOUNDARY + LINE_END);
                ds.writeBytes("Content-Disposition: form-data; name=\"myuser\"" + LINE_END);
                ds.writeBytes(LINE_END);
                ds.write(new String(sendStr.getBytes("UTF-8"), "ISO8859-1").getBytes());
                ds.writeBytes(LINE_END);
                ds.writeBytes(FILEHEADER + FILEBOUNDARY + FILEHEADER + LINE_END);
                ds.flush();

            } finally {
                if (bytesRead != 0) {
                    fStream.close();
                }
                if (ds != null) {
                    ds.close();
                }
            }
            try {
                dis = new DataInputStream(conn.getInputStream());
                StringBuilder builder = new StringBuilder();
                String line;

                while ((line = dis.readLine()) != null) {
                    builder.append(line);
                }
                responseString = builder.toString();
            } finally {
                if (dis != null) {
                    dis.close();
                }
            }

            if (responseString == null || responseString.equals("")) {
                return null;
            }

            JSONObject jsonObject = new JSONObject(responseString);
            result = new UserEntity();
            result.setBackInfo(jsonObject.getString("backInfo"));
            result.setBackValue(jsonObject.getString("backValue"));
        } catch (Exception ex) {
            Log.v("Error feedback", ex.getMessage());
            result = null;
        }
        return result;
    }

    @Override
    public UserEntity bind3Party(String userName, String userPwd, String actionType, String uid, String platform, String loginType,String openID,String nickName,String weixin_unionid) throws Exception {

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://www.sports-service.example/sports/crm_api/updateuserinfo");
        UserEntity result;

        try {
            String sendStr = toJson("username", userName, "password", userPwd, "actiontype", actionType, "uid", uid, "platform", platform, "loginType", loginType, "openID", openID, "nickName", nickName, "weixin_unionid", weixin_unionid);
            // 固定参数
            List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            // 自定义参数
            params.add(new BasicNameValuePair("myuser", sendStr));

            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            // 调试使用
            Log.i("TAG-bindaccout","" + (response.getStatusLine().getStatusCode()));
            String jsonResponse = EntityUtils.toString(response.getEntity());
            JSONObject jsonObject = new JSONObject(jsonResponse);
            result = new UserEntity();
            result.setBackInfo(jsonObject.getString("backInfo"));
            result.setBackValue(jsonObject.getString("backValue"));

            if (jsonObject.getString("backValue").equals("1")) {
                result.setUserid(jsonObject.getString("userid"));
                result.setUsername(jsonObject.getString("username"));
                result.setUserpwd(jsonObject.getString("password"));
                result.setHomeImg(jsonObject.getString("homeImg"));
                result.setHomeBackground(jsonObject.getString("homeBackground"));
                result.setAthleteNick(jsonObject.getString("Athlete_Nick").toString());
                result.setAthleteEmail(jsonObject.getString("Athlete_Email").toString());
                result.setAthleteMobile(jsonObject.getString("Athlete_Mobile").toString());
                result.setAthleteStoryCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_StoryCount").toString()));
                result.setAthleteGuanZhuCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_GuanZhuCount").toString()));
                result.setAthleteActivityCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_ActivityCount").toString()));
                result.setAthleteFansCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_FansCount").toString()));
                result.setAthleteMoneyCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_MoneyCount").toString()));
                result.setAthleteRuningCount(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_RuningCount").toString()));
                result.setAthleteSportDays(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_SportDays").toString()));
                result.setAthleteVipCount(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_VipCount").toString()));
                result.setAthleteLevelCount(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_LevelCount").toString()));
                result.setLastSportDate(jsonObject.getString("LastSportDate").toString());
                result.setLastSportDistance(FunctionUtil.getStrToFloat(jsonObject.getString("LastSportDistance").toString()));
                result.setFavoriteSportCats(jsonObject.getString("FavoriteSportCats").toString());
                result.setLastCat(FunctionUtil.getStrToInt(jsonObject.getString("LastCat").toString()));
                result.setKaroCount(FunctionUtil.getStrToFloat(jsonObject.getString("KaroCount").toString()));
                result.setSportTotalTimes(FunctionUtil.getStrToInt(jsonObject.getString("SportTotalTimes").toString()));
                result.setAthleteCreateActivityCount(FunctionUtil.getStrToInt(jsonObject.getString("CreateActivityCount").toString()));
                result.setAthleteImage(jsonObject.getString("Athlete_Image").toString());
                result.setAthleteRole(jsonObject.getString("Athlete_Role").toString());
                result.setAthleteVip(jsonObject.getString("Athlete_Vip").toString());
                result.setAthleteLevel(jsonObject.getString("Athlete_Level").toString());

                result.setAthleteSex(jsonObject.getString("Athlete_Sex").toString());
                result.setAthleteHigh(jsonObject.getString("Athlete_High").toString());
                result.setAthleteWeight(jsonObject.getString("Athlete_Weight").toString());
                result.setAthleteContact(jsonObject.getString("Athlete_Contact").toString());
                result.setAthleteBirthday(jsonObject.getString("Athlete_Birthday").toString());

                result.setSingleDayBestDistance(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_SingleDayBestDistance").toString()));
                result.setJiFen(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_JiFen").toString()));
                result.setChallenger1(jsonObject.getString("Athlete_Challenger1").toString());
                result.setChallenger2(jsonObject.getString("Athlete_Challenger2").toString());
                result.setMedal1(jsonObject.getString("Athlete_Medal1").toString());
                result.setMedal2(jsonObject.getString("Athlete_Medal2").toString());
            }

        } catch (Exception ex) {
            Log.v("TAG-bind3party", ex.getMessage());
            Log.i("TAG-bindaccout", "return = null");
            result = null;
        }
        return result;
    }


    @Override
    public UserEntity login3Party(String userName,String userPwd,String actionType,String uid,String platform,String loginType,String openID,String nickName,String weixin_unionid) throws Exception {

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://www.sports-service.example/sports/crm_api/updateuserinfo");
        UserEntity result;

        try {

            // 上传的请求参数，JSON格式
            String sendStr = toJson("username", userName, "password", userPwd, "actiontype", actionType, "uid", uid, "platform", platform, "loginType", loginType, "openID", openID, "nickName", nickName, "weixin_unionid", weixin_unionid);
            // 固定参数
            List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            // 自定义参数
            params.add(new BasicNameValuePair("myuser", sendStr));

            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);

            String jsonResponse = EntityUtils.toString(response.getEntity());
            JSONObject jsonObject = new JSONObject(jsonResponse);
            result = new UserEntity();
            result.setBackInfo(jsonObject.getString("backInfo"));
            result.setBackValue(jsonObject.getString("backValue"));

            if (jsonObject.getString("backValue").equals("1")) {
                // 返回的JSON 格式参数
                result.setUserid(jsonObject.getString("userid"));
                result.setUsername(jsonObject.getString("username"));
                result.setUserpwd(jsonObject.getString("password"));
                result.setHomeImg(jsonObject.getString("homeImg"));
                result.setHomeBackground(jsonObject.getString("homeBackground"));
                result.setAthleteNick(jsonObject.getString("Athlete_Nick").toString());
                result.setAthleteEmail(jsonObject.getString("Athlete_Email").toString());
                result.setAthleteMobile(jsonObject.getString("Athlete_Mobile").toString());
                result.setAthleteStoryCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_StoryCount").toString()));
                result.setAthleteActivityCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_ActivityCount").toString()));
                result.setAthleteGuanZhuCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_GuanZhuCount").toString()));
                result.setAthleteFansCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_FansCount").toString()));
                result.setAthleteMoneyCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_MoneyCount").toString()));
                result.setAthleteRuningCount(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_RuningCount").toString()));
                result.setAthleteSportDays(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_SportDays").toString()));
                result.setAthleteVipCount(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_VipCount").toString()));
                result.setAthleteLevelCount(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_LevelCount").toString()));
                result.setLastSportDate(jsonObject.getString("LastSportDate").toString());
                result.setLastSportDistance(FunctionUtil.getStrToFloat(jsonObject.getString("LastSportDistance").toString()));
                result.setFavoriteSportCats(jsonObject.getString("FavoriteSportCats").toString());
                result.setLastCat(FunctionUtil.getStrToInt(jsonObject.getString("LastCat").toString()));
                result.setKaroCount(FunctionUtil.getStrToFloat(jsonObject.getString("KaroCount").toString()));
                result.setSportTotalTimes(FunctionUtil.getStrToInt(jsonObject.getString("SportTotalTimes").toString()));
                result.setAthleteCreateActivityCount(FunctionUtil.getStrToInt(jsonObject.getString("CreateActivityCount").toString()));
                result.setAthleteImage(jsonObject.getString("Athlete_Image").toString());
                result.setAthleteRole(jsonObject.getString("Athlete_Role").toString());
                result.setAthleteVip(jsonObject.getString("Athlete_Vip").toString());
                result.setAthleteLevel(jsonObject.getString("Athlete_Level").toString());
                result.setPersonalSignature(jsonObject.getString("Athlete_PersonalSignature"));

                result.setAthleteSex(jsonObject.getString("Athlete_Sex").toString());
                result.setAthleteHigh(jsonObject.getString("Athlete_High").toString());
                result.setAthleteWeight(jsonObject.getString("Athlete_Weight").toString());
                result.setAthleteContact(jsonObject.getString("Athlete_Contact").toString());
                result.setAthleteBirthday(jsonObject.getString("Athlete_Birthday").toString());
                result.setSingleDayBestDistance(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_SingleDayBestDistance").toString()));
                result.setJiFen(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_JiFen").toString()));
                result.setChallenger1(jsonObject.getString("Athlete_Challenger1").toString());
                result.setChallenger2(jsonObject.getString("Athlete_Challenger2").toString());
                result.setMedal1(jsonObject.getString("Athlete_Medal1").toString());
                result.setMedal2(jsonObject.getString("Athlete_Medal2").toString());
            }

        } catch (Exception ex) {
            Log.v("Error adding supplier", ex.getMessage());
            result = null;
        }
        return result;
    }

    @Override
    public UserEntity updateStoryZan(String userName,String userPwd,String actionType,String uid,String storyid,String isZan) throws Exception {

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://www.sports-service.example/sports/crm_api/updateuserinfo");
        UserEntity result;

        try {

            // 上传的请求参数，JSON格式
            String sendStr = toJson("username", userName, "password", userPwd, "actiontype", actionType, "uid", uid, "storyid", storyid, "iszan", isZan);
            // 固定参数
            List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            // 自定义参数
            params.add(new BasicNameValuePair("myuser", sendStr));

            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);

            String jsonResponse = EntityUtils.toString(response.getEntity());
            JSONObject jsonObject = new JSONObject(jsonResponse);
            result = new UserEntity();
            result.setBackInfo(jsonObject.getString("backInfo"));
            result.setBackValue(jsonObject.getString("backValue"));

        } catch (Exception ex) {
            Log.v("Error adding supplier", ex.getMessage());
            result = null;
        }
        return result;
    }

    @Override
    public UserEntity uploadUserSportRecords(String userName,String userPwd,String actionType,String uid,String type,List<SportRecordEntity> rds){

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://www.sports-service.example/sports/crm_api/updateuserinfo");
        UserEntity result;

        try {
            // 每条记录一行，记录之间以 "|" 分隔
            String jason = "";
            for (int i=0;i < rds.size();i++){
                SportRecordEntity sr =rds.get(i);
                String datarow = sr.getActivityId()+","+sr.getRecordId() + "," + sr.getStatus() + "," + sr.getRecord_Sport_Lat() + "," + sr.getRecord_Sport_Lng() + "," + sr.getRecord_Sport_Distance() + "," + sr.getRecord_Sport_Maxspeed() + "," + sr.getRecord_Sport_Minspeed()
                        + "," +sr.getRecord_Sport_Avapeisu()+","+ sr.getRecord_Sport_CurrentSpeed() + ","+ sr.getRecord_Sport_Totaltime() +","+ sr.getRecord_Sport_Temperature() +"," + sr.getRecord_Sport_HeartRate() + "," + sr.getRecord_Sport_Karo()+","+ sr.getRecord_Date() + ",";
                if (!jason.equals("")){
                    jason += "|";
                }
                jason += datarow;
            }

            // 上传的请求参数，JSON格式
            String sendStr = toJson("username", userName, "password", userPwd, "actiontype", actionType, "uid", uid, "sportrecords", jason);

            // 固定参数
            List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            // 自定义参数
            params.add(new BasicNameValuePair("myuser", sendStr));

            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            String jsonResponse = EntityUtils.toString(response.getEntity());
            JSONObject jsonObject = new JSONObject(jsonResponse);
            result = new UserEntity();
            result.setBackInfo(jsonObject.getString("backInfo"));
            result.setBackValue(jsonObject.getString("backValue"));

        } catch (Exception ex) {
            Log.v("Error upload sport records", ex.getMessage());
            result = null;
        }
        return result;
    }

    @Override
    public UserEntity updateStoryGuanZhu(String userName,String userPwd,String actionType,String uid,String athleteName) throws Exception {

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://www.sports-service.example/sports/crm_api/updateuserinfo");
        UserEntity result;

        try {

            // 上传的请求参数，JSON格式
            String sendStr = toJson("username", userName, "password", userPwd, "actiontype", actionType, "uid", uid, "athleteName", athleteName);

            // 固定参数
            List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            // 自定义参数
            params.add(new BasicNameValuePair("myuser", sendStr));

            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);

            String jsonResponse = EntityUtils.toString(response.getEntity());
            JSONObject jsonObject = new JSONObject(jsonResponse);
            result = new UserEntity();
            result.setBackInfo(jsonObject.getString("backInfo"));
            result.setBackValue(jsonObject.getString("backValue"));

        } catch (Exception ex) {
            Log.v("Error adding supplier", ex.getMessage());
            result = null;
        }
        return result;
    }

    @Override
    public UserEntity DeleteMyStory(String userName,String userPwd,String actionType,String uid,String storyid) throws Exception {

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://www.sports-service.example/sports/crm_api/updateuserinfo");
        UserEntity result;

        try {
            // 上传的请求参数，JSON格式
            String sendStr = toJson("username", userName, "password", userPwd, "actiontype", actionType, "uid", uid, "storyid", storyid);

            // 固定参数
            List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            // 自定义参数
            params.add(new BasicNameValuePair("myuser", sendStr));
            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

            HttpResponse response = httpclient.execute(httppost);

            String jsonResponse = EntityUtils.toString(response.getEntity());
            JSONObject jsonObject = new JSONObject(jsonResponse);
            result = new UserEntity();
            result.setBackInfo(jsonObject.getString("backInfo"));
            result.setBackValue(jsonObject.getString("backValue"));

        } catch (Exception ex) {
            // Show errors
            Log.v("Error adding supplier", ex.getMessage());
            result = null;
        }
        return result;
    }
    @Override
    public UserEntity CheckMobile(String userName,String userPwd,String actionType,String uid,String mobileNo) throws Exception {

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://www.sports-service.example/sports/crm_api/updateuserinfo");
        UserEntity result;

        try {

            // 上传的请求参数，JSON格式
            String sendStr = toJson("username", userName, "password", userPwd, "actiontype", actionType, "uid", uid, "mobileNo", mobileNo);
            // 固定参数
            List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            // 自定义参数
            params.add(new BasicNameValuePair("myuser", sendStr));

            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

            HttpResponse response = httpclient.execute(httppost);

            String jsonResponse = EntityUtils.toString(response.getEntity());
            JSONObject jsonObject = new JSONObject(jsonResponse);
            result = new UserEntity();
            result.setBackInfo(jsonObject.getString("backInfo"));
            result.setBackValue(jsonObject.getString("backValue"));

            if (jsonObject.getString("backValue").equals("1")) {
                result.setAthleteLevel(jsonObject.getString("createdate"));
                result.setAthleteRole(jsonObject.getString("vcode"));
                result.setAthleteSex(jsonObject.getString("minutes"));
            }

        } catch (Exception ex) {
            Log.v("Error adding supplier", ex.getMessage());
            result = null;
        }
        return result;
    }
}
