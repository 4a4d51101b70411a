/*
 * Covers the news and bookmark side of discover: the discover tab's links, the news list with
 * paging and article opening, the network-failure states, and the article screen's bookmark and
 * share buttons. Failures are forced by pointing an AllStaticMessage URL at a /none path and
 * restoring it in finally, because these URLs are static and shared by every later test. Bookmark
 * state is checked in two places: the star's drawable, and the user's favorites read from the
 * server with bookmarks.
 */
package com.ixmevia.patient.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.DrugStoreActivity;
import com.ixmevia.patient.activity.IllnessStoreActivity;
import com.ixmevia.patient.activity.MyCollectActivity;
import com.ixmevia.patient.activity.NewCousultActivity;
import com.ixmevia.patient.activity.NewFindActivity;
import com.ixmevia.patient.activity.WebViewActivity;
import com.ixmevia.patient.pulltorefresh.PullToRefreshScrollView;
import com.ixmevia.patient.url.AllStaticMessage;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Discover tab, news, reading an article (bookmark, share) and my bookmarks. */
public class NewsTest extends WikiCase {

	@Test
	public void discoverTabOpensNewsDrugAndDiseaseStores() {
		NewFindActivity find = open(NewFindActivity.class);
		click(find, R.id.rl_find_zixun);
		started(find, NewCousultActivity.class);
		click(find, R.id.rl_find_yaopin);
		started(find, DrugStoreActivity.class);
		click(find, R.id.rl_find_jibing);
		// Each row of the discover tab starts its own screen, and the disease store is started
		// with illnessTag 01.
		assertEquals("01", started(find, IllnessStoreActivity.class).getStringExtra("illnessTag"));
	}

	@Test
	public void newsPagesAndAnItemOpensTheArticle() {
		// The screen is built with its own controller instead of open, so the test can drive its
		// lifecycle through screen directly.
		ActivityController<NewCousultActivity> screen = Robolectric.buildActivity(NewCousultActivity.class, new Intent()).setup();
		NewCousultActivity news = screen.get();
		ListView list = mainList(news);
		waitRows(list, 4);
		assertEquals("流鼻血时该仰头吗", row(list, 0, R.id.tv_title));
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) news.findViewById(R.id.new_couslt_scroll);
		pull(scroll, true);
		waitRows(list, 6);
		scroll.getRefreshableView().scrollTo(0, 0);

