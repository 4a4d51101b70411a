package com.ixmevia.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixmevia.patient.activity.LoadingActivity;
import com.ixmevia.patient.activity.MeActivity;
import com.ixmevia.patient.activity.NewFindActivity;
import com.ixmevia.patient.activity.ShouyeActivity2;
import com.ixmevia.patient.activity.TabHostActivity;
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
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], tab).setup().get();
			assertTrue(screen.getWindow().getDecorView().isShown() || !screen.isFinishing());
		}
	}
}
