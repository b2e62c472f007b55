/*
 * Uploads a story node or image as a multipart request on a background thread and reports the
 * server's reply to a listener. doInBackground reads positional arguments and builds the form
 * fields, adding the story's own fields only for the save_node request type. It sends those fields
 * together with the image. onPostExecute runs on the UI thread and parses the JSON reply into a
 * result code and message for the listener.
 */
package com.dratanix.sports.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dratanix.sports.entity.StoryEntity;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class StoryNodeTask extends AsyncTask<Object, Void, String> {
	private ActionFinishListener actionFinishListener;
	@Override
	protected String doInBackground(Object... params) {
		
		// Argument order is: 0 request type, 1 Context, 2 user id, 3 user name, 4 password, 5
		// server URL, 6 StoryEntity, 7 nid, 8 image path, 9 image field name. Slot 6 is read only
		// for save_node.
		String Request_type = (String) params[0];
		Context ct = (Context) params[1];
		String UserID = (String) params[2];
		String UserName = (String) params[3];
		String Password = (String) params[4];
		String serverUrl = (String) params[5];
		
		String nid = (String) params[7];		
		String selectedImageUri = (String) params[8];
		String imagefield = (String) params[9];
		
		
		HashMap<String, String> Params = new HashMap<String, String>();		
		Params.put("nid", nid);
		Params.put("imagefield", imagefield);
		Params.put("drupapp_userid", UserID);
		Params.put("drupapp_username", UserName);
		Params.put("drupapp_password", Password);
		Params.put("request_type", Request_type);
		
		if(Request_type.equals("save_node")){			

			StoryEntity nd = (StoryEntity) params[6];
			// With a null story, every story field is sent as an empty string.
			String desc = nd == null ? "" : nd.getStoryDetail();			
			String title = desc;
			// A detail longer than 30 characters is cut to 30 and followed by six dots, so a
			// 45-character detail gives a 36-character title.
			if (title.length() > 30) {
				title = title.substring(0, 30) + "......";
			}			
			
			Params.put("activityid", nd == null ? "" : nd.getActivityid());
			Params.put("title", title);
			Params.put("detail", desc);
			Params.put("location", nd == null ? "" : nd.getStoryLocation());
			Params.put("locationinfo", nd == null ? "" : nd.getStoryLocationInfo());
			Params.put("lat", nd == null ? "" : String.valueOf(nd.getStoryLat()));
			Params.put("lng", nd == null ? "" : String.valueOf(nd.getStoryLng()));
			Params.put("sportcat", nd == null ? "" : nd.getStoryCat());
			Params.put("privacy", nd == null ? "" : nd.getStoryPrivacy());
			Params.put("zhuanlan", nd == null ? "" : String.valueOf(nd.getStoryIsZhuanLan()));
			Params.put("privacyfriendlist", nd == null ? "" : nd.getStoryPrivacyFriendList());			
			Params.put("storytype", nd == null ? "" : String.valueOf(nd.getStoryType()));
					

		}



		String msgResutl = "";
		try {
			Log.i("=====>>>>>", selectedImageUri);
			msgResutl=HttpMultipartRequest.execute(ct,serverUrl,Params,selectedImageUri, "image");
			
		} catch (IOException e) {	
			Log.e("StoryNodeTask", "Story upload failed", e);
		}	
		return msgResutl;
	}

	@Override
	protected void onPostExecute(String result) {
		if (!(result.equals(""))) {
			
			try {
				JSONObject jObject = new JSONObject(result);

				// A reply without an int result or a string message lands in the catch and is
				// reported as code 0 with the exception's message.
				int resultInt = jObject.getInt("result");
				String message = jObject.getString("message");
				
				if (actionFinishListener != null) {
					actionFinishListener.ActionFinish(resultInt, message);
				}
				
			} catch (Exception e) {
				if (actionFinishListener != null) {
					actionFinishListener.ActionFinish(0, e.getMessage());
				}
			}
		} else {
			if (actionFinishListener != null) {
				actionFinishListener.ActionFinish(0, "error");
			}

			Log.i("TAG", "elseonPostExecute");
		}
	}


	/**
	 * Set this before execute; with no listener set, every outcome is silently skipped.
	 */
	public void setActionFinishListener(ActionFinishListener v) {
		actionFinishListener = v;
	}

	public interface ActionFinishListener {
		void ActionFinish(int ResultCode, String Message);
	}
}
