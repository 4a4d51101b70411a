/*
 * Drives the drug store and disease store screens under Robolectric against the backend at the
 * AllStaticMessage URLs, so the names, IDs and row counts asserted are the data that backend
 * serves. Each test opens a screen through the WikiCase and AppTest helpers and waits for the rows
 * a request fills in. It then taps a row or view and checks what happens next: the activity
 * started, with its extras or loaded page, or the result set on finish. IllnessStoreActivity works
 * in two ways, chosen by the illnessTag extra: with "01" a tapped row opens its details, and with
 * "02" the screen finishes and hands back the disease name.
 */
package com.ixmevia.patient.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.DrugStoreActivity;
import com.ixmevia.patient.activity.IllnessDetailsActivity;
import com.ixmevia.patient.activity.IllnessStoreActivity;
import com.ixmevia.patient.activity.SearchfindDrugStoreActivity;
import com.ixmevia.patient.activity.SearchfindIllnessStoreActivity;
import com.ixmevia.patient.activity.WebViewIllnessDetialsActivity;
import com.ixmevia.patient.pulltorefresh.PullToRefreshScrollView;
import com.ixmevia.patient.url.AllStaticMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Drug store and disease store: by organ, search, disease details and picking a disease. */
public class StoreTest extends WikiCase {

	@Test
	public void drugsByOrganOpenTheirDetailPage() {
		DrugStoreActivity store = open(DrugStoreActivity.class);
		ListView list = (ListView) store.findViewById(R.id.drug_store_list);
		// The rows arrive from a request after the screen opens, so row 0 is read only once three
		// are there.
		waitRows(list, 3);
		assertEquals("氧氟沙星滴耳液", row(list, 0, R.id.tv_illness_name));
		click(store, R.id.rd_drug_nose);
		// The list already has three rows before the tab's request answers, so the count alone
		// would pass at once; the first name must change as well.
		waitFor(() -> list.getAdapter().getCount() == 3 && row(list, 0, R.id.tv_illness_name).equals("布地奈德鼻喷雾剂"));

		tapRow(list, 0);
		// follow gives the started activity itself rather than its intent, so its header and the
		// URL its WebView loaded can be read.
		WebViewIllnessDetialsActivity page = follow(store, WebViewIllnessDetialsActivity.class);
		assertEquals("药品详情", text(page, R.id.header_center));
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/pages/drugs/4"));
		click(store, R.id.tv_drug_store_search);
		started(store, SearchfindDrugStoreActivity.class);
	}

	@Test
	public void drugSearchByKeywordOpensADrug() {
		SearchfindDrugStoreActivity search = open(SearchfindDrugStoreActivity.class);
		// An empty keyword is refused with a toast instead of a list.
		search(search, "");
		waitToast("请输入搜索条件");
		search(search, "片");
		ListView list = mainList(search);
		waitRows(list, 4);
		assertEquals("氯雷他定片", row(list, 2, R.id.tv_illness_name));
		tapRow(list, 2);
		// The page's URL and tag travel as extras, so only the intent is checked and the page is
		// never opened.
		Intent page = started(search, WebViewIllnessDetialsActivity.class);
		assertEquals("02", page.getStringExtra("detailTag"));
		assertTrue(page.getStringExtra("detailUrl").endsWith("/pages/drugs/5"));
	}

	@Test
	public void diseasesByOrganOpenTheirDetails() {
		IllnessStoreActivity store = open(IllnessStoreActivity.class, new Intent().putExtra("illnessTag", "01"));
		ListView list = (ListView) store.findViewById(R.id.illness_list);
		waitRows(list, 3);
		tapRow(list, 0);
		IllnessDetailsActivity details = follow(store, IllnessDetailsActivity.class);
		// The details screen fills its title from its own request, so the test waits for it rather
		// than reading at once.
		waitFor(() -> text(details, R.id.tv_inllness_title).equals("中耳炎"));
		assertTrue(text(details, R.id.tv_inllness_content).startsWith("中耳炎是累及中耳"));
		ListView answers = (ListView) details.findViewById(R.id.lv_listview);
		waitRows(answers, 1);
		assertEquals("孩子感冒后耳朵疼是中耳炎吗？", row(answers, 0, R.id.tv_illness_details_title));
		click(details, R.id.ll_inllness_look_details);
		WebViewIllnessDetialsActivity page = follow(details, WebViewIllnessDetialsActivity.class);
		assertEquals("疾病详情", text(page, R.id.header_center));
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/pages/diseases/1"));

		click(store, R.id.tv_illness_neck);
		// Switching to the neck tab reloads the list; waiting on the first name makes sure row 2
		// comes from the new list, where it maps to disease 9.
		waitFor(() -> row(list, 0, R.id.tv_illness_name).equals("急性咽炎"));
		tapRow(list, 2);
		assertEquals(9, started(store, IllnessDetailsActivity.class).getIntExtra("diseaseID", 0));
	}

