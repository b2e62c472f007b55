package com.dratanix.sports.service;

import android.util.Log;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.MaskEntity;
import com.dratanix.sports.entity.MicVoiceEntity;
import com.dratanix.sports.entity.SportCatInfoList;
import com.dratanix.sports.entity.SportRecordCatEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.entity.VCodeEntity;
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
import org.json.JSONObject;

public class KcServiceImpl implements KcService {

    @Override
    public UserEntity shieldStoryInfo(String f_id, String t_id, String type) throws Exception {
        UserEntity uf = new UserEntity();
        String url = "http://service.example/sports/crm_api";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        try {
            LinkedList<BasicNameValuePair> params = new LinkedList<>();
            params.add(new BasicNameValuePair("f_id", f_id));
            params.add(new BasicNameValuePair("t_id", t_id));
            params.add(new BasicNameValuePair("type", type));// <屏蔽><取消屏蔽>类型
            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            String jsonResponse = EntityUtils.toString(response.getEntity());
            Log.i("TAG", "屏蔽链接状态：" + response.getStatusLine().getStatusCode());
            Log.i("TAG", "jsonResponse:" + jsonResponse);
            JSONObject jsonObject = new JSONObject(jsonResponse);
            uf.setBackValue(jsonObject.getString("backValue").toString());
        } catch (Exception e) {
            // failures return the entity unfilled
        }
        return uf;
    }

    @Override
    public MicVoiceEntity putMicVoiceSort(String uid, String iscaptain, String roomid) throws Exception {
        MicVoiceEntity mf = new MicVoiceEntity();
        String url = "http://service.example/sports/crm_api";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);

