package com.dratanix.sports.service;

import android.util.Log;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.util.FunctionUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * Service implementation that queries the remote sports API for activity
 * details, friend lists and joined activity lists, and maps the JSON replies
 * onto entities.
 */
public class KcServiceImpl implements KcService{

	@Override
	public ActivityEntity loadMyActiveActivityDetail(String username,
			String password, int pagemun,String activityid) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
    	HttpPost httppost = new HttpPost("http://www.sportsapi.example/sports/crm_api");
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
    	HttpPost httppost = new HttpPost("http://www.sportsapi.example/sports/crm_api");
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
    	HttpPost httppost = new HttpPost("http://www.sportsapi.example/sports/crm_api");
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
    	HttpPost httppost = new HttpPost("http://www.sportsapi.example/sports/crm_api");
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

}
