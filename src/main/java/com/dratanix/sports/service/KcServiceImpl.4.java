package com.dratanix.sports.service;

import android.util.Log;
import com.dratanix.sports.entity.ActivityCatEntity;
import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.entity.ActivityNewestEntity;
import com.dratanix.sports.entity.AthleteEntity;
import com.dratanix.sports.entity.DaoJuEntity;
import com.dratanix.sports.entity.DaoJuHeadEntity;
import com.dratanix.sports.entity.SubscriptionDetailEntity;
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

/**
 * Client for the sports crm_api endpoint. Every call posts form fields to the same URL, and the
 * "type" field picks the server operation. Each call parses the JSON reply into entities and
 * reports any failure as a null return, not as a thrown exception.
 */
public class KcServiceImpl implements KcService {

	@Override
	public DaoJuHeadEntity loadMyDaoJus(String userName, String password,
			String uid, int pageNum, String keyword) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("https://www.sports-api.example/sports/crm_api");

		DaoJuHeadEntity entity = null;
		try {
			// Add your data
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();

			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", password));
			paramsx.add(new BasicNameValuePair("type",
					"loadMyDaoJus"));
			paramsx.add(new BasicNameValuePair("uid", uid));
			paramsx.add(new BasicNameValuePair("keyword", keyword));
			// The page number goes as decimal text under the key "pagemun", and the server reads
			// that exact name.
			paramsx.add(new BasicNameValuePair("pagemun", String
					.valueOf(pageNum)));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			String jsonResponse = EntityUtils
					.toString(response.getEntity());
			// The reply must be a JSON array. Anything else throws here, and the catch below turns
			// that into a null return.
			JSONArray result = new JSONArray(jsonResponse);

			String values = "";
			// The head entity and both lists are created before the array length is checked. If
			// the reply does not hold exactly one element, callers get empty lists and no
			// backValue or backInfo, rather than null.
			entity = new DaoJuHeadEntity();
			entity.setDaoJuCats(new ArrayList<ActivityCatEntity>());
			entity.setMyDaoJus(new ArrayList<DaoJuEntity>());

			// Fields are read only from a one-element reply. Both an empty array and a longer
			// array fall through to the empty entity built above.
			if (result.length() == 1) {
				// The item list is read as text and parsed again as its own JSONArray. If any item
				// lacks one of the keys below, getString throws and the whole page is dropped,
				// with null returned.
				String postions = result.getJSONObject(0).getString("mydaojus")
						.toString();

				JSONArray json = new JSONArray(postions);

				for (int j = 0; j < json.length(); j++) {
					DaoJuEntity daoju = new DaoJuEntity();
					daoju.setDaoJuId(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("DaoJuId").toString()));
					daoju.setDaoJuPrice(FunctionUtil.getStrToFloat(json
							.getJSONObject(j).getString("DaoJuPrice")
							.toString()));
					daoju
							.setDaoJuNormalValue(FunctionUtil
									.getStrToFloat(json
											.getJSONObject(j)
											.getString("DaoJuNormalValue")
											.toString()));
					daoju.setDaoJuVIPValue(FunctionUtil.getStrToFloat(json
							.getJSONObject(j).getString("DaoJuVIPValue")
							.toString()));
					daoju.setDaoJuStartDate(json.getJSONObject(j)
							.getString("DaoJuStartDate").toString());
					daoju.setDaoJuEndDate(json.getJSONObject(j)
							.getString("DaoJuEndDate").toString());
					daoju.setDaoJuStatus(json.getJSONObject(j)
							.getString("DaoJuStatus").toString());
					daoju.setDaoJuCreateDate(json.getJSONObject(j).getString(
							"DaoJuCreateDate").toString());
					daoju.setDaoJuUsingDate(json.getJSONObject(j).getString(
							"DaoJuUsingDate").toString());
					daoju.setDaoJuImage(json.getJSONObject(j).getString(
							"DaoJuImage").toString());
					daoju.setDaoJuTitle(json.getJSONObject(j).getString(
							"DaoJuTitle").toString());
					daoju
							.setDaoJuBody(json.getJSONObject(j).getString(
									"DaoJuBody").toString());
					daoju
							.setDaoJuType(json.getJSONObject(j).getString(
									"DaoJuType").toString());
					daoju.setQty(FunctionUtil.getStrToInt(json.getJSONObject(j)
							.getString("DaoQty").toString()));
					daoju.setAvaQty(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("DaoAvaQty").toString()));
					daoju.setDaoJuHours(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("DaoJuHours")
							.toString()));
					// Items keep the server's order, so paging and display follow the reply.
					entity.getMyDaoJus().add(daoju);
				}

				values = result.getJSONObject(0).getString("daojucats")
						.toString();
				JSONArray json1 = new JSONArray(values);

				for (int j = 0; j < json1.length(); j++) {
					ActivityCatEntity cat = new ActivityCatEntity();
					cat.setCatId(json1.getJSONObject(j).getString("CatId")
							.toString());
					cat.setCatName(json1.getJSONObject(j).getString("CatName")
							.toString());
					// Categories always start unchecked, so any selection state is rebuilt on the
					// client after each load.
					cat.setIsCheck(false);
					entity.getDaoJuCats().add(cat);
				}

				// backValue and backInfo are read only after both lists parse. If either list
				// fails, these are never set, because the method returns null.
				values = result.getJSONObject(0).getString("backValue")
						.toString();
				entity.setBackValue(values);

				values = result.getJSONObject(0).getString("backInfo")
						.toString();
				entity.setBackInfo(values);
			}

		} catch (Exception e) {

			// Any failure lands here, including network errors, a bad JSON shape and missing keys.
			// The caller only sees null and cannot tell which step failed.
			Log.v("Error adding article", e.getMessage());

			return null;
		}
		return entity;

	}

	/**
	 * Same request and parse flow as loadMyDaoJus. The differences are the "filterIds" field in
	 * place of "keyword" and the "malldaojus" key in the reply.
	 */
	@Override
	public DaoJuHeadEntity loadMallDaoJus(String userName, String password,
			String uid, int pageNum, String filterIds) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("https://www.sports-api.example/sports/crm_api");

		DaoJuHeadEntity entity = null;
		try {
			// Add your data
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();

			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", password));
			paramsx.add(new BasicNameValuePair("type",
					"loadMallDaoJus"));
			paramsx.add(new BasicNameValuePair("uid", uid));
			paramsx.add(new BasicNameValuePair("filterIds",
					filterIds));
			paramsx.add(new BasicNameValuePair("pagemun", String
					.valueOf(pageNum)));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			String jsonResponse = EntityUtils
					.toString(response.getEntity());
			JSONArray result = new JSONArray(jsonResponse);

			String values = "";
			entity = new DaoJuHeadEntity();
			entity.setDaoJuCats(new ArrayList<ActivityCatEntity>());
			entity.setMyDaoJus(new ArrayList<DaoJuEntity>());

			// Only a one-element reply is read. Otherwise the empty head entity built above is
			// returned.
			if (result.length() == 1) {
				String postions = result.getJSONObject(0)
						.getString("malldaojus").toString();

				JSONArray json = new JSONArray(postions);

				// Mall items go into the same myDaoJus list that loadMyDaoJus fills. DaoQty,
				// DaoAvaQty and the category filter are not read here, so the quantity fields keep
				// whatever DaoJuEntity defaults to.
				for (int j = 0; j < json.length(); j++) {
					DaoJuEntity daoju = new DaoJuEntity();
					daoju.setDaoJuId(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("DaoJuId").toString()));
					daoju.setDaoJuPrice(FunctionUtil.getStrToFloat(json
							.getJSONObject(j).getString("DaoJuPrice")
							.toString()));
					daoju
							.setDaoJuNormalValue(FunctionUtil
									.getStrToFloat(json
											.getJSONObject(j)
											.getString("DaoJuNormalValue")
											.toString()));
					daoju.setDaoJuVIPValue(FunctionUtil.getStrToFloat(json
							.getJSONObject(j).getString("DaoJuVIPValue")
							.toString()));
					daoju.setDaoJuStartDate(json.getJSONObject(j)
							.getString("DaoJuStartDate").toString());
					daoju.setDaoJuEndDate(json.getJSONObject(j)
							.getString("DaoJuEndDate").toString());
					daoju.setDaoJuStatus(json.getJSONObject(j)
							.getString("DaoJuStatus").toString());
					daoju.setDaoJuCreateDate(json.getJSONObject(j).getString(
							"DaoJuCreateDate").toString());
					daoju.setDaoJuUsingDate(json.getJSONObject(j).getString(
							"DaoJuUsingDate").toString());
					daoju.setDaoJuImage(json.getJSONObject(j).getString(
							"DaoJuImage").toString());
					daoju.setDaoJuTitle(json.getJSONObject(j).getString(
							"DaoJuTitle").toString());
					daoju
							.setDaoJuBody(json.getJSONObject(j).getString(
									"DaoJuBody").toString());
					daoju
							.setDaoJuType(json.getJSONObject(j).getString(
									"DaoJuType").toString());
					daoju.setDaoJuHours(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("DaoJuHours")
							.toString()));

					// Insertion follows the reply order.
					entity.getMyDaoJus().add(daoju);
				}

				values = result.getJSONObject(0).getString("daojucats")
						.toString();
				JSONArray json1 = new JSONArray(values);

				for (int j = 0; j < json1.length(); j++) {
					ActivityCatEntity cat = new ActivityCatEntity();
					cat.setCatId(json1.getJSONObject(j).getString("CatId")
							.toString());
					cat.setCatName(json1.getJSONObject(j).getString("CatName")
							.toString());
					cat.setIsCheck(false);
					entity.getDaoJuCats().add(cat);
				}

				values = result.getJSONObject(0).getString("backValue")
						.toString();
				entity.setBackValue(values);

				values = result.getJSONObject(0).getString("backInfo")
						.toString();
				entity.setBackInfo(values);
			}

		} catch (Exception e) {

			// Every failure comes back as null. An empty reply array instead gives a non-null
			// entity with empty lists.
			Log.v("Error adding article", e.getMessage());

			return null;
		}
		return entity;

	}

	/**
	 * Loads the subscribed athletes page and the subscribed categories for one user.
	 */
	@Override
	public SubscriptionDetailEntity loadMySubscriptionSelections(
			String userName, String password, String uid, int pageNum)
			throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("https://www.sports-api.example/sports/crm_api");

		SubscriptionDetailEntity entity = null;
		try {
			// Add your data
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();

			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", password));
			paramsx.add(new BasicNameValuePair("type",
					"loadMySubscriptionSelections"));
			paramsx.add(new BasicNameValuePair("uid", uid));
			paramsx.add(new BasicNameValuePair("pagemun", String
					.valueOf(pageNum)));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			String jsonResponse = EntityUtils
					.toString(response.getEntity());
			JSONArray result = new JSONArray(jsonResponse);

			String values = "";
			entity = new SubscriptionDetailEntity();
			// The athlete list exists before parsing, so a reply that is not a single element
			// still gives an empty list, not null.
			entity.setSubscriptionAthletes(new ArrayList<AthleteEntity>());

			if (result.length() == 1) {
				String postions = result.getJSONObject(0)
						.getString("subscriptions").toString();

				// Each athlete needs all four keys. One missing key drops the whole page and null
				// is returned.
				JSONArray json = new JSONArray(postions);

				for (int j = 0; j < json.length(); j++) {
					AthleteEntity ath = new AthleteEntity();
					ath.setAthleteId(json.getJSONObject(j)
							.getString("Athlete_Id").toString());
					ath.setAthleteName(json.getJSONObject(j)
							.getString("Athlete_Name").toString());
					ath.setAthleteNick(json.getJSONObject(j)
							.getString("Athlete_Nick").toString());
					ath.setAthleteImage(json.getJSONObject(j)
							.getString("Athlete_Image").toString());
					entity.getSubscriptionAthletes().add(ath);
				}

				// "cats" is stored as the raw text from the reply and is not parsed here. Any
				// splitting or decoding is left to whoever reads subscribedCats.
				values = result.getJSONObject(0).getString("cats").toString();
				entity.setSubscribedCats(values);

				values = result.getJSONObject(0).getString("backValue")
						.toString();
				entity.setBackValue(values);

				values = result.getJSONObject(0).getString("backInfo")
						.toString();
				entity.setBackInfo(values);
			}

		} catch (Exception e) {

			// Network, JSON and missing-key failures all come back as null.
			Log.v("Error adding article", e.getMessage());

			return null;
		}
		return entity;

	}

	/**
	 * Loads two activity lists in one request: "hotactivities" and "newestactivities". Area,
	 * category and keyword filters are passed through to the server as given.
	 */
	@Override
	public ActivityNewestEntity loadNewestActivities(String userName,
			String userPwd, int pageNum, String filterAreas, String filterCats,
			String keyword) throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("https://www.sports-api.example/sports/crm_api");

		ActivityNewestEntity entity = null;
		try {
			// Add your data
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();

			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", userPwd));
			paramsx.add(new BasicNameValuePair("type",
					"loadNewestActivities"));
			paramsx.add(new BasicNameValuePair("filterAreas",
					filterAreas));
			paramsx.add(new BasicNameValuePair("filterCats",
					filterCats));
			paramsx.add(new BasicNameValuePair("keyword", keyword));
			paramsx.add(new BasicNameValuePair("pagemun", String
					.valueOf(pageNum)));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			String jsonResponse = EntityUtils
					.toString(response.getEntity());
			JSONArray result = new JSONArray(jsonResponse);

			String values = "";
			// Both lists are created up front. A reply that is not a single element therefore
			// gives two empty lists rather than null.
			entity = new ActivityNewestEntity();
			entity.setHotActivities(new ArrayList<ActivityEntity>());
			entity.setNewestActivities(new ArrayList<ActivityEntity>());

			if (result.length() == 1) {
				String postions = result.getJSONObject(0)
						.getString("hotactivities").toString();

				// The hot list is parsed first. If it fails, the newest list is never read and the
				// whole result is null.
				JSONArray json = new JSONArray(postions);

				for (int j = 0; j < json.length(); j++) {
					ActivityEntity activity = new ActivityEntity();
					activity.setActivityId(json.getJSONObject(j)
							.getString("ActivityId").toString());
					activity.setActivityTitle(json.getJSONObject(j)
							.getString("ActivityTitle").toString());
					activity.setActivityDetail(json.getJSONObject(j)
							.getString("ActivityDetail").toString());
					activity.setActivityThumb(json.getJSONObject(j).getString(
							"ActivityThumb").toString());
					activity.setActivityBigImage(json.getJSONObject(j)
							.getString("ActivityBigImage").toString());
					activity.setAthleteId(json.getJSONObject(j).getString(
							"AthleteId").toString());
					activity.setAthletenick(json.getJSONObject(j).getString(
							"Athletenick").toString());
					activity.setActivityStatus(json.getJSONObject(j).getString(
							"ActivityStatus").toString());
					// Counts and the charge go through FunctionUtil converters, not JSONObject
					// number getters, because the reply carries them as text.
					activity.setActivityAllowMans(FunctionUtil
							.getStrToInt(json.getJSONObject(j).getString(
									"ActivityAllowMans").toString()));
					activity
							.setActivityJoinedMans(FunctionUtil.getStrToInt(json
									.getJSONObject(j).getString(
											"ActivityJoinedMans").toString()));
					activity.setActivityCharge(FunctionUtil.getStrToDouble(json
							.getJSONObject(j).getString("ActivityCharge")
							.toString()));
					activity.setActivityStartJoinDate(json.getJSONObject(j)
							.getString("ActivityStartJoinDate").toString());
					activity.setActivityEndJoinDate(json.getJSONObject(j)
							.getString("ActivityEndJoinDate").toString());
					activity.setActivityStartDate(json.getJSONObject(j)
							.getString("ActivityStartDate").toString());
					activity.setActivityEndDate(json.getJSONObject(j)
							.getString("ActivityEndDate").toString());
					activity.setActivityLocation(json.getJSONObject(j)
							.getString("ActivityLocation").toString());
					activity.setActivityCat(json.getJSONObject(j).getString(
							"ActivityCat").toString());
					activity.setActivityJoined(FunctionUtil.getStrToInt(json
							.getJSONObject(j).getString("ActivityJoined")
							.toString()));
					entity.getHotActivities().add(activity);
				}

				values = result.getJSONObject(0).getString("newestactivities")
						.toString();
				// The newest list uses the same field mapping as the hot list. A change to one
				// loop likely needs the same change in the other.
				JSONArray json1 = new JSONArray(values);

				for (int j = 0; j < json1.length(); j++) {
					ActivityEntity activity = new ActivityEntity();
					activity.setActivityId(json1.getJSONObject(j).getString(
							"ActivityId").toString());
					activity.setActivityTitle(json1.getJSONObject(j).getString(
							"ActivityTitle").toString());
					activity.setActivityDetail(json1.getJSONObject(j)
							.getString("ActivityDetail").toString());
					activity.setActivityThumb(json1.getJSONObject(j)
							.getString("ActivityThumb").toString());
					activity.setActivityBigImage(json1.getJSONObject(j)
							.getString("ActivityBigImage").toString());
					activity.setAthleteId(json1.getJSONObject(j).getString(
							"AthleteId").toString());
					activity.setAthletenick(json1.getJSONObject(j).getString(
							"Athletenick").toString());
					activity.setActivityStatus(json1.getJSONObject(j)
							.getString("ActivityStatus").toString());
					activity
							.setActivityAllowMans(FunctionUtil.getStrToInt(json1
									.getJSONObject(j)
									.getString("ActivityAllowMans").toString()));
					activity.setActivityJoinedMans(FunctionUtil.getStrToInt(json1
							.getJSONObject(j).getString("ActivityJoinedMans")
							.toString()));
					activity.setActivityCharge(FunctionUtil.getStrToDouble(json1
							.getJSONObject(j).getString("ActivityCharge")
							.toString()));
					activity.setActivityStartJoinDate(json1.getJSONObject(j)
							.getString("ActivityStartJoinDate").toString());
					activity.setActivityEndJoinDate(json1.getJSONObject(j)
							.getString("ActivityEndJoinDate").toString());
					activity.setActivityStartDate(json1.getJSONObject(j)
							.getString("ActivityStartDate").toString());
					activity.setActivityEndDate(json1.getJSONObject(j)
							.getString("ActivityEndDate").toString());
					activity.setActivityLocation(json1.getJSONObject(j)
							.getString("ActivityLocation").toString());
					activity.setActivityCat(json1.getJSONObject(j).getString(
							"ActivityCat").toString());
					activity.setActivityJoined(FunctionUtil.getStrToInt(json1
							.getJSONObject(j).getString("ActivityJoined")
							.toString()));
					entity.getNewestActivities().add(activity);
				}

				values = result.getJSONObject(0).getString("backValue")
						.toString();
				entity.setBackValue(values);

				values = result.getJSONObject(0).getString("backInfo")
						.toString();
				entity.setBackInfo(values);
			}

		} catch (Exception e) {

			// Any failure while sending or parsing comes back as null.
			Log.v("Error adding article", e.getMessage());

			return null;
		}
		return entity;
	}

	/**
	 * Loads one page of activities for theUser. The server uses showType to decide which of that
	 * user's activities to return.
	 */
	@Override
	public List<ActivityEntity> loadMyActivities(String userName,
			String userPwd, int pageNum, String theUser, String showType)
			throws Exception {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("https://www.sports-api.example/sports/crm_api");

		List<ActivityEntity> list = null;
		try {
			// Add your data
			LinkedList<BasicNameValuePair> paramsx = new LinkedList<BasicNameValuePair>();

			paramsx.add(new BasicNameValuePair("username", userName));
			paramsx.add(new BasicNameValuePair("password", userPwd));
			paramsx.add(new BasicNameValuePair("type",
					"loadMyActivities"));
			paramsx
					.add(new BasicNameValuePair("theuser", theUser));
			paramsx.add(new BasicNameValuePair("showtype", showType));
			paramsx.add(new BasicNameValuePair("pagemun", String
					.valueOf(pageNum)));

			httppost.setEntity(new UrlEncodedFormEntity(paramsx, "utf-8"));

			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			String jsonResponse = EntityUtils
					.toString(response.getEntity());
			JSONArray result = new JSONArray(jsonResponse);

			// A list returned after a successful request is never null. It is empty when the reply
			// is not a single element or has no activities.
			list = new ArrayList<ActivityEntity>();

			if (result.length() == 1) {
				String postions = result.getJSONObject(0)
						.getString("myactivities").toString();
				// An empty "myactivities" value skips parsing and leaves the list empty. Without
				// this check, new JSONArray("") would throw and the call would return null. The
				// other loaders in this class have no such guard.
				if (!postions.equals("")) {
					JSONArray json = new JSONArray(postions);

					for (int j = 0; j < json.length(); j++) {
						ActivityEntity activity = new ActivityEntity();
						activity.setActivityId(json.getJSONObject(j).getString(
								"ActivityId").toString());
						activity.setActivityTitle(json.getJSONObject(j)
								.getString("ActivityTitle").toString());
						activity.setActivityDetail(json.getJSONObject(j)
								.getString("ActivityDetail").toString());
						activity.setActivityThumb(json.getJSONObject(j)
								.getString("ActivityThumb").toString());
						activity.setActivityBigImage(json.getJSONObject(j)
								.getString("ActivityBigImage").toString());
						activity.setAthleteId(json.getJSONObject(j).getString(
								"AthleteId").toString());
						activity.setAthletenick(json.getJSONObject(j)
								.getString("Athletenick").toString());
						activity.setActivityStatus(json.getJSONObject(j)
								.getString("ActivityStatus").toString());
						// Every key must be present in each item. One missing key throws and
						// discards the whole page.
						activity
								.setActivityAllowMans(FunctionUtil.getStrToInt(json
										.getJSONObject(j)
										.getString("ActivityAllowMans")
										.toString()));
						activity.setActivityJoinedMans(FunctionUtil
								.getStrToInt(json.getJSONObject(j).getString(
										"ActivityJoinedMans").toString()));
						activity
								.setActivityStartJoinDate(json
										.getJSONObject(j)
										.getString("ActivityStartJoinDate")
										.toString());
						activity.setActivityEndJoinDate(json
								.getJSONObject(j).getString(
										"ActivityEndJoinDate").toString());
						activity.setActivityStartDate(json.getJSONObject(j)
								.getString("ActivityStartDate").toString());
						activity.setActivityEndDate(json.getJSONObject(j)
								.getString("ActivityEndDate").toString());
						activity.setActivityLocation(json.getJSONObject(j)
								.getString("ActivityLocation").toString());
						activity.setActivityCat(json.getJSONObject(j)
								.getString("ActivityCat").toString());
						// The charge is read after the category here, unlike in
						// loadNewestActivities. Each setter is independent, so the order has no
						// effect.
						activity.setActivityCharge(FunctionUtil
								.getStrToDouble(json.getJSONObject(j)
										.getString("ActivityCharge")
										.toString()));
						activity.setActivityJoined(FunctionUtil.getStrToInt(json
								.getJSONObject(j).getString("ActivityJoined")
								.toString()));
						list.add(activity);
					}
				}
			}

		} catch (Exception e) {

			// Failures come back as null, which callers must tell apart from an empty page.
			Log.v("Error adding article", e.getMessage());

			return null;
		}
		return list;
	}

}
