/*
 * Checks the rules behind the reminder jobs: list paging, one alarm per reminder time, refusal of
 * incomplete forms and repeated times, offline retry, and a refusal from the server. Tests seed
 * data with addReminder, open screens through ReminderBase, and assert on toasts, the server's
 * stored copy and the scheduled alarms. Each test has a new user, so counts such as 4 rows or 2
 * alarms come only from the reminders that test adds.
 */
package com.ixmevia.patient.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.NetworkInfo;
import android.widget.ListView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.AddTiXingActivity;
import com.ixmevia.patient.activity.AddTiXingDetialsActivity;
import com.ixmevia.patient.activity.ModificationAddTxingActivity;
import com.ixmevia.patient.activity.ModificationAddTxingTimesActivity;
import com.ixmevia.patient.activity.MyTiXingActivity;
import com.ixmevia.patient.pulltorefresh.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** The rules and error paths the reminder jobs rest on. */
public class ReminderRulesTest extends ReminderBase {

	@Test
	public void listLoadsPageByPageAndSaysWhenItEnds() {
		// Five reminders against a page size of four: page 1 shows 4, a pull up adds the fifth,
		// and one more pull finds nothing and shows the end toast.
		for (int i = 1; i <= 5; i++)
			addReminder("BusinessType", "1", "Title", "提醒" + i, "DayLength", "0", "AlertTimeListString", "[\"08:00\"]");
		MyTiXingActivity list = openList();
		assertEquals(4, rows(list).getAdapter().getCount()); // the server's page size
		pull(list.findViewById(R.id.my_tixing_scroll), true);
		waitFor(() -> rows(list).getAdapter().getCount() == 5);
		pull(list.findViewById(R.id.my_tixing_scroll), true);
		waitToast("已经结束了哦");
		tapRow(rows(list), 4); // the oldest, deleted: the list comes back without it
		AddTiXingDetialsActivity form = opened(list, AddTiXingDetialsActivity.class);
		click(form, R.id.tv_delete_tixing);
		waitFor(form::isFinishing);
		back(list, form);
		// After the delete the list reloads from page 1; the four remaining reminders fit on one
		// page, and row 3 is 提醒2, the oldest one left.
		waitFor(() -> rows(list).getAdapter().getCount() == 4);
		assertEquals("提醒2", rowTitle(list, 3));
		pull(list.findViewById(R.id.my_tixing_scroll), false); // pull down: page 1 again
		waitFor(() -> rows(list).getAdapter().getCount() == 4);
	}

	@Test
	public void eachReminderKeepsItsOwnAlarmsWhenAnotherIsSwitchedOff() {
		addReminder("BusinessType", "1", "Title", "早上护胃", "DayLength", "0", "AlertTimeListString", "[\"08:00\"]");
		addReminder("BusinessType", "1", "Title", "晚饭后眼药水", "DayLength", "0", "AlertTimeListString", "[\"19:00\"]");
		addReminder("BusinessType", "1", "Title", "三餐后含片", "DayLength", "0", "AlertTimeListString", "[\"12:00\",\"18:00\"]");
		MyTiXingActivity list = openList();
		// Three reminders with one, one and two times give four alarms, and the last one added is
		// row 0 because the list is newest first.
		assertEquals(4, alarms().size()); // two reminders of one shape do not share an alarm
		assertEquals("三餐后含片", rowTitle(list, 0));
		rows(list).getChildAt(0).findViewById(R.id.tb_switcher).performClick();
		// Turning off the two-time reminder cancels only its own two alarms and leaves the other
		// reminders' alarms in place.
		waitFor(() -> !stored().optJSONObject(0).optBoolean("IsActive") && alarms().size() == 2);
		PullToRefreshScrollView refresh = list.findViewById(R.id.my_tixing_scroll);
		pull(refresh, false); // the redraw keeps it off
		// waitLoaded lets the refresh finish, so the count below is taken after the redraw rather
		// than before it.
		waitLoaded(refresh);
		assertEquals(2, alarms().size());
	}

	@Test
	public void twoVisitAndOtherRemindersOfTodayKeepAnAlarmEach() {
		// The pattern has a fixed literal 23:59:00, so BeginTime is today at 23:59:00 whatever the
		// current time is.
		String today = new SimpleDateFormat("yyyy-MM-dd 23:59:00").format(new Date());
		addReminder("BusinessType", "2", "Title", "去医院看诊", "BeginTime", today);
		addReminder("BusinessType", "3", "Title", "复查", "BeginTime", today);
		openList();
		// One visit reminder (type 2) and one of type 3 on the same day each get their own alarm.
		assertEquals(2, alarms().size());
	}

