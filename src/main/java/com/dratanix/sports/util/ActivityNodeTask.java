/*
 * Uploads an activity's fields, login details and an image as one multipart HTTP request off the
 * UI thread, then reports the server's reply through a listener. doInBackground builds a flat
 * string map from positional arguments and, for the save_activitynode action, from the activity
 * entity. onPostExecute turns the reply text into a result code and message. Because a null
 * listener drops the outcome, it should be set before the task finishes.
 */
package com.dratanix.sports.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.entity.AthleteEntity;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class ActivityNodeTask extends AsyncTask<Object, Void, String> 
{
    /**
     * Optional receiver of the outcome; every callback site checks it for null.
     */
    private ActionFinishListener actionFinishListener;

	@Override
    protected void onPostExecute(String sResponse) 
    {
		// doInBackground returns empty text after an upload IOException or a null entity, and that
		// case is reported as code 0 with message "error".
		if (!sResponse.equals(""))
		{
			// Malformed JSON or a missing result or message key is caught below and reported as
			// code 0 with the exception's message.
			try 
			{
	            JSONObject jObject = new JSONObject(sResponse);
	            int    result  = jObject.getInt("result");
	            String message = jObject.getString("message");
	            if (actionFinishListener != null)actionFinishListener.ActionFinish(result, message);
			}
			catch (Exception e)
			{
				if (actionFinishListener != null)actionFinishListener.ActionFinish(0, e.getMessage());
			}
		}
		else
		{
			if (actionFinishListener != null)actionFinishListener.ActionFinish(0, "error");
		}
    }

	@Override
	protected String doInBackground(Object... params) 
	{
	    ///////////////////////////////////読取必要登入相關資訊和條件
		String action   = (String)params[0];
		// Arguments are positional: 0 action, 1 Context, 2 user id, 3 user name, 4 password, 5
		// URL, 6 activity entity, 7 nid, 8 image URI, 9 image field name. Index 6 is read only for
		// save_activitynode, and fewer than ten arguments or a wrong type throws here.
		Context ct      = (Context)params[1];
		String userid   = (String)params[2];
		String username = (String)params[3];
		String password = (String)params[4];
		String url = (String)params[5];
		String nid = (String)params[7];
		String selectedImageUri = (String)params[8];
		String imagefield = (String)params[9];
		
	    HashMap<String, String> Params = new HashMap<String, String>();	    
        Params.put("nid",nid);
        Params.put("imagefield", imagefield);
		Params.put("drupapp_userid", userid);
		Params.put("drupapp_username", username);
		Params.put("drupapp_password", password);
		Params.put("request_type", action);
		
		// Only this action adds activity fields; any other action sends just the login and node
		// entries above.
		if (action.equals("save_activitynode"))
		{
		    ActivityEntity node = (ActivityEntity)params[6];
		    // A null entity skips the upload, and the empty result becomes code 0 with "error".
		    if (node == null)return "";
		    
		    // Null strings become empty so these map values are never null.
		    Params.put("activityid",node.getActivityId() == null ? "": node.getActivityId());
			Params.put("title",node.getActivityTitle() == null ? "": node.getActivityTitle());
			Params.put("detail", node.getActivityDetail() == null ? "": node.getActivityDetail());
			
			Params.put("startjoindate", node.getActivityStartJoinDate()== null ? "": node.getActivityStartJoinDate());
			Params.put("endjoindate", node.getActivityEndJoinDate()== null ? "": node.getActivityEndJoinDate());
			Params.put("startdate", node.getActivityStartDate()== null ? "": node.getActivityStartDate());
			Params.put("enddate", node.getActivityEndDate()== null ? "": node.getActivityEndDate());
			Params.put("cat", node.getActivityCat()== null ? "": node.getActivityCat());
			Params.put("location", node.getActivityLocation()== null ? "": node.getActivityLocation());
			Params.put("locationinfo", node.getActivityLocationInfo()== null ? "": node.getActivityLocationInfo());
			Params.put("locationarea", node.getActivityLocationArea()== null ? "": node.getActivityLocationArea());
			// Numbers are sent as their String.valueOf text.
			Params.put("locationlat", String.valueOf(node.getActivityLocationLat()));
			Params.put("locationlng", String.valueOf(node.getActivityLocationLng()));
			Params.put("charge", String.valueOf(node.getActivityCharge()));
			
			// getLimitedObject() must not return null, since every restriction value is read
			// through it.
			Params.put("limit_sex", node.getLimitedObject().getLimited_Sex() == null ? "": node.getLimitedObject().getLimited_Sex());
			Params.put("limit_age1", node.getLimitedObject().getLimited_Age1() == null ? "": node.getLimitedObject().getLimited_Age1());
			Params.put("limit_age2", node.getLimitedObject().getLimited_Age2() == null ? "": node.getLimitedObject().getLimited_Age2());
			Params.put("limit_weight1", node.getLimitedObject().getLimited_Weight1() == null ? "": node.getLimitedObject().getLimited_Weight1());
			Params.put("limit_weight2", node.getLimitedObject().getLimited_Weight2() == null ? "": node.getLimitedObject().getLimited_Weight2());
			Params.put("limit_distance", node.getLimitedObject().getLimited_Distance() == null ? "": node.getLimitedObject().getLimited_Distance());
			Params.put("limit_hours", node.getLimitedObject().getLimited_Hours() == null ? "": node.getLimitedObject().getLimited_Hours());
			Params.put("limit_cat1", node.getLimitedObject().getLimited_Cat1() == null ? "": node.getLimitedObject().getLimited_Cat1());
			Params.put("limit_cat2", node.getLimitedObject().getLimited_Cat2() == null ? "": node.getLimitedObject().getLimited_Cat2());
			Params.put("limit_cat3", node.getLimitedObject().getLimited_Cat3() == null ? "": node.getLimitedObject().getLimited_Cat3());
			Params.put("limit_level", node.getLimitedObject().getLimited_Level() == null ? "": node.getLimitedObject().getLimited_Level());
			Params.put("limit_role", node.getLimitedObject().getLimited_Role() == null ? "": node.getLimitedObject().getLimited_Role());
			Params.put("limit_attended", node.getLimitedObject().getLimited_Attended() == null ? "": node.getLimitedObject().getLimited_Attended());
			Params.put("limit_viped", node.getLimitedObject().getLimited_Viped() == null ? "": node.getLimitedObject().getLimited_Viped());
			
			// The boolean is sent as "1" or "0".
			if (node.getActivityLimited())
			{
				Params.put("limited", "1");
			}
			else
			{
				Params.put("limited", "0");
			}
			
			Params.put("allowmans",String.valueOf(node.getActivityAllowMans()));
			
			// Each invited athlete's name is followed by '*', so Ann and Bob give "Ann*Bob*",
			// while a null or empty list gives "".
			String invited = "";		
			
	        if (node.getInvitedAthlete() != null && node.getInvitedAthlete().size() > 0)
	        {
	            for (int i = 0; i < node.getInvitedAthlete().size(); i++) 
	            {
	            	invited += node.getInvitedAthlete().get(i).getAthleteName() + "*";	            	
	            }
	        }
	        Params.put("invited", invited);
		}
		
		
		
		String sResponse = "";
        try 
        {
          Log.i("=====>>>>>", selectedImageUri);
          // Sends the map and the image at selectedImageUri to url, and the reply text becomes
          // onPostExecute's input.
          sResponse = HttpMultipartRequest.execute(ct, 
                                                   url, 
							                       Params, 
							                       selectedImageUri, 
							                       "image");
        } 
        catch (IOException e) 
        {
          // The reply stays empty here, which onPostExecute reports as a failure.
          Log.e("ActivityNodeTask", "Activity upload failed", e);
        }
        return sResponse;
	}
	
	public void setActionFinishListener(ActionFinishListener v)
	{
		actionFinishListener = v;
	}
	
	/**
	 * Receives the server's result code and message, or 0 and an error text on any failure.
	 */
	public interface ActionFinishListener 
	{
		public void ActionFinish(int result,String message);
	}
}
