/*
 * Start-up tests. The launcher intent must open LoadingActivity, and a first run shows a four-page
 * guide whose last page leads to the tabs. With the base address moved to an unreachable host,
 * start-up must still reach the tabs and report the home tab's failure. A later launch after a
 * saved login must restore the same user id.
 */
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
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.url.MyApp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

	static Intent launcher() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ixmevia.patient");
		// Fails if the manifest's launcher is not the loading screen.
		assertEquals(LoadingActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** A first run: the guide pager, whose entry button opens the tabs. */
	static TabHostActivity passGuide() {
		LoadingActivity loading = open(LoadingActivity.class, launcher());
		final ViewPager pager = (ViewPager) loading.findViewById(R.id.loading_vp);
		// The guide's adapter appears only after main-looper work runs, so the test waits for it.
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(4, pager.getAdapter().getCount());
		// Index 3 is the last of the four pages, the one where the entry button must be visible.
		pager.setCurrentItem(3);
		View entry = loading.findViewById(R.id.loading_btn);
		assertEquals(View.VISIBLE, entry.getVisibility());
		entry.performClick();
		return follow(loading, TabHostActivity.class);
	}

	@Test
	public void firstRunShowsGuideThenTabs() {
		TabHostActivity tabs = passGuide();
		int[] radios = {R.id.radio_btn_shouye, R.id.radio_btn_bingli, R.id.radio_btn_shangcheng, R.id.radio_btn_myself};
		Class<?>[] screens = {ShouyeActivity2.class, ConversationListActivity.class, NewFindActivity.class, MeActivity.class};
		// Clicks the tabs from last to first. Each tab's intent is opened as a real activity,
		// which must not finish at once.
		for (int i = radios.length - 1; i >= 0; i--) {
			tabs.findViewById(radios[i]).performClick();
			// Robolectric's TabHost keeps each tab's intent; the screen is launched from it as the tab would.
			Intent tab = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
			assertEquals(screens[i].getName(), tab.getComponent().getClassName());
			// The cast is needed because the array is typed Class<?>.
			final Activity screen = open((Class<? extends Activity>) screens[i], tab);
			assertFalse(screen.isFinishing());
			if (screen instanceof ShouyeActivity2) {
				// the home tab shows the backend's finished-consult count as digits
				waitFor(() -> ((ImageView) screen.findViewById(R.id.iv_five)).getDrawable() != null);
			}
		}
	}

	@Test
	public void withNoBackendFailedRequestsTakeTheirFailurePaths() throws Exception {
		// Port 1 on the loopback address is taken as one no server listens on, so every request
		// fails to connect.
		String base = AllStaticMessage.URL_GBase, nowhere = "http://127.0.0.1:1";
		pointAt(base, nowhere);
		try {
			// the update check fails and start-up goes on to the guide and the tabs
			TabHostActivity tabs = passGuide();
			click(tabs, R.id.radio_btn_shouye);
			Intent home = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
			open(ShouyeActivity2.class, home);
			waitToast("网络请求失败!");
		} finally {
			// Restored in finally so later tests reach the backend again.
			pointAt(nowhere, base);
		}
	}

	/** Moves every URL the app derives from its base address to another base. */
	static void pointAt(String from, String to) throws IllegalAccessException {
		// MyApp's URLs are copies made from AllStaticMessage at class load, so rewriting
		// AllStaticMessage alone would not move them; both classes are scanned.
		for (Class<?> c : new Class<?>[] {AllStaticMessage.class, MyApp.class}) {
			for (Field f : c.getFields()) {
				// Only public static String fields starting with from change. With from "A" and to
				// "B", "A/login" becomes "B/login", and all other fields stay as they are.
				if (Modifier.isStatic(f.getModifiers()) && f.get(null) instanceof String && ((String) f.get(null)).startsWith(from)) {
					f.set(null, to + ((String) f.get(null)).substring(from.length()));
				}
			}
		}
	}

	@Test
	public void laterLaunchLogsInByItself() throws Exception {
		// Setting both flags to false skips the first-run guide, so the loading screen goes
		// straight on.
		RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).edit()
				.putBoolean("appFirstRun", false).putBoolean("isFirstRun", false).commit();
		int id = signIn("13911110001", "secret1");
		// no saved login yet: start-up goes on to the tabs
		final LoadingActivity first = open(LoadingActivity.class, launcher());
		waitFor(() -> startedTabs(first));
		// the login screen's call saves the login
		User.loginByMethod(first, "13911110001", "secret1", "phone");
		waitFor(() -> startedTabs(first));
		// Clearing the id makes the final assertion prove that the later launch set it again from
		// the saved login.
		User.user_id = 0;

		final LoadingActivity later = open(LoadingActivity.class, launcher());
		waitFor(() -> startedTabs(later));
		assertEquals(id, User.user_id);
	}

	/** The clock moves on while waiting, as the start-up's 2.2 s delay follows the update check's answer. */
	static boolean startedTabs(Activity activity) {
		// Moves the clock 100 ms per poll so the delayed start fires. getNextStartedActivity
		// consumes the intent, so each call sees only a new start.
		idleFor(100);
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next != null && next.getComponent().getClassName().equals(TabHostActivity.class.getName());
	}
}
