package com.dratanix.sports.service;

import android.util.Log;

import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.ChongZhiEntity;
import com.dratanix.sports.entity.SportRecordEntity;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class KcServiceImpl implements KcService {


	@Override
	public List<AthleteEntity> loadGuanZhuList(String userName,String passWord,String uid,int pageIndex,String lat,String lng,String theUser,String searchKey) throws Exception{
		String serviceURL = "http://api.example/sports/crm_api";
		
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
		String serviceURL = "http://api.example/sports/crm_api";
		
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
	    String serviceURL = "http://api.example/sports/crm_api";
	    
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
        String serviceURL = "http://api.example/sports/crm_api";
        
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
        String serviceURL = "http://api.example/sports/crm_api";
        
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
        String serviceURL = "http://api.example/sports/crm_api";
        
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

}
