package com.dratanix.sports.service;

import android.util.Log;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.entity.ActivityLocationEntity;
import com.dratanix.sports.entity.ActivityLocationHeadEntity;
import com.dratanix.sports.entity.ApkUpGrade;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.FriendEntity;
import com.dratanix.sports.entity.NewsEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.util.FunctionUtil;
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
 * Service methods that post form data to the remote API and turn the JSON replies into entities.
 */
public class KcServiceImpl implements KcService {

	@Override
	public List<NewsEntity> loadNewsList(String userName, String password,
			String uid, int pageNum)  throws Exception  {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				"http://api.sports.example/sports/crm_api");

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
				"http://api.sports.example/sports/crm_api");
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
				"http://api.sports.example/sports/crm_api/updateuserinfo");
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
				"http://api.sports.example/sports/crm_api/updateuserinfo");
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
				"http://api.sports.example/sports/crm_api");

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
				"http://api.sports.example/sports/crm_api/updateuserinfo");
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
				"http://api.sports.example/sports/crm_api/updateuserinfo");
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
				"http://api.sports.example/sports/crm_api");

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

}
