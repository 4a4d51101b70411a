/*
 * Drives one reminder job per test through the app's screens as a user would. Each test then
 * checks what the server stored, through stored, and which alarms the app set with AlarmManager.
 * Every test starts with the new user made in ReminderBase.login, so row 0 and
 * stored().optJSONObject(0) always mean that user's only or newest reminder. Child screens are
 * entered with open or opened and left with back, so results reach their parents in Android's
 * order.
 */
package com.ixmevia.patient.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.AddTiXingActivity;
import com.ixmevia.patient.activity.AddTiXingDetialsActivity;
import com.ixmevia.patient.activity.ModificationAddTxingActivity;
import com.ixmevia.patient.activity.ModificationAddTxingTimesActivity;
import com.ixmevia.patient.activity.ModificationAddTxingdayActivity;
import com.ixmevia.patient.activity.MyTiXingActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;

/** One test a reminder job, driven as the user drives it, against the backend stand-in. */
public class ReminderJobsTest extends ReminderBase {

	@Test
	public void switchTurnsAReminderOffAndOnWithItsAlarm() {
		// DayLength 0 with one time should give exactly one alarm once the list loads. The
		// returned id is kept to prove that switching edits the same record rather than making a
		// new one.
		int id = addReminder("BusinessType", "1", "Title", "降压药", "Place", "甲钴胺片", "DayLength", "0",
				"AlertTimeListString", "[\"08:00\"]");
		MyTiXingActivity list = openList();
		assertEquals("降压药", rowTitle(list, 0));
		assertEquals(1, alarms().size()); // an active reminder's daily alarm
		rows(list).getChildAt(0).findViewById(R.id.tb_switcher).performClick();
		// The switch is checked on the server (IsActive) and on the device (alarm cancelled) in
		// one wait, because the update finishes asynchronously.
		waitFor(() -> !stored().optJSONObject(0).optBoolean("IsActive") && alarms().isEmpty());
		rows(list).getChildAt(0).findViewById(R.id.tb_switcher).performClick();
		waitFor(() -> stored().optJSONObject(0).optBoolean("IsActive") && alarms().size() == 1);
		assertEquals(id, stored().optJSONObject(0).optInt("Id"));
	}

	@Test
	public void addAMedicationReminderThroughItsPickers() {
		MyTiXingActivity list = openList();
		// A new user has no reminders, so the list shows its empty-list text first.
		assertEquals("你还没有提醒，请先添加！", text(list, R.id.tv_title_null));
		AddTiXingActivity type = open(list, R.id.bt_add_tixing, AddTiXingActivity.class);
		click(type, R.id.rl_chick_fuyao);
		AddTiXingDetialsActivity form = open(type, R.id.header_right, AddTiXingDetialsActivity.class);

		ModificationAddTxingActivity title = open(form, R.id.rl_fuyao_title, ModificationAddTxingActivity.class);
		// The text is typed, then the header button confirms it and finishes the screen, so back
		// can hand the result to the form.
		type(title, R.id.et_add_tixing, "早晚吃药");
		click(title, R.id.header_right);
		back(form, title);

		ModificationAddTxingActivity drug = open(form, R.id.rl_fuyao_name, ModificationAddTxingActivity.class);
		ListView drugs = (ListView) drug.findViewById(R.id.lv);
		// The drug picker fills its list from the server, with 9 rows before filtering. Typing
		// narrows the list to one match, and row 0 then selects that drug.
		waitFor(() -> drugs.getAdapter() != null && drugs.getAdapter().getCount() == 9);
		type(drug, R.id.et_add_tixing, "氯");
		waitFor(() -> drugs.getAdapter().getCount() == 1);
		tapRow(drugs, 0);
		click(drug, R.id.header_right);
		back(form, drug);

		ModificationAddTxingTimesActivity times = open(form, R.id.rl_fuyao_time, ModificationAddTxingTimesActivity.class);
		// The times are picked out of order (20:30, then 8:00); the stored AlertTimeListString
		// below shows them sorted as ["08:00","20:30"].
		pickTime(times, 20, 30);
		pickTime(times, 8, 0);
		click(times, R.id.bt_add_times);
		back(form, times);

		ModificationAddTxingdayActivity days = open(form, R.id.rl_fuyao_date, ModificationAddTxingdayActivity.class);
		// Row 2 is the third option of the days list; the form shows it as 3天 and the server
		// receives DayLength 3.
		tapRow((ListView) days.findViewById(R.id.lv_days), 2);
		back(form, days);
		assertEquals("3天", text(form, R.id.tv_fuyao_date));

		click(form, R.id.header_right);
		// The form finishes only after the server answers the save. back is then used twice to
		// unwind the type screen and the list in order.
		waitFor(form::isFinishing);
		assertEquals("添加成功", toast());
		back(type, form);
		back(list, type);
		waitFor(() -> rows(list).getAdapter().getCount() == 1);
		JSONObject r = stored().optJSONObject(0);
		// The stored fields are joined into one string, so a single failed assertion shows every
		// field that differs.
		assertEquals("早晚吃药|氯雷他定片|1|3|[\"08:00\",\"20:30\"]", r.optString("Title") + "|" + r.optString("Place") + "|"
				+ r.optInt("BusinessType") + "|" + r.optInt("DayLength") + "|" + r.optString("AlertTimeListString"));
		assertEquals(2, alarms().size()); // its two daily alarms
	}

