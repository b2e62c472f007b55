package com.dratanix.sports.service;

import android.util.Log;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.entity.ActivityCatEntity;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.ChallengeEntity;
import com.dratanix.sports.entity.FriendEntity;
import com.dratanix.sports.entity.MedalEntity;
import com.dratanix.sports.entity.MyTaskEntity;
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
	public List<AthleteEntity> getInviteFriendsList(String userName,
			String password, String uid, int pageNum, String searchkeyword,
			String activityid) throws Exception {
		AthleteEntity ath;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://api.sportsapp.example/sports/crm_api");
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
		HttpPost httppost = new HttpPost("http://api.sportsapp.example/sports/crm_api");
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
		HttpPost httppost = new HttpPost("http://api.sportsapp.example/sports/crm_api");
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
		HttpPost httppost = new HttpPost("http://api.sportsapp.example/sports/crm_api");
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
		HttpPost httppost = new HttpPost("http://api.sportsapp.example/sports/crm_api");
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
		HttpPost httppost = new HttpPost("http://api.sportsapp.example/sports/crm_api");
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
		HttpPost httppost = new HttpPost("http://api.sportsapp.example/sports/crm_api");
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

}
