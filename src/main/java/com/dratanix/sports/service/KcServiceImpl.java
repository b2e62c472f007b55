package com.dratanix.sports.service;

import android.util.Log;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.util.FunctionUtil;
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
		HttpPost httppost = new HttpPost("http://www.sportsapi.example/sports/crm_api/login");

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
		HttpPost httppost = new HttpPost("http://www.sportsapi.example/sports/crm_api/register");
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
		HttpPost httppost = new HttpPost("http://www.sportsapi.example/sports/crm_api/updateuserinfo");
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
		HttpPost httppost = new HttpPost("http://www.sportsapi.example/sports/crm_api/updateuserinfo");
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
		HttpPost httppost = new HttpPost("http://www.sportsapi.example/sports/crm_api/updateuserinfo");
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
		HttpPost httppost = new HttpPost("http://www.sportsapi.example/sports/crm_api/updateuserinfo");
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
		HttpPost httppost = new HttpPost("http://www.sportsapi.example/sports/crm_api/updateuserinfo");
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
		HttpPost httppost = new HttpPost("http://www.sportsapi.example/sports/crm_api/updateuserinfo");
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
		HttpPost httppost = new HttpPost("http://www.sportsapi.example/sports/crm_api/updateuserinfo");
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
}
