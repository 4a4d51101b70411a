/*
 * Sets up the reminder tests. Before each test it resets two static fields of AllStaticMessage and
 * gets a new user id from newUser, so every test starts with no reminders. Tests seed reminders
 * with addReminder and read them back with stored; both send this user's id to the server's
 * notifications API. Screens are driven as a stack: open or opened starts a child from the intent
 * its parent started for a result, and back returns that child's result to the parent. The
 * requests map links each child to its starting intent, so opened must run before back for the
 * same child.
 */
package com.ixmevia.patient.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixmevia.patient.AppTest;
import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.AddTiXingDetialsActivity;
import com.ixmevia.patient.activity.MyTiXingActivity;
import com.ixmevia.patient.activity.Server;
import com.ixmevia.patient.url.AllStaticMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared by the reminder tests: a new logged-in user each test, whose reminders are made and read back
 * through the backend's API; screens opened for a result and answered as Android does.
 */
abstract class ReminderBase extends AppTest {
	int userId;
	/**
	 * The intent that started each child screen, keyed by the child; back needs it because
	 * receiveResult pairs the result with the original request. JUnit makes a new instance per
	 * test, so entries never carry over between tests.
	 */
	private final Map<Activity, Intent> requests = new HashMap<>();

	@Before
	public void login() throws Exception {
		// Static fields live for the whole JVM and are shared by every test in it; resetting them
		// first keeps a value left by an earlier test from reaching this one.
		AllStaticMessage.commitTag = "";
		AllStaticMessage.daysPosition = 0;
		userId = newUser();
	}

	/** Adds a reminder of this user on the server (BusinessType, Title, ... posted as the app posts them). */
	int addReminder(String... kv) {
		// Puts User_Id and this user's id in front of the caller's pairs, so addReminder("Title",
		// "X") posts User_Id, id, Title, X; the arguments must alternate key and value.
		String[] all = new String[kv.length + 2];
		all[0] = "User_Id";
		all[1] = userId + "";
		System.arraycopy(kv, 0, all, 2, kv.length);
		// The new reminder's Id is read with optInt, so a response whose data has no Id gives 0
		// instead of throwing.
		return Server.request(AllStaticMessage.URL_GBase + "/api/notifications/add", all, true, null).getData().optInt("Id");
	}

	/** This user's reminders as the server holds them, newest first. */
	JSONArray stored() {
		// Asks for page 1 with size 100 and treats that page as all of the user's reminders;
		// optJSONArray gives null when PageContent is absent.
		return backend("/api/notifications/user/" + userId, "PageIndex", "1", "size", "100").optJSONArray("PageContent");
	}

	/** Opens the reminder list as MeActivity does (no extras) and waits for its first page. */
	MyTiXingActivity openList() {
		MyTiXingActivity list = open(MyTiXingActivity.class);
		// The first load either gives the ListView an adapter or shows the empty-data layout;
		// waiting for either one keeps the test from reading rows before the load has finished.
		waitFor(() -> rows(list).getAdapter() != null || shown(list, R.id.include_tixing_data_null));
		return list;
	}

	static ListView rows(Activity list) {
		return (ListView) list.findViewById(R.id.lv_comment);
	}

	/** The title the list shows in its row. */
	static String rowTitle(Activity list, int position) {
		// getChildAt counts the children that are laid out on screen, so the position matches the
		// data position only while the list is scrolled to its top.
		return ((TextView) rows(list).getChildAt(position).findViewById(R.id.tv_my_tiixng_title)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static ShadowAlarmManager alarmManager() {
		// The shadow of the application's AlarmManager records every alarm the app sets, so tests
		// can count the alarms and fire them without waiting for real time.
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		return alarmManager().getScheduledAlarms();
	}

	/** The details form as AddTiXingActivity opens it for a new reminder of the type ("01".."03"). */
	AddTiXingDetialsActivity openForm(String addTag) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AddTiXingDetialsActivity.class);
		return open(AddTiXingDetialsActivity.class, i.putExtra("addTag", addTag).putExtra("detilasTag", "1"));
	}

	/** On the times screen: "+", then the time in its TimeDialog, confirmed. */
	static void pickTime(Activity times, int hour, int minute) {
		// The "+" button opens the time dialog; the picker is set and confirmed through the latest
		// dialog, so this relies on the click having just shown a new one.
		click(times, R.id.iv_header_right);
		TimePicker tp = (TimePicker) dialog().findViewById(R.id.tp_time);
		tp.setHour(hour);
		tp.setMinute(minute);
		dialog().findViewById(R.id.tv_oK).performClick();
	}

	/** Clicks a view of the screen and opens the screen it starts for a result. */
	<T extends Activity> T open(Activity from, int viewId, Class<T> cls) {
		click(from, viewId);
		return opened(from, cls);
	}

	/** Opens the screen that the given one just started for a result. */
	<T extends Activity> T opened(Activity from, Class<T> cls) {
		// Checks that the next intent started for a result targets cls, so a click that opened
		// some other screen fails here at once.
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), request.getComponent().getClassName());
		// The parent is paused and stopped before the child starts, as Android does when a
		// full-screen activity covers it; back relies on the parent being stopped so it can call
		// restart.
		screens.get(from).pause().stop();
		T child = open(cls, request);
		requests.put(child, request);
		return child;
	}

	/** The child finished: the screen that opened it comes back (onRestart, onStart), gets its result and resumes. */
	void back(Activity from, Activity child) {
		// The child must already have called finish; a screen that refused its input fails here
		// instead of sending a stale result back.
		assertTrue(child.isFinishing());
		screens.get(child).pause().stop().destroy();
		// The steps follow Android's order: the child is torn down, the parent restarts and
		// starts, the result is delivered, and then the parent resumes, so onActivityResult runs
		// before onResume.
		screens.get(from).restart();
		shadowOf(from).receiveResult(requests.get(child), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		screens.get(from).resume();
	}
}
