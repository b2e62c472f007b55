/*
 * Drives the app's props screens under Robolectric against the replacement server, checking that
 * props are bought from the mall and used on an event. Each test logs in a fresh user with the
 * MyselfTest helpers, opens the props screen from the myself tab, follows each screen hand-off
 * with next or started, and polls with waitFor until loads that run off the main thread have
 * finished. ServerTestRunner's static methods set or read coins, props and event fields on the
 * server where no client action can, so each UI step is checked against the server's state.
 */
package com.dratanix.sports.myself;

import static com.dratanix.sports.myself.MyselfTest.label;
import static com.dratanix.sports.myself.MyselfTest.login;
import static com.dratanix.sports.myself.MyselfTest.next;
import static com.dratanix.sports.myself.MyselfTest.open;
import static com.dratanix.sports.myself.MyselfTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratanix.sports.AppTestSupport;
import com.dratanix.sports.KCSportsApplication;
import com.dratanix.sports.R;
import com.dratanix.sports.activity.ActivityAddActivity;
import com.dratanix.sports.activity.ActivityDetailActivity;
import com.dratanix.sports.daoju.DaoJuBuyActivity;
import com.dratanix.sports.daoju.DaoJuDetailActivity;
import com.dratanix.sports.daoju.DaoJuFragmentMain;
import com.dratanix.sports.daoju.DaoJuMyDaoJuActivity;
import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.entity.ActivityLimitedEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.server.ServerTestRunner;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.util.ActivityNodeTask;
import com.dratanix.sports.util.RequestURL;
import com.dratanix.sports.util.pulltorefresh.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

public class PropTest extends AppTestSupport {

