package com.dratanix.sports.service;

import android.util.Log;
import com.dratanix.sports.entity.UserEntity;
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
	public UserEntity getChallenge(String username, String distance,
			String challengeid, String type) throws Exception {
		UserEntity uf = new UserEntity();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://www.sports-api.example/sports/crm_api");
		
		try {
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();
			paramsx.add(new BasicNameValuePair("username", username));
			paramsx.add(new BasicNameValuePair("distance", distance));
			// the id is sent under a different key depending on the request type
			if (type.equals("getchallenge")) {
				paramsx.add(new BasicNameValuePair("challengeid", challengeid));
			} else if (type.equals("gettask")) {
				paramsx.add(new BasicNameValuePair("taskid", challengeid));
			}
			paramsx.add(new BasicNameValuePair("type", type));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);

			String jsonResponse = EntityUtils.toString(response.getEntity());
			JSONObject object = new JSONObject(jsonResponse);

			uf.setBackValue(object.getString("backValue"));
			uf.setBackInfo(object.getString("backInfo"));

		} catch (Exception e) {
			Log.i("TAG", String.valueOf(e.getMessage()));
			uf = null;
		}

		return uf;
	}

	@Override
	public List<String> loadDateAll(String uid) throws Exception {
		List<String> list = new ArrayList<String>();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://www.sports-api.example/sports/crm_api");

		try {
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();
			paramsx.add(new BasicNameValuePair("uid", uid));
			paramsx.add(new BasicNameValuePair("type", "loadDateAll"));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);

			String jsonResponse = EntityUtils.toString(response.getEntity());
			Log.i("TAG", jsonResponse);
			JSONArray array = new JSONArray(jsonResponse);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (Exception e) {
			Log.i("TAG", String.valueOf(e.getMessage()));
			list = null;
		}
		return list;
	}

	@Override
	public UserEntity allowVisitMyStory(String islimited, String username,
			String passoword, String uid) throws Exception {
		UserEntity uf = new UserEntity();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://www.sports-api.example/sports/crm_api");
		try {
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();
			paramsx.add(new BasicNameValuePair("username", username));
			paramsx.add(new BasicNameValuePair("password", passoword));
			paramsx.add(new BasicNameValuePair("islimited", islimited));
			paramsx.add(new BasicNameValuePair("uid_kc", uid));
			paramsx.add(new BasicNameValuePair("type", "allowvisitmystory"));
			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));

			HttpResponse response = httpclient.execute(httppost);

			String jsonResponse = EntityUtils.toString(response.getEntity());
			JSONObject jsonObject = new JSONObject(jsonResponse);
			Log.i("TAG", jsonResponse);
			uf.setBackValue(jsonObject.getString("backValue"));
			uf.setBackInfo(jsonObject.getString("backInfo"));

		} catch (Exception e) {
			Log.i("TAG", String.valueOf(e.getMessage()));
			uf = null;
		}
		return uf;
	}

}
