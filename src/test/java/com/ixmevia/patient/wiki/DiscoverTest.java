/*
 * Tests the two discover screens that are opened directly. DiscoverActivity has news and
 * encyclopedia fragments, and its radio buttons hide one fragment and show the other;
 * DiscoverActivity2 has a news grid and links to the stores. Lists load four rows per page.
 * pageTwoThenTapTheLastRowWhileReloading checks that a pull up gives 6 rows, and that a row still
 * shown during a pull-down reload opens its article before the list drops back to 4. A return from
 * an article is played as pause, stop, restart and resume, after which page 1 loads again.
 */
package com.ixmevia.patient.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.DiscoverActivity;
import com.ixmevia.patient.activity.DiscoverActivity2;
import com.ixmevia.patient.activity.DrugStoreActivity;
import com.ixmevia.patient.activity.IllnessDetailsActivity;
import com.ixmevia.patient.activity.IllnessStoreActivity;
import com.ixmevia.patient.activity.WebViewActivity;
import com.ixmevia.patient.pulltorefresh.PullToRefreshScrollView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The discover screens nothing starts: news and encyclopedia tabs, and the news grid with the stores. */
public class DiscoverTest extends WikiCase {

	@Test
	public void newsAndEncyclopediaTabsByTag() {
		DiscoverActivity discover = open(DiscoverActivity.class);
		// Both tabs exist as fragments from the start: index 0 is news and index 1 is the
		// encyclopedia, which starts hidden.
		List<Fragment> tabs = discover.getFragmentManager().getFragments();
		ListView news = (ListView) tabs.get(0).getView().findViewById(R.id.main_list);
		waitRows(news, 4);
		assertTrue(tabs.get(1).isHidden());
		pageTwoThenTapTheLastRowWhileReloading(discover, news, tabs.get(0).getView().findViewById(R.id.new_couslt_scroll), R.id.tv_title);

		click(discover, R.id.rb_ebh);
		waitFor(() -> tabs.get(0).isHidden() && !tabs.get(1).isHidden());
		View wiki = tabs.get(1).getView();
		ListView list = (ListView) wiki.findViewById(R.id.main_list);
		waitRows(list, 4);
		assertEquals("扁桃体要不要切", row(list, 0, R.id.baike_tv_title));
		pageTwoThenTapTheLastRowWhileReloading(discover, list, wiki.findViewById(R.id.baike_scroll), R.id.baike_tv_title);
		screens.get(discover).pause().stop().restart().resume(); // back from an article: both tabs reload page 1
		waitRows(news, 4);
		waitRows(list, 4);
		// A category button inside the encyclopedia tab filters its list down to three rows.
		wiki.findViewById(R.id.rb_ear).performClick();
		waitFor(() -> list.getAdapter().getCount() == 3 && row(list, 0, R.id.baike_tv_title).equals("突发性耳聋要早治"));

		tapRow(list, 0);
		// Only the intent is inspected; webTag 03 and contenId 9 come from the tapped encyclopedia
		// row.
		Intent article = started(discover, WebViewActivity.class);
		assertEquals("03", article.getStringExtra("webTag"));
		assertEquals(9, article.getIntExtra("contenId", 0));

		// recreate runs the destroy and create cycle of a configuration change. The restored
		// activity must have exactly the two fragments, with the encyclopedia still shown, rather
		// than adding new ones.
		DiscoverActivity turned = (DiscoverActivity) screens.get(discover).recreate().get(); // e.g. rotated
		List<Fragment> restored = turned.getFragmentManager().getFragments();
		assertEquals(2, restored.size());
		assertTrue(restored.get(0).isHidden() && !restored.get(1).isHidden());
		// Switching tabs after the recreate proves the radio buttons still drive the restored
		// fragments.
		click(turned, R.id.rd_new_consult);
		waitFor(() -> !restored.get(0).isHidden() && restored.get(1).isHidden());
	}

	/** Loads page 2 (6 rows), pulls down and taps the last row while it still shows; leaves page 2 loaded. */
	private static void pageTwoThenTapTheLastRowWhileReloading(Activity screen, AdapterView<?> list, View refresh, int title) {
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) refresh;
		// A pull up loads page 2, giving 4 + 2 = 6 rows.
		pull(scroll, true);
		waitRows(list, 6);
		// The last row's title is read before the reload, because once the reload finishes the
		// list has only rows 0 to 3.
		String last = row(list, 5, title);
		pull(scroll, false);
		// The tap comes after the pull down starts but before the reload ends, so row 5 still
		// exists; the intent it starts must carry that row's title as urlTitle.
		tapRow(list, 5);
		assertEquals(last, started(screen, WebViewActivity.class).getStringExtra("urlTitle"));
		waitRows(list, 4);
		// Page 2 is loaded again so the caller is left with 6 rows.
		pull(scroll, true);
		waitRows(list, 6);
	}

	@Test
	public void newsGridOpensArticlesAndTheStoresOpen() {
		DiscoverActivity2 discover = open(DiscoverActivity2.class);
		AdapterView<?> grid = (AdapterView<?>) discover.findViewById(R.id.gv_faxian);
		waitRows(grid, 4);
		pageTwoThenTapTheLastRowWhileReloading(discover, grid, discover.findViewById(R.id.my_faxian_scroll), R.id.tv_new_title);
		tapRow(grid, 0);
		Intent article = started(discover, WebViewActivity.class);
		assertEquals("01", article.getStringExtra("webTag"));
		assertEquals(6, article.getIntExtra("contenId", 0));
		screens.get(discover).pause().stop().restart().resume(); // back from the article: reloaded from page 1
		waitRows(grid, 4);

		click(discover, R.id.rl_drug_store);
		started(discover, DrugStoreActivity.class);
		click(discover, R.id.rl_illness_store);
		// follow returns the started store as a running screen, so its disease list can load and a
		// row can be tapped.
		IllnessStoreActivity store = follow(discover, IllnessStoreActivity.class);
		ListView diseases = (ListView) store.findViewById(R.id.illness_list);
		waitRows(diseases, 3);
		tapRow(diseases, 0);
		// A disease row passes its id as diseaseID.
		assertEquals(1, started(store, IllnessDetailsActivity.class).getIntExtra("diseaseID", 0));
	}

	@Test
	public void offlineNewsGridAndTabsShowTheNetworkMessageAndRetryShowsNoDialog() {
		// Going offline before the screen opens makes the first load fail, so the network message
		// shows at once.
		network(null);
		DiscoverActivity2 discover = open(DiscoverActivity2.class);
		assertEquals(View.VISIBLE, discover.findViewById(R.id.include_faxian_null).getVisibility());
		assertEquals("网络出现故障，请检查您的网络", text(discover, R.id.tv_title_null));
		click(discover, R.id.include_tv_agee); // retry while still offline: no request, so no loading dialog
		assertNull(ShadowDialog.getLatestDialog());
		// Every fragment of the tab screen must show the same message and open no dialog when
		// retry is clicked.
		for (Fragment tab : open(DiscoverActivity.class).getFragmentManager().getFragments()) {
			assertEquals("网络出现故障，请检查您的网络", ((TextView) tab.getView().findViewById(R.id.tv_title_null)).getText().toString());
			tab.getView().findViewById(R.id.include_tv_agee).performClick();
			assertNull(ShadowDialog.getLatestDialog());
		}
	}
}
