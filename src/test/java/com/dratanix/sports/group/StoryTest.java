/*
 * Robolectric tests that drive the story screens (the feed in MainActivity, GroupNearFragment, the
 * detail, search, posting and privacy-picker activities) through real views and the app's own
 * service layer. Each test seeds stories with post(), which runs StoryNodeTask and spins the main
 * looper until its listener reports an id. It then makes a fresh logged-in user with login(),
 * builds activities and clicks their views. A screen started by another is never launched for
 * real: the test reads the intent the shadow recorded, builds the activity from it, and feeds any
 * result back with receiveResult, so click, read intent, build and return must happen in that
 * order. Static fields of KCSportsApplication (position, network type, current user) are shared
 * state that each test sets before building the screen that reads them.
 */
package com.dratanix.sports.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.sports.AppTestSupport;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.MainActivity;
import com.dratanix.sports.R;
import com.dratanix.sports.entity.StoryEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.service.MyService;
import com.dratanix.sports.util.FolderManager;
import com.dratanix.sports.util.RequestURL;
import com.dratanix.sports.util.StoryNodeTask;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshListView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.BaseShareContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * newUser, signIn, waitFor and pull are called unqualified and are not defined here, so they come
 * from AppTestSupport; waitFor takes a description and a condition to poll.
 */
public class StoryTest extends AppTestSupport {

	/** J11: the newest feed with the athlete strip, the nearby feed, and the cached feed offline. */
	@Test
	public void feedShowsNewestNearbyAndCachedStories() throws Exception {
		// unique() suffixes keep these texts from matching rows left by earlier runs; the two
		// coordinate pairs are far apart, so a nearby query at the first pair is expected to
		// return only the near story.
		String near = unique("湖边晨跑"), far = unique("北方夜跑");
		post(newUser("Bob"), near, 31.23, 121.47, "");
		post(newUser("Carl"), far, 39.9, 116.4, "");
		login("Alice");

		// setup() runs the create, start and resume steps; the controller is kept so this activity
		// can be torn down before the offline run.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		final ListView list = feed(main).getRefreshableView();
		// The newest feed is not filtered by place, so both stories must appear in it.
		waitFor("the newest feed", () -> row(list, near) != null && row(list, far) != null);
		RecyclerView strip = (RecyclerView) main.findViewById(R.id.my_recycler_view);
		assertTrue(strip.getAdapter().getItemCount() > 0);

		// The nearby feed reads these static fields, so they must be set before the nearby option
		// is picked; they equal the near story's coordinates.
		KCSportsApplication.currentLat = 31.23;
		KCSportsApplication.currentLng = 121.47;
		// The title tap opens a popup window whose views are not in the activity's hierarchy, so
		// popupView looks them up through the window manager.
		main.findViewById(R.id.ll_head_title).performClick();
		popupView(R.id.popuwindow_near).performClick();
		final TextView title = (TextView) main.findViewById(R.id.txt_header_title);
		waitFor("the nearby feed", () -> title.getText().toString().equals("附近动态") && row(list, near) != null);
		assertNull(row(list, far));
		// A fresh story has no likes, so one like must turn the counter text into "1".
		row(list, near).findViewById(R.id.bntZan).performClick();
		waitFor("the like on the nearby row", () -> text(row(list, near), R.id.bntZan).equals("1"));
		// The first activity is destroyed so the offline activity below is the only feed left.
		c.pause().stop().destroy();

		// netWorkType is static and shared with later tests, so it is saved here and restored in
		// the finally block even when the assertion fails.
		int network = KCSportsApplication.netWorkType;
		KCSportsApplication.netWorkType = -1;
		try {
			MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
			// No network request runs offline, so giving the main looper 100 ms lets the cached
			// rows load.
			idle();
			// The far story only appeared in the newest feed, so finding it offline shows the
			// cache holds the newest feed's rows rather than the nearby list.
			assertNotNull(row(feed(offline).getRefreshableView(), far));
		} finally {
			KCSportsApplication.netWorkType = network;
		}
	}

