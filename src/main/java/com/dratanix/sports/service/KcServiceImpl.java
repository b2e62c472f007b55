package com.dratanix.sports.service;

import android.util.Log;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.util.FunctionUtil;
import com.dratanix.sports.util.RequestURL;
import java.util.LinkedList;
import java.util.List;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import com.dratanix.sports.entity.MedalEntity;
import com.dratanix.sports.entity.SportRecordEntity;
import com.dratanix.sports.entity.StoryAdEntity;
import com.dratanix.sports.entity.StoryEntity;
import com.dratanix.sports.entity.StoryGroupEntity;
import java.util.ArrayList;
import org.json.JSONArray;
import com.dratanix.sports.entity.StoryCommentEntity;
import com.dratanix.sports.entity.StoryDetailEntity;
import com.dratanix.sports.entity.StoryZanEntity;
import org.apache.http.HttpEntity;
import com.dratanix.sports.entity.ActivityCatEntity;
import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.entity.ActivityNewestEntity;
import com.dratanix.sports.entity.DaoJuEntity;
import com.dratanix.sports.entity.DaoJuHeadEntity;
import com.dratanix.sports.entity.SubscriptionDetailEntity;
import com.dratanix.sports.entity.ActivityLimitedEntity;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.dratanix.sports.entity.ChallengeEntity;
import com.dratanix.sports.entity.FriendEntity;
import com.dratanix.sports.entity.MyTaskEntity;
import com.dratanix.sports.entity.AccessoryEntity;
import com.dratanix.sports.entity.BlueToothEntity;
import com.dratanix.sports.entity.SettingEntity;
import com.dratanix.sports.entity.SportLevelEntity;
import com.dratanix.sports.entity.SportRoleEntity;
import com.dratanix.sports.entity.SportVIPEntity;
import com.dratanix.sports.entity.ChongZhiEntity;
import org.apache.http.NameValuePair;
import org.apache.http.protocol.HTTP;
import com.dratanix.sports.entity.SportRecordCatEntity;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.json.JSONException;
import com.dratanix.sports.entity.ActivityLocationEntity;
import com.dratanix.sports.entity.ActivityLocationHeadEntity;
import com.dratanix.sports.entity.ApkUpGrade;
import com.dratanix.sports.entity.NewsEntity;
import com.dratanix.sports.entity.MySportCatInfo;
import com.dratanix.sports.entity.MaskEntity;
import com.dratanix.sports.entity.MicVoiceEntity;
import com.dratanix.sports.entity.SportCatInfoList;
import com.dratanix.sports.entity.VCodeEntity;
public class KcServiceImpl implements KcService
{
	private static final String EDCODE = "utf-8";
	private static final String boundary = "AaB03x87yxdkjnxvi7";
	private static final String twoHyphens = "--";
	private static final String lineEnd = "\r\n";
	private static final String TAG = "BfServiceImpl";