	@Test
	public void pickingADiseaseReturnsItsName() {
		IllnessStoreActivity store = open(IllnessStoreActivity.class, new Intent().putExtra("illnessTag", "02"));
		ListView list = (ListView) store.findViewById(R.id.illness_list);
		waitRows(list, 3);
		tapRow(list, 1);
		// With "02" a tap ends the store instead of opening details, and row 1's name becomes the
		// result.
		assertTrue(store.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
		assertEquals("神经性耳鸣", shadowOf(store).getResultIntent().getStringExtra("diseaseinfo"));
	}

	@Test
	public void searchPickGoesBackThroughTheStore() {
		IllnessStoreActivity store = open(IllnessStoreActivity.class, new Intent().putExtra("illnessTag", "02"));
		click(store, R.id.rl_illness_store_search);
		// started returns the intent the store sent; opening the search with it gives the search
		// the same extras and lets receiveResult match the request below.
		Intent asked = started(store, SearchfindIllnessStoreActivity.class);
		SearchfindIllnessStoreActivity search = open(SearchfindIllnessStoreActivity.class, asked);
		assertEquals("选择疾病", text(search, R.id.header_center));
		search(search, "咽");
		ListView list = mainList(search);
		waitRows(list, 1);
		tapRow(list, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		// Robolectric does not hand a finished activity's result to the one that started it, so
		// the test passes it by hand with the request intent, which runs the store's
		// onActivityResult.
		shadowOf(store).receiveResult(asked, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		// The store passes the picked name on as its own result and finishes, so the pick reaches
		// whatever screen opened the store.
		assertTrue(store.isFinishing());
		assertEquals("急性咽炎", shadowOf(store).getResultIntent().getStringExtra("diseaseinfo"));
	}

	@Test
	public void searchAfterASecondPageOpensTheDiseaseShown() {
		SearchfindIllnessStoreActivity search = open(SearchfindIllnessStoreActivity.class, new Intent().putExtra("illnessTag", "01"));
		search(search, "炎");
		ListView list = mainList(search);
		waitRows(list, 4);
		PullToRefreshScrollView refresh = search.findViewById(R.id.search_find_scroll);
		pull(refresh, true);
		waitFor(() -> rows(list) > 4);
		assertEquals(5, rows(list)); // page 2 holds the fifth disease only
		tapRow(list, 4);
		Intent details = started(search, IllnessDetailsActivity.class);
		assertEquals(row(list, 4, R.id.tv_illness_name), details.getStringExtra("titleName"));
		assertEquals(8, details.getIntExtra("diseaseID", 0));

		// a pull-down with the box emptied sends nothing: it stops spinning and the rows shown still open
		type(search, R.id.et_find_search, "");
		pull(refresh, false);
		assertEquals(View.GONE, refresh.getChildAt(0).getVisibility());
		tapRow(list, 4);
		assertEquals(8, started(search, IllnessDetailsActivity.class).getIntExtra("diseaseID", 0));
	}

	@Test
	public void drugSearchPagesOnPullUpAndAnEmptyPullDownStopsSpinning() {
		SearchfindDrugStoreActivity search = open(SearchfindDrugStoreActivity.class);
		search(search, "片");
		ListView list = mainList(search);
		waitRows(list, 4);
		PullToRefreshScrollView refresh = search.findViewById(R.id.search_find_scroll);
		pull(refresh, true);
		// An empty next page gives a toast and leaves the four rows of page 1.
		waitToast("已经结束了哦"); // page 2 is empty
		assertEquals(4, rows(list));

		type(search, R.id.et_find_search, "");
		pull(refresh, false);
		assertEquals(View.GONE, refresh.getChildAt(0).getVisibility());
		// Row 3 still opens drug 7, so the empty pull-down neither cleared nor reordered the list.
		tapRow(list, 3);
		assertTrue(started(search, WebViewIllnessDetialsActivity.class).getStringExtra("detailUrl").endsWith("/pages/drugs/7"));
	}

	@Test
	public void retryWhileOfflineOpensNoLoadingDialog() {
		// With no network, clicking include_tv_agee on each screen must not leave a loading
		// dialog; noDialog checks once, after all four screens.
		network(null);
		click(open(DrugStoreActivity.class), R.id.include_tv_agee);
		click(open(IllnessStoreActivity.class, new Intent().putExtra("illnessTag", "01")), R.id.include_tv_agee);
		for (Activity search : new Activity[] {open(SearchfindDrugStoreActivity.class), open(SearchfindIllnessStoreActivity.class)}) {
			search(search, "炎");
			assertEquals("网络出现故障，请检查您的网络", text(search, R.id.tv_title_null));
			click(search, R.id.include_tv_agee);
		}
		noDialog();
	}

	@Test
	public void anErrorPageInsteadOfJsonClosesTheLoadingDialog() {
		String[] urls = {AllStaticMessage.URL_DrugStoreList, AllStaticMessage.URL_IllnessStoreList,
				AllStaticMessage.URL_GetDrugList, AllStaticMessage.URL_GetIllnessList};
		// Every list request now gets this HTML page, so parsing it as JSON fails; each screen
		// must still close its loading dialog.
		String page = AllStaticMessage.URL_GBase + "/pages/drugs/4?Keywords={Keywords}"; // HTML, not JSON
		AllStaticMessage.URL_DrugStoreList = AllStaticMessage.URL_IllnessStoreList = page;
		AllStaticMessage.URL_GetDrugList = AllStaticMessage.URL_GetIllnessList = page;
		try {
			open(DrugStoreActivity.class);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			open(IllnessStoreActivity.class, new Intent().putExtra("illnessTag", "01"));
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			for (Activity search : new Activity[] {open(SearchfindDrugStoreActivity.class), open(SearchfindIllnessStoreActivity.class)}) {
				click(search, R.id.include_tv_agee);
				waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			}
		} finally {
			AllStaticMessage.URL_DrugStoreList = urls[0];
			AllStaticMessage.URL_IllnessStoreList = urls[1];
			AllStaticMessage.URL_GetDrugList = urls[2];
			AllStaticMessage.URL_GetIllnessList = urls[3];
		}
	}

	@Test
	public void unknownDiseaseShowsTheServerMessage() {
		// 999 is an ID the backend does not hold, and the toast must show the backend's message.
		open(IllnessDetailsActivity.class, new Intent().putExtra("diseaseID", 999));
		waitToast("疾病不存在");
	}
}
