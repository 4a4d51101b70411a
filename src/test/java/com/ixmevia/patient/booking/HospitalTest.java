/*
 * Robolectric tests of the hospital screens: the list reached from the home tab, its region picker
 * and sort menu, keyword search, the details page with its route map, and the hospital home page.
 * Each test drives real activities through the BookingBase helpers, waits for the asynchronous
 * loads to settle, and then checks rendered rows, header labels, toasts and the extras of the next
 * started intent. hospitalList and sortBy are the entry steps the tests reuse. The expected names,
 * distances and counts are the ones the backend serves, for example five Beijing hospitals split
 * into a page of four and a page of one.
 */
package com.ixmevia.patient.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.location.LocationClient;
import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.HospitalDetailsActivity;
import com.ixmevia.patient.activity.HospitalInfoActivity;
import com.ixmevia.patient.activity.HospitalListActivity;
import com.ixmevia.patient.activity.HospitalShouYeActivity;
import com.ixmevia.patient.activity.LookReportActivity;
import com.ixmevia.patient.activity.MapGPSActivity;
import com.ixmevia.patient.activity.SearchHospitalActivity;
import com.ixmevia.patient.activity.SelectiveGuahaoTypeActivity;
import com.ixmevia.patient.activity.ShouyeActivity2;
import com.ixmevia.patient.pulltorefresh.PullToRefreshScrollView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class HospitalTest extends BookingBase {

	/** The hospital list as the home tab opens it (with its province/city list "beas"), located in Beijing. */
	static HospitalListActivity hospitalList() {
		ShouyeActivity2 home = open(ShouyeActivity2.class);
		click(home, R.id.iv_hospital);
		// The icon's click only queues the list's intent, and follow needs that intent to open the
		// screen, so the wait comes first.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		HospitalListActivity list = follow(home, HospitalListActivity.class);
		// Rows arrive asynchronously after the list opens; returning before the first one would
		// let callers count rows before page 1 has landed.
		waitFor(() -> rows(mainList(list)) > 0);
		return list;
	}

	/** Opens the sort menu and picks an order. */
	static void sortBy(HospitalListActivity a, int option) {
		// The ids read crosswise: rl_all_city opens the sort menu, and the chosen order is shown
		// in tv_city.
		click(a, R.id.rl_all_city);
		// The menu is a PopupWindow rather than part of the activity, so the option is looked up
		// in the latest popup's content view.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(option).performClick();
	}

	@Test
	public void listLocatesPagesInSortsByDistanceAndOpensHospitalHome() {
		HospitalListActivity a = hospitalList();
		ListView list = mainList(a);
		// tv_sort holds the region label, here the located city, not the sort order.
		assertEquals("北京市", text(a, R.id.tv_sort));
		// The first page holds four rows; the fifth hospital only arrives with the next pull-up.
		assertEquals(4, rows(list));
		assertEquals("北京安和医院", row(list, 0, R.id.tv_hospital_name));
		assertEquals("1.1km", row(list, 0, R.id.tv_hospital_juli));
		// With a null convertView the adapter builds a new row, so the tag backgrounds checked are
		// the ones it sets itself.
		LinearLayout tags = (LinearLayout) list.getAdapter().getView(0, null, list).findViewById(R.id.ll_linearlayout);
		// The first two tags get different fill colours; the casts hold only while each tag's
		// background is a GradientDrawable.
		assertEquals(Color.parseColor("#FFF0F2"), ((GradientDrawable) tags.getChildAt(0).getBackground()).getColor().getDefaultColor());
		assertEquals(Color.parseColor("#E8FAF3"), ((GradientDrawable) tags.getChildAt(1).getBackground()).getColor().getDefaultColor());
		PullToRefreshScrollView refresh = (PullToRefreshScrollView) a.findViewById(R.id.select_hosptial_scroll);
		// pull(refresh, true) is the pull-up that asks for the next page; five rows in total means
		// page 2 carried one.
		pull(refresh, true);
		waitRows(list, 5);
		click(a, R.id.rl_all_sort); // the region panel opened and closed again without a choice
		click(a, R.id.rl_all_sort);
		// Opening and closing the region panel leaves paging alone: this pull-up asks past the
		// last page, gets the end-of-list toast and keeps all five rows.
		pull(refresh, true);
		waitLoaded(refresh);
		assertEquals("已经结束了哦", toast());
		assertEquals(5, rows(list));
		pull(refresh, false); // a row tapped while page 1 is on its way opens that row
		tapRow(list, 4);
		// Row 4 is the fifth hospital, id 10. The tap is resolved against the rows still shown,
		// before page 1 replaces them and the count drops back to four.
		assertEquals(10, started(a, HospitalShouYeActivity.class).getIntExtra("hospitalId", -1));
		waitRows(list, 4);

		sortBy(a, R.id.tv_juli);
		// The old rows stay until the reload lands, so the wait checks both the count and the new
		// head, 北京景山医院, which puts the previous first row second.
		waitFor(() -> rows(list) == 4 && "北京景山医院".equals(row(list, 0, R.id.tv_hospital_name)));
		assertEquals("按距离排序", text(a, R.id.tv_city));
		assertEquals("北京安和医院", row(list, 1, R.id.tv_hospital_name));
		sortBy(a, R.id.tv_zonghe);
		// Going back to the combined order restores the original head row.
		waitFor(() -> "北京安和医院".equals(row(list, 0, R.id.tv_hospital_name)));
		assertEquals("综合排序", text(a, R.id.tv_city));

		tapRow(list, 0);
		// The head row opens the hospital home with that hospital's id, 1.
		assertEquals(1, started(a, HospitalShouYeActivity.class).getIntExtra("hospitalId", -1));
	}

	@Test
	public void aSecondReportWithoutAFixListsAgain() throws Exception {
		System.setProperty("baidu.latitude", "4.9E-324"); // the location service has no fix
		// System properties are JVM-wide, so the finally block clears this one even when an
		// assertion fails and later tests get a normal fix.
		try {
			HospitalListActivity a = hospitalList();
			// mLocClient is private; reflection reaches the activity's own client so it can be
			// made to report again.
			Field client = HospitalListActivity.class.getDeclaredField("mLocClient");
			client.setAccessible(true);
			((LocationClient) client.get(a)).requestLocation(); // it reports once more
			waitLoaded((PullToRefreshScrollView) a.findViewById(R.id.select_hosptial_scroll));
			// With no fix the label reads 定位失败 and the list still loads its four rows rather than
			// staying empty.
			assertEquals("定位失败", text(a, R.id.tv_sort));
			assertEquals(4, rows(mainList(a)));
		} finally {
			System.clearProperty("baidu.latitude");
		}
	}

	@Test
	public void regionPickerListsProvincesAndCitiesAndReloadsTheCity() {
		HospitalListActivity a = hospitalList();
		// rl_all_sort opens the region panel, with provinces in list_big and their cities in
		// list_small.
		click(a, R.id.rl_all_sort);
		ListView provinces = (ListView) a.findViewById(R.id.list_big), cities = (ListView) a.findViewById(R.id.list_small);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_add_address_classify_list).getVisibility());
		assertEquals("北京市", row(provinces, 0, R.id.tv_name));
		assertEquals("广东省", row(provinces, 1, R.id.tv_name));
		tapRow(provinces, 1);
		// Picking 广东省 fills the city list with three entries: the whole-province entry 全省 first,
		// then its cities.
		assertEquals(3, rows(cities));
		assertEquals("全省", row(cities, 0, R.id.tv_name));
		assertEquals("深圳市", row(cities, 2, R.id.tv_name));
		// Choosing 深圳市 reloads the list for that city alone, one hospital, and writes the city
		// into tv_sort.
		tapRow(cities, 2);
		ListView list = mainList(a);
		waitRows(list, 1);
		assertEquals("深圳明德医院", row(list, 0, R.id.tv_hospital_name));
		assertEquals("深圳市", text(a, R.id.tv_sort));

		click(a, R.id.rl_all_sort);
		// The reopened panel still shows 广东省's cities, so row 0 is 全省; it lists all three of the
		// province's hospitals and labels the header with the province name.
		tapRow(cities, 0);
		waitRows(list, 3);
		assertEquals("广东省", text(a, R.id.tv_sort));
	}

	@Test
	public void searchByKeywordPagesAndOpensDetails() {
		// The start point reaches the search screen as string extras on its intent.
		Intent in = new Intent().putExtra("startLatitude", "39.915").putExtra("startLongitude", "116.404");
		SearchHospitalActivity a = open(SearchHospitalActivity.class, in);
		EditText box = (EditText) a.findViewById(R.id.et_hospitall_search);
		ListView list = mainList(a);
		PullToRefreshScrollView refresh = (PullToRefreshScrollView) a.findViewById(R.id.search_hosptial_scroll);
		// With an empty keyword the pull-down ends without a request, and the refresh view's first
		// child is left GONE.
		pull(refresh, false); // nothing to search for yet: the pull ends at once
		assertEquals(View.GONE, refresh.getChildAt(0).getVisibility());
		// A pull-up with no keyword also loads nothing, so the list stays at zero rows.
		pull(refresh, true);
		waitLoaded(refresh);
		assertEquals(0, rows(list));
		shadowOf(a).setCurrentFocus(box); // the user is typing in the box
		// IME_ACTION_SEARCH with an empty box shows the 请输入搜索条件 prompt instead of querying.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索条件", toast());

		// 北京 matches the same five hospitals as the list: four on page 1, one on page 2, then the
		// end-of-list toast.
		box.setText("北京");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitRows(list, 4);
		pull(refresh, true);
		waitRows(list, 5);
		pull(refresh, true);
		waitToast("已经结束了哦");
		assertEquals(5, rows(list));

		pull(refresh, false); // tapped while page 1 is on its way
		tapRow(list, 4);
		// As in the list, the row tapped mid-reload opens by its shown position, but search rows
		// lead to the details screen rather than the hospital home.
		assertEquals(10, started(a, HospitalDetailsActivity.class).getIntExtra("hospitalId", -1));
	}

	@Test
	public void detailsShowProfileAndAddressOpensRoute() {
		HospitalDetailsActivity a = open(HospitalDetailsActivity.class, new Intent().putExtra("hospitalId", 1));
		// The name stays empty until the fetch returns; waiting on it keeps the assertions off
		// half-filled views.
		waitFor(() -> text(a, R.id.tv_hospital_details_name).length() > 0);
		assertEquals("北京安和医院", text(a, R.id.tv_hospital_details_name));
		assertEquals("三级甲等", text(a, R.id.tv_hospital_details_dengji));
		assertEquals("医保", text(a, R.id.tv_hospital_details_yibao));
		assertEquals("北京市东城区安和路1号", text(a, R.id.tv_hospital_detail_address));
		// The distance label also acts as the route button.
		click(a, R.id.tv_hospital_juli);
		MapGPSActivity map = follow(a, MapGPSActivity.class);
		String url = shadowOf((android.webkit.WebView) map.findViewById(R.id.webview)).getLastLoadedUrl();
		// The map page loads a URL whose destination is the URI-encoded address with driving mode;
		// assertTrue prints the URL when it does not match.
		assertTrue(url, url.contains("destination=" + Uri.encode("北京市东城区安和路1号") + "&mode=driving"));
	}

	@Test
	public void hospitalHomeLeadsToIntroductionBookingReportsAndRoute() {
		HospitalShouYeActivity a = open(HospitalShouYeActivity.class, new Intent().putExtra("hospitalId", 1));
		waitFor(() -> text(a, R.id.tv_hospital_name).length() > 0);
		assertEquals("北京安和医院", text(a, R.id.tv_hospital_name));
		assertEquals("北京市东城区安和路1号", text(a, R.id.tv_address));

		click(a, R.id.rl_hospital_info);
		// The introduction opens as its own activity with a title and profile text.
		HospitalInfoActivity info = follow(a, HospitalInfoActivity.class);
		assertEquals("北京安和医院概况", text(info, R.id.tv_hospital_info_title));
		assertEquals("综合性三级甲等医院，耳鼻喉科为重点专科。", text(info, R.id.tv_hospital_info));

		ListView departments = (ListView) a.findViewById(R.id.lv_listview);
		// rl_keshi is what makes the department list visible.
		click(a, R.id.rl_keshi);
		assertEquals(View.VISIBLE, departments.getVisibility());
		assertEquals("头颈外科", row(departments, 1, R.id.item_kemu_text));
		// The row view's own click starts booking; idling the main looper lets the posted start be
		// recorded before it is read.
		departments.getAdapter().getView(1, null, departments).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent booking = started(a, SelectiveGuahaoTypeActivity.class);
		// Booking carries department 102 from row 1, the hospital's id and huahaoTag 1.
		assertEquals(102, booking.getIntExtra("departmentId", -1));
		assertEquals(1, booking.getIntExtra("hospitalId", -1));
		assertEquals(1, booking.getIntExtra("huahaoTag", -1));

		click(a, R.id.rl_look_report);
		started(a, LookReportActivity.class);
		click(a, R.id.rl_gps);
		// The map screen gets the hospital's address as its title.
		assertEquals("北京市东城区安和路1号", started(a, MapGPSActivity.class).getStringExtra("title"));
	}

	@Test
	public void unknownHospitalShowsTheServerMessage() {
		// Hospital 99 does not exist, so each screen shows the server's message in a toast.
		open(HospitalShouYeActivity.class, new Intent().putExtra("hospitalId", 99));
		waitToast("医院不存在");
		open(HospitalDetailsActivity.class, new Intent().putExtra("hospitalId", 99));
		// Waiting for a second toast shows the details screen raised its own, not that toast()
		// still returns the home page's.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("医院不存在", toast());
	}
}
