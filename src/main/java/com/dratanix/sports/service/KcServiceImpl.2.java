package com.dratanix.sports.service;

import android.util.Log;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.MedalEntity;
import com.dratanix.sports.entity.SportRecordEntity;
import com.dratanix.sports.entity.StoryAdEntity;
import com.dratanix.sports.entity.StoryEntity;
import com.dratanix.sports.entity.StoryGroupEntity;
import com.dratanix.sports.entity.UserEntity;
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
	public UserEntity buyDaoJu(String username,String password,String actiontype,String uid,String type,String daoJuid,String daoJuQty,String daoJuAmt) throws Exception {

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://www.sports.example/sports/crm_api/updateuserinfo");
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
		HttpPost httppost = new HttpPost("http://www.sports.example/sports/crm_api/updateuserinfo");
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
		HttpPost httppost = new HttpPost("http://www.sports.example/sports/crm_api");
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
		HttpPost httppost = new HttpPost("http://www.sports.example/sports/crm_api");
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
		HttpPost httppost = new HttpPost("http://www.sports.example/sports/crm_api");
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

}
