package com.dratanix.sports;

import static org.junit.Assert.assertEquals;

import com.dratanix.sports.entity.ActivityEntity;
import com.dratanix.sports.entity.ActivityLimitedEntity;
import com.dratanix.sports.entity.DaoJuEntity;
import com.dratanix.sports.entity.UserEntity;
import com.dratanix.sports.server.ServerTestRunner;
import com.dratanix.sports.service.KcServiceImpl;
import com.dratanix.sports.util.ActivityNodeTask;
import com.dratanix.sports.util.RequestURL;

import org.junit.Test;

import java.util.List;

/** The server rules the purchase and event jobs rest on, through the app's service calls. */
public class ServerRulesTest extends AppTestSupport {

	private final KcServiceImpl service = new KcServiceImpl();

	/** An event uploaded as MyService sends the create screen's node; its id. */
	private static String newEvent(UserEntity owner, int allowMans, String limitSex) throws Exception {
		ActivityEntity node = new ActivityEntity();
		node.setActivityTitle("晨跑" + allowMans);
		node.setActivityCat("6");
		node.setActivityAllowMans(allowMans);
		node.setActivityLimited(!limitSex.equals(""));
		node.setLimitedObject(new ActivityLimitedEntity());
		node.getLimitedObject().setLimited_Sex(limitSex);
		final String[] reply = new String[2];
		ActivityNodeTask task = new ActivityNodeTask();
		task.setActionFinishListener(new ActivityNodeTask.ActionFinishListener() {
			@Override
			public void ActionFinish(int result, String message) {
				reply[0] = String.valueOf(result);
				reply[1] = message;
			}
		});
		task.execute("save_activitynode", KCSportsApplication.mContext, owner.getUserid(), owner.getUsername(),
				owner.getUserpwd(), RequestURL.API_STORYNODEACTION_URL, node, "", "", "field_activity_image");
		waitFor("the event upload", () -> reply[0] != null);
		assertEquals("1", reply[0]);
		return reply[1];
	}

	/** A join, approval or list lock, as KCSportsApplication.AcceptFriendsRequest sends it. */
	private UserEntity eventOp(UserEntity me, String type, String friendname, String eventId) throws Exception {
		return service.updateUserFriend(me.getUsername(), me.getUserpwd(), "updateuserfriend", me.getUserid(), type,
				friendname, eventId);
	}

	/** A status change, as SportTeamActivity.updateActivityStatus sends it. */
	private UserEntity eventStatus(UserEntity me, String eventId, String status) throws Exception {
		return service.updateActivityStatus(me.getUsername(), me.getUserpwd(), "updateactivitystatus", status,
				me.getUserid(), eventId);
	}

	/** A purchase as DaoJuBuyActivity sends it. */
	private UserEntity buy(UserEntity me, String propId, String qty, String amount) throws Exception {
		return service.buyDaoJu(me.getUsername(), me.getUserpwd(), "action_buy_daoju", me.getUserid(),
				"accept_activity_request", propId, qty, amount);
	}

	/** A prop costs the server's price times the quantity, whatever amount the app sends. */
	@Test
	public void propPurchaseIsPricedAndPaidOnTheServer() throws Exception {
		UserEntity me = newUser("buyer");
		UserEntity refused = buy(me, "1", "2", "20.0");
		assertEquals("0", refused.getBackValue());
		assertEquals("余额不足", refused.getBackInfo());

		// no client action adds coins
		ServerTestRunner.setCoins(me.getUsername(), 25);
		assertEquals("1", buy(me, "1", "2", "1.0").getBackValue());
		assertEquals(5f, service.login(me.getUsername(), me.getUserpwd()).getAthleteMoneyCount(), 0);
		List<DaoJuEntity> mine = service.loadMyDaoJus(me.getUsername(), me.getUserpwd(), me.getUserid(), 1, "").getMyDaoJus();
		assertEquals(1, mine.size());
		assertEquals(2, mine.get(0).getQty());
		assertEquals("0", buy(me, "1", "1", "10.0").getBackValue());
	}

	/** A join is refused with "2" once the event is full and "3" when the joiner fails a limit. */
	@Test
	public void joinRefusedWhenFullOrOutsideTheLimits() throws Exception {
		UserEntity owner = newUser("captain"), ann = newUser("ann"), bob = newUser("bob");
		String twoPlaces = newEvent(owner, 2, "");
		assertEquals("1", eventOp(ann, "request_activity_request", owner.getUsername(), twoPlaces).getBackValue());
		assertEquals("1", eventOp(owner, "teamleader_accept_activity_request", ann.getUsername(), twoPlaces).getBackValue());
		assertEquals("2", eventOp(bob, "request_activity_request", owner.getUsername(), twoPlaces).getBackValue());

		String womenOnly = newEvent(owner, 10, "女");
		UserEntity limited = eventOp(bob, "request_activity_request", owner.getUsername(), womenOnly);
		assertEquals("3", limited.getBackValue());
		assertEquals("性别不符合要求", limited.getBackInfo());
	}

	/** Only the captain starts an event, and only once every member has signed in. */
	@Test
	public void eventStartsOnlyWhenAllMembersSignedIn() throws Exception {
		UserEntity owner = newUser("leader"), ann = newUser("member");
		String event = newEvent(owner, 5, "");
		eventOp(ann, "request_activity_request", owner.getUsername(), event);
		assertEquals("1", eventOp(owner, "teamleader_accept_activity_request", ann.getUsername(), event).getBackValue());
		assertEquals("1", eventOp(owner, "request_activity_locklist", "", event).getBackValue());
		assertEquals("1", eventStatus(owner, event, "sign").getBackValue());

		UserEntity early = eventStatus(owner, event, "started");
		assertEquals("0", early.getBackValue());
		assertEquals("sign", early.getBackInfo());
		assertEquals("1", eventStatus(ann, event, "mysigned").getBackValue());
		assertEquals("0", eventStatus(ann, event, "started").getBackValue());
		UserEntity started = eventStatus(owner, event, "started");
		assertEquals("1", started.getBackValue());
		assertEquals("started", started.getBackInfo());
	}
}