	/** J11: GroupNearFragment lists the stories near the user, 50 a page; a pull up adds the next page, a pull down reloads. */
	@Test
	public void nearbyStoriesPageOnPullUp() throws Exception {
		// Random coordinates give these 51 stories a spot of their own, so nearby rows from other
		// runs do not mix into the page counts.
		double lat = 10 + Math.random(), lng = 20 + Math.random();
		UserEntity bob = newUser("Bob");
		// 51 posts are one full page of 50 plus one; with the newest first, page one holds numbers
		// 50 down to 1 and number 0 lands on page two, which the next assertions check.
		for (int i = 0; i < 51; i++)
			post(bob, "近处" + i, lat, lng, "");
		login("Alice");
		KCSportsApplication.currentLat = lat;
		KCSportsApplication.currentLng = lng;

		// A bare FragmentActivity hosts the fragment; commitNow attaches it at once, so its list
		// view can be looked up on the next line.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GroupNearFragment()).commitNow();
		final PullToRefreshListView pull = (PullToRefreshListView) host.findViewById(R.id.story_listview_near);
		final ListView list = pull.getRefreshableView();
		waitFor("the first page", () -> stories(list) == 50);
		assertNotNull(row(list, "近处50"));
		assertNull(row(list, "近处0"));

		// true asks for the next page; the last call in this test passes false for a reload.
		pull(pull, true);
		waitFor("the second page", () -> stories(list) == 51);
		assertNotNull(row(list, "近处0"));

		// the stories tab's nearby feed, chosen after the newest feed has paged, pages from its first page
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView rows = feed(main).getRefreshableView();
		// The newest feed also starts at one page of 50, whatever the number of stories on the
		// server.
		waitFor("the newest feed", () -> stories(rows) == 50);
		pull(feed(main), true);
		// More than 50 rather than an exact count, because the newest feed holds stories from
		// every test.
		waitFor("the newest feed's next page", () -> stories(rows) > 50);
		main.findViewById(R.id.ll_head_title).performClick();
		popupView(R.id.popuwindow_near).performClick();
		// Exactly 50 after the switch shows the nearby feed restarted from its first page instead
		// of going on from the newest feed's page offset.
		waitFor("the nearby feed", () -> stories(rows) == 50);
		pull(feed(main), true);
		waitFor("the nearby feed's second page", () -> stories(rows) == 51);
		// All 51 stories share one author, so following from one row is expected to change the
		// button on every row of that author, including the one on page two.
		row(list, "近处50").findViewById(R.id.bntAthleteGuanZhu).performClick();
		waitFor("the follow on every page", () -> text(row(list, "近处50"), R.id.bntAthleteGuanZhu).equals("取消关注")
				&& text(row(list, "近处0"), R.id.bntAthleteGuanZhu).equals("取消关注"));
		// The reload drops the second page: the count goes back from 51 to 50.
		pull(pull, false);
		waitFor("the reloaded first page", () -> stories(list) == 50);
	}

	/** A double tap on the title of the nearby feed brings back the newest feed under its own title. */
	@Test
	public void doubleTapOnNearbyFeedShowsNewestFeed() throws Exception {
		// Same setup as the nearby test: one story at the position set below, one far from it.
		String near = unique("湖边"), far = unique("城北");
		post(newUser("Bob"), near, 31.23, 121.47, "");
		post(newUser("Carl"), far, 39.9, 116.4, "");
		login("Alice");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = feed(main).getRefreshableView();
		waitFor("the newest feed", () -> row(list, far) != null);
		KCSportsApplication.currentLat = 31.23;
		KCSportsApplication.currentLng = 121.47;
		main.findViewById(R.id.ll_head_title).performClick();
		popupView(R.id.popuwindow_near).performClick();
		final TextView title = (TextView) main.findViewById(R.id.txt_header_title);
		waitFor("the nearby feed", () -> title.getText().toString().equals("附近动态") && row(list, near) != null && row(list, far) == null);

		// Two clicks in a row form the double tap that switches back to the newest feed.
		main.findViewById(R.id.rl_title).performClick();
		main.findViewById(R.id.rl_title).performClick();
		waitFor("the newest feed again", () -> row(list, far) != null);
		assertEquals("最新动态", title.getText().toString());
		// A like on a row shown after the switch checks that row actions act on the newest feed's
		// stories, not on the nearby list.
		row(list, far).findViewById(R.id.bntZan).performClick();
		waitFor("the like on the newest row", () -> text(row(list, far), R.id.bntZan).equals("1"));
	}