	@Test
	public void aRowTappedWhileAPullDownLoadsOpensIt() {
		addReminder("BusinessType", "3", "Title", "复查", "BeginTime", "2030-01-01 09:00:00");
		MyTiXingActivity list = openList();
		PullToRefreshScrollView refresh = list.findViewById(R.id.my_tixing_scroll);
		pull(refresh, false);
		tapRow(rows(list), 0); // before the new page arrives
		// The tap opens the form with the row's current data even though a reload is still in
		// progress.
		AddTiXingDetialsActivity form = opened(list, AddTiXingDetialsActivity.class);
		assertEquals("复查", text(form, R.id.tv_fuyao_title));
		// The test waits for the reload to end, so no request outlives it.
		waitLoaded(refresh);
	}

	@Test
	public void retryOfflineLeavesNoLoadingDialogAndLoadsOnceOnline() {
		addReminder("BusinessType", "3", "Title", "复查", "BeginTime", "2030-01-01 09:00:00");
		// The value returned here is passed back to network below to go online again.
		NetworkInfo online = network(null);
		MyTiXingActivity list = openList();
		click(list, R.id.include_tv_agee);
		// Retrying while offline sends no request, so no loading dialog may be left open.
		noDialog();
		network(online);
		click(list, R.id.include_tv_agee);
		// Once online, the retry loads the list and closes its loading dialog.
		waitFor(() -> rows(list).getAdapter() != null && !dialog().isShowing());
		assertEquals("复查", rowTitle(list, 0));
	}

	@Test
	public void missingChoicesAreRefusedWithTheScreensMessages() {
		// Confirming the type screen with no type chosen is refused.
		click(open(AddTiXingActivity.class), R.id.header_right);
		assertEquals("请选择要添加的事件类型", toast());

		AddTiXingDetialsActivity form = openForm("01");
		// A medication form checks times before days: with no time set the message is about the
		// time, and after one time is added the days message follows.
		click(form, R.id.header_right);
		assertEquals("请设置提醒时间", toast());
		ModificationAddTxingTimesActivity times = open(form, R.id.rl_fuyao_time, ModificationAddTxingTimesActivity.class);
		pickTime(times, 8, 0);
		click(times, R.id.bt_add_times);
		back(form, times);
		click(form, R.id.header_right);
		assertEquals("请设置提醒天数", toast());

		// A type 03 form with no date set is refused with the date message.
		click(openForm("03"), R.id.header_right);
		assertEquals("请设置提醒日期", toast());

		// This is opened from the earlier medication form. The empty title is refused and the
		// screen stays open, so back is never called for it.
		ModificationAddTxingActivity title = open(form, R.id.rl_fuyao_title, ModificationAddTxingActivity.class);
		type(title, R.id.et_add_tixing, "");
		click(title, R.id.header_right);
		assertEquals("编辑内容不能为空", toast());
		assertFalse(title.isFinishing());
	}

	@Test
	public void timesAreOneToThreeWithoutRepeats() {
		ModificationAddTxingTimesActivity times = open(openForm("01"), R.id.rl_fuyao_time, ModificationAddTxingTimesActivity.class);
		// Confirming before any time is picked is refused.
		click(times, R.id.bt_add_times);
		assertEquals("请先添加", toast());
		pickTime(times, 8, 0);
		// The same time picked twice is refused, and only one 08:00 stays in the list.
		pickTime(times, 8, 0);
		assertEquals("不能重复添加", toast());
		pickTime(times, 12, 0);
		pickTime(times, 18, 0);
		// The fourth time is refused, because at most three are allowed.
		pickTime(times, 21, 0);
		assertEquals("最多只能添加3条", toast());
		ListView lv = (ListView) times.findViewById(R.id.lv_times);
		waitFor(() -> lv.getChildCount() == 3);
		lv.getChildAt(1).findViewById(R.id.tv_delete_times).performClick(); // 12:00
		assertEquals(2, lv.getAdapter().getCount());
		assertFalse(times.isFinishing());
	}

	@Test
	public void serverRefusalIsShown() {
		addReminder("BusinessType", "3", "Title", "复查", "BeginTime", "2030-01-01 09:00:00");
		MyTiXingActivity list = openList();
		tapRow(rows(list), 0);
		AddTiXingDetialsActivity form = opened(list, AddTiXingDetialsActivity.class);
		// The reminder is deleted on the server while the form is open, so the form's own delete
		// reaches a server that no longer has it. The form then stays open and shows the server's
		// message.
		backend("/api/notifications/delete", "UserId", userId + "", "Id", stored().optJSONObject(0).optInt("Id") + "");
		click(form, R.id.tv_delete_tixing);
		waitToast("提醒不存在");
		assertFalse(form.isFinishing());
	}
}
