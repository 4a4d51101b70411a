/*
 * Tests the consult history list and its details screen: paging, opening a row while a reload
 * runs, photos, and going back into the chat. Consults are added through ConsultBase and their
 * state set on the doctor's side before the screens open. openHistory waits for the first page,
 * and openFirst taps row 0 and waits for the status text.
 */
package com.ixmevia.patient.consult;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.LookBigPhotoActivity;
import com.ixmevia.patient.activity.MyHistoryActivity;
import com.ixmevia.patient.activity.MyHistoryDetailsActivity;
import com.ixmevia.patient.bean.MyHistoryBean;
import com.ixmevia.patient.pulltorefresh.PullToRefreshScrollView;
import com.ixmevia.patient.rongyun.ConversationActivity;
import com.ixmevia.patient.url.AllStaticMessage;

import org.junit.Test;

public class HistoryTest extends ConsultBase {

	static ListView consults(Activity history) {
		return (ListView) history.findViewById(R.id.lv_comment);
	}

	static MyHistoryActivity openHistory() {
		MyHistoryActivity history = open(MyHistoryActivity.class);
		waitFor(() -> consults(history).getAdapter() != null);
		return history;
	}

	/** The details screen as the history list opens it for its first row. */
	static MyHistoryDetailsActivity openFirst(MyHistoryActivity history) {
		tapRow(consults(history), 0);
		MyHistoryDetailsActivity details = follow(history, MyHistoryDetailsActivity.class);
		waitFor(() -> text(details, R.id.tv_details_sataus).length() > 0);
		return details;
	}

	@Test
	public void pastConsultWithItsPhotosAndGoingOnWithTheChat() throws Exception {
		String a = AllStaticMessage.URL_GBase + "/img/a.png", b = AllStaticMessage.URL_GBase + "/img/b.png";
		// Pictures are passed as one string with | between the URLs, which the details show as two
		// grid cells.
		int consult = addConsult(DOCTOR, "耳鸣三天", a + "|" + b);
		doctorSets(consult, 1);
		MyHistoryActivity history = openHistory();
		assertEquals("王明", row(consults(history), 0, R.id.tv_doctor_name));

		MyHistoryDetailsActivity details = openFirst(history);
		// Opening the details also sets the global doctorId.
		assertEquals(DOCTOR, AllStaticMessage.doctorId);
		assertEquals("问诊中", text(details, R.id.tv_details_sataus));
		assertEquals("耳鸣三天", text(details, R.id.tv_details_description));
		assertEquals("王明", text(details, R.id.tv_details_designation));
		GridView photos = (GridView) details.findViewById(R.id.gv_hotter);
		assertEquals(2, photos.getAdapter().getCount());
		tapRow(photos, 1);
		assertEquals(b, started(details, LookBigPhotoActivity.class).getStringExtra("img"));

		click(details, R.id.bt_history_details_talk);
		Intent chat = started(details, ConversationActivity.class);
		assertEquals("1", chat.getData().getQueryParameter("targetId"));
		// A taken consult continues in the doctor's chat with talkTag 2 and status 1 in myQStatus.
		assertEquals("2", AllStaticMessage.talkTag);
		assertEquals(1, AllStaticMessage.myQStatus);
	}

	@Test
	public void waitingConsultCannotBeContinued() throws Exception {
		// No doctor takes this consult, so it stays 待诊中 and talk only shows a prompt.
		addConsult(DOCTOR, "嗓子疼", "");
		MyHistoryDetailsActivity details = openFirst(openHistory());
		assertEquals("待诊中", text(details, R.id.tv_details_sataus));
		click(details, R.id.bt_history_details_talk);
		assertEquals("您的问题还没有医生接诊，请耐心等待，谢谢！", toast());
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		// Five consults against a page of four; the newest come first, so 问题1 ends up as the fifth
		// row.
		for (int i = 1; i <= 5; i++) {
			addConsult(DOCTOR, "问题" + i, "");
		}
		MyHistoryActivity history = openHistory();
		assertEquals(4, consults(history).getAdapter().getCount());
		// scrolled to the end, the list loads more
		((PullToRefreshScrollView) history.findViewById(R.id.history_scroll)).getRefreshableView().scrollTo(0, 10000);
		waitFor(() -> consults(history).getAdapter().getCount() == 5);
		assertEquals("问题1", ((MyHistoryBean) consults(history).getAdapter().getItem(4)).getContent());
		screens.get(history).pause().stop().restart().start().resume(); // back: page 1 again, not page 2 once more
		waitFor(() -> consults(history).getAdapter().getCount() == 4);
	}

	@Test
	public void rowTappedWhileAPullDownReloadsOpensIt() throws Exception {
		int consult = addConsult(DOCTOR, "耳鸣三天", "");
		MyHistoryActivity history = openHistory();
		pull((PullToRefreshScrollView) history.findViewById(R.id.history_scroll), false);
		tapRow(consults(history), 0); // the page is still on its way
		// The row opens by the consult id it showed, even with the reload still running.
		assertEquals(consult, started(history, MyHistoryDetailsActivity.class).getIntExtra("histotyId", 0));
	}

	@Test
	public void talkBeforeTheDetailsLoadedDoesNothing() {
		// -1 matches no consult; the server's message is toasted and talkTag keeps its reset
		// value, 0.
		MyHistoryDetailsActivity details = open(MyHistoryDetailsActivity.class, new Intent().putExtra("histotyId", -1));
		waitToast("问诊记录不存在");
		click(details, R.id.bt_history_details_talk);
		assertEquals("0", AllStaticMessage.talkTag);
	}

	@Test
	public void retryWhileOfflineLeavesNoLoadingDialog() {
		network(null);
		MyHistoryActivity history = open(MyHistoryActivity.class);
		// Retrying while still offline must not leave the loading dialog up.
		click(history, R.id.include_tv_agee);
		noDialog();
	}
}
