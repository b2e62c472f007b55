package com.dratanix.sports.service;

import android.util.Log;
import com.dratanix.sports.entity.StoryCommentEntity;
import com.dratanix.sports.entity.StoryDetailEntity;
import com.dratanix.sports.entity.StoryEntity;
import com.dratanix.sports.entity.StoryZanEntity;
import com.dratanix.sports.util.FunctionUtil;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class KcServiceImpl implements KcService
{
	@Override
	public List<StoryEntity> loadNeartStories(String userName, String password,
			int pageNum, String lat, String lng, String distance,String uid)
			throws Exception 
	{
		
		HttpClient httpclient = new DefaultHttpClient();  
	    HttpPost httppost = new HttpPost("http://www.server.example/sports/crm_api");  
	    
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
	    HttpPost httppost = new HttpPost("http://www.server.example/sports/crm_api");  
	    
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
	    HttpPost httppost = new HttpPost("http://www.server.example/sports/crm_api");  
	    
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
	    HttpPost httppost = new HttpPost("http://www.server.example/sports/crm_api");  
	    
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

	}
