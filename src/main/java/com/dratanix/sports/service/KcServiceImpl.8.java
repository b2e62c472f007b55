package com.dratanix.sports.service;

import android.util.Log;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.entity.AccessoryEntity;
import com.dratanix.sports.entity.ActivityCatEntity;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.BlueToothEntity;
import com.dratanix.sports.entity.SettingEntity;
import com.dratanix.sports.entity.SportLevelEntity;
import com.dratanix.sports.entity.SportRoleEntity;
import com.dratanix.sports.entity.SportVIPEntity;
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

public class KcServiceImpl  implements KcService {

	/* <================================================= */
	/* 顺路配件 */
	/* =================================================> */
	// loadAccessory
	@Override
	public List<AccessoryEntity> loadAccessory(String username,
											   String password, String uid, int pagenum,String theuser) throws Exception {
		List<AccessoryEntity> listResult = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://www.server.example/sports/crm_api");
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
		HttpPost httppost = new HttpPost("http://www.server.example/sports/crm_api");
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
		HttpPost httppost = new HttpPost("http://www.server.example/sports/crm_api");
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
		HttpPost httppost = new HttpPost("http://www.server.example/sports/crm_api");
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


}