		tapRow(list, 5);
		// The article intent carries what WebViewActivity is given: the type, the id, the title
		// and the detail URL.
		Intent article = started(news, WebViewActivity.class);
		assertEquals("01", article.getStringExtra("webTag"));
		assertEquals(1, article.getIntExtra("contenId", 0));
		assertEquals("秋季鼻炎高发，这些防护要做好", article.getStringExtra("urlTitle"));
		assertTrue(article.getStringExtra("detailUrl").endsWith("/pages/articles/1"));
		screen.pause().stop().restart().resume(); // back from the article: reloaded from page 1
		waitRows(list, 4);
		pull(scroll, true);
		waitRows(list, 6);
		pull(scroll, true);
		// A third pull finds no page 3, so the end toast shows and the list keeps its 6 rows.
		waitToast("已经结束了哦");
		assertEquals(6, list.getAdapter().getCount());
		pull(scroll, false);
		tapRow(list, 5); // a row still shown while the list reloads opens
		assertEquals(1, started(news, WebViewActivity.class).getIntExtra("contenId", 0));
		waitRows(list, 4);
	}

	@Test
	public void newsFailureShowsTheNetworkMessage() {
		String url = AllStaticMessage.URL_NewCousultList;
		// The placeholders are kept in the same form as the list URL, so only the path changes.
		AllStaticMessage.URL_NewCousultList = AllStaticMessage.URL_Base + "/none/{index}?size={size}&userid={userid}";
		try {
			NewCousultActivity news = open(NewCousultActivity.class);
			waitToast("网络请求失败!");
			assertEquals(View.VISIBLE, news.findViewById(R.id.include_zixun_data_null).getVisibility());
			assertEquals("网络出现故障，请检查您的网络", text(news, R.id.tv_title_null));
		} finally {
			AllStaticMessage.URL_NewCousultList = url;
		}
	}

	@Test
	public void retryWhileOfflineShowsNoLoadingDialog() throws Exception {
		user();
		network(null);
		NewCousultActivity news = open(NewCousultActivity.class);
		assertEquals("网络出现故障，请检查您的网络", text(news, R.id.tv_title_null));
		click(news, R.id.include_tv_agee); // no request is sent, so nothing would close a dialog
		assertNull(ShadowDialog.getLatestDialog());
		// The bookmarks screen must show the same offline message and the same no-dialog retry.
		MyCollectActivity mine = open(MyCollectActivity.class);
		assertEquals("网络出现故障，请检查您的网络", text(mine, R.id.tv_title_null));
		click(mine, R.id.include_tv_agee);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void readingAnArticleBookmarksUnbookmarksAndShares() throws Exception {
		int uid = user();
		String url = AllStaticMessage.URL_GBase + "/pages/articles/3";
		// The extras are the ones the list screens pass; isFavorited false makes the star start
		// empty.
		WebViewActivity web = open(WebViewActivity.class, new Intent().putExtra("webTag", "01").putExtra("contenId", 3)
				.putExtra("detailUrl", url).putExtra("isFavorited", false).putExtra("urlTitle", "嗓子哑了怎么办")
				.putExtra("urlContent", "摘要").putExtra("urlImage", ""));
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		ImageView star = (ImageView) web.findViewById(R.id.iv_collect);
		// getCreatedFromResId shows which drawable the star displays: collect means not bookmarked
		// and collect_ok means bookmarked.
		assertEquals(R.drawable.collect, shadowOf(star.getDrawable()).getCreatedFromResId());
		String add = AllStaticMessage.URL_AddCollect;
		AllStaticMessage.URL_AddCollect = AllStaticMessage.URL_Base + "/none/{userid}";
		try {
			star.performClick(); // the add fails: still not bookmarked, so the next tap adds again
			waitToast("网络请求失败!");
		} finally {
			AllStaticMessage.URL_AddCollect = add;
		}
		// The failed add leaves the star unchanged.
		assertEquals(R.drawable.collect, shadowOf(star.getDrawable()).getCreatedFromResId());

		star.performClick();
		waitToast("收藏成功");
		assertEquals(R.drawable.collect_ok, shadowOf(star.getDrawable()).getCreatedFromResId());
		// The server's copy is checked by searching the favorites JSON text for Content_Id 3.
		assertTrue(bookmarks(uid).toString().contains("\"Content_Id\":3"));

		star.performClick();
		waitToast("取消成功");
		assertEquals(R.drawable.collect, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertFalse(bookmarks(uid).toString().contains("\"Content_Id\":3"));

		click(web, R.id.iv_shar);
		waitToast("分享成功");
		// lastShown holds the share the screen built, so its title can be checked.
		assertEquals("嗓子哑了怎么办", OnekeyShare.lastShown.getShareParams().get("title"));
	}

	@Test
	public void bookmarksPageOpenAnArticleAndDropOneRemovedElsewhere() throws Exception {
		int uid = user();
		// Five bookmarks with ids 9 to 13: page 1 shows four newest first, so id 13 is row 0, and
		// page 2 adds the fifth.
		for (int id = 9; id <= 13; id++) {
			bookmark(id);
		}
		MyCollectActivity mine = open(MyCollectActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.lv_comment);
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) mine.findViewById(R.id.comment_scroll);
		waitRows(list, 4);
		assertEquals("慢性咽炎的调理", row(list, 0, R.id.tv_comment_title));
		pull(scroll, true);
		waitRows(list, 5);

		tapRow(list, 0);
		Intent article = started(mine, WebViewActivity.class);
		// Articles opened from bookmarks use webTag 02.
		assertEquals("02", article.getStringExtra("webTag"));
		assertEquals(13, article.getIntExtra("contenId", 0));
		WebViewActivity web = open(WebViewActivity.class, article);
		// An article opened from a bookmark starts with its star filled.
		assertEquals(R.drawable.collect_ok, shadowOf(((ImageView) web.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId());

		screens.get(mine).pause().stop().restart().resume(); // back from the article: reloaded from page 1
		waitRows(list, 4);
		// Bookmark 13 is removed on the server directly, and the pull-down reload below must drop
		// it from the list.
		backend("/api/users/" + uid + "/favorites/cancel", "contentid", "13");
		pull(scroll, false);
		tapRow(list, 0); // a row still shown while the list reloads opens
		assertEquals(13, started(mine, WebViewActivity.class).getIntExtra("contenId", 0));
		waitFor(() -> row(list, 0, R.id.tv_comment_title).equals("鼻中隔偏曲需要手术吗"));
		// Four rows remain after id 13 is gone: ids 9 to 12.
		assertEquals(4, rows(list));
	}

	private static JSONArray bookmarks(int uid) throws Exception {
		// Reads page 1 of the user's favorites; getJSONArray throws when PageContent is absent,
		// which fails the test.
		return backend("/api/users/" + uid + "/favorites/pages/1").getJSONArray("PageContent");
	}
}