	/** J12: like, follow, comment and share a row of the feed; delete one's own story. */
	@Test
	public void feedRowActions() throws Exception {
		// One story by another user takes the like, follow, comment and share; one by the
		// logged-in user is deleted at the end.
		UserEntity bob = newUser("Bob");
		String text = unique("操场十圈");
		String id = post(bob, text, 0, 0, "");
		UserEntity alice = login("Alice");
		String mine = unique("我的动态");
		String myId = post(alice, mine, 0, 0, "");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = feed(main).getRefreshableView();
		waitFor("the feed", () -> row(list, text) != null && row(list, mine) != null);

		row(list, text).findViewById(R.id.bntZan).performClick();
		waitFor("the like", () -> text(row(list, text), R.id.bntZan).equals("1"));
		row(list, text).findViewById(R.id.bntAthleteGuanZhu).performClick();
		waitFor("the follow", () -> text(row(list, text), R.id.bntAthleteGuanZhu).equals("取消关注"));

		View r = row(list, text);
		// Sending with an empty box must only show a toast and must not post a comment.
		r.findViewById(R.id.sendMessage).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.editMessage)).setText("加油");
		r.findViewById(R.id.sendMessage).performClick();
		// The comment counter text goes from nothing to "1" on this fresh story.
		waitFor("the comment", () -> text(row(list, text), R.id.bntMessage).equals("1"));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// assertShared finds the share content whose target URL ends with this story's id.
		row(list, text).findViewById(R.id.bntShare).performClick();
		assertShared(id);

		// On the user's own story the follow button turns into a delete button.
		assertEquals("删除", text(row(list, mine), R.id.bntAthleteGuanZhu));
		row(list, mine).findViewById(R.id.bntAthleteGuanZhu).performClick();
		// Deletion asks for confirmation; bt_ok in the latest dialog confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		waitFor("the deleted row to go", () -> row(list, mine) == null);
		// Besides the row vanishing, none of the stories the service returns for the user may keep
		// the deleted id.
		for (StoryEntity s : new KcServiceImpl().loadMyStories(alice.getUsername(), alice.getUserpwd(), 0, "", ""))
			assertFalse(s.getStoryid().equals(myId));
	}

	/** J13: the detail screen: comment with an emoji, like, likers, follow, photos, delete one's comment and one's story. */
	@Test
	public void storyDetailCommentLikeAndLikers() throws Exception {
		String text = unique("山路越野");
		// A photo is attached so the detail shows an image for the photo viewer step, whose index
		// must read "1/1".
		String id = post(newUser("Bob"), text, 0, 0, photo());
		login("Alice");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView feed = feed(main).getRefreshableView();
		waitFor("the feed", () -> row(feed, text) != null);
		row(feed, text).findViewById(R.id.lblStoryDetail).performClick();
		// The row tap only records an intent; next(main) takes it and the detail is built from it.
		StoryDetailActivity d = Robolectric.buildActivity(StoryDetailActivity.class, next(main)).setup().get();
		final ListView list = (ListView) d.findViewById(R.id.lv_storydetail_listview);
		// The detail shows its story in a header view of the list, so header() is read rather than
		// a row.
		waitFor("the detail", () -> list.getAdapter() != null && text(header(list), R.id.lblStoryDetail).equals(text));

		// The follow count is saved to check that a like leaves it alone and a follow adds exactly
		// one.
		int follows = KCSportsApplication.currentUserInfo.getAthleteGuanZhuCount();
		d.findViewById(R.id.bntEnmotion).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_storydetail_b2).getVisibility());
		((EditText) d.findViewById(R.id.txtMessage)).setText("好样的");
		GridView emojis = find((ViewGroup) d.findViewById(R.id.ll_storydetail_b2), GridView.class);
		// The typed text has three characters, so a length above three after tapping emoji 0 shows
		// the emoji was added to the typed text rather than replacing it.
		emojis.performItemClick(null, 0, 0);
		String comment = ((EditText) d.findViewById(R.id.txtMessage)).getText().toString();
		assertTrue(comment, comment.contains("好样的") && comment.length() > 3);
		d.findViewById(R.id.bntSave).performClick();
		// The new comment is found as a list row whose lblSportHistory_add view holds the whole
		// text with the emoji.
		waitFor("the comment", () -> text(header(list), R.id.lblCommentCount).equals("1条评论") && row(list, R.id.lblSportHistory_add, comment) != null);

		header(list).findViewById(R.id.bntZan).performClick();
		waitFor("the like", () -> text(header(list), R.id.lblZanCount).equals("1人点赞"));
		assertEquals(follows, KCSportsApplication.currentUserInfo.getAthleteGuanZhuCount());
		header(list).findViewById(R.id.bntAthleteGuanZhu).performClick();
		waitFor("the follow", () -> text(header(list), R.id.bntAthleteGuanZhu).equals("取消关注"));
		assertEquals(follows + 1, KCSportsApplication.currentUserInfo.getAthleteGuanZhuCount());
		header(list).findViewById(R.id.bntShare).performClick();
		assertShared(id);

		header(list).findViewById(R.id.rt_zans).performClick();
		// The likers screen is built from the intent the rt_zans tap recorded, and must list the
		// logged-in user's nick.
		StoryDetailZanListActivity zans = Robolectric.buildActivity(StoryDetailZanListActivity.class, next(d)).setup().get();
		final ListView likers = (ListView) zans.findViewById(R.id.lst_storyzanlist);
		waitFor("the likers", () -> row(likers, R.id.lblAthletenick_add, "Alice") != null);

		header(list).findViewById(R.id.imgV1).performClick();
		StoryDetailPhotoListActivity photos = Robolectric.buildActivity(StoryDetailPhotoListActivity.class, next(d)).setup().get();
		assertEquals("1/1", text(photos.getWindow().getDecorView(), R.id.lblPhotoIndex));

		// A long press on the user's own comment row asks to delete it; the counter must fall back
		// to zero comments.
		row(list, R.id.lblSportHistory_add, comment).findViewById(R.id.rtFriend_add).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		waitFor("the comment to go", () -> text(header(list), R.id.lblCommentCount).equals("0条评论"));
		assertNull(row(list, R.id.lblSportHistory_add, comment));

		String mine = unique("我的山路");
		// A story by the current user is posted, and the feed reloaded by a double tap, so its
		// detail shows the delete button.
		post(KCSportsApplication.currentUserInfo, mine, 0, 0, "");
		main.findViewById(R.id.rl_title).performClick();
		main.findViewById(R.id.rl_title).performClick();
		waitFor("my story", () -> row(feed, mine) != null);
		row(feed, mine).findViewById(R.id.lblStoryDetail).performClick();
		StoryDetailActivity own = Robolectric.buildActivity(StoryDetailActivity.class, next(main)).setup().get();
		final ListView ownList = (ListView) own.findViewById(R.id.lv_storydetail_listview);
		waitFor("my story's detail", () -> ownList.getAdapter() != null && text(header(ownList), R.id.bntAthleteGuanZhu).equals("删除"));
		header(ownList).findViewById(R.id.bntAthleteGuanZhu).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		// Deleting from the detail closes it with RESULT_OK; sees() then checks the service no
		// longer returns the story.
		waitFor("the deletion", () -> own.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(own).getResultCode());
		assertFalse(sees(KCSportsApplication.currentUserInfo, KCSportsApplication.currentUserInfo, mine));
	}

	/** A detail screen opened over another and closed again leaves the first screen's story to its own actions. */
	@Test
	public void detailScreenUnderAnotherKeepsItsStory() throws Exception {
		// Two stories by one author: the first detail stays open while a second is opened over it
		// and destroyed.
		String first = unique("第一条"), second = unique("第二条");
		UserEntity bob = newUser("Bob");
		String firstId = post(bob, first, 0, 0, "");
		String secondId = post(bob, second, 0, 0, "");
		login("Alice");
		// A detail screen can be opened straight from an intent carrying the "storyid" extra,
		// without the feed.
		StoryDetailActivity a = Robolectric.buildActivity(StoryDetailActivity.class, new Intent().putExtra("storyid", firstId)).setup().get();
		final ListView la = (ListView) a.findViewById(R.id.lv_storydetail_listview);
		waitFor("the first detail", () -> la.getAdapter() != null && text(header(la), R.id.lblStoryDetail).equals(first));
		ActivityController<StoryDetailActivity> b = Robolectric.buildActivity(StoryDetailActivity.class, new Intent().putExtra("storyid", secondId)).setup();
		final ListView lb = (ListView) b.get().findViewById(R.id.lv_storydetail_listview);
		waitFor("the second detail", () -> lb.getAdapter() != null && text(header(lb), R.id.lblStoryDetail).equals(second));
		b.pause().stop().destroy();

		// Follow, like and text on the first screen after the second one is gone show that its
		// actions still act on the first story.
		header(la).findViewById(R.id.bntAthleteGuanZhu).performClick();
		waitFor("the follow", () -> text(header(la), R.id.bntAthleteGuanZhu).equals("取消关注"));
		header(la).findViewById(R.id.bntZan).performClick();
		waitFor("the like on the first story", () -> text(header(la), R.id.lblZanCount).equals("1人点赞"));
		assertEquals(first, text(header(la), R.id.lblStoryDetail));
	}

	/** J14: search stories by keyword within a place picked from the place search. */
	@Test
	public void searchStoriesByKeywordAndArea() throws Exception {
		String key = unique("夜骑");
		// Both stories share the keyword; only the first lies next to the current position set
		// below.
		post(newUser("Bob"), key + "外滩", 31.225, 121.474, "");
		post(newUser("Carl"), key + "长安街", 39.9, 116.4, "");
		login("Alice");
		KCSportsApplication.currentLat = 31.23;
		KCSportsApplication.currentLng = 121.47;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// bntSupplier opens the story search screen.
		main.findViewById(R.id.bntSupplier).performClick();
		StoryInquiryActivity inquiry = Robolectric.buildActivity(StoryInquiryActivity.class, next(main)).setup().get();
		((EditText) inquiry.findViewById(R.id.txtKeyword)).setText(key);

		// The location row starts the place screen for a result; pickPlace finishes it and hands
		// the choice back.
		inquiry.findViewById(R.id.rt_StoryLocation).performClick();
		pickPlace(inquiry, "淮海路跑鞋店铺");
		assertEquals("淮海路跑鞋店铺", text(inquiry.getWindow().getDecorView(), R.id.lblLocation));
		// bntOK starts the result screen, which is built from that intent with the keyword and
		// area.
		inquiry.findViewById(R.id.bntOK).performClick();

		StoryInquiryResultActivity result = Robolectric.buildActivity(StoryInquiryResultActivity.class, next(inquiry)).setup().get();
		final ListView list = ((PullToRefreshListView) result.findViewById(R.id.lv_story_listview)).getRefreshableView();
		waitFor("the search result", () -> row(list, key + "外滩") != null);
		assertNull(row(list, key + "长安街"));
	}

	/** J15: a story with a photo, a place and a category, posted from the camera icon, shows in the feed and the search. */
	@Test
	public void postStoryWithPhotoShowsInFeed() throws Exception {
		FolderManager.createFolder(); // as the launcher screen does
		login("Alice");
		KCSportsApplication.currentLat = 31.23;
		KCSportsApplication.currentLng = 121.47;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The camera icon starts the posting screen, which is built from the recorded intent.
		main.findViewById(R.id.bntCameria).performClick();
		StoryAddActivity add = Robolectric.buildActivity(StoryAddActivity.class, next(main)).setup().get();
		String text = unique("今天跑了十公里");
		((EditText) add.findViewById(R.id.txtStoryDetail)).setText(text);

		add.findViewById(R.id.bntAddPhoto).performClick();
		// Item 1 of the add-photo dialog must start a content pick, as the next assertion checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The pick result carries a file Uri of the PNG written by photo(), so one thumbnail must
		// appear.
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo()))));
		assertEquals(1, ((LinearLayout) add.findViewById(R.id.llPhotos)).getChildCount());

		add.findViewById(R.id.rt_StoryLocation).performClick();
		pickPlace(add, "淮海路跑鞋店铺");
		add.findViewById(R.id.rt_StoryCat).performClick();
		// The category picker is a popup window, so it is read from the app shadow's latest popup
		// rather than from the activity.
		ViewGroup picker = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) picker.getChildAt(0)).getChildAt(0).performClick(); // confirms the first category
		// The first category of the cache database is the one the click above confirmed, so its
		// name must show on the screen.
		String cat = KCSportsApplication.cacheDbAgent.getSportCats().get(0).getCatName();
		assertEquals(cat, text(add.getWindow().getDecorView(), R.id.lblStoryCat));
		clickText(add, "发布");
		// Publishing finishes the screen at once; the upload itself is left to MyService.
		assertTrue(add.isFinishing());

		Intent service;
		// Started-service intents are taken in order until the one whose "action" extra asks to
		// create the story.
		do
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!"action_create_story_node".equals(service.getStringExtra("action")));
		// The test does not rely on Robolectric to run a started service, so the service is built
		// with that intent and startCommand is called by hand.
		Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
		// The upload counts as done once the service has broadcast the created-story action.
		waitFor("the upload", () -> {
			for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
				if ("action_created_story_node".equals(i.getAction()))
					return true;
			return false;
		});

		main.findViewById(R.id.rl_title).performClick();
		main.findViewById(R.id.rl_title).performClick(); // a double tap on the title reloads
		final ListView list = feed(main).getRefreshableView();
		waitFor("the new story", () -> row(list, text) != null);
		// The row must show the place picked above and its photo view.
		assertEquals("淮海路跑鞋店铺", text(row(list, text), R.id.lblStoryLocation));
		assertEquals(View.VISIBLE, row(list, text).findViewById(R.id.imgV1).getVisibility());

		main.findViewById(R.id.bntSupplier).performClick(); // J14: a search by that category finds it
		StoryInquiryActivity inquiry = Robolectric.buildActivity(StoryInquiryActivity.class, next(main)).setup().get();
		// The category cell is found by its name inside the category grid.
		byText(inquiry.findViewById(R.id.grid_sprot_cats), cat).performClick();
		inquiry.findViewById(R.id.bntOK).performClick();
		StoryInquiryResultActivity result = Robolectric.buildActivity(StoryInquiryResultActivity.class, next(inquiry)).setup().get();
		final ListView found = ((PullToRefreshListView) result.findViewById(R.id.lv_story_listview)).getRefreshableView();
		waitFor("the story found by its category", () -> row(found, text) != null);
	}

	/** J15: a story shown to chosen friends only reaches the friend picked on the privacy screens. */
	@Test
	public void storyForChosenFriendsOnly() throws Exception {
		// A unique nick lets the friend picker row of this run's friend be found by nick alone.
		String bobNick = unique("Bob");
		UserEntity bob = newUser(bobNick), carl = newUser("Carl");
		UserEntity alice = login("Alice");
		// Both users are made friends through the service, so both appear in the picker; only the
		// first is ticked.
		for (UserEntity f : new UserEntity[] { bob, carl })
			new KcServiceImpl().updateUserFriend(alice.getUsername(), alice.getUserpwd(), "updateuserfriend", alice.getUserid(),
					"add_friend", f.getUsername(), "");
		StoryAddActivity add = Robolectric.buildActivity(StoryAddActivity.class).setup().get();
		String text = unique("只给你看");
		((EditText) add.findViewById(R.id.txtStoryDetail)).setText(text);

		add.findViewById(R.id.rt_StoryPrivacy).performClick();
		ShadowActivity.IntentForResult toPrivacy = shadowOf(add).getNextStartedActivityForResult();
		// privacyShownTo ticks the friend and confirms the friend picker; the privacy screen is
		// still open here.
		StoryAddPrivacySelectActivity privacy = privacyShownTo(toPrivacy, bobNick);
		privacy.findViewById(R.id.header_right).performClick();
		// The privacy screen's result is handed back to the posting screen, whose label must name
		// the picked friend.
		shadowOf(add).receiveResult(toPrivacy.intent, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
		assertEquals("部分可见 " + bobNick, text(add.getWindow().getDecorView(), R.id.lblPrivacy));

		clickText(add, "发布");
		Intent service;
		do
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!"action_create_story_node".equals(service.getStringExtra("action")));
		// Same manual service run as in the photo test, since the story only reaches the server
		// through MyService.
		Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
		// sees() uses the viewer's own credentials, so the server's privacy filter decides who
		// gets the story.
		waitFor("the story for bob", () -> sees(bob, alice, text));
		assertFalse(sees(carl, alice, text));
	}

	/** Friends picked for "who may see" don't go back with "who may not see" when that picker is left without a choice. */
	@Test
	public void hiddenOptionTakesNoFriendsOfVisibleOption() throws Exception {
		String bobNick = unique("Bob");
		UserEntity bob = newUser(bobNick);
		UserEntity alice = login("Alice");
		new KcServiceImpl().updateUserFriend(alice.getUsername(), alice.getUserpwd(), "updateuserfriend", alice.getUserid(),
				"add_friend", bob.getUsername(), "");
		StoryAddActivity add = Robolectric.buildActivity(StoryAddActivity.class).setup().get();
		add.findViewById(R.id.rt_StoryPrivacy).performClick();
		ShadowActivity.IntentForResult toPrivacy = shadowOf(add).getNextStartedActivityForResult();
		StoryAddPrivacySelectActivity privacy = privacyShownTo(toPrivacy, bobNick);

		// After a friend is picked for the visible option, the hidden-option picker is opened and
		// then left.
		privacy.findViewById(R.id.rt_partfriends_invisible).performClick();
		ShadowActivity.IntentForResult toHidden = shadowOf(privacy).getNextStartedActivityForResult();
		// RESULT_CANCELED with no data stands for leaving the picker without a choice.
		shadowOf(privacy).receiveResult(toHidden.intent, Activity.RESULT_CANCELED, null);
		privacy.findViewById(R.id.header_right).performClick();
		shadowOf(add).receiveResult(toPrivacy.intent, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
		// The label shows the hidden option followed by an empty name list, not the friend picked
		// for the visible option.
		assertEquals("不给谁看 ", text(add.getWindow().getDecorView(), R.id.lblPrivacy));
	}

	/** Confirming the friend picker when no list came back returns an empty choice. */
	@Test
	public void friendPickerConfirmsWithoutList() throws Exception {
		// With no logged-in user the friend list cannot load; the test waits until the loading
		// dialog closes.
		KCSportsApplication.setUserInfo(null);
		StoryAddPrivacyFriendsActivity friends = Robolectric.buildActivity(StoryAddPrivacyFriendsActivity.class,
				new Intent().putExtra("returnType", "visible")).setup().get();
		waitFor("the failed load", () -> !ShadowDialog.getLatestDialog().isShowing());
		friends.findViewById(R.id.header_right).performClick();
		assertTrue(friends.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(friends).getResultCode());
		// Confirming then finishes with RESULT_OK and an empty friendListIds string instead of
		// failing.
		assertEquals("", shadowOf(friends).getResultIntent().getStringExtra("friendListIds"));
	}

	/** The rules the story screens check: an empty post, a guest's tap on follow, an empty place search. */
	@Test
	public void storyScreensRefuseEmptyInputAndGuests() throws Exception {
		login("Alice");
		// Publishing with no text and no photo must show a toast and keep the screen open.
		StoryAddActivity add = Robolectric.buildActivity(StoryAddActivity.class).setup().get();
		clickText(add, "发布");
		assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		StoryAddLocationActivity place = Robolectric.buildActivity(StoryAddLocationActivity.class).setup().get();
		// A place search with an empty keyword must only show a toast.
		place.findViewById(R.id.bntSearch).performClick();
		assertEquals("请输入关键字查询地址信息.", ShadowToast.getTextOfLatestToast());

		String text = unique("游客看到的");
		post(newUser("Bob"), text, 0, 0, "");
		// setUserInfo(null) makes the feed below a guest's feed.
		KCSportsApplication.setUserInfo(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = feed(main).getRefreshableView();
		waitFor("the guest feed", () -> row(list, text) != null);
		row(list, text).findViewById(R.id.bntAthleteGuanZhu).performClick();
		// A guest's follow tap must start LoginActivity instead of following.
		assertEquals(com.dratanix.sports.user.LoginActivity.class.getName(), next(main).getComponent().getClassName());
	}

	/** A guest sent from a feed row's follow button to log in taps it again once logged in. */
	@Test
	public void guestLogsInAndTapsFollowAgain() throws Exception {
		String text = unique("登录后关注");
		post(newUser("Bob"), text, 0, 0, "");
		KCSportsApplication.setUserInfo(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = feed(main).getRefreshableView();
		waitFor("the guest feed", () -> row(list, text) != null);
		// The same row view is kept and clicked again after login, so the click must check the
		// current user at tap time.
		View shown = row(list, text);
		shown.findViewById(R.id.bntAthleteGuanZhu).performClick();
		assertEquals(com.dratanix.sports.user.LoginActivity.class.getName(), next(main).getComponent().getClassName());
		login("Alice");
		shown.findViewById(R.id.bntAthleteGuanZhu).performClick();
		// The main looper runs any work the second tap posted before the check.
		idle();
		// next(main) already took the login intent, so any intent left here would come from the
		// second tap.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	// ---- helpers ----

	/** The privacy screen with the friend of that nick picked as the one who may see the story. */
	private static StoryAddPrivacySelectActivity privacyShownTo(ShadowActivity.IntentForResult toPrivacy, String nick) throws Exception {
		// Builds the privacy screen from the recorded intent, opens its partial-friends picker,
		// ticks the friend with the given nick, confirms and hands the picker's result back; the
		// caller confirms the privacy screen itself.
		StoryAddPrivacySelectActivity privacy = Robolectric.buildActivity(StoryAddPrivacySelectActivity.class, toPrivacy.intent).setup().get();
		privacy.findViewById(R.id.rt_partfriends).performClick();
		ShadowActivity.IntentForResult toFriends = shadowOf(privacy).getNextStartedActivityForResult();
		StoryAddPrivacyFriendsActivity friends = Robolectric.buildActivity(StoryAddPrivacyFriendsActivity.class, toFriends.intent).setup().get();
		final ListView list = (ListView) friends.findViewById(R.id.lst_storyfriend);
		waitFor("my friends", () -> row(list, R.id.lblAthletenick_story, nick) != null);
		row(list, R.id.lblAthletenick_story, nick).findViewById(R.id.chkCheck_story).performClick();
		friends.findViewById(R.id.header_right).performClick();
		shadowOf(privacy).receiveResult(toFriends.intent, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
		return privacy;
	}

	/** A new account made the app's logged-in user, as LoginActivity leaves it. */
	static UserEntity login(String nick) throws Exception {
		UserEntity u = newUser(nick);
		return signIn(u);
	}

	/** Whether the viewer finds the author's story with the text among the author's stories. */
	static boolean sees(UserEntity viewer, UserEntity author, String text) throws Exception {
		// Asks the service, as the viewer, for the author's stories and returns true on the first
		// story whose text equals the given text exactly.
		for (StoryEntity s : new KcServiceImpl().loadMyStories(viewer.getUsername(), viewer.getUserpwd(), 0, author.getUsername(), ""))
			if (s.getStoryDetail().equals(text))
				return true;
		return false;
	}

	static String unique(String text) {
		// nanoTime/1000 gives microseconds and % 1000000 keeps at most six digits; for example
		// 123456789012345 ns gives 123456789012 µs, so the suffix is 789012. Two calls in the same
		// microsecond get the same suffix.
		return text + (System.nanoTime() / 1000 % 1000000);
	}

	static void idle() {
		// idleFor moves the main looper's clock on by 100 ms and runs every task due within that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** A small PNG file in the app's files. */
	static String photo() throws Exception {
		// Each call writes a new file with a unique name under the app's files directory.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), unique("photo") + ".png");
		FileOutputStream out = new FileOutputStream(f);
		out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", Base64.DEFAULT));
		out.close();
		// The absolute path is what post() passes as the image and what the posting test turns
		// into a file Uri.
		return f.getAbsolutePath();
	}

	/** Posts a story as the user through the app's upload task; returns its id. */
	static String post(UserEntity u, String detail, double lat, double lng, String image) throws Exception {
		// Every text field of the story is set explicitly before upload.
		StoryEntity s = new StoryEntity();
		s.setStoryDetail(detail);
		s.setStoryLat(lat);
		s.setStoryLng(lng);
		s.setStoryLocation("");
		s.setStoryLocationInfo("");
		s.setStoryCat("");
		s.setStoryPrivacy("1");
		s.setStoryPrivacyFriendList("");
		s.setActivityid("");
		// The listener and the polling loop share the id through an AtomicReference; null means no
		// answer yet.
		final AtomicReference<String> id = new AtomicReference<String>();
		StoryNodeTask task = new StoryNodeTask();
		// Result 1 carries the new id as its message; any other result is stored with a "failed"
		// prefix so the assertion below reports the service's message.
		task.setActionFinishListener((result, message) -> id.set(result == 1 ? message : "failed " + message));
		task.execute("save_node", KCSportsApplication.mContext, u.getUserid(), u.getUsername(), u.getUserpwd(),
				RequestURL.API_STORYNODEACTION_URL, s, "", image, "field_story_image1");
		// Sleeping and idling the main looper in turn lets the task's completion run on the main
		// thread and fire the listener.
		while (id.get() == null) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(id.get(), id.get().startsWith("failed"));
		return id.get();
	}

	/** The intent of the next screen the activity started. */
	static Intent next(Activity from) {
		// The shadow hands out each started intent once, so a second call for the same start
		// returns null and fails here.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", i);
		return i;
	}

	/** Picks a place by name on the place screen the activity just started for a result. */
	static void pickPlace(Activity from, String name) throws Exception {
		// Takes the for-result request the location tap recorded, builds the place screen from it,
		// waits for the named place, picks it and returns the place screen's result to the caller
		// screen.
		ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
		StoryAddLocationActivity place = Robolectric.buildActivity(StoryAddLocationActivity.class, req.intent).setup().get();
		final ListView list = (ListView) place.findViewById(R.id.lst_address);
		waitFor("the places", () -> row(list, R.id.txtAddresstName, name) != null);
		row(list, R.id.txtAddresstName, name).findViewById(R.id.llAddress).performClick();
		// Picking a place must finish the place screen; its result code and intent are then handed
		// back.
		assertTrue(place.isFinishing());
		shadowOf(from).receiveResult(req.intent, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
	}

	static void assertShared(String id) {
		// Passes if any share content of the "com.umeng.share" service has a target URL ending in
		// "id=" followed by the story id.
		boolean shared = false;
		for (BaseShareContent s : UMServiceFactory.getUMSocialService("com.umeng.share").getShareMedia())
			shared |= s.getTargetUrl() != null && s.getTargetUrl().endsWith("id=" + id);
		assertTrue("no share of story " + id, shared);
	}

	static PullToRefreshListView feed(Activity main) {
		// The newest and the nearby feed share this one list view; only its content changes.
		return (PullToRefreshListView) main.findViewById(R.id.story_listview);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The feed row showing the story text, or null. */
	static View row(ListView list, String text) {
		return row(list, R.id.lblStoryDetail, text);
	}

	/** The list row whose view id shows the text, or null. */
	static View row(ListView list, int id, String text) {
		// Walks the adapter, skips header and footer positions, builds each row anew with no view
		// to reuse and returns the first whose view with that id shows the text, or null when the
		// adapter is null or no row matches.
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItemViewType(i) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER)
				continue;
			// Rows built this way are not the ones on screen; the tests click these copies, which
			// works only through listeners the adapter sets in getView.
			View v = a.getView(i, null, list);
			View t = v.findViewById(id);
			if (t instanceof TextView && ((TextView) t).getText().toString().equals(text))
				return v;
		}
		return null;
	}

	/** The number of story rows in the list. */
	static int stories(ListView list) {
		// Only items that are StoryEntity objects count, so headers, footers and other items are
		// left out; a null adapter gives 0.
		ListAdapter a = list.getAdapter();
		int n = 0;
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (a.getItem(i) instanceof StoryEntity)
				n++;
		return n;
	}

	/** The list's last header view (the screen's own, after any header of the pull-to-refresh list). */
	static View header(ListView list) {
		// Starts at position 0 and moves on while the next position is a header or footer, so view
		// types header, header, row give position 1; the caller must wait for a non-null adapter
		// first.
		ListAdapter a = list.getAdapter();
		int i = 0;
		while (i + 1 < a.getCount() && a.getItemViewType(i + 1) == AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER)
			i++;
		return a.getView(i, null, list);
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(ViewGroup root, Class<T> type) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			T found = type.isInstance(v) ? (T) v : v instanceof ViewGroup ? find((ViewGroup) v, type) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Checks the view itself first, then its children depth first, and returns the first TextView
	 * whose text equals the given text exactly.
	 */
	static View byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = byText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	static void clickText(Activity a, String text) {
		// Searches the whole decor view, so text in any part of the window can be clicked; the
		// assertion fails with the missing text.
		View v = byText(a.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, v);
		v.performClick();
	}

	/** A view inside a shown popup window. */
	static View popupView(int id) {
		// Popup windows are added to the window manager directly, not to an activity's decor view,
		// so their views are searched through the shadow window manager.
		ShadowWindowManagerImpl wm = Shadow.extract(((android.view.WindowManager) KCSportsApplication.mContext
				.getSystemService(Context.WINDOW_SERVICE)));
		for (View root : wm.getViews()) {
			View v = root.findViewById(id);
			// Only a shown view counts, so a view of a popup that is present but hidden is
			// skipped.
			if (v != null && v.isShown())
				return v;
		}
		throw new AssertionError("no popup shows view " + id);
	}
}