	@Test
	public void addAVisitReminderWithItsDateAndPlace() {
		AddTiXingDetialsActivity form = openForm("02");
		click(form, R.id.rl_kanzhen_time);
		// The visit time is set in a dialog, not a child screen. DatePicker months count from 0,
		// so updateDate(2030, 4, 6) means 6 May, which is stored as BeginTime 2030-05-06 09:30:00.
		Dialog pick = dialog();
		((DatePicker) pick.findViewById(R.id.dp_time)).updateDate(2030, 4, 6);
		((TimePicker) pick.findViewById(R.id.tp_time)).setHour(9);
		((TimePicker) pick.findViewById(R.id.tp_time)).setMinute(30);
		pick.findViewById(R.id.tv_oK).performClick();
		ModificationAddTxingActivity place = open(form, R.id.rl_kanzhen_address, ModificationAddTxingActivity.class);
		type(place, R.id.et_add_tixing, "市第一医院");
		click(place, R.id.header_right);
		back(form, place);
		click(form, R.id.header_right);
		waitFor(form::isFinishing);
		JSONObject r = stored().optJSONObject(0);
		// No title was typed, so the stored Title is the form's own default for type 02.
		assertEquals("去医院看诊|市第一医院|2|2030-05-06 09:30:00", r.optString("Title") + "|" + r.optString("Place") + "|"
				+ r.optInt("BusinessType") + "|" + r.optString("BeginTime"));
	}

	@Test
	public void editThenDeleteAReminderFromTheList() {
		addReminder("BusinessType", "1", "Title", "降压药", "Place", "甲钴胺片", "DayLength", "0",
				"AlertTimeListString", "[\"08:00\",\"20:00\"]");
		MyTiXingActivity list = openList();
		// Tapping a row starts the form by itself, so opened picks up the intent that was started
		// instead of clicking a view.
		tapRow(rows(list), 0);
		AddTiXingDetialsActivity form = opened(list, AddTiXingDetialsActivity.class);
		// The edit form is filled from the stored reminder, which is why saving it keeps the
		// original times.
		assertTrue(text(form, R.id.tv_fuyao_time).contains("08:00"));
		ModificationAddTxingActivity title = open(form, R.id.rl_fuyao_title, ModificationAddTxingActivity.class);
		type(title, R.id.et_add_tixing, "降压药 早晚");
		click(title, R.id.header_right);
		back(form, title);
		click(form, R.id.header_right); // the stored times are kept
		waitFor(form::isFinishing);
		back(list, form);
		waitFor(() -> "降压药 早晚".equals(rowTitle(list, 0)));
		// The times saved after the edit are exactly the ones the reminder was made with.
		assertEquals("[\"08:00\",\"20:00\"]", stored().optJSONObject(0).optString("AlertTimeListString"));

		tapRow(rows(list), 0);
		form = opened(list, AddTiXingDetialsActivity.class);
		click(form, R.id.tv_delete_tixing);
		waitFor(form::isFinishing);
		assertEquals("删除成功", toast());
		// The delete reaches the server before the form finishes, so stored is already empty here.
		assertEquals(0, stored().length());
		back(list, form);
		// With no reminders left, the list shows its empty layout after coming back.
		waitFor(() -> shown(list, R.id.include_tixing_data_null));
	}

	@Test
	public void lastAlarmAlertsAndSwitchesTheReminderOff() {
		List<MediaPlayer> played = new ArrayList<>();
		// ShadowMediaPlayer needs media info for a data source before it will play, so every
		// source gets an empty MediaInfo; the create listener collects every player the app makes.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(player));
		// one day, one time: its only alarm is the last, and carries "stopId"
		int id = addReminder("BusinessType", "1", "Title", "消炎药", "DayLength", "1", "AlertTimeListString", "[\"23:59\"]");
		openList();
		// Opening the list sets the single alarm. Its PendingIntent's saved intent must carry this
		// reminder's id under stopId.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
		assertEquals(id, shadowOf(alarm.operation).getSavedIntent().getIntExtra("stopId", 0));

		// fireAlarm delivers the alarm's PendingIntent now instead of at 23:59.
		alarmManager().fireAlarm(alarm);
		waitFor(() -> !played.isEmpty());
		Dialog alert = dialog();
		assertTrue(alert.isShowing());
		// The alert plays the app's raw resource dj and keeps its dialog open until tv_close is
		// clicked.
		assertEquals(R.raw.dj, shadowOf(played.get(0)).getSourceResId());
		assertTrue(played.get(0).isPlaying());
		// Firing the last alarm also switches the reminder off on the server.
		waitFor(() -> !stored().optJSONObject(0).optBoolean("IsActive"));
		alert.findViewById(R.id.tv_close).performClick();
		assertFalse(alert.isShowing());
	}
}
