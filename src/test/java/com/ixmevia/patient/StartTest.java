package com.ixmevia.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ixmevia.patient.activity.LoadingActivity;
import com.ixmevia.patient.activity.MeActivity;
import com.ixmevia.patient.activity.NewFindActivity;
import com.ixmevia.patient.activity.ShouyeActivity2;
import com.ixmevia.patient.activity.TabHostActivity;
import com.ixmevia.patient.activity.User;
import com.ixmevia.patient.rongyun.ConversationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

	static Intent launcher() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ixmevia.patient");
		assertEquals(LoadingActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void firstRunShowsGuideThenTabs() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcher()).setup().get();
		final ViewPager pager = (ViewPager) loading.findViewById(R.id.loading_vp);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		View entry = loading.findViewById(R.id.loading_btn);
		assertEquals(View.VISIBLE, entry.getVisibility());
		entry.performClick();
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(TabHostActivity.class.getName(), next.getComponent().getClassName());

		TabHostActivity tabs = Robolectric.buildActivity(TabHostActivity.class, next).setup().get();
		int[] radios = {R.id.radio_btn_shouye, R.id.radio_btn_bingli, R.id.radio_btn_shangcheng, R.id.radio_btn_myself};
		Class<?>[] screens = {ShouyeActivity2.class, ConversationListActivity.class, NewFindActivity.class, MeActivity.class};
		for (int i = radios.length - 1; i >= 0; i--) {
			tabs.findViewById(radios[i]).performClick();
			// Robolectric's TabHost keeps each tab's intent; the screen is launched from it as the tab would.
			Intent tab = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
			assertEquals(screens[i].getName(), tab.getComponent().getClassName());
			final Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], tab).setup().get();
			assertFalse(screen.isFinishing());
			if (screen instanceof ShouyeActivity2) {
				// the home tab shows the backend's finished-consult count as digits
				waitFor(() -> ((ImageView) screen.findViewById(R.id.iv_five)).getDrawable() != null);
			}
		}
	}

	@Test
	public void laterLaunchLogsInByItself() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).edit()
				.putBoolean("appFirstRun", false).putBoolean("isFirstRun", false).commit();
		int id = signIn("13911110001", "secret1");
		// no saved login yet: start-up goes on to the tabs
		final LoadingActivity first = Robolectric.buildActivity(LoadingActivity.class, launcher()).setup().get();
		waitFor(() -> startedTabs(first));
		// the login screen's call saves the login
		User.loginByMethod(first, "13911110001", "secret1", "phone");
		waitFor(() -> startedTabs(first));
		User.user_id = 0;

		final LoadingActivity later = Robolectric.buildActivity(LoadingActivity.class, launcher()).setup().get();
		waitFor(() -> startedTabs(later));
		assertEquals(id, User.user_id);
	}

	/** The clock moves on while waiting, as the start-up's 2.2 s delay follows the update check's answer. */
	static boolean startedTabs(Activity activity) {
		idleFor(100);
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next != null && next.getComponent().getClassName().equals(TabHostActivity.class.getName());
	}
}