        try {
            LinkedList<BasicNameValuePair> params = new LinkedList<>();
            params.add(new BasicNameValuePair("uid", uid));
            params.add(new BasicNameValuePair("iscaptain", iscaptain));
            params.add(new BasicNameValuePair("roomid", roomid));
            params.add(new BasicNameValuePair("type", "PutMicVoiceSort"));
            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            String jsonResponse = EntityUtils.toString(response.getEntity());
            JSONObject jsonObject = new JSONObject(jsonResponse);
            mf.setBackValue(jsonObject.getString("backValue").toString());
            mf.setOvertime(FunctionUtil.getStrToInt(jsonObject.getString("overtime")));
        } catch (Exception e) {
            // failures return the entity unfilled
        }
        return mf;
    }

    @Override
    public MicVoiceEntity resMicVoiceSort(String uid, String iscaptain, String roomid) throws Exception {
        MicVoiceEntity mf = new MicVoiceEntity();
        String url = "http://service.example/sports/crm_api";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);

        try {
            LinkedList<BasicNameValuePair> params = new LinkedList<>();
            params.add(new BasicNameValuePair("uid", uid));
            params.add(new BasicNameValuePair("iscaptain", iscaptain));
            params.add(new BasicNameValuePair("roomid", roomid));
            params.add(new BasicNameValuePair("type", "ResMicVoiceSort"));
            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            String jsonResponse = EntityUtils.toString(response.getEntity());
            JSONObject jsonObject = new JSONObject(jsonResponse);
            mf.setBackValue(jsonObject.getString("backValue").toString());
            mf.setOvertime(FunctionUtil.getStrToInt(jsonObject.getString("overtime")));
        } catch (Exception e) {
            // failures return the entity unfilled
        }
        return mf;
    }

    @Override
    public MicVoiceEntity callCaptainImp(String uid, String roomid) throws Exception {
        MicVoiceEntity mf = new MicVoiceEntity();
        String url = "http://service.example/sports/crm_api";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);

        try {
            LinkedList<BasicNameValuePair> params = new LinkedList<>();
            params.add(new BasicNameValuePair("uid", uid));
            params.add(new BasicNameValuePair("roomid", roomid));
            params.add(new BasicNameValuePair("type", "callcaptain"));
            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            String jsonResponse = EntityUtils.toString(response.getEntity());
            JSONObject jsonObject = new JSONObject(jsonResponse);
            mf.setBackValue(jsonObject.getString("backValue").toString());
            mf.setOvertime(FunctionUtil.getStrToInt(jsonObject.getString("overtime")));
        } catch (Exception e) {
            mf = null;
        }
        return mf;
    }

    @Override
    public MicVoiceEntity getMicVoiceSort(String uid, String roomid) throws Exception {
        MicVoiceEntity mf = new MicVoiceEntity();
        String url = "http://service.example/sports/crm_api";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);

        try {
            LinkedList<BasicNameValuePair> params = new LinkedList<>();
            params.add(new BasicNameValuePair("uid", uid));
            params.add(new BasicNameValuePair("roomid", roomid));
            params.add(new BasicNameValuePair("type", "GetMicVoiceSort"));
            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            String jsonResponse = EntityUtils.toString(response.getEntity());
            JSONObject jsonObject = new JSONObject(jsonResponse);
            mf.setBackValue(jsonObject.getString("backValue").toString());
            mf.setOvertime(FunctionUtil.getStrToInt(jsonObject.getString("overtime")));
        } catch (Exception e) {
            // failures return the entity unfilled
        }
        return mf;
    }

    @Override
    public MaskEntity getUserMaskInfo(String friendid, String username, String password,String uid_kc) throws Exception {
        MaskEntity mask = new MaskEntity();
        String url = "http://service.example/sports/crm_api";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        try {
            LinkedList<BasicNameValuePair> params = new LinkedList<>();
            params.add(new BasicNameValuePair("friendid", friendid));
            params.add(new BasicNameValuePair("username", username));
            params.add(new BasicNameValuePair("password", password));
            params.add(new BasicNameValuePair("uid_kc", uid_kc));
            params.add(new BasicNameValuePair("type", "GetUserMaskInfo"));
            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            String jsonResponse = EntityUtils.toString(response.getEntity());
            Log.e("TAG", "json:" + jsonResponse);
            JSONObject jsonObject = new JSONArray(jsonResponse).getJSONObject(0);
            mask.setIshpi(jsonObject.getString("ISHPI"));
            mask.setIsiph(jsonObject.getString("ISIPH"));
        } catch (Exception e) {
            // failures return the entity unfilled
        }
        return mask;
    }

    @Override
    public List<AthleteEntity> LoadBlackFriendList(String username, String password) throws Exception {
        List<AthleteEntity> list = new ArrayList<AthleteEntity>();
        String url = "http://service.example/sports/crm_api";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        try {
            LinkedList<BasicNameValuePair> params = new LinkedList<>();
            params.add(new BasicNameValuePair("username", username));// 当前User
            params.add(new BasicNameValuePair("password", password));// 当前pwd
            params.add(new BasicNameValuePair("type", "get_blacklist"));// <加载>类型
            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            String jsonResponse = EntityUtils.toString(response.getEntity());
            JSONArray array = new JSONArray(jsonResponse).getJSONObject(0).getJSONArray("userinfo");
            for (int i = 0; i < array.length(); i++) {
                AthleteEntity athlete = new AthleteEntity();
                athlete.setAthleteName(array.getJSONObject(i).getString("username").toString());
                athlete.setAthleteImage(array.getJSONObject(i).getString("Athlete_Image").toString());
                athlete.setAthleteRole(array.getJSONObject(i).getString("Athlete_Role").toString());
                athlete.setAthleteLevel(array.getJSONObject(i).getString("Athlete_Level").toString());
                String tdate = array.getJSONObject(i).getString("LastSportDate").toString();
                if (tdate != null && !tdate.equals(""))
                    tdate = FunctionUtil.getTimeFormatText(tdate);
                else
                    tdate = "";
                athlete.setLastSportDate(tdate);
                athlete.setAthleteSex(array.getJSONObject(i).getString("Athlete_Sex").toString());
                athlete.setAthleteNick(array.getJSONObject(i).getString("Athlete_Nick").toString());
                list.add(athlete);
            }
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    @Override
    public UserEntity MakeBlackFriend(String username, String friendname) throws Exception {
        String url = "http://service.example/sports/crm_api";
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(url);
        try {
            LinkedList<BasicNameValuePair> params = new LinkedList<>();
            params.add(new BasicNameValuePair("username", username));// 当前User
            params.add(new BasicNameValuePair("friendname", friendname));
            params.add(new BasicNameValuePair("type", "makeblacklist"));
            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            String jsonResponse = EntityUtils.toString(response.getEntity());
            JSONObject jsonObject = new JSONObject(jsonResponse);
            UserEntity entity = new UserEntity();
            entity.setBackValue(jsonObject.getString("backValue"));
            entity.setBackInfo(jsonObject.getString("backinfo"));
            return entity;
        } catch (Exception e) {
            // failures return null
        }
        return null;
    }

    @Override
    public UserEntity sendSos(String username, String lat, String lng,String uid) throws Exception {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://service.example/sports/crm_api");
        try {
            LinkedList<BasicNameValuePair> params = new LinkedList<>();
            params.add(new BasicNameValuePair("username", username));
            params.add(new BasicNameValuePair("type", "sendsos"));
            params.add(new BasicNameValuePair("lat", lat));// 当前位置
            params.add(new BasicNameValuePair("lng", lng));// 当前位置
            params.add(new BasicNameValuePair("uid",uid));
            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            String jsonResponse = EntityUtils.toString(response.getEntity());
            Log.e("TAG", jsonResponse);
            JSONObject json = new JSONObject(jsonResponse);
            UserEntity entity = new UserEntity();
            Log.e("TAG", json.getString("backValue").toString());
            entity.setBackValue(json.getString("backValue").toString());
            return entity;
        } catch (Exception e) {
            // failures return null
        }
        return null;
    }

    @Override
    public UserEntity sportEvalue(String username, String password, String evalue, String sofrware, String hardware) throws Exception {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://service.example/sports/crm_api");
        try {
            Log.e("TAG", evalue + ":" + sofrware + ":" + hardware);
            LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("username", username));
            params.add(new BasicNameValuePair("type", "UserEvaluate"));
            params.add(new BasicNameValuePair("software", sofrware));
            params.add(new BasicNameValuePair("hardware", hardware));
            params.add(new BasicNameValuePair("password", password));
            params.add(new BasicNameValuePair("evaluate", evalue));
            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            String jsonResponse = EntityUtils.toString(response.getEntity());
            Log.e("TAG", jsonResponse);
            JSONObject json = new JSONObject(jsonResponse);
            UserEntity entity = new UserEntity();
            Log.e("TAG", json.getString("backValue").toString());
            entity.setBackValue(json.getString("backValue").toString());
            return entity;
        } catch (Exception e) {
            // failures return null
        }
        return null;
    }

    @Override
    public UserEntity feedBack(String username, String password, String feedBack) throws Exception {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://service.example/sports/crm_api");
        try {
            LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("username", username));
            params.add(new BasicNameValuePair("type", "feedbackText"));
            params.add(new BasicNameValuePair("password", password));
            params.add(new BasicNameValuePair("feedbacktext", feedBack));
            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            Log.e("TAG", "状态码：" + response.getStatusLine().getStatusCode());
            String jsonResponse = EntityUtils.toString(response.getEntity());
            Log.e("TAG", jsonResponse);
            JSONObject json = new JSONObject(jsonResponse);
            UserEntity entity = new UserEntity();
            Log.e("TAG", json.getString("backValue").toString());
            entity.setBackValue(json.getString("backValue").toString());
            return entity;
        } catch (Exception e) {
            // failures return null
        }
        return null;
    }

    @Override
    public SportCatInfoList GetMySportCatInfo(String username, String password) throws Exception {
        SportCatInfoList list = new SportCatInfoList();
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://service.example/sports/crm_api");
        try {
            LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("username", username));// 用户名
            params.add(new BasicNameValuePair("type", "GetMySportCatInfo"));
            params.add(new BasicNameValuePair("password", password));
            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            String jsonResponse = EntityUtils.toString(response.getEntity());
            Log.i("TAG", jsonResponse);
            JSONArray array = new JSONArray(jsonResponse);
            JSONObject json = array.getJSONObject(0);
            JSONArray array1 = json.getJSONArray("sportcats");
            List<SportRecordCatEntity> lists = new ArrayList<SportRecordCatEntity>();
            for (int i = 0; i < array1.length(); i++) {
                JSONObject tempjson = array1.getJSONObject(i);
                SportRecordCatEntity sportCats = new SportRecordCatEntity();
                sportCats.setCatId(tempjson.getString("sport_catid"));
                sportCats.setCatTotalDistance(FunctionUtil.getStrToFloat(tempjson.getString("total_distance")));
                sportCats.setCatTotalHours(FunctionUtil.getStrToFloat(tempjson.getString("total_hours")));
                sportCats.setCatTotalTimes(FunctionUtil.getStrToFloat(tempjson.getString("total_times")));
                sportCats.setCatTotalkaro(FunctionUtil.getStrToFloat(tempjson.getString("total_karo")));
                lists.add(sportCats);
            }
            list.setBackValue(json.getString("backValue"));
            list.setList(lists);
            return list;
        } catch (Exception e) {
            Log.i("TAG", e.getMessage().toString());
            list = null;
        }
        return list;
    }

    @Override
    public List<String> getPBMessage(String username, String passwrod, String uid) throws Exception {
        List<String> list = new ArrayList<String>();
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://service.example/sports/crm_api");
        try {
            LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("username", username));// 用户名
            params.add(new BasicNameValuePair("type","maskmessagelist"));
            params.add(new BasicNameValuePair("password", passwrod));// 密码
            params.add(new BasicNameValuePair("uid", uid));
            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            String jsonResponse = EntityUtils.toString(response.getEntity());
            Log.i("TAG-list", jsonResponse);
            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONArray array = jsonObject.getJSONArray("HPImessagelist");
            for (int i = 0;i<array.length();i++){
                list.add(array.getString(i));
            }
            Log.i("TAG","list数目："+list.size());
            return list;
        } catch (Exception e) {
            Log.i("TAG", e.getMessage().toString());
            list = null;
        }
        return list;
    }

    @Override
    public UserEntity AllowAddFriend(String isLimit,String username, String password, String uid) throws Exception {
        UserEntity uf = new UserEntity();
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://service.example/sports/crm_api");
        try {
            LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("username", username));// 用户名
            params.add(new BasicNameValuePair("type", "allowaddme"));
            params.add(new BasicNameValuePair("password", password));// 密码
            params.add(new BasicNameValuePair("uid_kc", uid));
            params.add(new BasicNameValuePair("islimited", isLimit));// 是否屏蔽
            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            String jsonResponse = EntityUtils.toString(response.getEntity());
            JSONObject jsonObject = new JSONObject(jsonResponse);
            Log.i("TAG", jsonResponse);
            uf.setBackValue(jsonObject.getString("backValue"));
            uf.setBackInfo(jsonObject.getString("backInfo"));
            return uf;
        } catch (Exception e) {
            Log.i("TAG", e.getMessage().toString());
            uf = null;
        }
        return uf;
    }

    @Override
    public VCodeEntity getMessageCode(String mobileno) throws Exception {
        VCodeEntity vcode = new VCodeEntity();
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://service.example/sports/crm_api");
        try {
            LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("mobileno",mobileno));
            params.add(new BasicNameValuePair("type", "updatepwdvcode"));
            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            String jsonResponse = EntityUtils.toString(response.getEntity());
            JSONObject jsonObject = new JSONObject(jsonResponse);
            vcode.setBackInfo(jsonObject.getString("backInfo"));
            vcode.setBackValue(jsonObject.getString("backValue"));
            // the code details are only sent when the request succeeded
            if (jsonObject.getString("backValue").equals("1")){
                vcode.setVcode(jsonObject.getString("vcode"));
                vcode.setCreatedate(jsonObject.getJSONObject("createdate").getString("0"));
                vcode.setMinutes(jsonObject.getString("minutes"));
            }
            return vcode;
        } catch (Exception e) {
            Log.i("TAG", e.getMessage().toString());
            vcode = null;
        }
        return vcode;
    }

    @Override
    public VCodeEntity EditPsw(String password, String mobileno) throws Exception {
        VCodeEntity vcode = new VCodeEntity();
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("http://service.example/sports/crm_api");
        try {
            LinkedList<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("username",mobileno));
            params.add(new BasicNameValuePair("newpassword", password));//新密碼
            params.add(new BasicNameValuePair("type", "updatepassword"));
            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            HttpResponse response = httpclient.execute(httppost);
            String jsonResponse = EntityUtils.toString(response.getEntity());
            JSONObject jsonObject = new JSONObject(jsonResponse);
            vcode.setBackValue(jsonObject.getString("backValue"));
            vcode.setBackInfo(jsonObject.getString("backInfo"));
            return vcode;
        } catch (Exception e) {
            Log.i("TAG", e.getMessage().toString());
            vcode = null;
        }
        return vcode;
    }

}