	/**
	 * J51: the mall lists the props (a category filters them), the detail shows one, and buying it
	 * is refused without coins (the server's refusal) and accepted once the user has them; the
	 * quantity sets the amount.
	 */
	@Test
	public void mallDetailAndPurchase() throws Exception {
		UserEntity user = login("mall");
		DaoJuFragmentMain props = open(DaoJuFragmentMain.class, R.id.tv_myself_daoju);
		// Index 1 is the mall page; its grid sits inside the pager page, so pullView waits until
		// that page's view exists.
		tab(props, 1);
		GridView grid = pullView(props, R.id.lv_listview_malldaoju);
		// Checking the count as well as the adapter stops the wait ending on an adapter that is
		// set before its four props arrive.
		waitFor("the mall", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		GridView cats = (GridView) props.findViewById(R.id.grid_malldaoju_cats);
		// The category cell is built straight from the adapter and clicked; clicking the same view
		// again below clears the filter, so the count goes 4, then 1, then 4.
		View identity = cats.getAdapter().getView(1, null, cats);
		identity.performClick();
		waitFor("the identity props", () -> grid.getAdapter().getCount() == 1);
		assertEquals("升级卡", label(grid.getAdapter(), 0, R.id.lblTitleDaoju_mall));
		identity.performClick();
		waitFor("all props again", () -> grid.getAdapter().getCount() == 4);
		View row = grid.getAdapter().getView(0, null, grid);
		assertEquals("扩容卡", ((TextView) row.findViewById(R.id.lblTitleDaoju_mall)).getText().toString());
		// The click goes to the row's inner container view, which is the view that leads to the
		// detail screen here.
		row.findViewById(R.id.llDaoju_mall).performClick();

		DaoJuDetailActivity detail = next(props, DaoJuDetailActivity.class);
		assertEquals("价格：10.0个元宝", text(detail, R.id.lblPriceDaoju_mall));
		assertEquals("价值：vip(10.0) 普通用户:(5.0)", text(detail, R.id.lblValueDaoju_mall));
		// Opened from the mall, the detail hides the use button and offers only buying.
		assertEquals(View.GONE, detail.findViewById(R.id.bntUse).getVisibility());
		detail.findViewById(R.id.bntByNow).performClick();
		DaoJuBuyActivity buy = next(detail, DaoJuBuyActivity.class);
		// The amount starts at one unit at the price of 10.0.
		assertEquals("10.0", text(buy, R.id.lblAmt));

		// The new user has no coins, so the server refuses: the buy screen stays open and the
		// server records no prop.
		buy.findViewById(R.id.bntOK).performClick();
		waitFor("the refusal", () -> ShadowToast.showedToast("获取数据失败，请稍后再试."));
		assertFalse(buy.isFinishing());
		String me = user.getUsername();
		assertTrue(ServerTestRunner.props(me).isEmpty());

		// no client action adds coins
		ServerTestRunner.setCoins(me, 15);
		buy.findViewById(R.id.bntAdd).performClick();
		assertEquals("20.0", text(buy, R.id.lblAmt));
		// The second refusal shows the same text as the first, so showedToast would already be
		// true; counting toasts waits for a new one.
		int toasts = ShadowToast.shownToastCount();
		buy.findViewById(R.id.bntOK).performClick();
		waitFor("the second refusal", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals("获取数据失败，请稍后再试.", ShadowToast.getTextOfLatestToast());
		// With 15 coins, two units (20.0) are refused, but one unit (10.0) is accepted, leaving 15
		// − 10 = 5 coins.
		buy.findViewById(R.id.bntDeduct).performClick();
		assertEquals("10.0", text(buy, R.id.lblAmt));
		buy.findViewById(R.id.bntOK).performClick();
		waitFor("the purchase", buy::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
		assertEquals(5, ServerTestRunner.coins(me));
		// Each props value is {bought, still available}; index 1 is the count still available.
		assertEquals(1, ServerTestRunner.props(me).get("1")[1]);
	}

	/**
	 * J51: my props lists what the user holds; a capacity prop is used from the user's own event
	 * (detail → edit → capacity → my props → use), raising its allowed members on the server.
	 */
	@Test
	public void capacityPropRaisesOwnEvent() throws Exception {
		UserEntity user = login("kr");
		// Buys prop "2" through the service layer without the UI; the test expects a back value of
		// "1".
		assertEquals("1", new KcServiceImpl().buyDaoJu(user.getUsername(), user.getUserpwd(), "action_buy_daoju",
				user.getUserid(), "accept_activity_request", "2", "1", "0").getBackValue());
		String eventId = createEvent(user, "扩容测试 " + user.getUsername(), 5);

		// a purchase made elsewhere (the event's prop chooser) leaves the refresh flag set
		KCSportsApplication.needRefreshScreen = true;
		DaoJuFragmentMain props = open(DaoJuFragmentMain.class, R.id.tv_myself_daoju);
		ListView mine = pullView(props, R.id.lv_listview_mydaoju);
		// Two rows are expected, and row 1 is the capacity prop bought above.
		waitFor("my props", () -> mine.getAdapter() != null && mine.getAdapter().getCount() == 2);
		View row = mine.getAdapter().getView(1, null, mine);
		assertEquals("体验扩容卡", ((TextView) row.findViewById(R.id.lblTitleDaoju_my)).getText().toString());
		assertEquals("状态：有效", ((TextView) row.findViewById(R.id.lblStatusDaoju_my)).getText().toString());
		row.findViewById(R.id.bntUse).performClick();
		// Pressing use in the list only shows a hint; the prop has to be used from inside an
		// event.
		assertEquals("请在要扩容的活动里使用.", ShadowToast.getTextOfLatestToast());

		// Opens the new event's detail directly by passing its id in the "activityid" extra.
		Intent toDetail = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class);
		toDetail.putExtra("activityid", eventId);
		ActivityDetailActivity eventDetail = Robolectric.buildActivity(ActivityDetailActivity.class, toDetail).setup().get();
		View edit = eventDetail.findViewById(R.id.bntEdit);
		// The edit button becomes visible only once the detail has loaded, so the test waits
		// before clicking it.
		waitFor("the owner's edit button", () -> edit.getVisibility() == View.VISIBLE);
		edit.performClick();
		ActivityAddActivity editor = next(eventDetail, ActivityAddActivity.class);
		editor.findViewById(R.id.bntAllowMan).performClick();
		// The intent the editor launched is kept, because the same intent is handed back with the
		// result below.
		Intent toMine = started(editor);
		assertEquals(DaoJuMyDaoJuActivity.class.getName(), toMine.getComponent().getClassName());
		DaoJuMyDaoJuActivity chooser = Robolectric.buildActivity(DaoJuMyDaoJuActivity.class, toMine).setup().get();
		ListView kuorong = (ListView) chooser.findViewById(R.id.lv_listview_mydaoju);
		// The chooser lists only capacity props, so exactly one row is expected.
		waitFor("the capacity props", () -> kuorong.getAdapter() != null && kuorong.getAdapter().getCount() == 1);
		kuorong.getAdapter().getView(0, null, kuorong).findViewById(R.id.bntUse).performClick();
		assertTrue(chooser.isFinishing());
		assertEquals("2", shadowOf(chooser).getResultIntent().getStringExtra("daojuid"));

		// Robolectric does not pass results between activities built separately, so the chooser's
		// result intent is delivered to the editor by hand.
		shadowOf(editor).receiveResult(toMine, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		TextView allowed = (TextView) editor.findViewById(R.id.lblAllowMan);
		// The event was created allowing 5 members; using the prop raises this to 7, on screen and
		// on the server.
		waitFor("the raised capacity", () -> "7人".equals(allowed.getText().toString()));
		assertEquals("7", ServerTestRunner.eventField(eventId, "allowmans"));
		// Using the prop drops its available count from 1 to 0.
		assertEquals(0, ServerTestRunner.props(user.getUsername()).get("2")[1]);
	}

	private static void tab(DaoJuFragmentMain props, int index) throws Exception {
		// The indicator's first child holds one view per tab; the wait ends once the pager shows
		// the chosen page.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) props.findViewById(R.id.indicator)).getChildAt(0);
		tabs.getChildAt(index).performClick();
		waitFor("the tab", () -> props.pager.getCurrentItem() == index);
	}

	/** The inner list or grid of a pull list in the current page of the props screen. */
	@SuppressWarnings("unchecked")
	private static <T extends View> T pullView(DaoJuFragmentMain props, int id) throws Exception {
		// An AtomicReference carries the view out of the lambda; the poll ends when the pull list
		// exists and returns its inner refreshable view. The cast to T is unchecked, so a wrong
		// type fails only where the caller uses the result.
		AtomicReference<View> found = new AtomicReference<View>();
		waitFor("the page", () -> {
			View v = props.findViewById(id);
			found.set(v == null ? null : ((PullToRefreshBase<?>) v).getRefreshableView());
			return v != null;
		});
		return (T) found.get();
	}

	private static String text(Activity screen, int id) {
		// Throws ClassCastException if the id is not a TextView, and NullPointerException if it is
		// not on the screen.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Creates the user's own event as MyService does (ActivityNodeTask) and returns its id. */
	private static String createEvent(UserEntity user, String title, int allowed) throws Exception {
		ActivityEntity node = new ActivityEntity();
		node.setActivityId("");
		node.setActivityTitle(title);
		node.setActivityDetail(title);
		node.setActivityStartJoinDate("2030-01-01 08:00");
		node.setActivityEndJoinDate("2030-01-02 08:00");
		node.setActivityStartDate("2030-01-03 08:00");
		node.setActivityEndDate("2030-01-03 10:00");
		node.setActivityCat("1");
		node.setActivityLocation("世纪公园");
		node.setActivityAllowMans(allowed);
		// An empty limit object is attached to the event.
		node.setLimitedObject(new ActivityLimitedEntity());
		AtomicReference<String> id = new AtomicReference<String>();
		ActivityNodeTask task = new ActivityNodeTask();
		// On result 1 the message is the new event's id; any other result stores a "failed "
		// marker, so the wait below ends either way.
		task.setActionFinishListener((result, message) -> id.set(result == 1 ? message : "failed " + message));
		task.execute("save_activitynode", RuntimeEnvironment.getApplication(), user.getUserid(), user.getUsername(),
				user.getUserpwd(), RequestURL.API_STORYNODEACTION_URL, node, "", "", "field_activity_image");
		waitFor("the event's upload", () -> id.get() != null);
		// The stored string doubles as the failure message, so a refused upload reports the
		// server's text.
		assertFalse(id.get(), id.get().startsWith("failed"));
		return id.get();
	}
}
