package com.dratanix.sports.service;

import android.util.Log;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.MySportCatInfo;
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
	public String getMySportSummary(String userName, String password,
			String uid, String sportCat, String groupBy, String recordType)
			throws Exception {
		String backInfo = "";
		HttpClient hc = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://api.sportsapp.example/sports/crm_api");// 服务器请求路径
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
		HttpPost httppost = new HttpPost("http://api.sportsapp.example/sports/crm_api");// 服务器请求路径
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
			String actionUrl = "http://api.sportsapp.example/sports/crm_api/updateuserinfo";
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
				"http://api.sportsapp.example/sports/crm_api/updateuserinfo");// 服务器请求路径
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
				"http://api.sportsapp.example/sports/crm_api/updateuserinfo");// 服务器请求路径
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
				"http://api.sportsapp.example/sports/crm_api");// 服务器请求路径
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
				"http://api.sportsapp.example/sports/crm_api");// 服务器请求路径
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
				"http://api.sportsapp.example/sports/crm_api");// 服务器请求路径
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
		HttpPost httppost = new HttpPost("http://api.sportsapp.example/sports/crm_api");// 服务器请求路径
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
	 
}