	@Override
	public UserEntity login(String userName, String password) throws Exception
	{
		HttpClient httpclient = null;
		httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api/login");

		try
		{

			List<BasicNameValuePair> params = new LinkedList<>();
			params.add(new BasicNameValuePair("username", userName));
			params.add(new BasicNameValuePair("password", password));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, EDCODE);
			httppost.setEntity(entity);
			HttpResponse httpresponse = httpclient.execute(httppost);
			String s_json = EntityUtils.toString(httpresponse.getEntity());
			JSONObject jsonObject = new JSONObject(s_json);
			UserEntity obj_user = new UserEntity();
			obj_user.setBackInfo(jsonObject.getString("backInfo"));
			obj_user.setBackValue(jsonObject.getString("backValue"));
			obj_user.setCheck((jsonObject.getString("checklogin").equals("1")) ? true : false);
			obj_user.setUserid(jsonObject.getString("userid"));
			obj_user.setUsername(jsonObject.getString("username"));
			obj_user.setUserpwd(jsonObject.getString("password"));
			obj_user.setHomeImg(jsonObject.getString("homeImg"));
			obj_user.setHomeBackground(jsonObject.getString("homeBackground"));
			obj_user.setAthleteNick(jsonObject.getString("Athlete_Nick").toString());
			obj_user.setAthleteEmail(jsonObject.getString("Athlete_Email").toString());
			obj_user.setAthleteMobile(jsonObject.getString("Athlete_Mobile").toString());
			obj_user.setAthleteStoryCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_StoryCount").toString()));
			obj_user.setAthleteActivityCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_ActivityCount").toString()));
			obj_user.setAthleteFansCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_FansCount").toString()));
			obj_user.setAthleteGuanZhuCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_GuanZhuCount").toString()));
			obj_user.setAthleteMoneyCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_MoneyCount").toString()));
			obj_user.setAthleteRuningCount(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_RuningCount").toString()));
			obj_user.setAthleteSportDays(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_SportDays").toString()));
			obj_user.setAthleteVipCount(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_VipCount").toString()));
			obj_user.setAthleteLevelCount(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_LevelCount").toString()));
			obj_user.setLastSportDate(jsonObject.getString("LastSportDate").toString());
			obj_user.setLastSportDistance(FunctionUtil.getStrToFloat(jsonObject.getString("LastSportDistance").toString()));
			obj_user.setFavoriteSportCats(jsonObject.getString("FavoriteSportCats").toString());
			obj_user.setLastCat(FunctionUtil.getStrToInt(jsonObject.getString("LastCat").toString()));
			obj_user.setKaroCount(FunctionUtil.getStrToFloat(jsonObject.getString("KaroCount").toString()));
			obj_user.setSportTotalTimes(FunctionUtil.getStrToInt(jsonObject.getString("SportTotalTimes").toString()));
			obj_user.setAthleteCreateActivityCount(FunctionUtil.getStrToInt(jsonObject.getString("CreateActivityCount").toString()));
			obj_user.setAthleteImage(jsonObject.getString("Athlete_Image").toString());
			obj_user.setAthleteRole(jsonObject.getString("Athlete_Role").toString());
			obj_user.setAthleteVip(jsonObject.getString("Athlete_Vip").toString());
			obj_user.setAthleteLevel(jsonObject.getString("Athlete_Level").toString());
			obj_user.setAthleteSex(jsonObject.getString("Athlete_Sex").toString());
			obj_user.setAthleteHigh(jsonObject.getString("Athlete_High").toString());
			obj_user.setAthleteWeight(jsonObject.getString("Athlete_Weight").toString());
			obj_user.setAthleteContact(jsonObject.getString("Athlete_Contact").toString());
			obj_user.setAthleteBirthday(jsonObject.getString("Athlete_Birthday").toString());
			obj_user.setPersonalSignature(jsonObject.getString("Athlete_PersonalSignature").toString());
			obj_user.setSingleDayBestDistance(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_SingleDayBestDistance").toString()));
			obj_user.setJiFen(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_JiFen").toString()));
			obj_user.setChallenger1(jsonObject.getString("Athlete_Challenger1").toString());
			obj_user.setChallenger2(jsonObject.getString("Athlete_Challenger2").toString());
			obj_user.setMedal1(jsonObject.getString("Athlete_Medal1").toString());
			obj_user.setMedal2(jsonObject.getString("Athlete_Medal2").toString());
			obj_user.setMaskstory((jsonObject.getString("maskstory").equals("0")) ? false : true);
			obj_user.setRejectaddfriend((jsonObject.getString("rejectaddfriend").equals("0")) ? false : true);

			obj_user.setIm_sound(0);
			obj_user.setSystemAlert(0);
			obj_user.setBusinessBroadcast(0);
			obj_user.setCalorieRemind(0);
			obj_user.setGpsAlert(0);
			obj_user.setDangerZoneAlert(0);
			obj_user.setOverrunAlert(0);

			List<AthleteEntity> list_athlete = new KcServiceImpl().getFriendsPHList(obj_user.getUsername(), obj_user.getUserpwd(), obj_user.getUserid(), 1, "", "");
			for (int i = 0; i < list_athlete.size(); i++)
			{
				KCSportsApplication.map_athleteinfo.put(list_athlete.get(i).getAthleteName(), list_athlete.get(i));
			}
			return obj_user;
		} catch (Exception e)
		{
			Log.v("TAG-Login", e.getMessage());
			return null;
		}
	}

	@Override
	public UserEntity register(String s_username, String s_mobile, String s_Password, String s_Nick, String s_Sex, String s_Age, String s_High, String s_Weight, String s_Contact) throws Exception
	{
		HttpClient httpclient = null;
		httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api/register");
		try
		{
			JSONObject jsonvalueObject = new JSONObject();
			jsonvalueObject.put("s_username", String.valueOf(s_username));
			jsonvalueObject.put("s_mobile", String.valueOf(s_mobile));
			jsonvalueObject.put("s_Password", String.valueOf(s_Password));
			jsonvalueObject.put("s_Nick", String.valueOf(s_Nick));
			jsonvalueObject.put("s_Sex", String.valueOf(s_Sex));
			jsonvalueObject.put("s_Age", String.valueOf(s_Age));
			jsonvalueObject.put("s_High", String.valueOf(s_High));
			jsonvalueObject.put("s_Weight", String.valueOf(s_Weight));
			jsonvalueObject.put("s_Contact", String.valueOf(s_Contact));
			String jsonvalue;
			jsonvalue = jsonvalueObject.toString();
			List<BasicNameValuePair> params = new LinkedList<>();
			params.add(new BasicNameValuePair("myuser", jsonvalue));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, EDCODE);
			httppost.setEntity(entity);
			HttpResponse httpresponse = httpclient.execute(httppost);
			String s_json = EntityUtils.toString(httpresponse.getEntity());
			JSONObject jsonObject = new JSONObject(s_json);
			UserEntity obj_user = new UserEntity();
			obj_user.setBackInfo(jsonObject.getString("backInfo"));
			obj_user.setBackValue(jsonObject.getString("backValue"));
			obj_user.setUserid(jsonObject.getString("userid"));
			obj_user.setUsername(jsonObject.getString("username"));
			obj_user.setUserpwd(jsonObject.getString("password"));
			obj_user.setHomeImg(jsonObject.getString("homeImg"));
			obj_user.setHomeBackground(jsonObject.getString("homeBackground"));
			obj_user.setAthleteNick(jsonObject.getString("Athlete_Nick").toString());
			obj_user.setAthleteEmail(jsonObject.getString("Athlete_Email").toString());
			obj_user.setAthleteMobile(jsonObject.getString("Athlete_Mobile").toString());
			obj_user.setAthleteStoryCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_StoryCount").toString()));
			obj_user.setAthleteActivityCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_ActivityCount").toString()));
			obj_user.setAthleteFansCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_FansCount").toString()));
			obj_user.setAthleteMoneyCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_MoneyCount").toString()));
			obj_user.setAthleteRuningCount(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_RuningCount").toString()));
			obj_user.setAthleteSportDays(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_SportDays").toString()));
			obj_user.setAthleteVipCount(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_VipCount").toString()));
			obj_user.setAthleteLevelCount(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_LevelCount").toString()));
			obj_user.setLastSportDate(jsonObject.getString("LastSportDate").toString());
			obj_user.setLastSportDistance(FunctionUtil.getStrToFloat(jsonObject.getString("LastSportDistance").toString()));
			obj_user.setFavoriteSportCats(jsonObject.getString("FavoriteSportCats").toString());
			obj_user.setLastCat(FunctionUtil.getStrToInt(jsonObject.getString("LastCat").toString()));
			obj_user.setKaroCount(FunctionUtil.getStrToFloat(jsonObject.getString("KaroCount").toString()));
			obj_user.setSportTotalTimes(FunctionUtil.getStrToInt(jsonObject.getString("SportTotalTimes").toString()));
			obj_user.setAthleteCreateActivityCount(FunctionUtil.getStrToInt(jsonObject.getString("CreateActivityCount").toString()));
			obj_user.setAthleteImage(jsonObject.getString("Athlete_Image").toString());
			obj_user.setAthleteRole(jsonObject.getString("Athlete_Role").toString());
			obj_user.setAthleteVip(jsonObject.getString("Athlete_Vip").toString());
			obj_user.setAthleteLevel(jsonObject.getString("Athlete_Level").toString());
			obj_user.setAthleteSex(jsonObject.getString("Athlete_Sex").toString());
			obj_user.setAthleteHigh(jsonObject.getString("Athlete_High").toString());
			obj_user.setAthleteWeight(jsonObject.getString("Athlete_Weight").toString());
			obj_user.setAthleteContact(jsonObject.getString("Athlete_Contact").toString());
			obj_user.setAthleteBirthday(jsonObject.getString("Athlete_Birthday").toString());
			obj_user.setSingleDayBestDistance(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_SingleDayBestDistance").toString()));
			obj_user.setChallenger1(jsonObject.getString("Athlete_Challenger1").toString());
			obj_user.setChallenger2(jsonObject.getString("Athlete_Challenger2").toString());
			obj_user.setMedal1(jsonObject.getString("Athlete_Medal1").toString());
			obj_user.setMedal2(jsonObject.getString("Athlete_Medal2").toString());
			return obj_user;
		} catch (Exception e)
		{
			Log.v("Error adding article", e.getMessage());
			return null;
		}
	}

	@Override
	public UserEntity updateUserInfo(String username, String password, String action, String uid, String s_Nick, String s_Sex, String s_Age, String s_High, String s_Weight, String s_Contact, String s_PersonalSignature) throws Exception
	{
		HttpClient httpclient = null;
		httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api/updateuserinfo");
		try
		{
			JSONObject jsonvalueObject = new JSONObject();
			jsonvalueObject.put("username", String.valueOf(username));
			jsonvalueObject.put("password", String.valueOf(password));
			jsonvalueObject.put("actiontype", String.valueOf(action));
			jsonvalueObject.put("s_uid", String.valueOf(uid));
			jsonvalueObject.put("s_Nick", String.valueOf(s_Nick));
			jsonvalueObject.put("s_Sex", String.valueOf(s_Sex));
			jsonvalueObject.put("s_Age", String.valueOf(s_Age));
			jsonvalueObject.put("s_High", String.valueOf(s_High));
			jsonvalueObject.put("s_Weight", String.valueOf(s_Weight));
			jsonvalueObject.put("s_Contact", String.valueOf(s_Contact));
			jsonvalueObject.put("s_PersonalSignature", String.valueOf(s_PersonalSignature));
			String jsonvalue;
			jsonvalue = jsonvalueObject.toString();

			List<BasicNameValuePair> params = new LinkedList<>();
			params.add(new BasicNameValuePair("myuser", jsonvalue));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, EDCODE);
			httppost.setEntity(entity);
			HttpResponse httpresponse = httpclient.execute(httppost);
			Log.i("TAG-state", "" + httpresponse.getStatusLine().getStatusCode());
			String s_json = EntityUtils.toString(httpresponse.getEntity());
			JSONObject jsonObject = new JSONObject(s_json);
			UserEntity obj_user = new UserEntity();
			obj_user.setBackInfo(jsonObject.getString("backInfo"));
			obj_user.setBackValue(jsonObject.getString("backValue"));
			return obj_user;
		} catch (Exception e)
		{
			Log.v("Error adding article", e.getMessage());
			return null;
		}
	}

	@Override
	public UserEntity updateUserLocation(String username, String password, String action, String uid, double lng, double lat, String location) throws Exception
	{
		HttpClient httpclient = null;
		httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api/updateuserinfo");
		try
		{
			Log.v("locationx", "here1");
			JSONObject jsonvalueObject = new JSONObject();
			jsonvalueObject.put("username", String.valueOf(username));
			jsonvalueObject.put("password", String.valueOf(password));
			jsonvalueObject.put("actiontype", String.valueOf(action));
			jsonvalueObject.put("uid", String.valueOf(uid));
			jsonvalueObject.put("lng", String.valueOf(lng));
			jsonvalueObject.put("lat", String.valueOf(lat));
			jsonvalueObject.put("location", String.valueOf(location));
			String jsonvalue;
			jsonvalue = jsonvalueObject.toString();

			List<BasicNameValuePair> params = new LinkedList<>();
			params.add(new BasicNameValuePair("myuser", jsonvalue));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, EDCODE);
			httppost.setEntity(entity);
			HttpResponse httpresponse = httpclient.execute(httppost);
			Log.e("Error adding article", "上传数据状态：" + httpresponse.getStatusLine().getStatusCode());
			String s_json = EntityUtils.toString(httpresponse.getEntity());
			JSONObject jsonObject = new JSONObject(s_json);
			UserEntity obj_user = new UserEntity();
			obj_user.setBackInfo(jsonObject.getString("backInfo"));
			obj_user.setBackValue(jsonObject.getString("backValue"));
			return obj_user;
		} catch (Exception e)
		{
			Log.e("Error adding article", e.getMessage());
			return null;
		}
	}

	@Override
	public UserEntity getActivityStatus(String username, String password, String action, String uid, String activityid) throws Exception
	{
		HttpClient httpclient = null;
		httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api/updateuserinfo");
		try
		{

			Log.v("locationx", "here1");
			JSONObject jsonvalueObject = new JSONObject();
			jsonvalueObject.put("username", String.valueOf(username));
			jsonvalueObject.put("password", String.valueOf(password));
			jsonvalueObject.put("actiontype", String.valueOf(action));
			jsonvalueObject.put("uid", String.valueOf(uid));
			jsonvalueObject.put("activityid", String.valueOf(activityid));
			String jsonvalue;
			jsonvalue = jsonvalueObject.toString();

			List<BasicNameValuePair> params = new LinkedList<>();
			params.add(new BasicNameValuePair("myuser", jsonvalue));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, EDCODE);
			httppost.setEntity(entity);
			HttpResponse httpresponse = httpclient.execute(httppost);
			String s_json = EntityUtils.toString(httpresponse.getEntity());
			JSONObject jsonObject = new JSONObject(s_json);
			UserEntity obj_user = new UserEntity();
			obj_user.setBackInfo(jsonObject.getString("backInfo"));
			obj_user.setBackValue(jsonObject.getString("backValue"));
			return obj_user;
		} catch (Exception e)
		{
			Log.v("Error adding article", e.getMessage());
			return null;
		}
	}

	@Override
	public UserEntity updateActivityStatus(String username, String password, String action, String status, String uid, String activityid) throws Exception
	{
		HttpClient httpclient = null;
		httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api/updateuserinfo");
		try
		{
			Log.v("locationx", "here1");
			JSONObject jsonvalueObject = new JSONObject();
			jsonvalueObject.put("username", String.valueOf(username));
			jsonvalueObject.put("password", String.valueOf(password));
			jsonvalueObject.put("actiontype", String.valueOf(action));
			jsonvalueObject.put("status", String.valueOf(status));
			jsonvalueObject.put("uid", String.valueOf(uid));
			jsonvalueObject.put("activityid", String.valueOf(activityid));
			String jsonvalue;
			jsonvalue = jsonvalueObject.toString();

			List<BasicNameValuePair> params = new LinkedList<>();
			params.add(new BasicNameValuePair("myuser", jsonvalue));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, EDCODE);
			httppost.setEntity(entity);
			HttpResponse httpresponse = httpclient.execute(httppost);

			String s_json = EntityUtils.toString(httpresponse.getEntity());
			JSONObject jsonObject = new JSONObject(s_json);
			UserEntity obj_user = new UserEntity();
			obj_user.setBackInfo(jsonObject.getString("backInfo"));
			obj_user.setBackValue(jsonObject.getString("backValue"));
			return obj_user;
		} catch (Exception e)
		{
			Log.v("Error adding article", e.getMessage());
			return null;
		}
	}


	@Override
	public UserEntity updateSupplier(String username, String password, String action, String uid, double lng, double lat, String location, String supplierName, String country, String province, String city) throws Exception
	{
		HttpClient httpclient = null;
		httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api/updateuserinfo");
		try
		{
			Log.v("locationx", "here1");
			JSONObject jsonvalueObject = new JSONObject();
			jsonvalueObject.put("username", String.valueOf(username));
			jsonvalueObject.put("password", String.valueOf(password));
			jsonvalueObject.put("actiontype", String.valueOf(action));
			jsonvalueObject.put("uid", String.valueOf(uid));
			jsonvalueObject.put("lng", String.valueOf(lng));
			jsonvalueObject.put("lat", String.valueOf(lat));
			jsonvalueObject.put("location", String.valueOf(location));
			jsonvalueObject.put("supplierName", String.valueOf(supplierName));
			jsonvalueObject.put("country", String.valueOf(country));
			jsonvalueObject.put("province", String.valueOf(province));
			jsonvalueObject.put("city", String.valueOf(city));
			String jsonvalue;
			jsonvalue = jsonvalueObject.toString();

			List<BasicNameValuePair> params = new LinkedList<>();
			params.add(new BasicNameValuePair("myuser", jsonvalue));

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, EDCODE);
			httppost.setEntity(entity);
			HttpResponse httpresponse = httpclient.execute(httppost);
			String s_json = EntityUtils.toString(httpresponse.getEntity());
			JSONObject jsonObject = new JSONObject(s_json);
			UserEntity obj_user = new UserEntity();
			obj_user.setBackInfo(jsonObject.getString("backInfo"));
			obj_user.setBackValue(jsonObject.getString("backValue"));
			return obj_user;
		} catch (Exception e)
		{
			Log.v("Error adding supplier", e.getMessage());
			return null;
		}
	}

	@Override
	public UserEntity updateUserFriend(String username, String password, String action, String uid, String type, String friendname, String activityid) throws Exception {
		HttpClient httpclient = null;
		httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api/updateuserinfo");
		try
		{

			JSONObject jsonvalueObject = new JSONObject();
			jsonvalueObject.put("username", String.valueOf(username));
			jsonvalueObject.put("password", String.valueOf(password));
			jsonvalueObject.put("actiontype", String.valueOf(action));
			jsonvalueObject.put("uid", String.valueOf(uid));
			jsonvalueObject.put("type", String.valueOf(type));
			jsonvalueObject.put("friendname", String.valueOf(friendname));
			jsonvalueObject.put("activityid", String.valueOf(activityid));
			String jsonvalue;
			jsonvalue = jsonvalueObject.toString();

			List<BasicNameValuePair> params = new LinkedList<>();
			params.add(new BasicNameValuePair("myuser", jsonvalue));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, EDCODE);
			httppost.setEntity(entity);
			HttpResponse httpresponse = httpclient.execute(httppost);
			Log.i("TAG", "" + httpresponse.getStatusLine().getStatusCode());
			String s_json = EntityUtils.toString(httpresponse.getEntity());
			Log.i("TAG-json", "" + s_json);
			JSONObject jsonObject = new JSONObject(s_json);
			UserEntity obj_user = new UserEntity();
			obj_user.setBackInfo(jsonObject.getString("backInfo"));
			obj_user.setBackValue(jsonObject.getString("backValue"));
			return obj_user;
		} catch (Exception e)
		{
			Log.v("Error adding article", e.getMessage());
			return null;
		}
	}

	@Override
	public UserEntity updateUserFriendRequest(String username, String password, String action, String uid, String type, String friendname, String Msg, String Status) throws Exception
	{
		HttpClient httpclient = null;
		httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api/updateuserinfo");
		try
		{
			JSONObject jsonvalueObject = new JSONObject();
			jsonvalueObject.put("username", String.valueOf(username));
			jsonvalueObject.put("password", String.valueOf(password));
			jsonvalueObject.put("actiontype", String.valueOf(action));
			jsonvalueObject.put("uid", String.valueOf(uid));
			jsonvalueObject.put("type", String.valueOf(type));
			jsonvalueObject.put("friendname", String.valueOf(friendname));
			jsonvalueObject.put("msg", String.valueOf(Msg));
			jsonvalueObject.put("status", String.valueOf(Status));
			String jsonvalue;
			jsonvalue = jsonvalueObject.toString();

			List<BasicNameValuePair> params = new LinkedList<>();
			params.add(new BasicNameValuePair("myuser", jsonvalue));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, EDCODE);
			httppost.setEntity(entity);
			HttpResponse httpresponse = httpclient.execute(httppost);
			String s_json = EntityUtils.toString(httpresponse.getEntity());
			JSONObject jsonObject = new JSONObject(s_json);
			UserEntity obj_user = new UserEntity();
			obj_user.setBackInfo(jsonObject.getString("backInfo"));
			obj_user.setBackValue(jsonObject.getString("backValue"));
			return obj_user;
		} catch (Exception e)
		{
			Log.v("Error adding article", e.getMessage());
			return null;
		}
	}

	@Override
	public UserEntity buyDaoJu(String username,String password,String actiontype,String uid,String type,String daoJuid,String daoJuQty,String daoJuAmt) throws Exception {

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api/updateuserinfo");
		UserEntity entity = null;
		try {
		
			// values are quoted so that quotes or backslashes in them cannot alter the JSON
			String v = "{ "+
					" \"username\":"+JSONObject.quote(String.valueOf(username))+ 
					",\"password\":"+JSONObject.quote(String.valueOf(password))+ 
					",\"actiontype\":"+JSONObject.quote(String.valueOf(actiontype))+ 
					",\"uid\":"+JSONObject.quote(String.valueOf(uid))+
					",\"type\":"+JSONObject.quote(String.valueOf(type))+ 
					",\"daoJuid\":"+JSONObject.quote(String.valueOf(daoJuid))+ 
					",\"daoJuQty\":"+JSONObject.quote(String.valueOf(daoJuQty))+ 
					",\"daoJuAmt\":"+JSONObject.quote(String.valueOf(daoJuAmt)) + 
					"}";

			List<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>(); 
			paramsx.add(new BasicNameValuePair("myuser", v));
			httppost.setEntity(new UrlEncodedFormEntity(paramsx,"utf-8"));
			HttpResponse response = null;
			
			response = httpclient.execute(httppost);
			String jsonResponse = EntityUtils.toString(response.getEntity());
			JSONObject jsonObject = new JSONObject(jsonResponse);
			entity = new UserEntity();
			entity.setBackInfo(jsonObject.getString("backInfo"));
			entity.setBackValue(jsonObject.getString("backValue"));	
		
		} catch (Exception e) {
			Log.v("Error adding article", e.getMessage());
			entity = null;
		}
		return entity;
	}

	@Override
	public List<SportRecordEntity> updateTeamSportUserLocation(String username,String password,String actiontype,String uid,String type,SportRecordEntity sr) throws Exception {

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api/updateuserinfo");
		List<SportRecordEntity> list = null;
		try {
		
			// values are quoted so that quotes or backslashes in them cannot alter the JSON
			String v = "{ "+
					" \"username\":"+JSONObject.quote(String.valueOf(username))+ 
					",\"password\":"+JSONObject.quote(String.valueOf(password))+ 
					",\"actiontype\":"+JSONObject.quote(String.valueOf(actiontype))+ 
					",\"uid\":"+JSONObject.quote(String.valueOf(uid))+
					",\"type\":"+JSONObject.quote(String.valueOf(type))+ 
					",\"activity_id\":"+JSONObject.quote(String.valueOf(sr.getActivityId()))+ 
					",\"cat_id\":"+JSONObject.quote(String.valueOf(sr.getRecord_Sport_Cat()))+ 
					",\"status\":"+JSONObject.quote(String.valueOf(sr.getStatus()))+ 
					",\"lat\":"+JSONObject.quote(String.valueOf(sr.getRecord_Sport_Lat()))+
					",\"lng\":"+JSONObject.quote(String.valueOf(sr.getRecord_Sport_Lng()))+ 
					",\"addressinfo\":"+JSONObject.quote(String.valueOf(sr.getAddressInfo()))+ 
					",\"distance\":"+JSONObject.quote(String.valueOf(sr.getRecord_Sport_Distance()))+ 
					",\"maxspeed\":"+JSONObject.quote(String.valueOf(sr.getRecord_Sport_Maxspeed())) + 
					",\"minspeed\":"+JSONObject.quote(String.valueOf(sr.getRecord_Sport_Minspeed())) + 
					",\"peisu\":"+JSONObject.quote(String.valueOf(sr.getRecord_Sport_Avapeisu()))+ 
					",\"current_speed\":"+JSONObject.quote(String.valueOf(sr.getRecord_Sport_CurrentSpeed()))+ 
					",\"totaltime\":"+JSONObject.quote(String.valueOf(sr.getRecord_Sport_Distance()))+ 
					",\"temperature\":"+JSONObject.quote(String.valueOf(sr.getRecord_Sport_Temperature())) + 
					",\"heart_rate\":"+JSONObject.quote(String.valueOf(sr.getRecord_Sport_HeartRate())) + 
					",\"record_id\":"+JSONObject.quote(String.valueOf(sr.getRecordId())) + 
					",\"avaspeed\":"+JSONObject.quote(String.valueOf(sr.getRecord_Sport_Avaspeed())) + 
					",\"karo\":"+JSONObject.quote(String.valueOf(sr.getRecord_Sport_Karo())) + 
					"}";

			List<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>(); 
			paramsx.add(new BasicNameValuePair("myuser", v));
			httppost.setEntity(new UrlEncodedFormEntity(paramsx,"utf-8"));
			HttpResponse response = null;
			
			response = httpclient.execute(httppost);
			String jsonResponse = EntityUtils.toString(response.getEntity());
			JSONArray result = new JSONArray(jsonResponse);
			list = new ArrayList<SportRecordEntity>();

            if(result.length() == 1){
                String values = result.getJSONObject(0).getString("friends").toString();
                JSONArray json = new JSONArray(values);
                for (int j=0;j < json.length();j++){
                	SportRecordEntity sportRecord = new SportRecordEntity();
                	sportRecord.setRecordId(json.getJSONObject(j).getString("RecordId").toString());
                	sportRecord.setActivityId(json.getJSONObject(j).getString("ActivityId").toString());
                	sportRecord.setStatus(json.getJSONObject(j).getString("Status").toString());	
                	sportRecord.setRecord_Sport_Lat(FunctionUtil.getStrToFloat(json.getJSONObject(j).getString("Record_Sport_Lat").toString()));	
                	sportRecord.setRecord_Sport_Lng(FunctionUtil.getStrToFloat(json.getJSONObject(j).getString("Record_Sport_Lng").toString()));	
                	sportRecord.setUsername(json.getJSONObject(j).getString("Record_Username").toString());
                	sportRecord.setActivityStatus(json.getJSONObject(j).getString("Activity_Status").toString());
                    list.add(sportRecord);
                }
            }
		} catch (Exception e) {
			Log.v("Error adding article", e.getMessage());
			list = null;
		}
		return list;
	}

	@Override
	public AthleteEntity getAthleteInfo(String atheleteName) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
		AthleteEntity entity = null;
		if (KCSportsApplication.currentUserInfo!=null && KCSportsApplication.currentUserInfo.isLoginState()) {
		try {
	
			List<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>(); 
			paramsx.add(new BasicNameValuePair("username", KCSportsApplication.currentUserInfo.getUsername()));
			paramsx.add(new BasicNameValuePair("password", KCSportsApplication.currentUserInfo.getUserpwd()));
			paramsx.add(new BasicNameValuePair("uid", KCSportsApplication.currentUserInfo.getUserid()));
			paramsx.add(new BasicNameValuePair("atheleteName", atheleteName));
			paramsx.add(new BasicNameValuePair("type", "getAthleteInfo"));
			paramsx.add(new BasicNameValuePair("pagemun", "1"));
			httppost.setEntity(new UrlEncodedFormEntity(paramsx,"utf-8"));
			HttpResponse response = null;
			
			response = httpclient.execute(httppost);	
			Log.i("TAG-state",response.getStatusLine().getStatusCode()+"");	
			String jsonResponse = EntityUtils.toString(response.getEntity());
			JSONObject jsonObject = new JSONObject(jsonResponse);
			
			entity = new AthleteEntity();
			entity.setBackInfo(jsonObject.getString("backInfo"));
			entity.setBackValue(jsonObject.getString("backValue"));	
			entity.setIshpi(jsonObject.getString("ISHPI"));
			entity.setIsiph(jsonObject.getString("ISIPH"));
			entity.setIsiphmessage(jsonObject.getString("ISIPHMessage"));
			
			entity.setAthleteId(jsonObject.getString("Athlete_Id").toString());
			entity.setAthleteName(jsonObject.getString("Athlete_Name").toString());	
			entity.setAthleteNick(jsonObject.getString("Athlete_Nick").toString());	
			entity.setAthleteEmail(jsonObject.getString("Athlete_Email").toString());	
			entity.setAthleteMobile(jsonObject.getString("Athlete_Mobile").toString());	
			entity.setAthleteStoryCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_StoryCount").toString()));	
			entity.setAthleteActivityCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_ActivityCount").toString()));	
			entity.setAthleteRuningCount(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_RuningCount").toString()));	
			entity.setAthleteSportDays(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_SportDays").toString()));	
			entity.setAthleteVipCount(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_VipCount").toString()));	
			entity.setAthleteLevelCount(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_LevelCount").toString()));	
			entity.setAthleteFansCount(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_FansCount").toString()));	
			entity.setAthleteImage(jsonObject.getString("Athlete_Image").toString());	
			entity.setAthleteBackground(jsonObject.getString("Athlete_Background").toString());	
			entity.setAthleteRole(jsonObject.getString("Athlete_Role").toString());	
			entity.setAthleteVip(jsonObject.getString("Athlete_Vip").toString());	
			entity.setAthleteLevel(jsonObject.getString("Athlete_Level").toString());	
			entity.setAthleteSex(jsonObject.getString("Athlete_Sex").toString());	
			entity.setAthleteHigh(jsonObject.getString("Athlete_High").toString());	
			entity.setAthleteWeight(jsonObject.getString("Athlete_Weight").toString());	
			entity.setAthleteContact(jsonObject.getString("Athlete_Contact").toString());
			entity.setAthleteBirthday(jsonObject.getString("Athlete_Birthday").toString());	
			entity.setAthleteSigniture(jsonObject.getString("Athlete_Signature").toString());	
			entity.setAthleteSingleDayBest(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_SingleDayBest").toString()));	
			entity.setAthleteKarCount(FunctionUtil.getStrToFloat(jsonObject.getString("Athlete_KarCount").toString()));
			entity.setIsMyFriend(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_IsMyFirend").toString()));	
			entity.setIsMyGuanZhu(FunctionUtil.getStrToInt(jsonObject.getString("Athlete_IsMyGuanZhu").toString()));

			entity.setLat(FunctionUtil.getStrToDouble(jsonObject.getString("Athlete_Lat").toString()));
			entity.setLng(FunctionUtil.getStrToDouble(jsonObject.getString("Athlete_Lng").toString()));
			entity.setAthleteLocation(jsonObject.getString("Athlete_Location").toString());
			entity.setRejectaddfriend(jsonObject.getString("rejectaddfriend").equals("1")? true:false);
			
			String medals = jsonObject.getString("Athlete_Medals").toString();
			if(medals!=null && medals.equals("")==false && medals.equals("{}")==false){
				entity.setAthlete_Medals(new ArrayList<MedalEntity>());
				JSONArray jsonMedals = new JSONArray(medals);
				for (int j=0;j < jsonMedals.length();j++){
					MedalEntity ath = new MedalEntity();
					ath.setMedalImage(jsonMedals.getJSONObject(j).getString("Athlete_Medal").toString());
					
					entity.getAthlete_Medals().add(ath);
				}
			}
		} catch (Exception e) {
			Log.v("Error adding article", e.getMessage());
			entity = null;
		}
		}
		return entity;
	}

	@Override
	public StoryGroupEntity loadNewestStories(String userName,String userPwd,int pageNum,String uid) throws Exception{
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
		StoryGroupEntity entity = null;
		try {
		
			List<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>(); 
			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", userPwd));
			paramsx.add(new BasicNameValuePair("type", "loadNewestStories"));
			paramsx.add(new BasicNameValuePair("pagemun", String.valueOf(pageNum)));
			paramsx.add(new BasicNameValuePair("uid_kc", uid));
			httppost.setEntity(new UrlEncodedFormEntity(paramsx,"utf-8"));
			HttpResponse response = null;
			
			response = httpclient.execute(httppost);
			String jsonResponse = EntityUtils.toString(response.getEntity());
			JSONArray result = new JSONArray(jsonResponse);

			entity = new StoryGroupEntity();
			entity.setNewAthletes(new ArrayList<AthleteEntity>());
			entity.setNewStories(new ArrayList<StoryEntity>());
			entity.setNewStoryAds(new ArrayList<StoryAdEntity>());
            if(result.length() == 1){

                String values = result.getJSONObject(0).getString("athletes").toString();
                JSONArray json = new JSONArray(values);
                for (int j=0;j < json.length();j++){
                	AthleteEntity ath = new AthleteEntity();
                	ath.setAthleteId(json.getJSONObject(j).getString("Athlete_Id").toString());
                	ath.setAthleteId(json.getJSONObject(j).getString("Athlete_Name").toString());	
                	ath.setAthleteNick(json.getJSONObject(j).getString("Athlete_Nick").toString());	
                	ath.setAthleteEmail(json.getJSONObject(j).getString("Athlete_Email").toString());	
                	ath.setAthleteStoryCount(FunctionUtil.getStrToInt(json.getJSONObject(j).getString("Athlete_StoryCount").toString()));	
                	ath.setAthleteActivityCount(FunctionUtil.getStrToInt(json.getJSONObject(j).getString("Athlete_ActivityCount").toString()));	
                	ath.setAthleteRuningCount(FunctionUtil.getStrToFloat(json.getJSONObject(j).getString("Athlete_RuningCount").toString()));	
                	ath.setAthleteSportDays(FunctionUtil.getStrToFloat(json.getJSONObject(j).getString("Athlete_SportDays").toString()));	
                	ath.setAthleteVipCount(FunctionUtil.getStrToFloat(json.getJSONObject(j).getString("Athlete_VipCount").toString()));	
                	ath.setAthleteLevelCount(FunctionUtil.getStrToFloat(json.getJSONObject(j).getString("Athlete_LevelCount").toString()));	
                	ath.setAthleteImage(json.getJSONObject(j).getString("Athlete_Image").toString());	
                	ath.setAthleteRole(json.getJSONObject(j).getString("Athlete_Role").toString());	
                	ath.setAthleteVip(json.getJSONObject(j).getString("Athlete_Vip").toString());	
                	ath.setAthleteLevel(json.getJSONObject(j).getString("Athlete_Level").toString());	
                	ath.setAthleteSex(json.getJSONObject(j).getString("Athlete_Sex").toString());	
                	
                	entity.getNewAthletes().add(ath);
                }
                values = result.getJSONObject(0).getString("stories").toString();
                JSONArray json2 = new JSONArray(values);
                for (int j=0;j < json2.length();j++){
                	StoryEntity sty = new StoryEntity();
                	sty.setStoryid(json2.getJSONObject(j).getString("Storyid").toString());
                	sty.setStoryAthleteid(json2.getJSONObject(j).getString("StoryAthleteName").toString());
                	sty.setStoryAthletenick(json2.getJSONObject(j).getString("StoryAthletenick").toString());
                	sty.setStoryAthleteicon(json2.getJSONObject(j).getString("StoryAthleteicon").toString());
                	sty.setStoryAthleteLevel(json2.getJSONObject(j).getString("StoryAthleteLevel").toString());
                	sty.setStoryAthleteTeamLeader(json2.getJSONObject(j).getString("StoryAthleteTeamLeader").toString());
                	sty.setStoryAthleteSex(json2.getJSONObject(j).getString("StoryAthleteSex").toString());
                	sty.setStoryAthleteVIP(json2.getJSONObject(j).getString("StoryAthleteVIP").toString());
                	sty.setStoryDetail(json2.getJSONObject(j).getString("StoryDetail").toString());
                	sty.setStoryLocation(json2.getJSONObject(j).getString("StoryLocation").toString());
                	sty.setStorySportDays(FunctionUtil.getStrToInt(json2.getJSONObject(j).getString("StorySportDays").toString()));
                	sty.setStoryDate(json2.getJSONObject(j).getString("StoryDate").toString());
                	sty.setStoryMessageCount(FunctionUtil.getStrToInt(json2.getJSONObject(j).getString("StoryMessageCount").toString()));
                	sty.setStoryZanCount(FunctionUtil.getStrToInt(json2.getJSONObject(j).getString("StoryZanCount").toString()));
                	sty.setStoryImage_1(json2.getJSONObject(j).getString("StoryImage_1").toString());
                	sty.setStoryImage_2(json2.getJSONObject(j).getString("StoryImage_2").toString());
                	sty.setStoryImage_3(json2.getJSONObject(j).getString("StoryImage_3").toString());
                	sty.setStoryImage_4(json2.getJSONObject(j).getString("StoryImage_4").toString());
                	sty.setStoryImage_5(json2.getJSONObject(j).getString("StoryImage_5").toString());
                	sty.setStoryImage_6(json2.getJSONObject(j).getString("StoryImage_6").toString());
                	sty.setStoryImage_7(json2.getJSONObject(j).getString("StoryImage_7").toString());
                	sty.setStoryImage_8(json2.getJSONObject(j).getString("StoryImage_8").toString());
                	sty.setStoryImage_9(json2.getJSONObject(j).getString("StoryImage_9").toString());
                	sty.setIsZan(json2.getJSONObject(j).getString("isZan").toString());
                	sty.setIsGuanZhu(json2.getJSONObject(j).getString("isGuanZhu").toString());
                	
                	entity.getNewStories().add(sty);
                }
                
                values = result.getJSONObject(0).getString("ads").toString();
                JSONArray json3 = new JSONArray(values);
                for (int j=0;j < json3.length();j++){	
	    	    	StoryAdEntity storyad = new StoryAdEntity();	
	    	    	storyad.setStoryAdId(json3.getJSONObject(j).getString("StoryAdId").toString());
	    	    	storyad.setStoryAdLink(json3.getJSONObject(j).getString("StoryAdLink").toString());
	    	    	storyad.setStoryAdImage(json3.getJSONObject(j).getString("StoryAdImage").toString());
	    	    	entity.getNewStoryAds().add(storyad);
                }
                
                values = result.getJSONObject(0).getString("backValue").toString();
                entity.setBackValue(values);
                values = result.getJSONObject(0).getString("backInfo").toString();
                entity.setBackInfo(values);
                
            }
		
		} catch (Exception e) {
			Log.v("TAG-Story", e.getMessage());
			entity = null;
		}
		return entity;
	}

	@Override
	public List<StoryEntity> loadMyStories(String userName,String passwrod,int pagemun,String theUser,String showType) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
		List<StoryEntity> list = null;
		try {
		
			List<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>(); 
			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", passwrod));
			paramsx.add(new BasicNameValuePair("type", "loadMystoriesinfo"));
			paramsx.add(new BasicNameValuePair("pagemun", String.valueOf(pagemun)));
			paramsx.add(new BasicNameValuePair("theuser", theUser));
			paramsx.add(new BasicNameValuePair("showtype", showType));
			httppost.setEntity(new UrlEncodedFormEntity(paramsx,"utf-8"));
			HttpResponse response = null;
			
			response = httpclient.execute(httppost);
			String jsonResponse = EntityUtils.toString(response.getEntity());
			JSONArray result = new JSONArray(jsonResponse);
			list = new ArrayList<StoryEntity>();

            for (int j=0;j < result.length();j++){
            	StoryEntity story = new StoryEntity();
            	story.setStoryid(result.getJSONObject(j).getString("Storyid").toString());
            	story.setStoryAthleteid(result.getJSONObject(j).getString("StoryAthleteid").toString());
            	story.setStoryAthletenick(result.getJSONObject(j).getString("StoryAthletenick").toString());
            	story.setStoryDetail(result.getJSONObject(j).getString("StoryDetail").toString());
            	story.setStoryLocation(result.getJSONObject(j).getString("StoryLocation").toString());
            	story.setStoryAthleteicon(result.getJSONObject(j).getString("StoryAthleteicon").toString());
            	story.setStoryAthleteLevel(result.getJSONObject(j).getString("StoryAthleteLevel").toString());
            	story.setStoryAthleteTeamLeader(result.getJSONObject(j).getString("StoryAthleteTeamLeader").toString());
            	story.setStoryAthleteVIP(result.getJSONObject(j).getString("StoryAthleteVIP").toString());
            	story.setStorySportDays(FunctionUtil.getStrToInt(result.getJSONObject(j).getString("StorySportDays").toString()));
            	story.setStoryDate(result.getJSONObject(j).getString("StoryDate").toString());
            	story.setStoryMessageCount(FunctionUtil.getStrToInt(result.getJSONObject(j).getString("StoryMessageCount").toString()));
            	story.setStoryZanCount(FunctionUtil.getStrToInt(result.getJSONObject(j).getString("StoryZanCount").toString()));
            	story.setStoryImage_1(result.getJSONObject(j).getString("StoryImage_1").toString());
            	story.setStoryImage_2(result.getJSONObject(j).getString("StoryImage_2").toString());
            	story.setStoryImage_3(result.getJSONObject(j).getString("StoryImage_3").toString());
            	story.setStoryImage_4(result.getJSONObject(j).getString("StoryImage_4").toString());
            	story.setStoryImage_5(result.getJSONObject(j).getString("StoryImage_5").toString());
            	story.setStoryImage_6(result.getJSONObject(j).getString("StoryImage_6").toString());
            	story.setStoryImage_7(result.getJSONObject(j).getString("StoryImage_7").toString());
            	story.setStoryImage_8(result.getJSONObject(j).getString("StoryImage_8").toString());
            	story.setStoryImage_9(result.getJSONObject(j).getString("StoryImage_9").toString());
            	
            	
            	list.add(story);
            }
		
		} catch (Exception e) {
			Log.v("Error adding article", e.getMessage());
			list = null;
		}
		return list;
	}
	@Override
	public List<StoryEntity> loadNeartStories(String userName, String password,
			int pageNum, String lat, String lng, String distance,String uid)
			throws Exception 
	{
		
		HttpClient httpclient = new DefaultHttpClient();  
	    HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");  
	    
	    List<StoryEntity> list = null; 
	    
	    try 
	    {  
	    	List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();  
	    	  
	        params.add(new BasicNameValuePair("username", userName));  
	        params.add(new BasicNameValuePair("password", password));  
	        params.add(new BasicNameValuePair("type", "loadNearStories"));
	        params.add(new BasicNameValuePair("pagemun", String.valueOf(pageNum)));
	        params.add(new BasicNameValuePair("lat", lat));
	        params.add(new BasicNameValuePair("lng", lng));
	        params.add(new BasicNameValuePair("distance", distance));
	        params.add(new BasicNameValuePair("uid_kc", uid));
	        
	        HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
	        httppost.setEntity(entity);
	        
	        //发出HTTP request  
	        HttpResponse response = httpclient.execute(httppost);  
	       
	        //取得HTTP response  
	        HttpEntity httpentity = response.getEntity();
	        String jsonString = EntityUtils.toString(httpentity);
	        
	        JSONArray result = new JSONArray(jsonString);
	        StoryEntity info=null;
	        list = new ArrayList<StoryEntity>();
	        
	        for(int i=0;i<result.length();i++)
	        {  
	        	info = new StoryEntity();
	        	   
	        	   info.setStoryid(result.getJSONObject(i).getString("Storyid").toString());
		           info.setStoryAthleteid(result.getJSONObject(i).getString("StoryAthleteName").toString());
		           info.setStoryAthletenick(result.getJSONObject(i).getString("StoryAthletenick").toString());
		           info.setStoryDetail(result.getJSONObject(i).getString("StoryDetail").toString());
		           info.setStoryLocation(result.getJSONObject(i).getString("StoryLocation").toString());
		           info.setStoryAthleteicon(result.getJSONObject(i).getString("StoryAthleteicon").toString());
		           info.setStoryAthleteLevel(result.getJSONObject(i).getString("StoryAthleteLevel").toString());
		           info.setStoryAthleteTeamLeader(result.getJSONObject(i).getString("StoryAthleteTeamLeader").toString());
		           info.setStoryAthleteSex(result.getJSONObject(i).getString("StoryAthleteSex").toString());
		           info.setStoryAthleteVIP(result.getJSONObject(i).getString("StoryAthleteVIP").toString());
		           info.setStorySportDays(FunctionUtil.getStrToInt(result.getJSONObject(i).getString("StorySportDays").toString()));
		           info.setStoryDate(result.getJSONObject(i).getString("StoryDate").toString());
		           info.setStoryMessageCount(FunctionUtil.getStrToInt(result.getJSONObject(i).getString("StoryMessageCount").toString()));
		           info.setStoryZanCount(FunctionUtil.getStrToInt(result.getJSONObject(i).getString("StoryZanCount").toString()));
		           info.setStoryImage_1(result.getJSONObject(i).getString("StoryImage_1").toString());
		           info.setStoryImage_2(result.getJSONObject(i).getString("StoryImage_2").toString());
		           info.setStoryImage_3(result.getJSONObject(i).getString("StoryImage_3").toString());
		           info.setStoryImage_4(result.getJSONObject(i).getString("StoryImage_4").toString());
		           info.setStoryImage_5(result.getJSONObject(i).getString("StoryImage_5").toString());
		           info.setStoryImage_6(result.getJSONObject(i).getString("StoryImage_6").toString());
		           info.setStoryImage_7(result.getJSONObject(i).getString("StoryImage_7").toString());
		           info.setStoryImage_8(result.getJSONObject(i).getString("StoryImage_8").toString());
		           info.setStoryImage_9(result.getJSONObject(i).getString("StoryImage_9").toString());
		           info.setIsZan(result.getJSONObject(i).getString("isZan").toString());
		           info.setIsGuanZhu(result.getJSONObject(i).getString("isGuanZhu").toString());
	            	
	            list.add(info);
	        }     
	    } catch (Exception e) {
	        Log.v("Error adding article", e.getMessage());  
	        list = null;
	    }  
		
	    return list;
	}

	@Override
	public List<StoryEntity> loadActivityStories(String userName, String password, int pageNum, 
			String lat, String lng, String distance,String activityid) throws Exception
	{

		
		HttpClient httpclient = new DefaultHttpClient();  
	    HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");  
	    
	    List<StoryEntity> list = null; 
	    
	    try 
	    {  
	    	List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();  
	    	  
	        params.add(new BasicNameValuePair("username", userName));  
	        params.add(new BasicNameValuePair("password", password));  
	        params.add(new BasicNameValuePair("type", "loadActivityStories"));
	        params.add(new BasicNameValuePair("pagemun", String.valueOf(pageNum)));
	        params.add(new BasicNameValuePair("lat", lat));
	        params.add(new BasicNameValuePair("lng", lng));
	        params.add(new BasicNameValuePair("distance", distance));
	        params.add(new BasicNameValuePair("activityid", activityid));
	        
	        HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
	        httppost.setEntity(entity);
	        
	        //发出HTTP request  
	        HttpResponse response = httpclient.execute(httppost);  
	       
	        //取得HTTP response  
	        HttpEntity httpentity = response.getEntity();
	        String jsonString = EntityUtils.toString(httpentity);
	        
	        JSONArray result = new JSONArray(jsonString);
	        StoryEntity info=null;
	        list = new ArrayList<StoryEntity>();
	        
	        for(int i=0;i<result.length();i++)
	        {  
	        	info = new StoryEntity();
	        	   
	        	   info.setStoryid(result.getJSONObject(i).getString("Storyid").toString());
		           info.setStoryAthleteid(result.getJSONObject(i).getString("StoryAthleteid").toString());
		           info.setStoryAthletenick(result.getJSONObject(i).getString("StoryAthletenick").toString());
		           info.setStoryDetail(result.getJSONObject(i).getString("StoryDetail").toString());
		           info.setStoryLocation(result.getJSONObject(i).getString("StoryLocation").toString());
		           info.setStoryAthleteicon(result.getJSONObject(i).getString("StoryAthleteicon").toString());
		           info.setStoryAthleteLevel(result.getJSONObject(i).getString("StoryAthleteLevel").toString());
		           info.setStoryAthleteTeamLeader(result.getJSONObject(i).getString("StoryAthleteTeamLeader").toString());
		           info.setStoryAthleteVIP(result.getJSONObject(i).getString("StoryAthleteVIP").toString());
		           info.setStoryAthleteSex(result.getJSONObject(i).getString("StoryAthleteSex").toString());
		           info.setStorySportDays(FunctionUtil.getStrToInt(result.getJSONObject(i).getString("StorySportDays").toString()));
		           info.setStoryDate(result.getJSONObject(i).getString("StoryDate").toString());
		           info.setStoryMessageCount(FunctionUtil.getStrToInt(result.getJSONObject(i).getString("StoryMessageCount").toString()));
		           info.setStoryZanCount(FunctionUtil.getStrToInt(result.getJSONObject(i).getString("StoryZanCount").toString()));
		           info.setStoryImage_1(result.getJSONObject(i).getString("StoryImage_1").toString());
		           info.setStoryImage_2(result.getJSONObject(i).getString("StoryImage_2").toString());
		           info.setStoryImage_3(result.getJSONObject(i).getString("StoryImage_3").toString());
		           info.setStoryImage_4(result.getJSONObject(i).getString("StoryImage_4").toString());
		           info.setStoryImage_5(result.getJSONObject(i).getString("StoryImage_5").toString());
		           info.setStoryImage_6(result.getJSONObject(i).getString("StoryImage_6").toString());
		           info.setStoryImage_7(result.getJSONObject(i).getString("StoryImage_7").toString());
		           info.setStoryImage_8(result.getJSONObject(i).getString("StoryImage_8").toString());
		           info.setStoryImage_9(result.getJSONObject(i).getString("StoryImage_9").toString());
		           info.setIsZan(result.getJSONObject(i).getString("isZan").toString());
		           info.setIsGuanZhu(result.getJSONObject(i).getString("isGuanZhu").toString());
	            	
	            list.add(info);
	        }     
	    } catch (Exception e) {
	        Log.v("Error adding article", e.getMessage());  
	        list = null;
	    }  
		
	    return list;
	}
	
	@Override
	public List<StoryEntity> loadInquiryStories(String userName,
			String password, int pageNum, String lat, String lng, String cats,String keyword,
			String distance,String uid) throws Exception 
	{

		HttpClient httpclient = new DefaultHttpClient();  
	    HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");  
	    
	    List<StoryEntity> list = null; 
	    
	    try 
	    {  
	    	List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();  
	    	  
	        params.add(new BasicNameValuePair("username", userName));  
	        params.add(new BasicNameValuePair("password", password));  
	        params.add(new BasicNameValuePair("type", "loadInquiryStories"));
	        params.add(new BasicNameValuePair("pagemun", String.valueOf(pageNum)));
	        params.add(new BasicNameValuePair("lat", lat));
	        params.add(new BasicNameValuePair("lng", lng));
	        params.add(new BasicNameValuePair("cats", cats));
	        params.add(new BasicNameValuePair("keyword", keyword));
	        params.add(new BasicNameValuePair("distance", distance));
	        params.add(new BasicNameValuePair("uid_kc", uid));
	        
	        HttpEntity entity = new UrlEncodedFormEntity(params, "utf-8");
	        httppost.setEntity(entity);
	        
	        //发出HTTP request  
	        HttpResponse response = httpclient.execute(httppost);  
	       
	        //取得HTTP response  
	        HttpEntity httpentity = response.getEntity();
	        String jsonString = EntityUtils.toString(httpentity);
	        
	        JSONArray result = new JSONArray(jsonString);
	        StoryEntity info=null;
	        list = new ArrayList<StoryEntity>();
	        
	        for(int i=0;i<result.length();i++)
	        {  
	        	info = new StoryEntity();
	        	   
	        	   info.setStoryid(result.getJSONObject(i).getString("Storyid").toString());
		           info.setStoryAthleteid(result.getJSONObject(i).getString("StoryAthleteid").toString());
		           info.setStoryAthletenick(result.getJSONObject(i).getString("StoryAthletenick").toString());
		           info.setStoryDetail(result.getJSONObject(i).getString("StoryDetail").toString());
		           info.setStoryLocation(result.getJSONObject(i).getString("StoryLocation").toString());
		           info.setStoryAthleteicon(result.getJSONObject(i).getString("StoryAthleteicon").toString());
		           info.setStoryAthleteLevel(result.getJSONObject(i).getString("StoryAthleteLevel").toString());
		           info.setStoryAthleteTeamLeader(result.getJSONObject(i).getString("StoryAthleteTeamLeader").toString());
		           info.setStoryAthleteVIP(result.getJSONObject(i).getString("StoryAthleteVIP").toString());
		           info.setStoryAthleteSex(result.getJSONObject(i).getString("StoryAthleteSex").toString());
		           info.setStorySportDays(FunctionUtil.getStrToInt(result.getJSONObject(i).getString("StorySportDays").toString()));
		           info.setStoryDate(result.getJSONObject(i).getString("StoryDate").toString());
		           info.setStoryMessageCount(FunctionUtil.getStrToInt(result.getJSONObject(i).getString("StoryMessageCount").toString()));
		           info.setStoryZanCount(FunctionUtil.getStrToInt(result.getJSONObject(i).getString("StoryZanCount").toString()));
		           info.setStoryImage_1(result.getJSONObject(i).getString("StoryImage_1").toString());
		           info.setStoryImage_2(result.getJSONObject(i).getString("StoryImage_2").toString());
		           info.setStoryImage_3(result.getJSONObject(i).getString("StoryImage_3").toString());
		           info.setStoryImage_4(result.getJSONObject(i).getString("StoryImage_4").toString());
		           info.setStoryImage_5(result.getJSONObject(i).getString("StoryImage_5").toString());
		           info.setStoryImage_6(result.getJSONObject(i).getString("StoryImage_6").toString());
		           info.setStoryImage_7(result.getJSONObject(i).getString("StoryImage_7").toString());
		           info.setStoryImage_8(result.getJSONObject(i).getString("StoryImage_8").toString());
		           info.setStoryImage_9(result.getJSONObject(i).getString("StoryImage_9").toString());
		           info.setIsZan(result.getJSONObject(i).getString("isZan").toString());
		           info.setIsGuanZhu(result.getJSONObject(i).getString("isGuanZhu").toString());
	            	
	            list.add(info);
	        }     
	    } catch (Exception e) {
	        Log.v("Error adding article", e.getMessage());  
	        list = null;
	    }  
		
	    return list;
	}

	@Override
	public StoryDetailEntity loadStoryDetail(String userName, String password,
			String storyid, int pageNum) throws Exception 
	{
		HttpClient httpclient = new DefaultHttpClient();  
	    HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");  
	    
	    StoryDetailEntity entity = null;
	    
	    try 
	    {  
	    	List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();  
	    	  
	        params.add(new BasicNameValuePair("username", userName));  
	        params.add(new BasicNameValuePair("password", password));  
	        params.add(new BasicNameValuePair("storyid", storyid));
	        params.add(new BasicNameValuePair("type", "loadStoryDetail"));
	        params.add(new BasicNameValuePair("pagemun", String.valueOf(pageNum)));

	        HttpEntity httpentity = new UrlEncodedFormEntity(params, "utf-8");
	        httppost.setEntity(httpentity);
	        
	        //发出HTTP request  
	        HttpResponse response = httpclient.execute(httppost);  
	       
	        //取得HTTP response  
	        HttpEntity resentity = response.getEntity();
	        String jsonString = EntityUtils.toString(resentity);
	        
	        JSONArray result = new JSONArray(jsonString);
	        entity = new StoryDetailEntity();
	        entity.setStory(new StoryEntity());
	        entity.setStoryComments(new ArrayList<StoryCommentEntity>());
	        entity.setStoryZans(new ArrayList<StoryZanEntity>());
	        
	        if(result.length()==1)
	        {  
	        	String values = result.getJSONObject(0).getString("story").toString();
	        	
	        	JSONArray json = new JSONArray(values);
	        	
	        	entity.getStory().setStoryid(storyid);
	        	entity.getStory().setStoryAthleteid(json.getJSONObject(0).getString("StoryAthleteName").toString());
		        entity.getStory().setStoryAthletenick(json.getJSONObject(0).getString("StoryAthletenick").toString());
		        entity.getStory().setStoryAthleteicon(json.getJSONObject(0).getString("StoryAthleteicon").toString());
		        
		        entity.getStory().setStoryAthleteLevel(json.getJSONObject(0).getString("StoryAthleteLevel").toString());
		        entity.getStory().setStoryAthleteTeamLeader(json.getJSONObject(0).getString("StoryAthleteTeamLeader").toString());
		        entity.getStory().setStoryAthleteVIP(json.getJSONObject(0).getString("StoryAthleteVIP").toString());
		        entity.getStory().setStoryDetail(json.getJSONObject(0).getString("StoryDetail").toString());
		        entity.getStory().setStoryLocation(json.getJSONObject(0).getString("StoryLocation").toString());
		        entity.getStory().setStorySportDays(FunctionUtil.getStrToInt(json.getJSONObject(0).getString("StorySportDays").toString()));
		        entity.getStory().setStoryDate(json.getJSONObject(0).getString("StoryDate").toString());
		        entity.getStory().setStoryMessageCount(FunctionUtil.getStrToInt(json.getJSONObject(0).getString("StoryMessageCount").toString()));
		        entity.getStory().setStoryZanCount(FunctionUtil.getStrToInt(json.getJSONObject(0).getString("StoryZanCount").toString()));
		        entity.getStory().setStoryImage_1(json.getJSONObject(0).getString("StoryImage_1").toString());
		        entity.getStory().setStoryImage_2(json.getJSONObject(0).getString("StoryImage_2").toString());
		        entity.getStory().setStoryImage_3(json.getJSONObject(0).getString("StoryImage_3").toString());
		        entity.getStory().setStoryImage_4(json.getJSONObject(0).getString("StoryImage_4").toString());
		        entity.getStory().setStoryImage_5(json.getJSONObject(0).getString("StoryImage_5").toString());
		        entity.getStory().setStoryImage_6(json.getJSONObject(0).getString("StoryImage_6").toString());
		        entity.getStory().setStoryImage_7(json.getJSONObject(0).getString("StoryImage_7").toString());
		        entity.getStory().setStoryImage_8(json.getJSONObject(0).getString("StoryImage_8").toString());
		        entity.getStory().setStoryImage_9(json.getJSONObject(0).getString("StoryImage_9").toString());
		       
		        values = result.getJSONObject(0).getString("storycomments").toString();
		        
		        JSONArray json1 = new JSONArray(values);
		        for(int i = 0; i < json1.length(); i++)
		        {
		        	StoryCommentEntity cmment = new StoryCommentEntity();
		        	
		        	cmment.setStoryId(storyid);
		        	cmment.setAthleteId(json1.getJSONObject(i).getString("AthleteId").toString());
		        	cmment.setAthleteName(json1.getJSONObject(i).getString("AthleteName").toString());
		        	cmment.setAthletenick(json1.getJSONObject(i).getString("Athletenick").toString());
		        	cmment.setAthleteIcon(json1.getJSONObject(i).getString("Athleteicon").toString());
		        	cmment.setAthleteLevel(json1.getJSONObject(i).getString("AthleteLevel").toString());
		        	cmment.setAthleteRole(json1.getJSONObject(i).getString("AthleteRole").toString());
		        	cmment.setAthleteSex(json1.getJSONObject(i).getString("AthleteSex").toString());
		        	cmment.setAthleteVip(json1.getJSONObject(i).getString("AthleteVip").toString());
		        	cmment.setCommentDetail(json1.getJSONObject(i).getString("CommentDetail").toString());
		        	cmment.setReCommentID(json1.getJSONObject(i).getInt("ReCommentID"));
		        	cmment.setCommentDate(json1.getJSONObject(i).getString("CommentDate").toString());
		        	
		        	entity.getStoryComments().add(cmment);
		        }
		        
		        values = result.getJSONObject(0).getString("storyzans").toString();
		        
		        JSONArray json2 = new JSONArray(values);
		        for(int i = 0; i < json2.length(); i++)
		        {
		        	StoryZanEntity storyzan = new StoryZanEntity();
		        	
		        	storyzan.setStoryId(storyid);
		        	storyzan.setAthleteId(json2.getJSONObject(i).getString("AthleteId").toString());
		        	storyzan.setAthletenick(json2.getJSONObject(i).getString("Athletenick").toString());
		        	storyzan.setAthleteIcon(json2.getJSONObject(i).getString("Athleteicon").toString());
		        	storyzan.setAthleteName(json2.getJSONObject(i).getString("AthleteName").toString());
		        	storyzan.setZanDate(json2.getJSONObject(i).getString("ZanDate").toString());
		        	
		        	entity.getStoryZans().add(storyzan);
		        }
		        
		        values = result.getJSONObject(0).getString("backValue").toString();
		        entity.setBackValue(values);
		        
		        values = result.getJSONObject(0).getString("backInfo").toString();
		        entity.setBackInfo(values);
	        }   
	    } catch (Exception e) {
	        Log.v("Error adding article", e.getMessage());  
	        entity = null;
	    }  
		
	    return entity;
	}

	@Override
	public DaoJuHeadEntity loadMyDaoJus(String userName, String password,
			String uid, int pageNum, String keyword) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");

		DaoJuHeadEntity entity = null;
		try {
			// Add your data
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();

			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", password));
			paramsx.add(new BasicNameValuePair("type",
					"loadMyDaoJus"));
			paramsx.add(new BasicNameValuePair("uid", uid));
			paramsx.add(new BasicNameValuePair("keyword", keyword));
			// The page number goes as decimal text under the key "pagemun", and the server reads
			// that exact name.
			paramsx.add(new BasicNameValuePair("pagemun", String
					.valueOf(pageNum)));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			String jsonResponse = EntityUtils
					.toString(response.getEntity());
			// The reply must be a JSON array. Anything else throws here, and the catch below turns
			// that into a null return.
			JSONArray result = new JSONArray(jsonResponse);

			String values = "";
			// The head entity and both lists are created before the array length is checked. If
			// the reply does not hold exactly one element, callers get empty lists and no
			// backValue or backInfo, rather than null.
			entity = new DaoJuHeadEntity();
			entity.setDaoJuCats(new ArrayList<ActivityCatEntity>());
			entity.setMyDaoJus(new ArrayList<DaoJuEntity>());

			// Fields are read only from a one-element reply. Both an empty array and a longer
			// array fall through to the empty entity built above.
			if (result.length() == 1) {
				// The item list is read as text and parsed again as its own JSONArray. If any item
				// lacks one of the keys below, getString throws and the whole page is dropped,
				// with null returned.
				String postions = result.getJSONObject(0).getString("mydaojus")
						.toString();

				JSONArray json = new JSONArray(postions);

				for (int j = 0; j < json.length(); j++) {
					DaoJuEntity daoju = new DaoJuEntity();
					daoju.setDaoJuId(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("DaoJuId").toString()));
					daoju.setDaoJuPrice(FunctionUtil.getStrToFloat(json
							.getJSONObject(j).getString("DaoJuPrice")
							.toString()));
					daoju
							.setDaoJuNormalValue(FunctionUtil
									.getStrToFloat(json
											.getJSONObject(j)
											.getString("DaoJuNormalValue")
											.toString()));
					daoju.setDaoJuVIPValue(FunctionUtil.getStrToFloat(json
							.getJSONObject(j).getString("DaoJuVIPValue")
							.toString()));
					daoju.setDaoJuStartDate(json.getJSONObject(j)
							.getString("DaoJuStartDate").toString());
					daoju.setDaoJuEndDate(json.getJSONObject(j)
							.getString("DaoJuEndDate").toString());
					daoju.setDaoJuStatus(json.getJSONObject(j)
							.getString("DaoJuStatus").toString());
					daoju.setDaoJuCreateDate(json.getJSONObject(j).getString(
							"DaoJuCreateDate").toString());
					daoju.setDaoJuUsingDate(json.getJSONObject(j).getString(
							"DaoJuUsingDate").toString());
					daoju.setDaoJuImage(json.getJSONObject(j).getString(
							"DaoJuImage").toString());
					daoju.setDaoJuTitle(json.getJSONObject(j).getString(
							"DaoJuTitle").toString());
					daoju
							.setDaoJuBody(json.getJSONObject(j).getString(
									"DaoJuBody").toString());
					daoju
							.setDaoJuType(json.getJSONObject(j).getString(
									"DaoJuType").toString());
					daoju.setQty(FunctionUtil.getStrToInt(json.getJSONObject(j)
							.getString("DaoQty").toString()));
					daoju.setAvaQty(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("DaoAvaQty").toString()));
					daoju.setDaoJuHours(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("DaoJuHours")
							.toString()));
					// Items keep the server's order, so paging and display follow the reply.
					entity.getMyDaoJus().add(daoju);
				}

				values = result.getJSONObject(0).getString("daojucats")
						.toString();
				JSONArray json1 = new JSONArray(values);

				for (int j = 0; j < json1.length(); j++) {
					ActivityCatEntity cat = new ActivityCatEntity();
					cat.setCatId(json1.getJSONObject(j).getString("CatId")
							.toString());
					cat.setCatName(json1.getJSONObject(j).getString("CatName")
							.toString());
					// Categories always start unchecked, so any selection state is rebuilt on the
					// client after each load.
					cat.setIsCheck(false);
					entity.getDaoJuCats().add(cat);
				}

				// backValue and backInfo are read only after both lists parse. If either list
				// fails, these are never set, because the method returns null.
				values = result.getJSONObject(0).getString("backValue")
						.toString();
				entity.setBackValue(values);

				values = result.getJSONObject(0).getString("backInfo")
						.toString();
				entity.setBackInfo(values);
			}

		} catch (Exception e) {

			// Any failure lands here, including network errors, a bad JSON shape and missing keys.
			// The caller only sees null and cannot tell which step failed.
			Log.v("Error adding article", e.getMessage());

			return null;
		}
		return entity;

	}

	/**
	 * Same request and parse flow as loadMyDaoJus. The differences are the "filterIds" field in
	 * place of "keyword" and the "malldaojus" key in the reply.
	 */
	@Override
	public DaoJuHeadEntity loadMallDaoJus(String userName, String password,
			String uid, int pageNum, String filterIds) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");

		DaoJuHeadEntity entity = null;
		try {
			// Add your data
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();

			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", password));
			paramsx.add(new BasicNameValuePair("type",
					"loadMallDaoJus"));
			paramsx.add(new BasicNameValuePair("uid", uid));
			paramsx.add(new BasicNameValuePair("filterIds",
					filterIds));
			paramsx.add(new BasicNameValuePair("pagemun", String
					.valueOf(pageNum)));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			String jsonResponse = EntityUtils
					.toString(response.getEntity());
			JSONArray result = new JSONArray(jsonResponse);

			String values = "";
			entity = new DaoJuHeadEntity();
			entity.setDaoJuCats(new ArrayList<ActivityCatEntity>());
			entity.setMyDaoJus(new ArrayList<DaoJuEntity>());

			// Only a one-element reply is read. Otherwise the empty head entity built above is
			// returned.
			if (result.length() == 1) {
				String postions = result.getJSONObject(0)
						.getString("malldaojus").toString();

				JSONArray json = new JSONArray(postions);

				// Mall items go into the same myDaoJus list that loadMyDaoJus fills. DaoQty,
				// DaoAvaQty and the category filter are not read here, so the quantity fields keep
				// whatever DaoJuEntity defaults to.
				for (int j = 0; j < json.length(); j++) {
					DaoJuEntity daoju = new DaoJuEntity();
					daoju.setDaoJuId(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("DaoJuId").toString()));
					daoju.setDaoJuPrice(FunctionUtil.getStrToFloat(json
							.getJSONObject(j).getString("DaoJuPrice")
							.toString()));
					daoju
							.setDaoJuNormalValue(FunctionUtil
									.getStrToFloat(json
											.getJSONObject(j)
											.getString("DaoJuNormalValue")
											.toString()));
					daoju.setDaoJuVIPValue(FunctionUtil.getStrToFloat(json
							.getJSONObject(j).getString("DaoJuVIPValue")
							.toString()));
					daoju.setDaoJuStartDate(json.getJSONObject(j)
							.getString("DaoJuStartDate").toString());
					daoju.setDaoJuEndDate(json.getJSONObject(j)
							.getString("DaoJuEndDate").toString());
					daoju.setDaoJuStatus(json.getJSONObject(j)
							.getString("DaoJuStatus").toString());
					daoju.setDaoJuCreateDate(json.getJSONObject(j).getString(
							"DaoJuCreateDate").toString());
					daoju.setDaoJuUsingDate(json.getJSONObject(j).getString(
							"DaoJuUsingDate").toString());
					daoju.setDaoJuImage(json.getJSONObject(j).getString(
							"DaoJuImage").toString());
					daoju.setDaoJuTitle(json.getJSONObject(j).getString(
							"DaoJuTitle").toString());
					daoju
							.setDaoJuBody(json.getJSONObject(j).getString(
									"DaoJuBody").toString());
					daoju
							.setDaoJuType(json.getJSONObject(j).getString(
									"DaoJuType").toString());
					daoju.setDaoJuHours(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("DaoJuHours")
							.toString()));

					// Insertion follows the reply order.
					entity.getMyDaoJus().add(daoju);
				}

				values = result.getJSONObject(0).getString("daojucats")
						.toString();
				JSONArray json1 = new JSONArray(values);

				for (int j = 0; j < json1.length(); j++) {
					ActivityCatEntity cat = new ActivityCatEntity();
					cat.setCatId(json1.getJSONObject(j).getString("CatId")
							.toString());
					cat.setCatName(json1.getJSONObject(j).getString("CatName")
							.toString());
					cat.setIsCheck(false);
					entity.getDaoJuCats().add(cat);
				}

				values = result.getJSONObject(0).getString("backValue")
						.toString();
				entity.setBackValue(values);

				values = result.getJSONObject(0).getString("backInfo")
						.toString();
				entity.setBackInfo(values);
			}

		} catch (Exception e) {

			// Every failure comes back as null. An empty reply array instead gives a non-null
			// entity with empty lists.
			Log.v("Error adding article", e.getMessage());

			return null;
		}
		return entity;

	}

