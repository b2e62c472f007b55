/*
 * Drives the app's start-up screens with Robolectric: loading, then guide, then main screen, then
 * the log-in screen behind a locked tab. Each step is checked through the intent the previous
 * activity started; the next activity is then built from that intent by hand, because nothing is
 * launched on its own. The second test checks that after back and destroy, the splash's delayed
 * step starts nothing.
 */
package com.dratanix.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.dratanix.sports.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class StartTest extends AppTestSupport {

	/** J1: the first launch shows the guide, which opens the main screen; a locked tab asks for log-in. */
	@Test
	public void firstLaunchShowsGuideThenMain() throws Exception {
		final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// peek leaves the intent queued, so the next line can still take it with
		// getNextStartedActivity.
		waitFor("the guide", () -> shadowOf(loading).peekNextStartedActivity() != null);
		Intent guideIntent = shadowOf(loading).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		((ViewGroup) guide.findViewById(R.id.guide_pager).getParent()).getChildAt(1).performClick();
		// The guide's button is found as the second child of the pager's parent; tapping it must
		// start the main screen.
		Intent mainIntent = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
		// The tab fragments are added after setup, so the tap below waits until at least one
		// exists.
		waitFor("the stories tab", () -> main.getSupportFragmentManager().getFragments().size() > 0);
		main.findViewById(R.id.buttom_news).performClick();
		// The news tab is locked, so its tap starts the log-in screen instead of showing the tab.
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	/** Back during the splash closes the app; the splash's delayed step then opens nothing. */
	@Test
	public void backDuringSplashOpensNothing() throws Exception {
		ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup();
		splash.get().onBackPressed();
		splash.pause().stop().destroy();
		// 40 passes of 100 ms advance the looper clock by 4 seconds, so any delayed step the
		// splash posted within that time would already have run.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// peek consumes nothing; null means the destroyed splash started no activity.
		assertNull(shadowOf(splash.get()).peekNextStartedActivity());
	}
}