	/**
	 * Loads the subscribed athletes page and the subscribed categories for one user.
	 */
	@Override
	public SubscriptionDetailEntity loadMySubscriptionSelections(
			String userName, String password, String uid, int pageNum)
			throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");

		SubscriptionDetailEntity entity = null;
		try {
			// Add your data
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();

			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", password));
			paramsx.add(new BasicNameValuePair("type",
					"loadMySubscriptionSelections"));
			paramsx.add(new BasicNameValuePair("uid", uid));
			paramsx.add(new BasicNameValuePair("pagemun", String
					.valueOf(pageNum)));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			String jsonResponse = EntityUtils
					.toString(response.getEntity());
			JSONArray result = new JSONArray(jsonResponse);

			String values = "";
			entity = new SubscriptionDetailEntity();
			// The athlete list exists before parsing, so a reply that is not a single element
			// still gives an empty list, not null.
			entity.setSubscriptionAthletes(new ArrayList<AthleteEntity>());

			if (result.length() == 1) {
				String postions = result.getJSONObject(0)
						.getString("subscriptions").toString();

				// Each athlete needs all four keys. One missing key drops the whole page and null
				// is returned.
				JSONArray json = new JSONArray(postions);

				for (int j = 0; j < json.length(); j++) {
					AthleteEntity ath = new AthleteEntity();
					ath.setAthleteId(json.getJSONObject(j)
							.getString("Athlete_Id").toString());
					ath.setAthleteName(json.getJSONObject(j)
							.getString("Athlete_Name").toString());
					ath.setAthleteNick(json.getJSONObject(j)
							.getString("Athlete_Nick").toString());
					ath.setAthleteImage(json.getJSONObject(j)
							.getString("Athlete_Image").toString());
					entity.getSubscriptionAthletes().add(ath);
				}

				// "cats" is stored as the raw text from the reply and is not parsed here. Any
				// splitting or decoding is left to whoever reads subscribedCats.
				values = result.getJSONObject(0).getString("cats").toString();
				entity.setSubscribedCats(values);

				values = result.getJSONObject(0).getString("backValue")
						.toString();
				entity.setBackValue(values);

				values = result.getJSONObject(0).getString("backInfo")
						.toString();
				entity.setBackInfo(values);
			}

		} catch (Exception e) {

			// Network, JSON and missing-key failures all come back as null.
			Log.v("Error adding article", e.getMessage());

			return null;
		}
		return entity;

	}

	/**
	 * Loads two activity lists in one request: "hotactivities" and "newestactivities". Area,
	 * category and keyword filters are passed through to the server as given.
	 */
	@Override
	public ActivityNewestEntity loadNewestActivities(String userName,
			String userPwd, int pageNum, String filterAreas, String filterCats,
			String keyword) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");

		ActivityNewestEntity entity = null;
		try {
			// Add your data
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();

			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", userPwd));
			paramsx.add(new BasicNameValuePair("type",
					"loadNewestActivities"));
			paramsx.add(new BasicNameValuePair("filterAreas",
					filterAreas));
			paramsx.add(new BasicNameValuePair("filterCats",
					filterCats));
			paramsx.add(new BasicNameValuePair("keyword", keyword));
			paramsx.add(new BasicNameValuePair("pagemun", String
					.valueOf(pageNum)));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			String jsonResponse = EntityUtils
					.toString(response.getEntity());
			JSONArray result = new JSONArray(jsonResponse);

			String values = "";
			// Both lists are created up front. A reply that is not a single element therefore
			// gives two empty lists rather than null.
			entity = new ActivityNewestEntity();
			entity.setHotActivities(new ArrayList<ActivityEntity>());
			entity.setNewestActivities(new ArrayList<ActivityEntity>());

			if (result.length() == 1) {
				String postions = result.getJSONObject(0)
						.getString("hotactivities").toString();

				// The hot list is parsed first. If it fails, the newest list is never read and the
				// whole result is null.
				JSONArray json = new JSONArray(postions);

				for (int j = 0; j < json.length(); j++) {
					ActivityEntity activity = new ActivityEntity();
					activity.setActivityId(json.getJSONObject(j)
							.getString("ActivityId").toString());
					activity.setActivityTitle(json.getJSONObject(j)
							.getString("ActivityTitle").toString());
					activity.setActivityDetail(json.getJSONObject(j)
							.getString("ActivityDetail").toString());
					activity.setActivityThumb(json.getJSONObject(j).getString(
							"ActivityThumb").toString());
					activity.setActivityBigImage(json.getJSONObject(j)
							.getString("ActivityBigImage").toString());
					activity.setAthleteId(json.getJSONObject(j).getString(
							"AthleteId").toString());
					activity.setAthletenick(json.getJSONObject(j).getString(
							"Athletenick").toString());
					activity.setActivityStatus(json.getJSONObject(j).getString(
							"ActivityStatus").toString());
					// Counts and the charge go through FunctionUtil converters, not JSONObject
					// number getters, because the reply carries them as text.
					activity.setActivityAllowMans(FunctionUtil
							.getStrToInt(json.getJSONObject(j).getString(
									"ActivityAllowMans").toString()));
					activity
							.setActivityJoinedMans(FunctionUtil.getStrToInt(json
									.getJSONObject(j).getString(
											"ActivityJoinedMans").toString()));
					activity.setActivityCharge(FunctionUtil.getStrToDouble(json
							.getJSONObject(j).getString("ActivityCharge")
							.toString()));
					activity.setActivityStartJoinDate(json.getJSONObject(j)
							.getString("ActivityStartJoinDate").toString());
					activity.setActivityEndJoinDate(json.getJSONObject(j)
							.getString("ActivityEndJoinDate").toString());
					activity.setActivityStartDate(json.getJSONObject(j)
							.getString("ActivityStartDate").toString());
					activity.setActivityEndDate(json.getJSONObject(j)
							.getString("ActivityEndDate").toString());
					activity.setActivityLocation(json.getJSONObject(j)
							.getString("ActivityLocation").toString());
					activity.setActivityCat(json.getJSONObject(j).getString(
							"ActivityCat").toString());
					activity.setActivityJoined(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("ActivityJoined")
							.toString()));
					entity.getHotActivities().add(activity);
				}

				values = result.getJSONObject(0).getString("newestactivities")
						.toString();
				// The newest list uses the same field mapping as the hot list. A change to one
				// loop likely needs the same change in the other.
				JSONArray json1 = new JSONArray(values);

				for (int j = 0; j < json1.length(); j++) {
					ActivityEntity activity = new ActivityEntity();
					activity.setActivityId(json1.getJSONObject(j).getString(
							"ActivityId").toString());
					activity.setActivityTitle(json1.getJSONObject(j).getString(
							"ActivityTitle").toString());
					activity.setActivityDetail(json1.getJSONObject(j)
							.getString("ActivityDetail").toString());
					activity.setActivityThumb(json1.getJSONObject(j)
							.getString("ActivityThumb").toString());
					activity.setActivityBigImage(json1.getJSONObject(j)
							.getString("ActivityBigImage").toString());
					activity.setAthleteId(json1.getJSONObject(j).getString(
							"AthleteId").toString());
					activity.setAthletenick(json1.getJSONObject(j).getString(
							"Athletenick").toString());
					activity.setActivityStatus(json1.getJSONObject(j)
							.getString("ActivityStatus").toString());
					activity
							.setActivityAllowMans(FunctionUtil.getStrToInt(json1
									.getJSONObject(j)
									.getString("ActivityAllowMans").toString()));
					activity.setActivityJoinedMans(FunctionUtil.getStrToInt(json1
							.getJSONObject(j).getString("ActivityJoinedMans")
							.toString()));
					activity.setActivityCharge(FunctionUtil.getStrToDouble(json1
							.getJSONObject(j).getString("ActivityCharge")
							.toString()));
					activity.setActivityStartJoinDate(json1.getJSONObject(j)
							.getString("ActivityStartJoinDate").toString());
					activity.setActivityEndJoinDate(json1.getJSONObject(j)
							.getString("ActivityEndJoinDate").toString());
					activity.setActivityStartDate(json1.getJSONObject(j)
							.getString("ActivityStartDate").toString());
					activity.setActivityEndDate(json1.getJSONObject(j)
							.getString("ActivityEndDate").toString());
					activity.setActivityLocation(json1.getJSONObject(j)
							.getString("ActivityLocation").toString());
					activity.setActivityCat(json1.getJSONObject(j).getString(
							"ActivityCat").toString());
					activity.setActivityJoined(FunctionUtil.getStrToInt(json1
							.getJSONObject(j).getString("ActivityJoined")
							.toString()));
					entity.getNewestActivities().add(activity);
				}

				values = result.getJSONObject(0).getString("backValue")
						.toString();
				entity.setBackValue(values);

				values = result.getJSONObject(0).getString("backInfo")
						.toString();
				entity.setBackInfo(values);
			}

		} catch (Exception e) {

			// Any failure while sending or parsing comes back as null.
			Log.v("Error adding article", e.getMessage());

			return null;
		}
		return entity;
	}

	/**
	 * Loads one page of activities for theUser. The server uses showType to decide which of that
	 * user's activities to return.
	 */
	@Override
	public List<ActivityEntity> loadMyActivities(String userName,
			String userPwd, int pageNum, String theUser, String showType)
			throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");

		List<ActivityEntity> list = null;
		try {
			// Add your data
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();

			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", userPwd));
			paramsx.add(new BasicNameValuePair("type",
					"loadMyActivities"));
			paramsx
					.add(new BasicNameValuePair("theuser", theUser));
			paramsx.add(new BasicNameValuePair("showtype", showType));
			paramsx.add(new BasicNameValuePair("pagemun", String
					.valueOf(pageNum)));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			String jsonResponse = EntityUtils
					.toString(response.getEntity());
			JSONArray result = new JSONArray(jsonResponse);

			// A list returned after a successful request is never null. It is empty when the reply
			// is not a single element or has no activities.
			list = new ArrayList<ActivityEntity>();

			if (result.length() == 1) {
				String postions = result.getJSONObject(0)
						.getString("myactivities").toString();
				// An empty "myactivities" value skips parsing and leaves the list empty. Without
				// this check, new JSONArray("") would throw and the call would return null. The
				// other loaders in this class have no such guard.
				if (!postions.equals("")) {
					JSONArray json = new JSONArray(postions);

					for (int j = 0; j < json.length(); j++) {
						ActivityEntity activity = new ActivityEntity();
						activity.setActivityId(json.getJSONObject(j).getString(
								"ActivityId").toString());
						activity.setActivityTitle(json.getJSONObject(j)
								.getString("ActivityTitle").toString());
						activity.setActivityDetail(json.getJSONObject(j)
								.getString("ActivityDetail").toString());
						activity.setActivityThumb(json.getJSONObject(j)
								.getString("ActivityThumb").toString());
						activity.setActivityBigImage(json.getJSONObject(j)
								.getString("ActivityBigImage").toString());
						activity.setAthleteId(json.getJSONObject(j).getString(
								"AthleteId").toString());
						activity.setAthletenick(json.getJSONObject(j)
								.getString("Athletenick").toString());
						activity.setActivityStatus(json.getJSONObject(j)
								.getString("ActivityStatus").toString());
						// Every key must be present in each item. One missing key throws and
						// discards the whole page.
						activity
								.setActivityAllowMans(FunctionUtil.getStrToInt(json
										.getJSONObject(j)
										.getString("ActivityAllowMans")
										.toString()));
						activity.setActivityJoinedMans(FunctionUtil
								.getStrToInt(json.getJSONObject(j).getString(
										"ActivityJoinedMans").toString()));
						activity
								.setActivityStartJoinDate(json
										.getJSONObject(j)
										.getString("ActivityStartJoinDate")
										.toString());
						activity.setActivityEndJoinDate(json
								.getJSONObject(j).getString(
										"ActivityEndJoinDate").toString());
						activity.setActivityStartDate(json.getJSONObject(j)
								.getString("ActivityStartDate").toString());
						activity.setActivityEndDate(json.getJSONObject(j)
								.getString("ActivityEndDate").toString());
						activity.setActivityLocation(json.getJSONObject(j)
								.getString("ActivityLocation").toString());
						activity.setActivityCat(json.getJSONObject(j)
								.getString("ActivityCat").toString());
						// The charge is read after the category here, unlike in
						// loadNewestActivities. Each setter is independent, so the order has no
						// effect.
						activity.setActivityCharge(FunctionUtil
								.getStrToDouble(json.getJSONObject(j)
										.getString("ActivityCharge")
										.toString()));
						activity.setActivityJoined(FunctionUtil.getStrToInt(json
								.getJSONObject(j).getString("ActivityJoined")
								.toString()));
						list.add(activity);
					}
				}
			}

		} catch (Exception e) {

			// Failures come back as null, which callers must tell apart from an empty page.
			Log.v("Error adding article", e.getMessage());

			return null;
		}
		return list;
	}

    @Override
    public List<StoryAdEntity> getMyActivityList(String userName,
            String userPwd,
            String uid,
            int pageNum,
            String theUser) throws Exception {

        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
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
        HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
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
        HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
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

	@Override
	public ActivityEntity loadMyActiveActivityDetail(String username,
			String password, int pagemun,String activityid) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
    	HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
    	String jsonResponse=null;
    	ActivityEntity ma = null;
		try {
		    //make POST request to the given URL
	        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	        Date curDate = new Date(System.currentTimeMillis());
	        String str = formatter.format(curDate);
		    
		    List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		    params.add(new BasicNameValuePair("username", username));
		    params.add(new BasicNameValuePair("password", password));
		    params.add(new BasicNameValuePair("currentdate", str));
		    params.add(new BasicNameValuePair("type", "loadMyActiveActivityDetail"));
		    params.add(new BasicNameValuePair("pagemun", String.valueOf(pagemun)));
		    params.add(new BasicNameValuePair("activityid", activityid));
		    		
		    httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		    HttpResponse response = httpclient.execute(httppost);
		    jsonResponse = EntityUtils.toString(response.getEntity());
		    
    		JSONArray arr = new JSONArray(jsonResponse);
    		ma = new ActivityEntity();	
    		ma.setInvitedAthlete(new ArrayList<AthleteEntity>());
    		ma.setRequestedAthlete(new ArrayList<AthleteEntity>());
    		ma.setJoinedAthlete(new ArrayList<AthleteEntity>());
    		ma.setTeamLeader(new AthleteEntity());
    		
    		JSONArray subarray;
    		String values;
    		
    		if(arr.length()==1){
    			values = arr.getJSONObject(0).getString("activity").toString();	
    			if(values!=null&&!values.equals("[]")){
    				subarray = new JSONArray(values);
    				ma.setActivityId(subarray.getJSONObject(0).getString("ActivityId").toString());
    				ma.setActivityGroupId(subarray.getJSONObject(0).getString("ActivityGroupId").toString());
    				ma.setActivityMeetingId(subarray.getJSONObject(0).getString("ActivityMeetingId").toString());
    				ma.setActivityTitle(subarray.getJSONObject(0).getString("ActivityTitle").toString());
    				ma.setActivityDetail(subarray.getJSONObject(0).getString("ActivityDetail").toString());
    				ma.setActivityThumb(subarray.getJSONObject(0).getString("ActivityThumb").toString());
    				ma.setActivityBigImage(subarray.getJSONObject(0).getString("ActivityBigImage").toString());
    				ma.setAthleteId(subarray.getJSONObject(0).getString("AthleteId").toString());
    				ma.setAthleteName(subarray.getJSONObject(0).getString("AthleteName").toString());
    				ma.setAthletenick(subarray.getJSONObject(0).getString("Athletenick").toString());
    				ma.getTeamLeader().setAthleteId(subarray.getJSONObject(0).getString("AthleteId").toString());
    				ma.getTeamLeader().setAthleteNick(subarray.getJSONObject(0).getString("Athletenick").toString());
    				ma.getTeamLeader().setAthleteName(subarray.getJSONObject(0).getString("AthleteName").toString());
    				ma.getTeamLeader().setAthleteImage(subarray.getJSONObject(0).getString("AthleteImage").toString());
    				ma.getTeamLeader().setAthleteSex(subarray.getJSONObject(0).getString("AthleteSex").toString());
    				ma.getTeamLeader().setAthleteVip(subarray.getJSONObject(0).getString("AthleteVip").toString());
    				ma.getTeamLeader().setAthleteLevel(subarray.getJSONObject(0).getString("AthleteLevel").toString());
    				ma.getTeamLeader().setAthleteRole(subarray.getJSONObject(0).getString("AthleteRole").toString());

    				ma.setActivityStatus(subarray.getJSONObject(0).getString("ActivityStatus").toString());
    				ma.setActivityAllowMans(FunctionUtil.getStrToInt(subarray.getJSONObject(0).getString("ActivityAllowMans").toString()));
    				ma.setActivityJoinedMans(FunctionUtil.getStrToInt(subarray.getJSONObject(0).getString("ActivityJoinedMans").toString()));
    				ma.setActivityStartJoinDate(subarray.getJSONObject(0).getString("ActivityStartJoinDate").toString());
    				ma.setActivityEndJoinDate(subarray.getJSONObject(0).getString("ActivityEndJoinDate").toString());
    				
    				ma.setActivityStartDate(subarray.getJSONObject(0).getString("ActivityStartDate").toString());
    				ma.setActivityEndDate(subarray.getJSONObject(0).getString("ActivityEndDate").toString());
    				
    				ma.setActivityLocation(subarray.getJSONObject(0).getString("ActivityLocation").toString());
    				ma.setActivityCat(subarray.getJSONObject(0).getString("ActivityCat").toString());
    				ma.setActivityMyStatus(subarray.getJSONObject(0).getString("ActivitySignStatus").toString());
    			}
    			
    			values = arr.getJSONObject(0).getString("activityjoins").toString();
    			if(values!=null){
    				subarray = new JSONArray(values);
    				AthleteEntity myjoinrequest;
    				for(int i=0;i<subarray.length();i++){
    					myjoinrequest= new AthleteEntity();
    					myjoinrequest.setAthleteId(subarray.getJSONObject(i).getString("Athlete_Id").toString());
    					myjoinrequest.setAthleteName(subarray.getJSONObject(i).getString("Athlete_Name").toString());
						myjoinrequest.setAthleteNick(subarray.getJSONObject(i).getString("Athlete_Nick").toString());
						myjoinrequest.setAthleteActionDate(subarray.getJSONObject(i).getString("ADate").toString());
						myjoinrequest.setAthleteImage(subarray.getJSONObject(i).getString("Athlete_Image").toString());
						myjoinrequest.setAthleteRole(subarray.getJSONObject(i).getString("Athlete_Role").toString());
						myjoinrequest.setAthleteVip(subarray.getJSONObject(i).getString("Athlete_Vip").toString());
						myjoinrequest.setAthleteLevel(subarray.getJSONObject(i).getString("Athlete_Level").toString());
						myjoinrequest.setAthleteSex(subarray.getJSONObject(i).getString("Athlete_Sex").toString());
						
						myjoinrequest.setAthleteReqStatus(subarray.getJSONObject(i).getString("Athlete_ReqStatus").toString());
						myjoinrequest.setActivityRole(FunctionUtil.getStrToInt(subarray.getJSONObject(i).getString("ActivityRole").toString()));
    					ma.getJoinedAthlete().add(myjoinrequest);
    				}
    			}

				values = arr.getJSONObject(0).getString("backValue").toString();
    			ma.setBackValue(values);
    			
    			values = arr.getJSONObject(0).getString("backInfo").toString();
    			ma.setBackInfo(values);
    		}
    		
    		
			
		} catch (Exception e) {
		    Log.v("Error adding article", e.getMessage());
		    ma=null;
		}
		return ma;
	}

	@Override
	public List<AthleteEntity> getFriendsList(String username,
			String password, String uid, int pagemun, String searchkeyword,
			String trainner) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
    	HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
    	String jsonResponse=null;
    	List<AthleteEntity> itemList = null;
		try {
		    //make POST request to the given URL
		    
		    List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		    params.add(new BasicNameValuePair("username", username));
		    params.add(new BasicNameValuePair("password", password));
		    params.add(new BasicNameValuePair("uid", uid));
		    params.add(new BasicNameValuePair("type", "loadFriendsList"));
		    params.add(new BasicNameValuePair("searchkeyword", searchkeyword));
		    params.add(new BasicNameValuePair("trainner", trainner));
		    params.add(new BasicNameValuePair("pagemun", String.valueOf(pagemun)));
		    		
		    httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		    HttpResponse response = httpclient.execute(httppost);
		    jsonResponse = EntityUtils.toString(response.getEntity());
		    
    		JSONArray arr = new JSONArray(jsonResponse);
    		itemList = new ArrayList<AthleteEntity>();	
    		
    		JSONArray subarray;
    		String values;
    		if(arr.length()==1){
    			values = arr.getJSONObject(0).getString("friends").toString();	
    			subarray = new JSONArray(values);
				AthleteEntity myjoinrequest;
				for(int i=0;i<subarray.length();i++){
					myjoinrequest= new AthleteEntity();
					myjoinrequest.setAthleteId(subarray.getJSONObject(i).getString("Athlete_Id").toString());
					myjoinrequest.setAthleteName(subarray.getJSONObject(i).getString("Athlete_Name").toString());
					myjoinrequest.setAthleteNick(subarray.getJSONObject(i).getString("Athlete_Nick").toString());
					myjoinrequest.setAthleteEmail(subarray.getJSONObject(i).getString("Athlete_Email").toString());
					myjoinrequest.setAthleteStoryCount(FunctionUtil.getStrToInt(subarray.getJSONObject(i).getString("Athlete_StoryCount").toString()));
					myjoinrequest.setAthleteActivityCount(FunctionUtil.getStrToInt(subarray.getJSONObject(i).getString("Athlete_ActivityCount").toString()));
					myjoinrequest.setAthleteRuningCount(FunctionUtil.getStrToFloat(subarray.getJSONObject(i).getString("Athlete_RuningCount").toString()));
					myjoinrequest.setAthleteSportDays(FunctionUtil.getStrToFloat(subarray.getJSONObject(i).getString("Athlete_SportDays").toString()));
					myjoinrequest.setAthleteVipCount(FunctionUtil.getStrToFloat(subarray.getJSONObject(i).getString("Athlete_VipCount").toString()));
					myjoinrequest.setAthleteLevelCount(FunctionUtil.getStrToFloat(subarray.getJSONObject(i).getString("Athlete_LevelCount").toString()));
					myjoinrequest.setAthleteImage(subarray.getJSONObject(i).getString("Athlete_Image").toString());
					myjoinrequest.setAthleteRole(subarray.getJSONObject(i).getString("Athlete_Role").toString());
					myjoinrequest.setAthleteVip(subarray.getJSONObject(i).getString("Athlete_Vip").toString());
					myjoinrequest.setAthleteLevel(subarray.getJSONObject(i).getString("Athlete_Level").toString());
					myjoinrequest.setAthleteSex(subarray.getJSONObject(i).getString("Athlete_Sex").toString());
					myjoinrequest.setLat(FunctionUtil.getStrToFloat(subarray.getJSONObject(i).getString("Athlete_Lat").toString()));
					myjoinrequest.setLng(FunctionUtil.getStrToFloat(subarray.getJSONObject(i).getString("Athlete_Lng").toString()));
					
					String tdate = subarray.getJSONObject(i).getString("Athlete_LastSportDate").toString();
					if(tdate!=null&&!tdate.equals("")){
	        			tdate = FunctionUtil.getTimeFormatText(tdate);
	        		}else{
	        			tdate ="";
	        		}
	        		
					String cat =subarray.getJSONObject(i).getString("Athlete_LastCat").toString();
	        		// no category name when the category is empty or unknown
	        		if(cat==null||cat.equals("")||KCSportsApplication.map_sportCats.get(cat)==null){
	        			myjoinrequest.setLastCat("");
	        		}else{
	        			myjoinrequest.setLastCat(KCSportsApplication.map_sportCats.get(cat).getCatName());
	        		}
	        		myjoinrequest.setLastSportDate(tdate);
	        		myjoinrequest.setLastSportDistance(FunctionUtil.ToKM(FunctionUtil.getStrToFloat(subarray.getJSONObject(i).getString("Athlete_LastSportDistance").toString()),"0.000"));
					
					itemList.add(myjoinrequest);
				}
			
    		}
    		
    		
			
		} catch (Exception e) {
		    Log.v("Error adding article", e.getMessage());
		    itemList=null;
		}
		return itemList;		
	}

  @Override
	public List<AthleteEntity> loadJoinedActivityList(String username, String password, String uid,
							int pagemun, String searchkeyword, String activityid) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
    	HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
    	String jsonResponse=null;
    	List<AthleteEntity> itemList = null;
		try {
		    //make POST request to the given URL
		    
		    List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		    params.add(new BasicNameValuePair("username", username));
		    params.add(new BasicNameValuePair("password", password));
		    params.add(new BasicNameValuePair("uid", uid));
		    params.add(new BasicNameValuePair("activityid", activityid));
		    params.add(new BasicNameValuePair("type", "loadJoinedActivityList"));
		    params.add(new BasicNameValuePair("searchkeyword", searchkeyword));
		    params.add(new BasicNameValuePair("pagemun", String.valueOf(pagemun)));
		    		
		    httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		    HttpResponse response = httpclient.execute(httppost);
		    jsonResponse = EntityUtils.toString(response.getEntity());
		    
    		JSONArray arr = new JSONArray(jsonResponse);
    		itemList = new ArrayList<AthleteEntity>();	
    		
    		JSONArray subarray;
    		String values;
    		if(arr.length()==1){
    			values = arr.getJSONObject(0).getString("friends").toString();	
    			subarray = new JSONArray(values);
				AthleteEntity myjoinrequest;
				for(int i=0;i<subarray.length();i++){
					myjoinrequest= new AthleteEntity();
					myjoinrequest.setAthleteId(subarray.getJSONObject(i).getString("Athlete_Id").toString());
					myjoinrequest.setAthleteName(subarray.getJSONObject(i).getString("Athlete_Name").toString());
					myjoinrequest.setAthleteNick(subarray.getJSONObject(i).getString("Athlete_Nick").toString());
					myjoinrequest.setAthleteEmail(subarray.getJSONObject(i).getString("Athlete_Email").toString());
					myjoinrequest.setAthleteStoryCount(FunctionUtil.getStrToInt(subarray.getJSONObject(i).getString("Athlete_StoryCount").toString()));
					myjoinrequest.setAthleteActivityCount(FunctionUtil.getStrToInt(subarray.getJSONObject(i).getString("Athlete_ActivityCount").toString()));
					myjoinrequest.setAthleteRuningCount(FunctionUtil.getStrToFloat(subarray.getJSONObject(i).getString("Athlete_RuningCount").toString()));
					myjoinrequest.setAthleteSportDays(FunctionUtil.getStrToFloat(subarray.getJSONObject(i).getString("Athlete_SportDays").toString()));
					myjoinrequest.setAthleteVipCount(FunctionUtil.getStrToFloat(subarray.getJSONObject(i).getString("Athlete_VipCount").toString()));
					myjoinrequest.setAthleteLevelCount(FunctionUtil.getStrToFloat(subarray.getJSONObject(i).getString("Athlete_LevelCount").toString()));
					myjoinrequest.setAthleteImage(subarray.getJSONObject(i).getString("Athlete_Image").toString());
					myjoinrequest.setAthleteRole(subarray.getJSONObject(i).getString("Athlete_Role").toString());
					myjoinrequest.setAthleteVip(subarray.getJSONObject(i).getString("Athlete_Vip").toString());
					myjoinrequest.setAthleteLevel(subarray.getJSONObject(i).getString("Athlete_Level").toString());
					myjoinrequest.setAthleteSex(subarray.getJSONObject(i).getString("Athlete_Sex").toString());
					
					myjoinrequest.setAthleteReqStatus(subarray.getJSONObject(i).getString("Athlete_ReqStatus").toString());
					myjoinrequest.setActivityRole(FunctionUtil.getStrToInt(subarray.getJSONObject(i).getString("Athlete_Activity_Role").toString()));
					
					myjoinrequest.setLat(FunctionUtil.getStrToFloat(subarray.getJSONObject(i).getString("Athlete_Lat").toString()));
					myjoinrequest.setLng(FunctionUtil.getStrToFloat(subarray.getJSONObject(i).getString("Athlete_Lng").toString()));
					
					String tdate = subarray.getJSONObject(i).getString("Athlete_LastSportDate").toString();
					if(tdate!=null&&!tdate.equals("")){
	        			tdate = FunctionUtil.getTimeFormatText(tdate);
	        		}else{
	        			tdate ="";
	        		}
	        		
					String cat =subarray.getJSONObject(i).getString("Athlete_LastCat").toString();
	        		// no category name when the category is empty or unknown
	        		if(cat==null||cat.equals("")||KCSportsApplication.map_sportCats.get(cat)==null){
	        			myjoinrequest.setLastCat("");
	        		}else{
	        			myjoinrequest.setLastCat(KCSportsApplication.map_sportCats.get(cat).getCatName());
	        		}
	        		myjoinrequest.setLastSportDate(tdate);
	        		myjoinrequest.setLastSportDistance(FunctionUtil.ToKM(FunctionUtil.getStrToFloat(subarray.getJSONObject(i).getString("Athlete_LastSportDistance").toString()),"0.000"));
					
	        		myjoinrequest.setIsMyFriend(0);
	        		if(subarray.getJSONObject(i).getString("Is_MyFriend").toString().equals("1")){
	        			myjoinrequest.setIsMyFriend(1);
	        		}else if(subarray.getJSONObject(i).getString("Is_MyFriend").toString().equals("2")){
	        			myjoinrequest.setIsMyFriend(2);
	        		}
	        		
	        		myjoinrequest.setIsMyGuanZhu(0);
	        		if(subarray.getJSONObject(i).getString("Is_MyGuanZhu").toString().equals("1")){
	        			myjoinrequest.setIsMyGuanZhu(1);
	        		}
	        		
					itemList.add(myjoinrequest);
				}
			
    		}
    		
    		
			
		} catch (Exception e) {
		    Log.v("Error adding article", e.getMessage());
		    itemList=null;
		}
		return itemList;		
	}

	@Override
	public List<AthleteEntity> loadJoinedConfirmedActivityList(String username,
			String password, String uid, int pagemun, String searchkeyword,
			String activityid) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
    	HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
    	String jsonResponse=null;
    	List<AthleteEntity> itemList = null;
		try {
		    //make POST request to the given URL
		    
		    List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
		    params.add(new BasicNameValuePair("username", username));
		    params.add(new BasicNameValuePair("password", password));
		    params.add(new BasicNameValuePair("uid", uid));
		    params.add(new BasicNameValuePair("activityid", activityid));
		    params.add(new BasicNameValuePair("type", "loadJoinedConfirmedActivityList"));
		    params.add(new BasicNameValuePair("searchkeyword", searchkeyword));
		    params.add(new BasicNameValuePair("pagemun", String.valueOf(pagemun)));
		    		
		    httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		    HttpResponse response = httpclient.execute(httppost);
		    jsonResponse = EntityUtils.toString(response.getEntity());
		    
    		JSONArray arr = new JSONArray(jsonResponse);
    		itemList = new ArrayList<AthleteEntity>();	
    		
    		JSONArray subarray;
    		String values;
    		if(arr.length()==1){
    			values = arr.getJSONObject(0).getString("friends").toString();	
    			subarray = new JSONArray(values);
				AthleteEntity myjoinrequest;
				for(int i=0;i<subarray.length();i++){
					myjoinrequest= new AthleteEntity();
					myjoinrequest.setAthleteId(subarray.getJSONObject(i).getString("Athlete_Id").toString());
					myjoinrequest.setAthleteName(subarray.getJSONObject(i).getString("Athlete_Name").toString());
					myjoinrequest.setAthleteNick(subarray.getJSONObject(i).getString("Athlete_Nick").toString());
					myjoinrequest.setAthleteEmail(subarray.getJSONObject(i).getString("Athlete_Email").toString());
					myjoinrequest.setAthleteStoryCount(FunctionUtil.getStrToInt(subarray.getJSONObject(i).getString("Athlete_StoryCount").toString()));
					myjoinrequest.setAthleteActivityCount(FunctionUtil.getStrToInt(subarray.getJSONObject(i).getString("Athlete_ActivityCount").toString()));
					myjoinrequest.setAthleteRuningCount(FunctionUtil.getStrToFloat(subarray.getJSONObject(i).getString("Athlete_RuningCount").toString()));
					myjoinrequest.setAthleteSportDays(FunctionUtil.getStrToFloat(subarray.getJSONObject(i).getString("Athlete_SportDays").toString()));
					myjoinrequest.setAthleteVipCount(FunctionUtil.getStrToFloat(subarray.getJSONObject(i).getString("Athlete_VipCount").toString()));
					myjoinrequest.setAthleteLevelCount(FunctionUtil.getStrToFloat(subarray.getJSONObject(i).getString("Athlete_LevelCount").toString()));
					myjoinrequest.setAthleteImage(subarray.getJSONObject(i).getString("Athlete_Image").toString());
					myjoinrequest.setAthleteRole(subarray.getJSONObject(i).getString("Athlete_Role").toString());
					myjoinrequest.setAthleteVip(subarray.getJSONObject(i).getString("Athlete_Vip").toString());
					myjoinrequest.setAthleteLevel(subarray.getJSONObject(i).getString("Athlete_Level").toString());
					myjoinrequest.setAthleteSex(subarray.getJSONObject(i).getString("Athlete_Sex").toString());
					
					myjoinrequest.setAthleteReqStatus(subarray.getJSONObject(i).getString("Athlete_ReqStatus").toString());
					myjoinrequest.setActivityRole(FunctionUtil.getStrToInt(subarray.getJSONObject(i).getString("Athlete_Activity_Role").toString()));
					
					myjoinrequest.setLat(FunctionUtil.getStrToFloat(subarray.getJSONObject(i).getString("Athlete_Lat").toString()));
					myjoinrequest.setLng(FunctionUtil.getStrToFloat(subarray.getJSONObject(i).getString("Athlete_Lng").toString()));
					
					String tdate = subarray.getJSONObject(i).getString("Athlete_LastSportDate").toString();
					if(tdate!=null&&!tdate.equals("")){
	        			tdate = FunctionUtil.getTimeFormatText(tdate);
	        		}else{
	        			tdate ="";
	        		}
	        		
					String cat =subarray.getJSONObject(i).getString("Athlete_LastCat").toString();
	        		// no category name when the category is empty or unknown
	        		if(cat==null||cat.equals("")||KCSportsApplication.map_sportCats.get(cat)==null){
	        			myjoinrequest.setLastCat("");
	        		}else{
	        			myjoinrequest.setLastCat(KCSportsApplication.map_sportCats.get(cat).getCatName());
	        		}
	        		myjoinrequest.setLastSportDate(tdate);
	        		myjoinrequest.setLastSportDistance(FunctionUtil.ToKM(FunctionUtil.getStrToFloat(subarray.getJSONObject(i).getString("Athlete_LastSportDistance").toString()),"0.000"));
					
					itemList.add(myjoinrequest);
				}
			
    		}
    		
    		
			
		} catch (Exception e) {
		    Log.v("Error adding article", e.getMessage());
		    itemList=null;
		}
		return itemList;		
	}

	@Override
	public List<AthleteEntity> getInviteFriendsList(String userName,
			String password, String uid, int pageNum, String searchkeyword,
			String activityid) throws Exception {
		AthleteEntity ath;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
		List<AthleteEntity> list = null;
		try {
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();
			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", password));
			paramsx.add(new BasicNameValuePair("uid", uid));
			paramsx.add(new BasicNameValuePair("activityid", activityid));
			paramsx.add(new BasicNameValuePair("type", "loadInviteFriendsList"));
			paramsx.add(new BasicNameValuePair("searchkeyword", searchkeyword));
			paramsx.add(new BasicNameValuePair("pagemun", String
					.valueOf(pageNum)));
			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);
			String jsonResponse = EntityUtils.toString(response.getEntity());
			JSONArray result = new JSONArray(jsonResponse);
			list = new ArrayList<AthleteEntity>();
			if (result.length() == 1) {
				String values = result.getJSONObject(0).getString("friends")
						.toString();
				JSONArray json = new JSONArray(values);
				for (int j = 0; j < json.length(); j++) {
					ath = new AthleteEntity();
					ath.setAthleteId(json.getJSONObject(j)
							.getString("Athlete_Id").toString());
					ath.setAthleteName(json.getJSONObject(j)
							.getString("Athlete_Name").toString());
					ath.setAthleteNick(json.getJSONObject(j)
							.getString("Athlete_Nick").toString());
					ath.setAthleteEmail(json.getJSONObject(j)
							.getString("Athlete_Email").toString());
					ath.setAthleteStoryCount(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("Athlete_StoryCount")
							.toString()));
					ath.setAthleteActivityCount(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("Athlete_ActivityCount")
							.toString()));
					ath.setAthleteRuningCount(FunctionUtil.getStrToFloat(json
							.getJSONObject(j).getString("Athlete_RuningCount")
							.toString()));
					ath.setAthleteSportDays(FunctionUtil.getStrToFloat(json
							.getJSONObject(j).getString("Athlete_SportDays")
							.toString()));
					ath.setAthleteVipCount(FunctionUtil.getStrToFloat(json
							.getJSONObject(j).getString("Athlete_VipCount")
							.toString()));
					ath.setAthleteLevelCount(FunctionUtil.getStrToFloat(json
							.getJSONObject(j).getString("Athlete_LevelCount")
							.toString()));
					ath.setAthleteImage(json.getJSONObject(j)
							.getString("Athlete_Image").toString());
					ath.setAthleteRole(json.getJSONObject(j)
							.getString("Athlete_Role").toString());
					ath.setAthleteVip(json.getJSONObject(j)
							.getString("Athlete_Vip").toString());
					ath.setAthleteLevel(json.getJSONObject(j)
							.getString("Athlete_Level").toString());
					ath.setAthleteSex(json.getJSONObject(j)
							.getString("Athlete_Sex").toString());
					ath.setAthleteReqStatus(json.getJSONObject(j)
							.getString("Athlete_ReqStatus").toString());

					ath.setLat(FunctionUtil.getStrToFloat(json.getJSONObject(j)
							.getString("Athlete_Lat").toString()));
					ath.setLng(FunctionUtil.getStrToFloat(json.getJSONObject(j)
							.getString("Athlete_Lng").toString()));
					String tdate = json.getJSONObject(j)
							.getString("Athlete_LastSportDate").toString();
					if (tdate == null || tdate.equals(""))
						tdate = "";
					else
						tdate = FunctionUtil.getTimeFormatText(tdate);

					String cat = json.getJSONObject(j)
							.getString("Athlete_LastCat").toString();
					if (cat == null || cat.equals(""))
						ath.setLastCat("");
					else
						ath.setLastCat(KCSportsApplication.map_sportCats.get(
								cat).getCatName());

					ath.setLastSportDate(tdate);
					ath.setLastSportDistance(FunctionUtil.ToKM(
							FunctionUtil.getStrToFloat(json.getJSONObject(j)
									.getString("Athlete_LastSportDistance")
									.toString()), "0.000"));

					list.add(ath);
				}
			}
		} catch (Exception e) {
			Log.v("Error adding article", e.getMessage());
			list = null;
		}
		return list;
	}

	@Override
	public List<FriendEntity> getFriendsListSimple(String userName,
			String password, String uid, int pageNum) throws Exception {
		FriendEntity ath;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
		List<FriendEntity> list = null;
		try {
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();
			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", password));
			paramsx.add(new BasicNameValuePair("uid", uid));
			paramsx.add(new BasicNameValuePair("type", "loadFriendsListSimple"));
			paramsx.add(new BasicNameValuePair("pagemun", String
					.valueOf(pageNum)));
			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);
			String jsonResponse = EntityUtils.toString(response.getEntity());
			JSONArray result = new JSONArray(jsonResponse);
			list = new ArrayList<FriendEntity>();
			if (result.length() == 1) {
				String values = result.getJSONObject(0).getString("friends")
						.toString();
				JSONArray json = new JSONArray(values);
				for (int j = 0; j < json.length(); j++) {
					ath = new FriendEntity();
					ath.setFriendId(json.getJSONObject(j)
							.getString("Athlete_Id").toString());
					ath.setFriendName(json.getJSONObject(j)
							.getString("Athlete_Name").toString());

					list.add(ath);
				}
			}
		} catch (Exception e) {
			Log.v("Error adding article", e.getMessage());
			list = null;
		}
		return list;
	}

	@Override
	public List<AthleteEntity> getFriendsRequestList(String userName,
			String password, String uid, int pageNum, String searchkeyword)
			throws Exception {
		AthleteEntity ath;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
		List<AthleteEntity> list = null;
		try {
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();
			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", password));
			paramsx.add(new BasicNameValuePair("uid", uid));
			paramsx.add(new BasicNameValuePair("searchkeyword", searchkeyword));
			paramsx.add(new BasicNameValuePair("type", "loadFriendsRequestList"));
			paramsx.add(new BasicNameValuePair("pagemun", String
					.valueOf(pageNum)));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);
			String jsonResponse = EntityUtils.toString(response.getEntity());
			JSONArray result = new JSONArray(jsonResponse);
			list = new ArrayList<AthleteEntity>();
			if (result.length() == 1) {
				String values = result.getJSONObject(0).getString("friends")
						.toString();
				JSONArray json = new JSONArray(values);
				for (int j = 0; j < json.length(); j++) {
					ath = new AthleteEntity();
					ath.setAthleteId(json.getJSONObject(j)
							.getString("Athlete_Id").toString());
					ath.setAthleteName(json.getJSONObject(j)
							.getString("Athlete_Name").toString());
					ath.setAthleteNick(json.getJSONObject(j)
							.getString("Athlete_Nick").toString());
					ath.setAthleteEmail(json.getJSONObject(j)
							.getString("Athlete_Email").toString());
					ath.setAthleteStoryCount(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("Athlete_StoryCount")
							.toString()));
					ath.setAthleteActivityCount(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("Athlete_ActivityCount")
							.toString()));
					ath.setAthleteRuningCount(FunctionUtil.getStrToFloat(json
							.getJSONObject(j).getString("Athlete_RuningCount")
							.toString()));
					ath.setAthleteSportDays(FunctionUtil.getStrToFloat(json
							.getJSONObject(j).getString("Athlete_SportDays")
							.toString()));
					ath.setAthleteVipCount(FunctionUtil.getStrToFloat(json
							.getJSONObject(j).getString("Athlete_VipCount")
							.toString()));
					ath.setAthleteLevelCount(FunctionUtil.getStrToFloat(json
							.getJSONObject(j).getString("Athlete_LevelCount")
							.toString()));
					ath.setAthleteImage(json.getJSONObject(j)
							.getString("Athlete_Image").toString());
					ath.setAthleteRole(json.getJSONObject(j)
							.getString("Athlete_Role").toString());
					ath.setAthleteVip(json.getJSONObject(j)
							.getString("Athlete_Vip").toString());
					ath.setAthleteLevel(json.getJSONObject(j)
							.getString("Athlete_Level").toString());
					ath.setAthleteSex(json.getJSONObject(j)
							.getString("Athlete_Sex").toString());
					ath.setAthleteReqStatus(json.getJSONObject(j)
							.getString("Athlete_Status").toString());
					ath.setAthleteReqMsg(json.getJSONObject(j)
							.getString("Athlete_Msg").toString());

					list.add(ath);
				}
			}
		} catch (Exception e) {
			Log.v("Error adding article", e.getMessage());
			list = null;
		}

		return list;
	}

	// 活动类目列表
	@Override
	public List<ActivityCatEntity> getSportCatList(String userName,
			String password, String uid, int pageNum) throws Exception {
		ActivityCatEntity cat;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
		List<ActivityCatEntity> list = null;
		try {
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();
			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", password));
			paramsx.add(new BasicNameValuePair("type", "getSportCatList"));
			paramsx.add(new BasicNameValuePair("pagemun", String
					.valueOf(pageNum)));
			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);

			String jsonResponse = EntityUtils.toString(response.getEntity());
			JSONArray result = new JSONArray(jsonResponse);
			list = new ArrayList<ActivityCatEntity>();
			if (result.length() == 1) {
				String values = result.getJSONObject(0).getString("mycats")
						.toString();
				if (!values.equals("")) {

					JSONArray json = new JSONArray(values);

					for (int j = 0; j < json.length(); j++) {
						cat = new ActivityCatEntity();

						cat.setCatId(json.getJSONObject(j).getString("CatId")
								.toString());
						cat.setCatName(json.getJSONObject(j)
								.getString("CatTitle").toString());

						if (json.getJSONObject(j).getString("IsCheck")
								.toString().equals("0")) {
							cat.setIsCheck(false);
						} else {
							cat.setIsCheck(true);
						}
						list.add(cat);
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
	public List<ChallengeEntity> loadMyChallenge(String userName,
			String password, String uid, int pageNum, String theUser)
			throws Exception {
		ChallengeEntity ath;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
		List<ChallengeEntity> list = null;
		try {
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();
			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", password));
			paramsx.add(new BasicNameValuePair("uid", uid));
			paramsx.add(new BasicNameValuePair("theuser", theUser));
			paramsx.add(new BasicNameValuePair("type", "loadMyChallenge"));
			paramsx.add(new BasicNameValuePair("pagemun", String
					.valueOf(pageNum)));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);

			String jsonResponse = EntityUtils.toString(response.getEntity());

			JSONArray result = new JSONArray(jsonResponse);
			list = new ArrayList<ChallengeEntity>();
			if (result.length() == 1) {
				String values = result.getJSONObject(0)
						.getString("challenges").toString();
				JSONArray json = new JSONArray(values);
				for (int j = 0; j < json.length(); j++) {
					ath = new ChallengeEntity();
					ath.setChallengeId(json.getJSONObject(j)
							.getString("ChallengeId").toString());
					Log.e("TAG",
							""
									+ json.getJSONObject(j)
											.getString("ChallengeId")
											.toString());
					ath.setChallengeTitle(json.getJSONObject(j)
							.getString("ChallengeTitle").toString());
					Log.e("TAG",
							""
									+ json.getJSONObject(j)
											.getString("ChallengeTitle")
											.toString());
					ath.setChallengeTimes(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("ChallengeTimes")
							.toString()));
					Log.e("TAG", ""
							+ FunctionUtil.getStrToInt(json.getJSONObject(j)
									.getString("ChallengeTimes").toString()));

					ath.setChallengeJifen(FunctionUtil.getStrToFloat(json
							.getJSONObject(j).getString("ChallengeJifen")
							.toString()));
					Log.e("TAG", ""
							+ FunctionUtil.getStrToFloat(json.getJSONObject(j)
									.getString("ChallengeJifen").toString()));

					ath.setChallengeMedalId(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("ChallengeMedalId")
							.toString()));
					Log.e("TAG", ""
							+ FunctionUtil.getStrToInt(json.getJSONObject(j)
									.getString("ChallengeMedalId").toString()));

					ath.setChallengeImage(json.getJSONObject(j)
							.getString("ChallengeImage").toString());
					Log.e("TAG",
							""
									+ json.getJSONObject(j)
											.getString("ChallengeImage")
											.toString());

					ath.setChallengeImageGrey(json.getJSONObject(j)
							.getString("ChallengeImageGrey").toString());
					Log.e("TAG",
							""
									+ json.getJSONObject(j)
											.getString("ChallengeImageGrey")
											.toString());
					list.add(ath);

				}
			}
		} catch (Exception e) {
			Log.v("Error adding article", e.getMessage());
			list = null;
		}

		return list;
	}

	@Override
	public List<MedalEntity> loadMyMedals(String userName, String password,
			String uid, int pageNum, String theUser) throws Exception {
		MedalEntity ath;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
		List<MedalEntity> list = null;
		try {
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();
			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", password));
			paramsx.add(new BasicNameValuePair("uid", uid));
			paramsx.add(new BasicNameValuePair("theuser", theUser));
			paramsx.add(new BasicNameValuePair("type", "loadMyMedals"));
			paramsx.add(new BasicNameValuePair("pagemun", String
					.valueOf(pageNum)));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);

			String jsonResponse = EntityUtils.toString(response.getEntity());

			JSONArray result = new JSONArray(jsonResponse);
			list = new ArrayList<MedalEntity>();
			if (result.length() == 1) {
				String values = result.getJSONObject(0).getString("chengjius")
						.toString();
				JSONArray json = new JSONArray(values);
				for (int j = 0; j < json.length(); j++) {
					ath = new MedalEntity();
					ath.setMedalId(json.getJSONObject(j).getString("ChengJiuId")
							.toString());
					ath.setMedalTitle(json.getJSONObject(j)
							.getString("ChengJiuTitle").toString());
					ath.setMedalImage(json.getJSONObject(j)
							.getString("ChengJiuImage").toString());
					ath.setMedalImageGrey(json.getJSONObject(j)
							.getString("ChengJiuImageGrey").toString());
					ath.setHasMedal(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("hasChengJiu")
							.toString()));
					list.add(ath);

				}
			}
		} catch (Exception e) {
			Log.v("Error adding article", e.getMessage());
			list = null;
		}

		return list;

	}

	@Override
	public List<MyTaskEntity> loadMyTasks(String userName, String password,
			String uid, int pageNum, String theUser) throws Exception {
		MyTaskEntity ath;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
		List<MyTaskEntity> list = null;
		try {
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();
			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", password));
			paramsx.add(new BasicNameValuePair("uid", uid));
			paramsx.add(new BasicNameValuePair("theuser", theUser));
			paramsx.add(new BasicNameValuePair("type", "loadMyTasks"));
			paramsx.add(new BasicNameValuePair("pagemun", String
					.valueOf(pageNum)));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);

			String jsonResponse = EntityUtils.toString(response.getEntity());

			JSONArray result = new JSONArray(jsonResponse);
			list = new ArrayList<MyTaskEntity>();
			if (result.length() == 1) {
				String values = result.getJSONObject(0).getString("mytasks")
						.toString();
				JSONArray json = new JSONArray(values);
				for (int j = 0; j < json.length(); j++) {
					ath = new MyTaskEntity();
					ath.setTaskId(json.getJSONObject(j).getString("TaskId")
							.toString());
					ath.setTaskTitle(json.getJSONObject(j)
							.getString("TaskTitle").toString());
					ath.setTaskTimes(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("TaskTimes").toString()));
					ath.setTaskJifen(FunctionUtil.getStrToFloat(json
							.getJSONObject(j).getString("TaskJifen").toString()));
					ath.setTaskLevelId(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("TaskLevelId")
							.toString()));
					ath.setTaskImage(json.getJSONObject(j)
							.getString("TaskImage").toString());
					ath.setTaskLong(json.getJSONObject(j).getInt("TaskLong"));
					ath.setTaskTime(json.getJSONObject(j).getInt("TaskTime"));
					ath.setTaskDetail(json.getJSONObject(j)
							.getString("TaskDetail").toString());
					list.add(ath);

				}
			}
		} catch (Exception e) {
			Log.v("Error adding article", e.getMessage());
			list = null;
		}
		return list;
	}

	/* <================================================= */
	/* 顺路配件 */
	/* =================================================> */
	// loadAccessory
	@Override
	public List<AccessoryEntity> loadAccessory(String username,
											   String password, String uid, int pagenum,String theuser) throws Exception {
		List<AccessoryEntity> listResult = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
		try {
			// 添加参数
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("sign","android"));
			params.add(new BasicNameValuePair("theuser",theuser));
			params.add(new BasicNameValuePair("type", "loadAccessory"));
			params.add(new BasicNameValuePair("pagemun", String
					.valueOf(pagenum)));// 页码分页
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					"utf-8");
			httppost.setEntity(entity);
			// 执行
			HttpResponse httpresponse = httpclient.execute(httppost);
			// 获取返回数据
			String jsonString = EntityUtils.toString(httpresponse.getEntity());

			// 转化数组
			JSONArray jsons = new JSONArray(jsonString);
			listResult = new ArrayList<AccessoryEntity>();
			if (jsons.length() == 1) {
				String value = jsons.getJSONObject(0).getString("accessories")
						.toString();// 配件
				JSONArray json = new JSONArray(value);
				for (int i = 0; i < json.length(); i++) {
					List<BlueToothEntity> list = new ArrayList<BlueToothEntity>();
					AccessoryEntity ath = new AccessoryEntity();
					ath.setAccessoryId(json.getJSONObject(i).getString(
							"AccessoryId").toString());
					ath.setAccessoryTitle(json.getJSONObject(i).getString(
							"AccessoryTitle").toString());
					ath.setAccessoryBrief(json.getJSONObject(i).getString(
							"AccessoryBrief").toString());
					ath.setAccessoryImage(json.getJSONObject(i).getString(
							"AccessoryImage").toString());
					ath.setAccessoryImageBig(json.getJSONObject(i).getString(
							"AccessoryImageBig").toString());
					JSONArray jsonArray = json.getJSONObject(i).getJSONArray(
							"bluetooth");

					for (int j = 0; j < jsonArray.length(); j++) {
						BlueToothEntity blueToothEntity = new BlueToothEntity();
						blueToothEntity.setOrder_android(jsonArray
								.getJSONObject(j).getString("order_android"));
						blueToothEntity.setAction(jsonArray.getJSONObject(j)
								.getString("action"));
						list.add(blueToothEntity);
					}
					ath.setList(list);

					listResult.add(ath);

				}

			}

		} catch (Exception e) {
			listResult = null;
			Log.v("Error adding article", e.getMessage());
		}
		return listResult;
	}

	/* <================================================= */
	/* 初始化系統接口 */
	/* =================================================> */
	@Override
	public void getSystemSetting(String username, String password, String uid,
								 int pagenum) throws Exception {

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
		try {
			// 添加参数
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("type", "loadSetting"));
			params.add(new BasicNameValuePair("pagemun", String
					.valueOf(pagenum)));// 页码分页
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					"utf-8");
			httppost.setEntity(entity);
			// 执行
			HttpResponse httpresponse = httpclient.execute(httppost);
			// 获取返回数据
			String jsonString = EntityUtils.toString(httpresponse.getEntity());

			// 转化数组
			JSONArray jsons = new JSONArray(jsonString);
			List<ActivityCatEntity> sprotCats = new ArrayList<ActivityCatEntity>();
			if (jsons.length() == 1) {
				// 分类
				String value = jsons.getJSONObject(0).getString("sportcats").toString();// 活动类别
				JSONArray json = new JSONArray(value);
				for (int i = 0; i < json.length(); i++) {
					ActivityCatEntity sprotCat = new ActivityCatEntity();
					Log.i("Setting", json.getJSONObject(i)
							.getString("sportcat_name").toString());
					sprotCat.setCatId(json.getJSONObject(i).getString(
							"sportcat_Id").toString());
					sprotCat.setCatName(json.getJSONObject(i).getString(
							"sportcat_name").toString());
					sprotCat.setCatImage(json.getJSONObject(i).getString(
							"sportcat_image").toString());
					sprotCat.setCatDistance(FunctionUtil.getStrToFloat(json
							.getJSONObject(i).getString("sportcat_mindistance")
							.toString()));
					sprotCats.add(sprotCat);
				}

				if (sprotCats.size() > 0) {
					KCSportsApplication.cacheDbAgent.insertSportCats(sprotCats);
				}

				value = jsons.getJSONObject(0).getString("sportlevels")
						.toString(); // 级别
				JSONArray json1 = new JSONArray(value);
				if (json1.length() > 0) {
					List<SportLevelEntity> sprotLevels = new ArrayList<SportLevelEntity>();
					for (int i = 0; i < json1.length(); i++) {
						SportLevelEntity sprotLevel = new SportLevelEntity();
						sprotLevel.setLevelId(json1.getJSONObject(i)
								.getString("sportlevel_Id").toString());
						sprotLevel.setLevelName(json1.getJSONObject(i)
								.getString("sportlevel_name").toString());
						sprotLevels.add(sprotLevel);
					}
					if (sprotLevels.size() > 0) {
						KCSportsApplication.cacheDbAgent
								.insertSportLevels(sprotLevels);
					}
				}
				value = jsons.getJSONObject(0).getString("sportroles")
						.toString(); // 角色
				JSONArray json2 = new JSONArray(value);
				if (json2.length() > 0) {
					List<SportRoleEntity> sprotRoles = new ArrayList<SportRoleEntity>();
					for (int i = 0; i < json2.length(); i++) {
						SportRoleEntity sprotRole = new SportRoleEntity();
						sprotRole.setRoleId(json2.getJSONObject(i).getString(
								"sportrole_Id").toString());
						sprotRole.setRoleName(json2.getJSONObject(i).getString(
								"sportrole_name").toString());
						sprotRole.setRoleCss(json2.getJSONObject(i).getString(
								"sportrole_css").toString());
						sprotRole.setRoleMans(FunctionUtil
								.getStrToInt(json2.getJSONObject(i)
										.getString("sportrole_maxman")
										.toString()));
						sprotRoles.add(sprotRole);
					}
					if (sprotRoles.size() > 0) {
						KCSportsApplication.cacheDbAgent
								.insertSportRoles(sprotRoles);
					}
				}

				value = jsons.getJSONObject(0).getString("sportvips").toString(); // 服务级别
				JSONArray json3 = new JSONArray(value);
				if (json3.length() > 0) {
					List<SportVIPEntity> sprotVips = new ArrayList<SportVIPEntity>();
					for (int i = 0; i < json3.length(); i++) {
						SportVIPEntity sprotVip = new SportVIPEntity();
						sprotVip.setVIPId(json3.getJSONObject(i).getString(
								"sportvip_Id").toString());
						sprotVip.setVIPName(json3.getJSONObject(i).getString(
								"sportvip_name").toString());
						sprotVips.add(sprotVip);
					}
					if (sprotVips.size() > 0) {
						KCSportsApplication.cacheDbAgent
								.insertSportVIPs(sprotVips);
					}
				}
				value = jsons.getJSONObject(0).getString("sportcitys")
						.toString(); // 城市
				JSONArray json4 = new JSONArray(value);
				if (json4.length() > 0) {
					List<ActivityCatEntity> sprotCitys = new ArrayList<ActivityCatEntity>();
					for (int i = 0; i < json4.length(); i++) {
						ActivityCatEntity sprotCity = new ActivityCatEntity();
						sprotCity.setCatId(json4.getJSONObject(i).getString(
								"sportcity_Id").toString());
						sprotCity.setCatName(json4.getJSONObject(i).getString(
								"sportcity_name").toString());
						sprotCity.setCatLat(FunctionUtil.getStrToFloat(json4
								.getJSONObject(i).getString("sportcity_lat")
								.toString()));
						sprotCity.setCatLng(FunctionUtil.getStrToFloat(json4
								.getJSONObject(i).getString("sportcity_lng")
								.toString()));
						sprotCitys.add(sprotCity);
					}
					if (sprotCitys.size() > 0) {
						KCSportsApplication.cacheDbAgent
								.insertSportCitys(sprotCitys);
					}
				}
				value = jsons.getJSONObject(0).getString("settings").toString(); // 设置内容
				JSONArray json5 = new JSONArray(value);
				SettingEntity setting = new SettingEntity();
				if (json5.length() > 0) {

					for (int i = 0; i < json5.length(); i++) {
						setting = new SettingEntity();
						setting.setKaro_rate(FunctionUtil.getStrToFloat(json5
								.getJSONObject(i).getString("karo_rate")
								.toString()));
						setting.setSport_type1_rate1(FunctionUtil
								.getStrToFloat(json5.getJSONObject(i)
										.getString("sport_type1_rate1")
										.toString()));
						setting.setSport_type1_rate2(FunctionUtil
								.getStrToFloat(json5.getJSONObject(i)
										.getString("sport_type1_rate2")
										.toString()));
						setting.setSport_type1_rate1_vip(FunctionUtil
								.getStrToFloat(json5.getJSONObject(i)
										.getString("sport_type1_rate1_vip")
										.toString()));
						setting.setSport_type1_rate2_vip(FunctionUtil
								.getStrToFloat(json5.getJSONObject(i)
										.getString("sport_type1_rate2_vip")
										.toString()));
						setting.setSport_type1_rate3_vip(FunctionUtil
								.getStrToFloat(json5.getJSONObject(i)
										.getString("sport_type1_rate3_vip")
										.toString()));
						setting.setSport_type2_rate1(FunctionUtil
								.getStrToFloat(json5.getJSONObject(i)
										.getString("sport_type2_rate1")
										.toString()));
						setting.setSport_type2_rate2(FunctionUtil
								.getStrToFloat(json5.getJSONObject(i)
										.getString("sport_type2_rate2")
										.toString()));
						setting.setSport_type2_rate3(FunctionUtil
								.getStrToFloat(json5.getJSONObject(i)
										.getString("sport_type2_rate3")
										.toString()));
						setting.setSport_type2_rate1_vip(FunctionUtil
								.getStrToFloat(json5.getJSONObject(i)
										.getString("sport_type2_rate1_vip")
										.toString()));
						setting.setSport_type2_rate2_vip(FunctionUtil
								.getStrToFloat(json5.getJSONObject(i)
										.getString("sport_type2_rate2_vip")
										.toString()));
						setting.setSport_type2_rate3_vip(FunctionUtil
								.getStrToFloat(json5.getJSONObject(i)
										.getString("sport_type2_rate3_vip")
										.toString()));
						setting.setSport_type2_rate4_vip(FunctionUtil
								.getStrToFloat(json5.getJSONObject(i)
										.getString("sport_type2_rate4_vip")
										.toString()));
						setting.setOffline_hours(FunctionUtil
								.getStrToFloat(json5.getJSONObject(i)
										.getString("offline_hours").toString()));
						setting.setOffline_rate1(FunctionUtil
								.getStrToFloat(json5.getJSONObject(i)
										.getString("offline_rate1").toString()));
						setting.setOffline_rate1_vip(FunctionUtil
								.getStrToFloat(json5.getJSONObject(i)
										.getString("offline_rate1_vip")
										.toString()));
						setting.setOnline_hours(FunctionUtil
								.getStrToFloat(json5.getJSONObject(i)
										.getString("online_hours").toString()));
						setting.setOnline_rate1(FunctionUtil
								.getStrToFloat(json5.getJSONObject(i)
										.getString("online_rate1").toString()));
						setting.setOnline_rate1_vip(FunctionUtil
								.getStrToFloat(json5.getJSONObject(i)
										.getString("online_rate1_vip")
										.toString()));
					}

					if (setting != null) {
						KCSportsApplication.cacheDbAgent.updateSetting(setting);
					}
				}
				KCSportsApplication.cacheDbAgent.LoadSetting();
			}

		} catch (Exception e) {
			Log.v("Error adding article", e.getMessage());
		}
	}

	/* <================================================= */
	/* 牛人榜 */
	/* =================================================> */
	@Override
	public List<AthleteEntity> loadNiuRen(String username, String password,
										  String uid, int pagenum, String lat, String lng,
										  String searchKey, String type) throws Exception {
		List<AthleteEntity> listResult = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
		try {
			// 添加参数
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("lat", lat));
			params.add(new BasicNameValuePair("lng", lng));
			params.add(new BasicNameValuePair("searchKey", searchKey));
			params.add(new BasicNameValuePair("pagemun", String
					.valueOf(pagenum)));// 页码分页
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					"utf-8");
			httppost.setEntity(entity);
			// 执行
			HttpResponse httpresponse = httpclient.execute(httppost);
			// 获取返回数据
			String jsonString = EntityUtils.toString(httpresponse.getEntity());
			Log.i("TAG", jsonString);
			// 转化数组
			JSONArray jsons = new JSONArray(jsonString);

			listResult = new ArrayList<AthleteEntity>();
			if (jsons.length() == 1) {
				String value = jsons.getJSONObject(0).getString("friends").toString();// 好友列表
				JSONArray json = new JSONArray(value);
				for (int i = 0; i < json.length(); i++) {
					AthleteEntity ath = new AthleteEntity();
					ath.setAthleteId(json.getJSONObject(i).getString(
							"Athlete_Id").toString());
					ath.setAthleteName(json.getJSONObject(i).getString(
							"Athlete_Name").toString());
					ath.setAthleteNick(json.getJSONObject(i).getString(
							"Athlete_Nick").toString());
					ath.setAthleteEmail(json.getJSONObject(i).getString(
							"Athlete_Email").toString());
					ath.setAthleteStoryCount(FunctionUtil.getStrToInt(json
							.getJSONObject(i).getString("Athlete_StoryCount")
							.toString()));
					ath.setAthleteActivityCount(FunctionUtil.getStrToInt(json
							.getJSONObject(i)
							.getString("Athlete_ActivityCount").toString()));
					ath.setAthleteRuningCount(FunctionUtil.getStrToFloat(json
							.getJSONObject(i).getString("Athlete_RuningCount")
							.toString()));
					ath.setAthleteSportDays(FunctionUtil.getStrToFloat(json
							.getJSONObject(i).getString("Athlete_SportDays")
							.toString()));
					ath.setAthleteVipCount(FunctionUtil.getStrToFloat(json
							.getJSONObject(i).getString("Athlete_VipCount")
							.toString()));
					ath.setAthleteLevelCount(FunctionUtil.getStrToFloat(json
							.getJSONObject(i).getString("Athlete_LevelCount")
							.toString()));
					ath.setAthleteImage(json.getJSONObject(i).getString(
							"Athlete_Image").toString());
					ath.setAthleteRole(json.getJSONObject(i).getString(
							"Athlete_Role").toString());
					ath.setAthleteVip(json.getJSONObject(i).getString(
							"Athlete_Vip").toString());
					ath.setAthleteLevel(json.getJSONObject(i).getString(
							"Athlete_Level").toString());
					ath.setAthleteSex(json.getJSONObject(i).getString(
							"Athlete_Sex").toString());
					ath.setIsMyFriend(FunctionUtil.getStrToInt(json
							.getJSONObject(i).getString("Athlete_IsMyFriend")
							.toString()));
					ath.setLat(FunctionUtil.getStrToFloat(json.getJSONObject(i)
							.getString("Athlete_Lat").toString()));
					ath.setLng(FunctionUtil.getStrToFloat(json.getJSONObject(i)
							.getString("Athlete_Lng").toString()));
					String tdate = json.getJSONObject(i)
							.getString("Athlete_LastSportDate").toString();
					if (tdate != null && !tdate.equals("") ) {
						tdate = FunctionUtil.getTimeFormatText(tdate);
					} else {
						tdate = "";
					}
					String cat = json.getJSONObject(i)
							.getString("Athlete_LastCat").toString();
					if (cat == null || cat.equals("") ) {
						ath.setLastCat("");
					}else{
						ath.setLastCat(KCSportsApplication.map_sportCats.get(cat).getCatName());
					}
					ath.setLastSportDate(tdate);
					ath.setLastSportDistance(FunctionUtil.ToKM(FunctionUtil
									.getStrToFloat(json.getJSONObject(i)
											.getString(
													"Athlete_LastSportDistance")
											.toString()), "0.000"));
					ath.setAllDistance1(FunctionUtil.getStrToFloat(json
							.getJSONObject(i).get("AllDistance1").toString()));
					ath.setAllDistance5(FunctionUtil.getStrToFloat(json
							.getJSONObject(i).get("AllDistance5").toString()));
					ath.setAllDistance6(FunctionUtil.getStrToFloat(json
							.getJSONObject(i).get("AllDistance6").toString()));
					ath.setAllDistance7(FunctionUtil.getStrToFloat(json
							.getJSONObject(i).get("AllDistance7").toString()));
					listResult.add(ath);
				}
			}
		} catch (Exception e) {
			listResult = null;
			Log.v("Error adding article", e.getMessage());
		}
		return listResult;
	}

	// 我关注的好友
	@Override
	public List<AthleteEntity> loadMyGuanZhu(String username, String password,
											 String uid, int pagenum, String lat, String lng,
											 String searchKey) throws Exception {
		List<AthleteEntity> listResult = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
		try {
			// 添加参数
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("type", "loadMyGuanZhu"));
			params.add(new BasicNameValuePair("lat", lat));
			params.add(new BasicNameValuePair("lng", lng));
			params.add(new BasicNameValuePair("searchKey", searchKey));
			params.add(new BasicNameValuePair("pagemun", String
					.valueOf(pagenum)));// 页码分页
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
					"utf-8");
			httppost.setEntity(entity);
			// 执行
			HttpResponse httpresponse = httpclient.execute(httppost);
			// 获取返回数据
			String jsonString = EntityUtils.toString(httpresponse.getEntity());
			Log.e("TAG", jsonString);
			// 转化数组
			JSONArray jsons = new JSONArray(jsonString);

			listResult = new ArrayList<AthleteEntity>();
			if (jsons.length() == 1) {
				String value = jsons.getJSONObject(0).getString("friends").toString();// 好友列表
				JSONArray json = new JSONArray(value);
				for (int i = 0; i < json.length(); i++) {
					AthleteEntity ath = new AthleteEntity();
					ath.setAthleteId(json.getJSONObject(i).getString(
							"Athlete_Id").toString());
					ath.setAthleteName(json.getJSONObject(i).getString(
							"Athlete_Name").toString());
					ath.setAthleteNick(json.getJSONObject(i).getString(
							"Athlete_Nick").toString());
					ath.setAthleteEmail(json.getJSONObject(i).getString(
							"Athlete_Email").toString());
					ath.setAthleteStoryCount(FunctionUtil.getStrToInt(json
							.getJSONObject(i).getString("Athlete_StoryCount")
							.toString()));
					ath.setAthleteActivityCount(FunctionUtil.getStrToInt(json
							.getJSONObject(i)
							.getString("Athlete_ActivityCount").toString()));
					ath.setAthleteRuningCount(FunctionUtil.getStrToFloat(json
							.getJSONObject(i).getString("Athlete_RuningCount")
							.toString()));
					ath.setAthleteSportDays(FunctionUtil.getStrToFloat(json
							.getJSONObject(i).getString("Athlete_SportDays")
							.toString()));
					ath.setAthleteVipCount(FunctionUtil.getStrToFloat(json
							.getJSONObject(i).getString("Athlete_VipCount")
							.toString()));
					ath.setAthleteLevelCount(FunctionUtil.getStrToFloat(json
							.getJSONObject(i).getString("Athlete_LevelCount")
							.toString()));
					ath.setAthleteImage(json.getJSONObject(i).getString(
							"Athlete_Image").toString());
					ath.setAthleteRole(json.getJSONObject(i).getString(
							"Athlete_Role").toString());
					ath.setAthleteVip(json.getJSONObject(i).getString(
							"Athlete_Vip").toString());
					ath.setAthleteLevel(json.getJSONObject(i).getString(
							"Athlete_Level").toString());
					ath.setAthleteSex(json.getJSONObject(i).getString(
							"Athlete_Sex").toString());
					ath.setIsMyFriend(FunctionUtil.getStrToInt(json
							.getJSONObject(i).getString("Athlete_IsMyFriend")
							.toString()));
					ath.setLat(FunctionUtil.getStrToFloat(json.getJSONObject(i)
							.getString("Athlete_Lat").toString()));
					ath.setLng(FunctionUtil.getStrToFloat(json.getJSONObject(i)
							.getString("Athlete_Lng").toString()));
					String tdate = json.getJSONObject(i)
							.getString("Athlete_LastSportDate").toString();
					if (tdate != null && !tdate.equals("") ) {
						tdate = FunctionUtil.getTimeFormatText(tdate);
					} else {
						tdate = "";
					}
					String cat = json.getJSONObject(i)
							.getString("Athlete_LastCat").toString();
					if (cat == null || cat.equals("") ) {
						ath.setLastCat("");
					}else{
						ath.setLastCat(KCSportsApplication.map_sportCats.get(cat).getCatName());
					}
					ath.setLastSportDate(tdate);
					ath.setLastSportDistance(FunctionUtil.ToKM(FunctionUtil
									.getStrToFloat(json.getJSONObject(i)
											.getString(
													"Athlete_LastSportDistance")
											.toString()), "0.000"));
					listResult.add(ath);
				}
			}
		} catch (Exception e) {
			listResult = null;
			Log.v("Error adding article", e.getMessage());
		}
		return listResult;
	}


	@Override
	public List<AthleteEntity> loadGuanZhuList(String userName,String passWord,String uid,int pageIndex,String lat,String lng,String theUser,String searchKey) throws Exception{
		String serviceURL = RequestURL.SERVER + "/sports/crm_api";
		
		HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(serviceURL);
	    List<AthleteEntity> aths = null;
	    try {
	        List<NameValuePair> args = new LinkedList<NameValuePair>();
	        args.add(new BasicNameValuePair("username", userName));
	        args.add(new BasicNameValuePair("password", passWord));
	        args.add(new BasicNameValuePair("uid", uid));
	        args.add(new BasicNameValuePair("type", "loadGuanZhuList"));
	        args.add(new BasicNameValuePair("lat", lat));
	        args.add(new BasicNameValuePair("lng", lng));
	        args.add(new BasicNameValuePair("searchKey", searchKey));
	        args.add(new BasicNameValuePair("theUser", theUser));
	        args.add(new BasicNameValuePair("pagemun", String.valueOf(pageIndex)));
	        httppost.setEntity(new UrlEncodedFormEntity(args,HTTP.UTF_8));
	        HttpResponse response = httpclient.execute(httppost);
	        String result = EntityUtils.toString(response.getEntity());
	        JSONArray json = new JSONArray(result);
	        aths=new ArrayList<AthleteEntity>();
	        if(json.length()==1){
	        	String strJson = json.getJSONObject(0).getString("friends").toString();
		        JSONArray jsonfriends=new JSONArray(strJson);
		        for(int i=0;i<jsonfriends.length();i++){
		        	AthleteEntity ath=new AthleteEntity();
		        	ath.setAthleteId(jsonfriends.getJSONObject(i).getString("Athlete_Id").toString());
		        	ath.setAthleteName(jsonfriends.getJSONObject(i).getString("Athlete_Name").toString());
		        	ath.setAthleteNick(jsonfriends.getJSONObject(i).getString("Athlete_Nick").toString());
		        	ath.setAthleteEmail(jsonfriends.getJSONObject(i).getString("Athlete_Email").toString());
		        	ath.setAthleteStoryCount(FunctionUtil.getStrToInt(jsonfriends.getJSONObject(i).getString("Athlete_StoryCount").toString()));
		        	ath.setAthleteActivityCount(FunctionUtil.getStrToInt(jsonfriends.getJSONObject(i).getString("Athlete_ActivityCount").toString()));
		        	ath.setAthleteRuningCount(FunctionUtil.getStrToFloat(jsonfriends.getJSONObject(i).getString("Athlete_RuningCount").toString()));
		        	ath.setAthleteSportDays(FunctionUtil.getStrToFloat(jsonfriends.getJSONObject(i).getString("Athlete_SportDays").toString()));
		        	ath.setAthleteVipCount(FunctionUtil.getStrToFloat(jsonfriends.getJSONObject(i).getString("Athlete_VipCount").toString()));
		        	ath.setAthleteLevelCount(FunctionUtil.getStrToFloat(jsonfriends.getJSONObject(i).getString("Athlete_LevelCount").toString()));
		        	ath.setAthleteImage(jsonfriends.getJSONObject(i).getString("Athlete_Image").toString());
		        	ath.setAthleteRole(jsonfriends.getJSONObject(i).getString("Athlete_Role").toString());
		        	ath.setAthleteVip(jsonfriends.getJSONObject(i).getString("Athlete_Vip").toString());
		        	ath.setAthleteLevel(jsonfriends.getJSONObject(i).getString("Athlete_Level").toString());
		        	ath.setAthleteSex(jsonfriends.getJSONObject(i).getString("Athlete_Sex").toString());
                    ath.setIsMyFriend(FunctionUtil.getStrToInt(jsonfriends.getJSONObject(i).getString("Athlete_IsMyFriend").toString()));
                    ath.setLat(FunctionUtil.getStrToFloat(jsonfriends.getJSONObject(i).getString("Athlete_Lat").toString()));
                    ath.setLng(FunctionUtil.getStrToFloat(jsonfriends.getJSONObject(i).getString("Athlete_Lng").toString()));
                    //最后活动时间
                    String lastSportdate=jsonfriends.getJSONObject(i).getString("Athlete_LastSportDate").toString();
                    if(lastSportdate==null||lastSportdate.equals("")) {
                        lastSportdate="";
                    }else{
                        lastSportdate=FunctionUtil.getTimeFormatText(lastSportdate);
                    }
                    //最后活动类型
                    String lastCat=jsonfriends.getJSONObject(i).getString("Athlete_LastCat").toString();
                    if(lastCat==null ||lastCat.equals("")){
                        ath.setLastCat("");
                    }else{
                        ath.setLastCat(KCSportsApplication.map_sportCats.get(lastCat).getCatName());
                    }
                    ath.setLastSportDate(lastSportdate);
                    ath.setLastSportDistance(FunctionUtil.ToKM(FunctionUtil.getStrToFloat(jsonfriends.getJSONObject(i).getString("Athlete_LastSportDistance").toString()),"0.000"));
		        	aths.add(ath);
		        }
		        
	        }
	    } catch (Exception e) {
	        Log.v("Error adding article", e.getMessage());
	        aths=null;
	    }
	    return aths;
        }
	
	@Override
	public List<AthleteEntity> loadMyZhuanLan(String userName,String passWord,String uid,int pageIndex) throws Exception{
		String serviceURL = RequestURL.SERVER + "/sports/crm_api";
		
		HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(serviceURL);
	    List<AthleteEntity> aths = null;
	    try {
	        List<NameValuePair> args = new LinkedList<NameValuePair>();
	        args.add(new BasicNameValuePair("username", userName));
	        args.add(new BasicNameValuePair("password", passWord));
	        args.add(new BasicNameValuePair("uid", uid));
	        args.add(new BasicNameValuePair("type", "loadMyZhuanLan"));
	        args.add(new BasicNameValuePair("pagemun", String.valueOf(pageIndex)));
	        httppost.setEntity(new UrlEncodedFormEntity(args,HTTP.UTF_8));
	        HttpResponse response = httpclient.execute(httppost);
	        String result = EntityUtils.toString(response.getEntity());
	        JSONArray json = new JSONArray(result);
	        aths=new ArrayList<AthleteEntity>();
	        if(json.length()==1){
	        	String strJson = json.getJSONObject(0).getString("friends").toString();
		        JSONArray jsonfriends=new JSONArray(strJson);
		        for(int i=0;i<jsonfriends.length();i++){
		        	AthleteEntity ath=new AthleteEntity();
		        	ath.setAthleteId(jsonfriends.getJSONObject(i).getString("Athlete_Id").toString());
		        	ath.setAthleteName(jsonfriends.getJSONObject(i).getString("Athlete_Name").toString());
		        	ath.setAthleteNick(jsonfriends.getJSONObject(i).getString("Athlete_Nick").toString());
		        	ath.setAthleteEmail(jsonfriends.getJSONObject(i).getString("Athlete_Email").toString());
		        	ath.setAthleteStoryCount(FunctionUtil.getStrToInt(jsonfriends.getJSONObject(i).getString("Athlete_StoryCount").toString()));
		        	ath.setAthleteActivityCount(FunctionUtil.getStrToInt(jsonfriends.getJSONObject(i).getString("Athlete_ActivityCount").toString()));
		        	ath.setAthleteRuningCount(FunctionUtil.getStrToFloat(jsonfriends.getJSONObject(i).getString("Athlete_RuningCount").toString()));
		        	ath.setAthleteSportDays(FunctionUtil.getStrToFloat(jsonfriends.getJSONObject(i).getString("Athlete_SportDays").toString()));
		        	ath.setAthleteVipCount(FunctionUtil.getStrToFloat(jsonfriends.getJSONObject(i).getString("Athlete_VipCount").toString()));
		        	ath.setAthleteLevelCount(FunctionUtil.getStrToFloat(jsonfriends.getJSONObject(i).getString("Athlete_LevelCount").toString()));
		        	ath.setAthleteImage(jsonfriends.getJSONObject(i).getString("Athlete_Image").toString());
		        	ath.setAthleteRole(jsonfriends.getJSONObject(i).getString("Athlete_Role").toString());
		        	ath.setAthleteVip(jsonfriends.getJSONObject(i).getString("Athlete_Vip").toString());
		        	ath.setAthleteLevel(jsonfriends.getJSONObject(i).getString("Athlete_Level").toString());
		        	ath.setAthleteSex(jsonfriends.getJSONObject(i).getString("Athlete_Sex").toString());
                    ath.setIsMyFriend(FunctionUtil.getStrToInt(jsonfriends.getJSONObject(i).getString("Athlete_IsMyFriend").toString()));
                    ath.setLat(FunctionUtil.getStrToFloat(jsonfriends.getJSONObject(i).getString("Athlete_Lat").toString()));
                    ath.setLng(FunctionUtil.getStrToFloat(jsonfriends.getJSONObject(i).getString("Athlete_Lng").toString()));
                    ath.setAthleteSigniture(jsonfriends.getJSONObject(i).getString("Athlete_Signiture").toString());
                    //最后活动时间
                    String lastSportdate=jsonfriends.getJSONObject(i).getString("Athlete_LastSportDate").toString();
                    if(lastSportdate==null||lastSportdate.equals("")) {
                        lastSportdate="";
                    }else{
                        lastSportdate=FunctionUtil.getTimeFormatText(lastSportdate);
                    }
                    //最后活动类型
                    String lastCat=jsonfriends.getJSONObject(i).getString("Athlete_LastCat").toString();
                    if(lastCat==null ||lastCat.equals("")){
                        ath.setLastCat("");
                    }else{
                        ath.setLastCat(KCSportsApplication.map_sportCats.get(lastCat).getCatName());
                    }
                    ath.setLastSportDate(lastSportdate);
                    ath.setLastSportDistance(FunctionUtil.ToKM(FunctionUtil.getStrToFloat(jsonfriends.getJSONObject(i).getString("Athlete_LastSportDistance").toString()),"0.000"));
		        	aths.add(ath);
		        }
		        
	        }
	    } catch (Exception e) {
	        Log.v("Error adding article", e.getMessage());
	        aths=null;
	    }
	    return aths;
        }
	
	@Override
	public List<AthleteEntity> loadSupplier(String userName,String passWord,String uid,int pageIndex) throws Exception{
	    String serviceURL = RequestURL.SERVER + "/sports/crm_api";
	    
	    HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost(serviceURL);
	    List<AthleteEntity> aths = null;
	    try {
	        List<NameValuePair> args = new LinkedList<NameValuePair>();
	        args.add(new BasicNameValuePair("username", userName));
	        args.add(new BasicNameValuePair("password", passWord));
	        args.add(new BasicNameValuePair("uid", uid));
	        args.add(new BasicNameValuePair("type", "loadSupplier"));
	        args.add(new BasicNameValuePair("pagemun", String.valueOf(pageIndex)));
	        httppost.setEntity(new UrlEncodedFormEntity(args,HTTP.UTF_8));
	        HttpResponse response = httpclient.execute(httppost);
	        String result = EntityUtils.toString(response.getEntity());
	        JSONArray json = new JSONArray(result);
	        aths=new ArrayList<AthleteEntity>();
	        if(json.length()==1){
	            String strJson = json.getJSONObject(0).getString("friends").toString();
	            JSONArray jsonfriends=new JSONArray(strJson);
	            for(int i=0;i<jsonfriends.length();i++){
	                AthleteEntity ath=new AthleteEntity();
	                ath.setAthleteId(jsonfriends.getJSONObject(i).getString("Athlete_Id").toString());
	                ath.setAthleteName(jsonfriends.getJSONObject(i).getString("Athlete_Name").toString());
	                ath.setAthleteNick(jsonfriends.getJSONObject(i).getString("Athlete_Nick").toString());
	                ath.setAthleteEmail(jsonfriends.getJSONObject(i).getString("Athlete_Email").toString());
	                ath.setAthleteStoryCount(FunctionUtil.getStrToInt(jsonfriends.getJSONObject(i).getString("Athlete_StoryCount").toString()));
	                ath.setAthleteActivityCount(FunctionUtil.getStrToInt(jsonfriends.getJSONObject(i).getString("Athlete_ActivityCount").toString()));
	                ath.setAthleteRuningCount(FunctionUtil.getStrToFloat(jsonfriends.getJSONObject(i).getString("Athlete_RuningCount").toString()));
	                ath.setAthleteSportDays(FunctionUtil.getStrToFloat(jsonfriends.getJSONObject(i).getString("Athlete_SportDays").toString()));
	                ath.setAthleteVipCount(FunctionUtil.getStrToFloat(jsonfriends.getJSONObject(i).getString("Athlete_VipCount").toString()));
	                ath.setAthleteLevelCount(FunctionUtil.getStrToFloat(jsonfriends.getJSONObject(i).getString("Athlete_LevelCount").toString()));
	                ath.setAthleteImage(jsonfriends.getJSONObject(i).getString("Athlete_Image").toString());
	                ath.setAthleteRole(jsonfriends.getJSONObject(i).getString("Athlete_Role").toString());
	                ath.setAthleteVip(jsonfriends.getJSONObject(i).getString("Athlete_Vip").toString());
	                ath.setAthleteLevel(jsonfriends.getJSONObject(i).getString("Athlete_Level").toString());
	                ath.setAthleteSex(jsonfriends.getJSONObject(i).getString("Athlete_Sex").toString());
	                ath.setIsMyFriend(FunctionUtil.getStrToInt(jsonfriends.getJSONObject(i).getString("Athlete_IsMyFriend").toString()));
	                aths.add(ath);
	            }
	            
	        }
	    } catch (Exception e) {
	        Log.v("Error adding article", e.getMessage());
	        aths=null;
	    }
	    return aths;
        }
	
	@Override
	public List<SportRecordEntity> loadSportHistory(String userName,String passWord,String uid,int pageIndex) throws Exception{
        String serviceURL = RequestURL.SERVER + "/sports/crm_api";
        
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(serviceURL);
        List<SportRecordEntity> records = null;
        try {
            List<NameValuePair> args = new LinkedList<NameValuePair>();
            args.add(new BasicNameValuePair("username", userName));
            args.add(new BasicNameValuePair("password", passWord));
            args.add(new BasicNameValuePair("uid", uid));
            args.add(new BasicNameValuePair("type", "loadSportHistory"));
            args.add(new BasicNameValuePair("pagemun", String.valueOf(pageIndex)));
            httppost.setEntity(new UrlEncodedFormEntity(args,
                    HTTP.UTF_8));
            HttpResponse response = httpclient.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());
            JSONObject jsonObj=new JSONObject(result);
            JSONArray jsonTeamArray=jsonObj.getJSONArray("teamlist");
            JSONArray jsonPersonArray=jsonObj.getJSONArray("personlist");
            records=new ArrayList<SportRecordEntity>();
            Log.i("TAG-History",jsonTeamArray.length()+"");

            for(int i=0;i<jsonTeamArray.length();i++){
                SportRecordEntity ath=new SportRecordEntity();
                ath.setRecordId(jsonTeamArray.getJSONObject(i).getString("recordid").toString());
                ath.setRecord_Date(jsonTeamArray.getJSONObject(i).getString("Record_Date").toString());
                ath.setRecord_Month(jsonTeamArray.getJSONObject(i).getString("Record_Date").toString().substring(0,7));
                ath.setRecord_Sport_Avaspeed(FunctionUtil.getStrToFloat(jsonTeamArray.getJSONObject(i).getString("Record_Sport_Avaspeed").toString()));
                ath.setRecord_Sport_Avapeisu(FunctionUtil.getStrToFloat(jsonTeamArray.getJSONObject(i).getString("Record_Sport_Avapeisu").toString()));
                ath.setRecord_Sport_Cat(FunctionUtil.getStrToInt(jsonTeamArray.getJSONObject(i).getString("Record_Sport_Cat").toString()));
                ath.setRecord_Sport_Distance(FunctionUtil.getStrToFloat(jsonTeamArray.getJSONObject(i).getString("Record_Sport_Distance").toString()));
                ath.setRecord_Sport_Maxspeed(FunctionUtil.getStrToFloat(jsonTeamArray.getJSONObject(i).getString("Record_Sport_Maxspeed").toString()));
                ath.setRecord_Sport_Minspeed(FunctionUtil.getStrToFloat(jsonTeamArray.getJSONObject(i).getString("Record_Sport_Minspeed").toString()));
                ath.setRecord_Sport_Totaltime(FunctionUtil.getStrToFloat(jsonTeamArray.getJSONObject(i).getString("Record_Sport_Totaltime").toString()));
                ath.setRecord_Sport_Karo(FunctionUtil.getStrToFloat(jsonTeamArray.getJSONObject(i).getString("Record_Sport_Karo").toString()));
                ath.setRecord_Sport_CatImage(jsonTeamArray.getJSONObject(i).getString("Record_Sport_CatImage").toString());
                ath.setRecordType(jsonTeamArray.getJSONObject(i).getString("Record_Sport_Type").toString());
                records.add(ath);
            }
            for(int j=0;j<jsonPersonArray.length();j++){
                SportRecordEntity ath=new SportRecordEntity();
                ath.setRecordId(jsonPersonArray.getJSONObject(j).getString("recordid").toString());
                ath.setRecord_Date(jsonPersonArray.getJSONObject(j).getString("Record_Date").toString());
                ath.setRecord_Month(jsonPersonArray.getJSONObject(j).getString("Record_Date").toString().substring(0,7));
                ath.setRecord_Sport_Avaspeed(FunctionUtil.getStrToFloat(jsonPersonArray.getJSONObject(j).getString("Record_Sport_Avaspeed").toString()));
                ath.setRecord_Sport_Avapeisu(FunctionUtil.getStrToFloat(jsonPersonArray.getJSONObject(j).getString("Record_Sport_Avapeisu").toString()));
                ath.setRecord_Sport_Cat(FunctionUtil.getStrToInt(jsonPersonArray.getJSONObject(j).getString("Record_Sport_Cat").toString()));
                ath.setRecord_Sport_Distance(FunctionUtil.getStrToFloat(jsonPersonArray.getJSONObject(j).getString("Record_Sport_Distance").toString()));
                ath.setRecord_Sport_Maxspeed(FunctionUtil.getStrToFloat(jsonPersonArray.getJSONObject(j).getString("Record_Sport_Maxspeed").toString()));
                ath.setRecord_Sport_Minspeed(FunctionUtil.getStrToFloat(jsonPersonArray.getJSONObject(j).getString("Record_Sport_Minspeed").toString()));
                ath.setRecord_Sport_Totaltime(FunctionUtil.getStrToFloat(jsonPersonArray.getJSONObject(j).getString("Record_Sport_Totaltime").toString()));
                ath.setRecord_Sport_Karo(FunctionUtil.getStrToFloat(jsonPersonArray.getJSONObject(j).getString("Record_Sport_Karo").toString()));
                ath.setRecord_Sport_CatImage(jsonPersonArray.getJSONObject(j).getString("Record_Sport_CatImage").toString());
                ath.setRecordType(jsonPersonArray.getJSONObject(j).getString("Record_Sport_Type").toString());
                records.add(ath);
            }
            
        } catch (Exception e) {
            Log.v("TAG", e.getMessage());
            records=null;
        }
        return records;
        }
	@Override
	public List<ChongZhiEntity> loadChongZhiList(String userName,String passWord,String uid,int pageIndex) throws Exception{
        String serviceURL = RequestURL.SERVER + "/sports/crm_api";
        
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(serviceURL);
        List<ChongZhiEntity> chongzhiList = null;
        try {
            List<NameValuePair> args = new LinkedList<NameValuePair>();
            args.add(new BasicNameValuePair("username", userName));
            args.add(new BasicNameValuePair("password", passWord));
            args.add(new BasicNameValuePair("uid", uid));
            args.add(new BasicNameValuePair("type", "loadChongZhiHistory"));
            args.add(new BasicNameValuePair("pagemun", String.valueOf(pageIndex)));
            httppost.setEntity(new UrlEncodedFormEntity(args,HTTP.UTF_8));
            HttpResponse response = httpclient.execute(httppost);
            String result = EntityUtils.toString(response.getEntity());
            JSONArray json = new JSONArray(result);
            chongzhiList=new ArrayList<ChongZhiEntity>();
            if(json.length()==1){
            	String strJson = json.getJSONObject(0).getString("payhistory").toString();
	            JSONArray jsonfriends=new JSONArray(strJson);
	            for(int i=0;i<jsonfriends.length();i++){
	            	ChongZhiEntity ath=new ChongZhiEntity();
	            	ath.setOrderNumber(jsonfriends.getJSONObject(i).getString("OrderNumber").toString());
	            	ath.setOrderDate(jsonfriends.getJSONObject(i).getString("OrderDate").toString());
	            	ath.setOrderAmt(jsonfriends.getJSONObject(i).getString("OrderAmt").toString());
	            	ath.setOrderType(jsonfriends.getJSONObject(i).getString("OrderType").toString());
	            	ath.setOrderStatus(jsonfriends.getJSONObject(i).getString("OrderStatus").toString());
	            	chongzhiList.add(ath);
	            }
            }
        } catch (Exception e) {
            Log.v("Error adding article", e.getMessage());
            chongzhiList=null;
        }
        return chongzhiList;
        }
	@Override
	public String loadSportHistoryDetail(String userName,String passWord,String uid,int pageIndex,String sportid) throws Exception{
        String serviceURL = RequestURL.SERVER + "/sports/crm_api";
        
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(serviceURL);
        String result="";
        try {
            List<NameValuePair> args = new LinkedList<NameValuePair>();
            args.add(new BasicNameValuePair("username", userName));
            args.add(new BasicNameValuePair("password", passWord));
            args.add(new BasicNameValuePair("uid", uid));
            args.add(new BasicNameValuePair("sportid", sportid));
            args.add(new BasicNameValuePair("type", "loadSportHistoryDetail"));
            args.add(new BasicNameValuePair("pagemun", String.valueOf(pageIndex)));
            httppost.setEntity(new UrlEncodedFormEntity(args,
                    HTTP.UTF_8));
            HttpResponse response = httpclient.execute(httppost);
            result = EntityUtils.toString(response.getEntity());
            Log.i("TAG-histroty",result);
        } catch (Exception e) {
            Log.v("Error adding article", e.getMessage());
            result="";
        }
        return result;
        }

    @Override
    public void updatePersonalSportRecord(String userName, String passWord,
                                          String uid, int pageCount) throws Exception {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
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
                        keepLocalOnly(uf);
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
        HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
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
                        keepLocalOnly(uf);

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
        HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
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
            url = new URL(RequestURL.SERVER + "/sports/crm_api/updateuserinfo");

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
            url = new URL(RequestURL.SERVER + "/sports/crm_api/updateuserinfo");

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
            URL url = new URL(RequestURL.SERVER + "/sports/crm_api/updateuserinfo");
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
        HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api/updateuserinfo");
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
        HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api/updateuserinfo");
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
        HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api/updateuserinfo");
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
        HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api/updateuserinfo");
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
        HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api/updateuserinfo");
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
        HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api/updateuserinfo");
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
        HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api/updateuserinfo");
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

	@Override
	public List<NewsEntity> loadNewsList(String userName, String password,
			String uid, int pageNum)  throws Exception  {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				RequestURL.SERVER + "/sports/crm_api");

		List<NewsEntity> list = null;
		try {
			List<NameValuePair> paramsx = new LinkedList<NameValuePair>();
			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", password));
			paramsx.add(new BasicNameValuePair("uid", uid));
			paramsx.add(new BasicNameValuePair("type", "loadNewsList"));
			paramsx.add(new BasicNameValuePair("pagemun", String.valueOf(pageNum)));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);

			String jsonResponse = EntityUtils.toString(response.getEntity());

			JSONArray result = new JSONArray(jsonResponse);
			list = new ArrayList<NewsEntity>();

			if (result.length() == 1) {
				String values = result.getJSONObject(0).getString("newslist")
						.toString();

				JSONArray json = new JSONArray(values);
				for (int j = 0; j < json.length(); j++) {
					NewsEntity ath = new NewsEntity();
					ath.setNewsId(json.getJSONObject(j)
							.getString("NewsId").toString());

					ath.setNewsName(json.getJSONObject(j)
							.getString("NewsName").toString());

					ath.setNewsBrief(json.getJSONObject(j)
							.getString("NewsBrief").toString());

					ath.setNewsDate(json.getJSONObject(j)
							.getString("NewsDate").toString());
					ath.setNewsImage(json.getJSONObject(j)
							.getString("NewsImage").toString());

					list.add(ath);
				}

			}
		} catch (Exception e) {
			Log.v("Error adding article", e.getMessage());
			list = null;
		}

		return list;
	}

	@Override
	public String loadNewsDetail(String userName, String password, String uid,
			int pageNum, String newsid)  throws Exception  {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				RequestURL.SERVER + "/sports/crm_api");
		String result = "";
		try {
			List<NameValuePair> paramsx = new LinkedList<NameValuePair>();
			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", password));
			paramsx.add(new BasicNameValuePair("uid", uid));
			paramsx.add(new BasicNameValuePair("newsid", newsid));
			paramsx.add(new BasicNameValuePair("type", "loadNewsDetail"));
			paramsx.add(new BasicNameValuePair("pagemun", String.valueOf(pageNum)));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);

			String jsonResponse = EntityUtils.toString(response.getEntity());

			JSONObject jsonObject = new JSONObject(jsonResponse);
			
			result = jsonObject.getString("backInfo");
			
			if (result == null) {
				result = "";
			}
		} catch (Exception e) {
			Log.v("Error adding supplier", e.getMessage());
		}

		return result;
	}
	

	@Override
	public UserEntity SubscriptionUpdate(String username, String password,
			String action, String uid, String ids,String updateType)  throws Exception  {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				RequestURL.SERVER + "/sports/crm_api/updateuserinfo");
		UserEntity user = null;
		try {
			JSONObject myuser = new JSONObject();
			myuser.put("username", username);
			myuser.put("password", password);
			myuser.put("actiontype", action);
			myuser.put("uid", uid);
			myuser.put("ids", ids);
			myuser.put("updateType", updateType);
			String v = myuser.toString();
			
			List<NameValuePair> params3 = new LinkedList<NameValuePair>();
			params3.add(new BasicNameValuePair("myuser", v));

			httppost.setEntity(new UrlEncodedFormEntity(params3, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);

			String jsonResponse = EntityUtils.toString(response.getEntity());

			JSONObject jsonObject = new JSONObject(jsonResponse);

			user = new UserEntity();
			user.setBackInfo(jsonObject.getString("backInfo"));
			user.setBackValue(jsonObject.getString("backValue"));
		} catch (Exception e) {
			Log.v("Error adding supplier", e.getMessage());
			user = null;
		}

		return user;
	}
	@Override
	public List<AthleteEntity> LocalPhoneListUpdate(String username, String password,
			String action, String uid, String ids,String updateType)  throws Exception  {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				RequestURL.SERVER + "/sports/crm_api/updateuserinfo");
		List<AthleteEntity> list = null;
		try {
			JSONObject myuser = new JSONObject();
			myuser.put("username", username);
			myuser.put("password", password);
			myuser.put("actiontype", action);
			myuser.put("uid", uid);
			myuser.put("ids", ids);
			myuser.put("updateType", updateType);
			String v = myuser.toString();
			
			List<NameValuePair> params3 = new LinkedList<NameValuePair>();
			params3.add(new BasicNameValuePair("myuser", v));

			httppost.setEntity(new UrlEncodedFormEntity(params3, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);

			String jsonResponse = EntityUtils.toString(response.getEntity());

			JSONArray result = new JSONArray(jsonResponse);

			/* 刷新缓存中的 数据 */
			List<FriendEntity> friendList = new ArrayList<FriendEntity>();
			if (result.length() == 1) {
				String values = result.getJSONObject(0).getString("friends")
						.toString();

				JSONArray json = new JSONArray(values);
				for (int j = 0; j < json.length(); j++) {
					FriendEntity ath = new FriendEntity();

					ath.setFriendId(json.getJSONObject(j)
							.getString("Athlete_Id").toString());

					ath.setFriendName(json.getJSONObject(j)
							.getString("Athlete_Name").toString());

					ath.setFriendNick(json.getJSONObject(j)
							.getString("Athlete_Nick").toString());

					ath.setFriendIcon(json.getJSONObject(j)
							.getString("Athlete_Image").toString());

					ath.setFriendStatus(json.getJSONObject(j)
							.getString("IsFriend").toString());

					friendList.add(ath);
				}

			}
			// 更新本地通讯录缓存
			KCSportsApplication.cacheDbAgent.updateLocalPhoneList(friendList);
			// 从缓存中取得本地通讯录联系人列表
			list = KCSportsApplication.cacheDbAgent.getLocalPhoneList();

		} catch (Exception e) {
			Log.v("Error adding supplier", e.getMessage());
			list = null;
		}

		return list;
	}

	@Override
	public List<AthleteEntity> loadZanList(String userName, String password,
			String uid, int pageNum, String storyid) throws Exception{
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				RequestURL.SERVER + "/sports/crm_api");

		List<AthleteEntity> list = null;
		try {
			List<NameValuePair> paramsx = new LinkedList<NameValuePair>();
			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", password));
			paramsx.add(new BasicNameValuePair("uid", uid));
			paramsx.add(new BasicNameValuePair("type", "loadZanList"));
			paramsx.add(new BasicNameValuePair("storyid", storyid));
			paramsx.add(new BasicNameValuePair("pagemun", String.valueOf(pageNum)));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);

			String jsonResponse = EntityUtils.toString(response.getEntity());

			JSONArray result = new JSONArray(jsonResponse);
			list = new ArrayList<AthleteEntity>();

			if (result.length() == 1) {
				String values = result.getJSONObject(0).getString("friends")
						.toString();

				JSONArray json = new JSONArray(values);
				for (int j = 0; j < json.length(); j++) {
					AthleteEntity ath = new AthleteEntity();
					ath.setAthleteId(json.getJSONObject(j)
							.getString("Athlete_Id").toString());
					ath.setAthleteName(json.getJSONObject(j)
							.getString("Athlete_Name").toString());
					ath.setAthleteNick(json.getJSONObject(j)
							.getString("Athlete_Nick").toString());
					ath.setAthleteEmail(json.getJSONObject(j)
							.getString("Athlete_Email").toString());
					ath.setAthleteStoryCount(FunctionUtil
							.getStrToInt(json.getJSONObject(j)
									.getString("Athlete_StoryCount")
									.toString()));
					ath.setAthleteActivityCount(FunctionUtil
							.getStrToInt(json.getJSONObject(j)
									.getString("Athlete_ActivityCount")
									.toString()));
					ath.setAthleteRuningCount(FunctionUtil
							.getStrToFloat(json.getJSONObject(j)
									.getString("Athlete_RuningCount")
									.toString()));
					ath.setAthleteSportDays(FunctionUtil
							.getStrToFloat(json.getJSONObject(j)
									.getString("Athlete_SportDays")
									.toString()));
					ath.setAthleteVipCount(FunctionUtil
							.getStrToFloat(json.getJSONObject(j)
									.getString("Athlete_VipCount")
									.toString()));
					ath.setAthleteLevelCount(FunctionUtil
							.getStrToFloat(json.getJSONObject(j)
									.getString("Athlete_LevelCount")
									.toString()));
					ath.setAthleteImage(json.getJSONObject(j)
							.getString("Athlete_Image").toString());
					ath.setAthleteRole(json.getJSONObject(j)
							.getString("Athlete_Role").toString());
					ath.setAthleteVip(json.getJSONObject(j)
							.getString("Athlete_Vip").toString());
					ath.setAthleteLevel(json.getJSONObject(j)
							.getString("Athlete_Level").toString());
					ath.setAthleteSex(json.getJSONObject(j)
							.getString("Athlete_Sex").toString());

					ath.setIsMyFriend(FunctionUtil.getStrToInt(json.getJSONObject(j)
							.getString("Athlete_IsMyFriend").toString()));
					ath.setLat(FunctionUtil
							.getStrToFloat(json.getJSONObject(j)
									.getString("Athlete_Lat")
									.toString()));
					ath.setLng(FunctionUtil
							.getStrToFloat(json.getJSONObject(j)
									.getString("Athlete_Lng")
									.toString()));
					
					/* 将时间转换成格式化时间 */
					String tdate = "";
					
					tdate = json.getJSONObject(j).getString("Athlete_LastSportDate").toString();
					if(tdate!=null&&!tdate.equals(""))
					{
						tdate = FunctionUtil.getTimeFormatText(tdate);
					}
					else
					{
						tdate = "";
					}
					
					//将类别ID，显示成中文名称
					String cat = json.getJSONObject(j).getString("Athlete_LastCat").toString();
					
					if(cat==null||cat.equals(""))
					{
						ath.setLastCat("");
					}
					else
					{
						ath.setLastCat(KCSportsApplication.map_sportCats.get(cat).getCatName());
					}
					
					ath.setLastSportDate(tdate);
					
					
					ath.setLastSportDistance(FunctionUtil.ToKM(FunctionUtil
							.getStrToFloat(json.getJSONObject(
									j)
									.getString("Athlete_LastSportDistance")
									.toString()),"0.000"));
					ath.setAthleteActionDate(json.getJSONObject(j)
							.getString("Athlete_ActionDate").toString());
					list.add(ath);
				}

			}
		} catch (Exception e) {
			Log.v("Error adding article", e.getMessage());
			list = null;
		}

		return list;
	}

	@Override
	public UserEntity UseMyDaoJu(String username, String password,
			String action, String uid, String uidvip,String docid,String daojuid,String updateType)  throws Exception  {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				RequestURL.SERVER + "/sports/crm_api/updateuserinfo");
		UserEntity user = null;
		try {
			JSONObject myuser = new JSONObject();
			myuser.put("username", username);
			myuser.put("password", password);
			myuser.put("actiontype", action);
			myuser.put("uid", uid);
			myuser.put("uidvip", uidvip);
			myuser.put("docid", docid);
			myuser.put("daojuid", daojuid);
			myuser.put("updateType", updateType);
			String v = myuser.toString();
			
			List<NameValuePair> params3 = new LinkedList<NameValuePair>();
			params3.add(new BasicNameValuePair("myuser", v));

			httppost.setEntity(new UrlEncodedFormEntity(params3, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);

			String jsonResponse = EntityUtils.toString(response.getEntity());

			JSONObject jsonObject = new JSONObject(jsonResponse);

			user = new UserEntity();
			user.setBackInfo(jsonObject.getString("backInfo"));
			user.setBackValue(jsonObject.getString("backValue"));
		} catch (Exception e) {
			Log.v("Error adding supplier", e.getMessage());
			user = null;
		}

		return user;
	}
	
	@Override
	public ApkUpGrade getAPKVersion(String username, String password,
			String action, String uid)  throws Exception  {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				RequestURL.SERVER + "/sports/crm_api/updateuserinfo");
		ApkUpGrade apk = null;
		try {
			JSONObject myuser = new JSONObject();
			myuser.put("username", username);
			myuser.put("password", password);
			myuser.put("actiontype", action);
			myuser.put("uid", uid);
			String v = myuser.toString();
			List<NameValuePair> params3 = new LinkedList<NameValuePair>();
			params3.add(new BasicNameValuePair("myuser", v));

			httppost.setEntity(new UrlEncodedFormEntity(params3, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);
			Log.e("TAG-version", "检测更新状态码："+response.getStatusLine().getStatusCode());
			String jsonResponse = EntityUtils.toString(response.getEntity());

			Log.e("TAG-version", "jsonResponse:"+jsonResponse);
			JSONObject jsonObject = new JSONObject(jsonResponse);

			apk = new ApkUpGrade();
			apk.setVersion(jsonObject.getString("version"));
			Log.e("TAG-version", "VERSION："+jsonObject.getString("version"));
			apk.setUpTxt(jsonObject.getString("apkdesc"));
			Log.e("TAG-version", "APKDESC："+jsonObject.getString("apkdesc"));
			apk.setDownloadURL(jsonObject.getString("apkurl"));
			Log.e("TAG-version", "APKURL："+jsonObject.getString("apkurl"));
		} catch (Exception e) {
			Log.v("Error getAPKVersion", e.getMessage());
			apk = null;
		}

		return apk;
	}

	@Override
	public ActivityLocationHeadEntity loadJoinedPersonalPositionActivityList(
			String userName, String password, String uid, int pageNum,
			String activityid, String theuser, String myname, String teamleader)  throws Exception  {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				RequestURL.SERVER + "/sports/crm_api");

		ActivityLocationHeadEntity list = null;
		try {
			
			List<NameValuePair> paramsx = new LinkedList<NameValuePair>();
			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", password));
			paramsx.add(new BasicNameValuePair("type", "loadJoinedPersonalPositionActivityList"));
			paramsx.add(new BasicNameValuePair("uid", uid));
			paramsx.add(new BasicNameValuePair("pagemun", String.valueOf(pageNum)));
			paramsx.add(new BasicNameValuePair("activityid", activityid));
			paramsx.add(new BasicNameValuePair("theuser", theuser));
			paramsx.add(new BasicNameValuePair("myname", myname));
			paramsx.add(new BasicNameValuePair("teamleader", teamleader));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);

			String jsonResponse = EntityUtils.toString(response.getEntity());

			JSONArray result = new JSONArray(jsonResponse);
			
			list = new ActivityLocationHeadEntity();
			list.setMyLocation_Data(new ArrayList<ActivityLocationEntity>());
			list.setTheUser(new AthleteEntity());
			list.setMySelf(new AthleteEntity());
			list.setTeamLeader(new AthleteEntity());;
			

			if (result.length() == 1) {
				String values = result.getJSONObject(0).getString("theuserlocs").toString();
				JSONArray json = new JSONArray(values);
				ActivityLocationEntity lc = null;
				for(int j=0;j<json.length();j++)
				{
					lc = new ActivityLocationEntity();
					lc.setDatex(json.getJSONObject(j).getString("action_date").toString());
					lc.setCatLat(FunctionUtil.getStrToDouble(json.getJSONObject(j).getString("lat").toString()));
					lc.setCatLng(FunctionUtil.getStrToDouble(json.getJSONObject(j).getString("lng").toString()));
					
					list.getMyLocation_Data().add(lc);
				}
				
				values = result.getJSONObject(0).getString("mylocs").toString();
				json = new JSONArray(values);
				AthleteEntity myself = null;
				
				for(int j=0;j<json.length();j++)
				{
					myself = new AthleteEntity();
					myself.setAthleteActionDate( json.getJSONObject(j).getString("action_date").toString());
					myself.setLat(FunctionUtil.getStrToDouble(json.getJSONObject(j).getString("lat").toString()));
					myself.setLng(FunctionUtil.getStrToDouble(json.getJSONObject(j).getString("lng").toString()));
					
					list.setMySelf(myself);
				}
				values = result.getJSONObject(0).getString("teamleaderlocs").toString();
				json = new JSONArray(values);
				AthleteEntity tm =null;
				for(int j=0;j<json.length();j++)
				{
					tm = new AthleteEntity();
					tm.setAthleteActionDate(json.getJSONObject(j).getString("action_date").toString());
					tm.setLat(FunctionUtil.getStrToDouble(json.getJSONObject(j).getString("lat").toString()));
					tm.setLng(FunctionUtil.getStrToDouble(json.getJSONObject(j).getString("lng").toString()));
					
					list.setTeamLeader(tm);
				}
				values = result.getJSONObject(0).getString("theuserinfo").toString();
				json = new JSONArray(values);
				AthleteEntity ath = null;
				for(int j=0;j<json.length();j++)
				{
					ath = new AthleteEntity();
					
					ath.setAthleteId(json.getJSONObject(j)
							.getString("Athlete_Id").toString());
					ath.setAthleteName(json.getJSONObject(j)
							.getString("Athlete_Name").toString());
					ath.setAthleteNick(json.getJSONObject(j)
							.getString("Athlete_Nick").toString());
					ath.setAthleteEmail(json.getJSONObject(j)
							.getString("Athlete_Email").toString());
					ath.setAthleteStoryCount(FunctionUtil
							.getStrToInt(json.getJSONObject(j)
									.getString("Athlete_StoryCount").toString()));
					ath.setAthleteActivityCount(FunctionUtil
							.getStrToInt(json.getJSONObject(j)
									.getString("Athlete_ActivityCount").toString()));
					ath.setAthleteRuningCount(FunctionUtil
							.getStrToFloat(json.getJSONObject(j)
									.getString("Athlete_RuningCount").toString()));
					ath.setAthleteSportDays(FunctionUtil
							.getStrToFloat(json.getJSONObject(j)
									.getString("Athlete_SportDays").toString()));
					ath.setAthleteVipCount(FunctionUtil
							.getStrToFloat(json.getJSONObject(j)
									.getString("Athlete_VipCount").toString()));
					ath.setAthleteLevelCount(FunctionUtil
							.getStrToFloat(json.getJSONObject(j)
									.getString("Athlete_LevelCount").toString()));
					ath.setAthleteImage(json.getJSONObject(j)
							.getString("Athlete_Image").toString());
					ath.setAthleteRole(json.getJSONObject(j)
							.getString("Athlete_Role").toString());
					ath.setAthleteVip(json.getJSONObject(j)
							.getString("Athlete_Vip").toString());
					ath.setAthleteLevel(json.getJSONObject(j)
							.getString("Athlete_Level").toString());
					ath.setAthleteSex(json.getJSONObject(j)
							.getString("Athlete_Sex").toString());
					
					/* 将时间转换成格式化时间 */
					String tdate = "";
					
					tdate = json.getJSONObject(j).getString("Athlete_LastSportDate").toString();
					if(tdate!=null&&!tdate.equals(""))
					{
						tdate = FunctionUtil.getTimeFormatText(tdate);
					}
					else
					{
						tdate = "";
					}
					
					//将类别ID，显示成中文名称
					String cat = json.getJSONObject(j).getString("Athlete_LastCat").toString();
					
					if(cat==null||cat.equals(""))
					{
						ath.setLastCat("");
					}
					else
					{
						ath.setLastCat(KCSportsApplication.map_sportCats.get(cat).getCatName());
					}
					
					ath.setLastSportDate(tdate);
					
					
					ath.setLastSportDistance(FunctionUtil.ToKM(FunctionUtil
							.getStrToFloat(json.getJSONObject(
									j)
									.getString("Athlete_LastSportDistance")
									.toString()),"0.000"));
					
					list.setTheUser(ath);
				}
			}
		} catch (Exception e) {
			Log.v("Error adding article", e.getMessage());
			list = null;
		}

		return list;
	}

	@Override
	public String getMySportSummary(String userName, String password,
			String uid, String sportCat, String groupBy, String recordType)
			throws Exception {
		String backInfo = "";
		HttpClient hc = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");// 服务器请求路径
		try {
			// 生成请求参数集合
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("username", userName));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("sportCat", sportCat));
			params.add(new BasicNameValuePair("groupBy", groupBy));
			params.add(new BasicNameValuePair("recordType", recordType));
			params.add(new BasicNameValuePair("type", "getMySportSummary"));

			httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));// 提交参数集合
			HttpResponse resp = hc.execute(httppost);// 得到响应信息

			String jsonString = EntityUtils.toString(resp.getEntity());
			JSONObject mjson = new JSONObject(jsonString); 
			backInfo = mjson.getString("backInfo");
			if (backInfo == null) {
				backInfo = "";
			}
		} catch (Exception e) {
			Log.v("Error adding supplier", e.getMessage());
			backInfo = "";
		}
		return backInfo;
	}
 
	@Override
	public List<AthleteEntity> loadAllGuanZhu(String userName,
			String password, String uid, int pageNum,String lat,String lng,String searchKey)
			throws Exception {
		List<AthleteEntity> list;
		HttpClient hc = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");// 服务器请求路径
		try {

			// 生成请求参数集合
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("username", userName));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("type", "loadAllGuanZhu"));
			
			params.add(new BasicNameValuePair("lat", lat));
			params.add(new BasicNameValuePair("lng", lng));
			params.add(new BasicNameValuePair("searchKey", searchKey));	
			
			params.add(new BasicNameValuePair("pagemun", String.valueOf(pageNum)));
			
			httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));// 提交参数集合
			HttpResponse resp = hc.execute(httppost);// 得到响应信息

			String jsonString = EntityUtils.toString(resp.getEntity());
			JSONArray result = new JSONArray(jsonString);

			list = new ArrayList<AthleteEntity>();

			if (result.length() == 1) {
				String values = result.getJSONObject(0).getString("friends")
						.toString();
				JSONArray json = new JSONArray(values);

				for (int j = 0; j < json.length(); j++) {
					AthleteEntity ath = new AthleteEntity();
					ath.setAthleteId(json.getJSONObject(j).getString(
							"Athlete_Id").toString());
					ath.setAthleteName(json.getJSONObject(j).getString(
							"Athlete_Name").toString());
					ath.setAthleteNick(json.getJSONObject(j).getString(
							"Athlete_Nick").toString());
					ath.setAthleteEmail(json.getJSONObject(j).getString(
							"Athlete_Email").toString());
					ath.setAthleteStoryCount(FunctionUtil.getStrToInt(json.getJSONObject(j)
							.getString("Athlete_StoryCount").toString()));
					ath.setAthleteActivityCount(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("Athlete_ActivityCount")
							.toString()));
					ath.setAthleteRuningCount(FunctionUtil.getStrToFloat(json.getJSONObject(
							j).getString("Athlete_RuningCount").toString()));
					ath.setAthleteSportDays(FunctionUtil.getStrToFloat(json.getJSONObject(j)
							.getString("Athlete_SportDays").toString()));
					ath.setAthleteVipCount(FunctionUtil.getStrToFloat(json.getJSONObject(j)
							.getString("Athlete_VipCount").toString()));
					ath.setAthleteLevelCount(FunctionUtil.getStrToFloat(json
							.getJSONObject(j).getString("Athlete_LevelCount")
							.toString()));
					ath.setAthleteImage(json.getJSONObject(j).getString(
							"Athlete_Image").toString());
					ath.setAthleteRole(json.getJSONObject(j).getString(
							"Athlete_Role").toString());
					ath.setAthleteVip(json.getJSONObject(j).getString(
							"Athlete_Vip").toString());
					ath.setAthleteLevel(json.getJSONObject(j).getString(
							"Athlete_Level").toString());
					ath.setAthleteSex(json.getJSONObject(j).getString(
							"Athlete_Sex").toString());
					ath.setIsMyFriend((FunctionUtil.getStrToInt(json.getJSONObject(j)
							.getString("Athlete_IsMyFriend").toString())));

					ath.setLat(FunctionUtil.getStrToFloat(json.getJSONObject(j)
							.getString("Athlete_Lat").toString()));
					ath.setLng(FunctionUtil.getStrToFloat(json.getJSONObject(j)
							.getString("Athlete_Lng").toString()));

					String tdate = json.getJSONObject(j)
							.getString("Athlete_LastSportDate").toString();

					if (tdate == null || tdate.equals(""))
						tdate = "";
					else
						tdate = FunctionUtil.getTimeFormatText(tdate);
					String cat = json.getJSONObject(j)
							.getString("Athlete_LastCat").toString();

					if (cat == null || cat.equals(""))
						ath.setLastCat("");
					else
						ath.setLastCat(KCSportsApplication.map_sportCats
								.get(cat).getCatName());

					ath.setLastSportDate(tdate);
					ath.setLastSportDistance(FunctionUtil.ToKM(
							FunctionUtil.getStrToFloat(json
									.getJSONObject(j)
									.getString("Athlete_LastSportDistance")
									.toString()), "0.000"));

					list.add(ath);

				}
			}

			return list;
		} catch (Exception e) {
			Log.v("Error adding article", e.getMessage());
			return null;
		}

	}

	@Override
	public UserEntity updateUserJifen(String uid,Float jifen)
			throws Exception {
		UserEntity user = null;
		try {
			String testUploadFile = "";
			String actionUrl = RequestURL.SERVER + "/sports/crm_api/updateuserinfo";
		    String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "AaB03x87yxdkjnxvi7";

			FileInputStream fileInputStream = null;

			DataOutputStream ds = null;

			DataInputStream dis = null;

			boolean hasImage = false;

			
			URL url = new URL(actionUrl);
			
			
			String params = "{ \"actiontype\":\"jifen\",\"uid\":\""+uid+"\",\"jifen\":\""+jifen+"\"}";
                    
			HttpURLConnection con;
			try {
				con = (HttpURLConnection) url.openConnection();

				/* 允许Input、Output，不使用Cache */

				con.setDoInput(true);

				con.setDoOutput(true);

				con.setUseCaches(false);

				/* 设置传送的method=POST */
				con.setRequestMethod("POST"); 

				con.setRequestProperty("Content-Type", "multipart/form-data;"
						+ "boundary=" + boundary);

				con.connect();

				/* 设置DataOutputStream */
				ds = new DataOutputStream(con.getOutputStream());

				ds.writeBytes(end);

				ds.writeBytes(twoHyphens + boundary + end);

				ds.writeBytes("Content-Disposition: form-data; "
						+ "name=\"myuser\"" + end);

				ds.writeBytes(end);

				/* 将params按UTF-8字节写入到ds流中 */
				String params_ = new String(params.getBytes("UTF-8"), "ISO8859-1");

				ds.write(params_.getBytes());

				ds.writeBytes(end);

				ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
				ds.flush();
			} finally {
				if (hasImage) {

					fileInputStream.close();

				}

				if (ds != null)

					ds.close();
			}
 
			try {

				dis = new DataInputStream(con.getInputStream());
				String line = null;
				StringBuilder response = new StringBuilder();

				while ((line = dis.readLine()) != null) {
				response.append(line);
				}

				testUploadFile = response.toString();

			} finally {

				if (dis != null)
					dis.close();
			}
 
			if(testUploadFile!=null&&!testUploadFile.equals("")){
				
				JSONObject mjson = new JSONObject(testUploadFile);  
				user = new UserEntity();
			
				user.setBackInfo(mjson.getString("backInfo"));
				user.setBackValue(mjson.getString("backValue"));
			}
 
		} catch (Exception e) {

		   Log.v("Error adding supplier", e.getMessage());
		   user = null;
		}
		return user;

	}
	
	@Override
	public UserEntity captainChange(String username, String password,
			String activityid,String caprainid,String athleteId) throws Exception {
		HttpClient hc = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				RequestURL.SERVER + "/sports/crm_api/updateuserinfo");// 服务器请求路径
		UserEntity user = null;
		String actionType = "ChangeDZ";
		try {

			String params ="{ \"username\":\""+username+"\",\"password\":\""+password+"\",\"actiontype\":\""+actionType+"\",\"HD_ID\":\""+activityid+"\",\"HD_DZID\":\""+caprainid+"\",\"OtherUserName\":\""+athleteId+"\"}";
			
			// 生成请求参数集合
			List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("myuser", params));
			httppost.setEntity(new UrlEncodedFormEntity(param, "utf-8"));// 提交参数集合
			HttpResponse resp = hc.execute(httppost);// 得到响应信息

			String jsonString = EntityUtils.toString(resp.getEntity()); 
 
		    JSONObject jsonObj = new JSONObject(jsonString);

			user = new UserEntity();
			user.setBackInfo(jsonObj.getString("backInfo"));
			user.setBackValue(jsonObj.getString("backValue"));

		} catch (Exception e) {
			Log.v("Error adding supplier", e.getMessage());
			user = null;
		}
		return user;
	}
	
	@Override
	public UserEntity checkIn(String username,String userid,String action,String password)
			throws Exception {
		HttpClient hc = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				RequestURL.SERVER + "/sports/crm_api/updateuserinfo");// 服务器请求路径
		UserEntity user = null;
		try {
			String params ="{ \"username\":\""+username+"\",\"password\":\""+password+"\",\"actiontype\":\""+action+"\",\"uid\":\""+userid+"\"}";

			// 生成请求参数集合
			List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("myuser", params));
			httppost.setEntity(new UrlEncodedFormEntity(param, "utf-8"));// 提交参数集合
			HttpResponse resp = hc.execute(httppost);// 得到响应信息

			String jsonString = EntityUtils.toString(resp.getEntity()); 
 
			JSONObject jsonObj = new JSONObject(jsonString);
			Log.i("TAG", jsonString);

			user = new UserEntity();
			user.setAthleteLevelCount(FunctionUtil.getStrToFloat(jsonObj.getString("Athlete_LevelCount")));
			user.setBackInfo(jsonObj.getString("backInfo"));
			user.setBackValue(jsonObj.getString("backValue"));
			
			user.setAthleteNick(jsonObj.getString("nowtime"));  

		} catch (Exception e) {
			Log.v("Error adding supplier", e.getMessage());
			user = null;
		}
		return user;

	}
	
	@Override
	public UserEntity saveOpenPOS(String username, String password,
			String lat, String lng,String locationinfo) throws Exception {
		HttpClient hc = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				RequestURL.SERVER + "/sports/crm_api");// 服务器请求路径
		UserEntity user = null;
		if (KCSportsApplication.currentUserInfo == null) {
			return null;
		}
		if (!(KCSportsApplication.currentUserInfo.isLoginState())) {
			return null;
		} 
		try { 
			// 生成请求参数集合
			List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("username",
					KCSportsApplication.currentUserInfo.getUsername()));
			param.add(new BasicNameValuePair("password",
					KCSportsApplication.currentUserInfo.getUserpwd()));
			param.add(new BasicNameValuePair("lat", lat));
			param.add(new BasicNameValuePair("type", "SaveOpenPOS"));
			param.add(new BasicNameValuePair("lng", lng));
			param.add(new BasicNameValuePair("location", locationinfo));
			httppost.setEntity(new UrlEncodedFormEntity(param, "utf-8"));// 提交参数集合
			HttpResponse resp = hc.execute(httppost);// 得到响应信息
			int responseCode = resp.getStatusLine().getStatusCode();
			Log.e("TAG-Open", "上传数据状态码：" + responseCode);
			String jsonString = EntityUtils.toString(resp.getEntity());
			JSONObject jsonObject = new JSONObject(jsonString);
			 
			user = new UserEntity();
			user.setBackValue(jsonObject.getString("backValue"));
			Log.e("TAG", "backValue:" + jsonObject.getString("backValue"));

		} catch (Exception e) {

			Log.e("TAG-Open", "json异常:" + e.getMessage());
			user = null;

		}
		return user;

	}

	/**
	 * 删除好友
	 */
	@Override
	public UserEntity deleteFriends(String username, String password,
			String friendname) throws Exception {
		HttpClient hc = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				RequestURL.SERVER + "/sports/crm_api");// 服务器请求路径
		UserEntity user = null;
		if (KCSportsApplication.currentUserInfo == null) {
			return null;
		}
		if (!(KCSportsApplication.currentUserInfo.isLoginState())) {
			return null;
		}
		try {

			// 生成请求参数集合
			List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
			
			Log.e("TAG", username);
			Log.e("TAG", "DeleteFriends");
			Log.e("TAG", friendname);
			
			param.add(new BasicNameValuePair("username", username));
			param.add(new BasicNameValuePair("password", password));
			param.add(new BasicNameValuePair("type", "DeleteFriends"));
			param.add(new BasicNameValuePair("friendname", friendname));
			httppost.setEntity(new UrlEncodedFormEntity(param, "utf-8"));// 提交参数集合
			HttpResponse resp = hc.execute(httppost);// 得到响应信息
			
			int responseCode = resp.getStatusLine().getStatusCode();
			Log.e("TAG", "删除好友状态码：" + responseCode);

			String jsonString = EntityUtils.toString(resp.getEntity());
			
			Log.e("TAG", "" + jsonString);
			JSONObject jsonObject = new JSONObject(jsonString);
			 
			user = new UserEntity();
			user.setBackValue(jsonObject.getString("backValue"));

		} catch (Exception e) {

			Log.e("TAG", "json异常:" + e.getMessage());
			user = null;

		}
		return user;

	} 
	
	@Override
	public List<MySportCatInfo> getMySportCatInfo(String username, String password) throws Exception {
		List<MySportCatInfo> result = null;
		HttpClient hc = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				RequestURL.SERVER + "/sports/crm_api");// 服务器请求路径
		UserEntity user = null;
		 
		if (KCSportsApplication.currentUserInfo == null) {
			return null;
		}
		if (!(KCSportsApplication.currentUserInfo.isLoginState())) {
			return null;
		}
		
		try {

			// 生成请求参数集合
			List<BasicNameValuePair> param = new LinkedList<BasicNameValuePair>();
			param.add(new BasicNameValuePair("username",
					KCSportsApplication.currentUserInfo.getUsername()));
			param.add(new BasicNameValuePair("password",
					KCSportsApplication.currentUserInfo.getUserpwd()));
			
			param.add(new BasicNameValuePair("type",
					"GetMySportCatInfo"));
			httppost.setEntity(new UrlEncodedFormEntity(param, "utf-8"));// 提交参数集合
			HttpResponse resp = hc.execute(httppost);// 得到响应信息
		 
			String jsonString = EntityUtils.toString(resp.getEntity()); 
			
			JSONArray jsonObject = new JSONArray(jsonString).getJSONObject(0).getJSONArray("sportcats");
			
			result = new ArrayList<MySportCatInfo>();
			
			for (int i = 0; i< jsonObject.length(); i++) {
				
				JSONObject obj = jsonObject.getJSONObject(i);
				
				MySportCatInfo info = new MySportCatInfo();
				info.setSport_catid(obj.get("sport_catid").toString());
				info.setTotal_distance(obj.get("total_distance").toString());
				info.setTotal_hours(obj.get("total_hours").toString());
				info.setTotal_times(obj.get("total_times").toString()); 
				Log.e("TAG", info.toString());
				result.add(info);
			}
			
			user = new UserEntity();

		} catch (Exception e) {

			Log.e("TAG-", "json异常:" + e.getMessage());
		}
		return result;
	}
	
	@Override
	public List<AthleteEntity> getFriendsPHList(String userName,
			String password, String uid, int pageNum, String cat_id, String searchkeyword)
			throws Exception {
		List<AthleteEntity> list = new ArrayList<AthleteEntity>();
		HttpClient hc = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");// 服务器请求路径
		try {

			// 生成请求参数集合
			List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("username", userName));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("type", "loadFriendsPHList")); 
			 		
			params.add(new BasicNameValuePair("cat_id", String.valueOf(cat_id)));
			params.add(new BasicNameValuePair("searchkeyword", searchkeyword));			
			
			params.add(new BasicNameValuePair("pagemun", String.valueOf(pageNum)));
			
			httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));// 提交参数集合
			HttpResponse resp = hc.execute(httppost);// 得到响应信息

			String jsonString = EntityUtils.toString(resp.getEntity());
			JSONArray result = new JSONArray(jsonString);

			list = new ArrayList<AthleteEntity>();

			if (result.length() == 1) {
				String values = result.getJSONObject(0).getString("friends")
						.toString();
				JSONArray json = new JSONArray(values);

				for (int j = 0; j < json.length(); j++) {
					AthleteEntity ath = new AthleteEntity();
					ath.setAthleteId(json.getJSONObject(j).getString(
							"Athlete_Id").toString());
					ath.setAthleteName(json.getJSONObject(j).getString(
							"Athlete_Name").toString());
					ath.setAthleteNick(json.getJSONObject(j).getString(
							"Athlete_Nick").toString());
					ath.setAthleteEmail(json.getJSONObject(j).getString(
							"Athlete_Email").toString());
					ath.setAthleteStoryCount(FunctionUtil.getStrToInt(json.getJSONObject(j)
							.getString("Athlete_StoryCount").toString()));
					ath.setAthleteActivityCount(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("Athlete_ActivityCount")
							.toString()));
					ath.setAthleteRuningCount(FunctionUtil.getStrToFloat(json.getJSONObject(
							j).getString("Athlete_RuningCount").toString()));
					ath.setAthleteSportDays(FunctionUtil.getStrToFloat(json.getJSONObject(j)
							.getString("Athlete_SportDays").toString()));
					ath.setAthleteVipCount(FunctionUtil.getStrToFloat(json.getJSONObject(j)
							.getString("Athlete_VipCount").toString()));
					ath.setAthleteLevelCount(FunctionUtil.getStrToFloat(json
							.getJSONObject(j).getString("Athlete_LevelCount")
							.toString()));
					ath.setAthleteImage(json.getJSONObject(j).getString(
							"Athlete_Image").toString());
					ath.setAthleteRole(json.getJSONObject(j).getString(
							"Athlete_Role").toString());
					ath.setAthleteVip(json.getJSONObject(j).getString(
							"Athlete_Vip").toString());
					ath.setAthleteLevel(json.getJSONObject(j).getString(
							"Athlete_Level").toString());
					ath.setAthleteSex(json.getJSONObject(j).getString(
							"Athlete_Sex").toString());

					ath.setLat(FunctionUtil.getStrToFloat(json.getJSONObject(j)
							.getString("Athlete_Lat").toString()));
					ath.setLng(FunctionUtil.getStrToFloat(json.getJSONObject(j)
							.getString("Athlete_Lng").toString()));

					String tdate = json.getJSONObject(j)
							.getString("Athlete_LastSportDate").toString();

					if (tdate == null || tdate.equals(""))
						tdate = "";
					else
						tdate = FunctionUtil.getTimeFormatText(tdate);
					String cat = json.getJSONObject(j)
							.getString("Athlete_LastCat").toString();

					if (cat == null || cat.equals(""))
						ath.setLastCat(""); 
					else
						ath.setLastCat(KCSportsApplication.map_sportCats
								.get(cat).getCatName());

					ath.setLastSportDate(tdate);
					ath.setLastSportDistance(FunctionUtil.ToKM(
							FunctionUtil.getStrToFloat(json
									.getJSONObject(j)
									.getString("Athlete_LastSportDistance")
									.toString()), "0.000"));
					
					ath.setAllDistance1(FunctionUtil.getStrToFloat(json.getJSONObject(j).get("AllDistance1").toString()));
					ath.setAllDistance5(FunctionUtil.getStrToFloat(json.getJSONObject(j).get("AllDistance5").toString()));
					ath.setAllDistance6(FunctionUtil.getStrToFloat(json.getJSONObject(j).get("AllDistance6").toString()));
					ath.setAllDistance7(FunctionUtil.getStrToFloat(json.getJSONObject(j).get("AllDistance7").toString()));
					 
					list.add(ath);

				}
			}

		} catch (Exception e) {
			Log.v("Error adding article", e.getMessage());
			return null;
		}
		return list;
	}

    @Override
    public UserEntity shieldStoryInfo(String f_id, String t_id, String type) throws Exception {
        UserEntity uf = new UserEntity();
        String url = RequestURL.SERVER + "/sports/crm_api";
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
        String url = RequestURL.SERVER + "/sports/crm_api";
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
        String url = RequestURL.SERVER + "/sports/crm_api";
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
        String url = RequestURL.SERVER + "/sports/crm_api";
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
        String url = RequestURL.SERVER + "/sports/crm_api";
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
        String url = RequestURL.SERVER + "/sports/crm_api";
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
        String url = RequestURL.SERVER + "/sports/crm_api";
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
        String url = RequestURL.SERVER + "/sports/crm_api";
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
        HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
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
        HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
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
        HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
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
        HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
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
        HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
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
        HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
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
        HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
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
        HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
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

	@Override
	public UserEntity getChallenge(String username, String distance,
			String challengeid, String type) throws Exception {
		UserEntity uf = new UserEntity();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
		
		try {
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();
			paramsx.add(new BasicNameValuePair("username", username));
			paramsx.add(new BasicNameValuePair("distance", distance));
			// the id is sent under a different key depending on the request type
			if (type.equals("getchallenge")) {
				paramsx.add(new BasicNameValuePair("challengeid", challengeid));
			} else if (type.equals("gettask")) {
				paramsx.add(new BasicNameValuePair("taskid", challengeid));
			}
			paramsx.add(new BasicNameValuePair("type", type));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);

			String jsonResponse = EntityUtils.toString(response.getEntity());
			JSONObject object = new JSONObject(jsonResponse);

			uf.setBackValue(object.getString("backValue"));
			uf.setBackInfo(object.getString("backInfo"));

		} catch (Exception e) {
			Log.i("TAG", String.valueOf(e.getMessage()));
			uf = null;
		}

		return uf;
	}

	@Override
	public List<String> loadDateAll(String uid) throws Exception {
		List<String> list = new ArrayList<String>();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");

		try {
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();
			paramsx.add(new BasicNameValuePair("uid", uid));
			paramsx.add(new BasicNameValuePair("type", "loadDateAll"));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);

			String jsonResponse = EntityUtils.toString(response.getEntity());
			Log.i("TAG", jsonResponse);
			JSONArray array = new JSONArray(jsonResponse);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (Exception e) {
			Log.i("TAG", String.valueOf(e.getMessage()));
			list = null;
		}
		return list;
	}

	@Override
	public UserEntity allowVisitMyStory(String islimited, String username,
			String passoword, String uid) throws Exception {
		UserEntity uf = new UserEntity();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(RequestURL.SERVER + "/sports/crm_api");
		try {
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();
			paramsx.add(new BasicNameValuePair("username", username));
			paramsx.add(new BasicNameValuePair("password", passoword));
			paramsx.add(new BasicNameValuePair("islimited", islimited));
			paramsx.add(new BasicNameValuePair("uid_kc", uid));
			paramsx.add(new BasicNameValuePair("type", "allowvisitmystory"));
			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));

			HttpResponse response = httpclient.execute(httppost);

			String jsonResponse = EntityUtils.toString(response.getEntity());
			JSONObject jsonObject = new JSONObject(jsonResponse);
			Log.i("TAG", jsonResponse);
			uf.setBackValue(jsonObject.getString("backValue"));
			uf.setBackInfo(jsonObject.getString("backInfo"));

		} catch (Exception e) {
			Log.i("TAG", String.valueOf(e.getMessage()));
			uf = null;
		}
		return uf;
	}

	/** The sport-record reply has no points or alert switches: the replaced user's are kept. */
	private static void keepLocalOnly(UserEntity uf) {
		UserEntity old = KCSportsApplication.currentUserInfo;
		if (old != null) {
			uf.setJiFen(old.getJiFen());
			uf.setSystemAlert(old.getSystemAlert());
			uf.setBusinessBroadcast(old.getBusinessBroadcast());
			uf.setOverrunAlert(old.getOverrunAlert());
			uf.setGpsAlert(old.getGpsAlert());
			uf.setDangerZoneAlert(old.getDangerZoneAlert());
			uf.setIm_sound(old.getIm_sound());
			uf.setCalorieRemind(old.getCalorieRemind());
		}
	}
}
