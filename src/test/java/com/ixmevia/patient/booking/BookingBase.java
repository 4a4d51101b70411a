package com.ixmevia.patient.booking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixmevia.patient.AppTest;
import com.ixmevia.patient.activity.CallResult;
import com.ixmevia.patient.activity.Server;
import com.ixmevia.patient.activity.User;
import com.ixmevia.patient.pulltorefresh.PullToRefreshScrollView;
import com.ixmevia.patient.url.AllStaticMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** What the hospital and booking tests share: the user, opening screens, reading lists, paging, booking a slot. */
abstract class BookingBase extends AppTest {

	/** Logs the app in as this phone's account, registering it on first use (the backend lives for the whole run). */
	static int user(String phone) throws Exception {
		CallResult r = Server.request(AllStaticMessage.URL_GBase + "/api/login",
				new String[] { "Username", phone, "Password", "pw1234", "loginThrough", "phone" }, false, null);
		if (!r.isOK()) {
			return signIn(phone, "pw1234");
		}
		AllStaticMessage.loginFlag = true;
		return User.user_id = r.getData().getInt("Id");
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen `from` started last, checked to be `screen`, opened with the intent it was given. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		return open(screen, started(from, screen));
	}

	static Intent started(Activity from, Class<?> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** A text view of one list row, as the list draws it. */
	static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Scrolls the list to its end and pulls up, as a user loads the next page. */
	static void pullUp(PullToRefreshScrollView refresh) {
		ScrollView scroll = refresh.getRefreshableView();
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 600 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 100 } }) {
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
	}

	static View viewOf(Activity a, int id) {
		return a.findViewById(id);
	}

	/**
	 * Books the first half day that still has a free period in the calendar the booking screen reads (a
	 * doctor's, or the department's own when doctorId is 0), as the booking form sends it; returns the
	 * half day booked ({date, day part}).
	 */
	static JSONObject book(int departmentId, int doctorId, int part) throws Exception {
		JSONArray days = backend(doctorId > 0 ? "/api/reservations/getdoctordailylist" : "/api/reservations/getdepartmentdailylist",
				"UserId", "" + User.user_id, "HospitalDepartmentId", "" + departmentId, "DoctorUid", "" + doctorId)
				.getJSONArray("ReservList");
		for (int i = 0; i < days.length(); i++) {
			JSONObject half = days.getJSONObject(i).getJSONArray("DayPartReservations").getJSONObject(part);
			if (half.getJSONArray("Periods").length() > 0) {
				CallResult r = Server.request(AllStaticMessage.URL_AddYuyueDetials, new String[] { "UserId", "" + User.user_id,
						"DepartmentId", "" + departmentId, "DoctorId", "" + doctorId, "Date", half.getString("Date"),
						"PeriodId", "" + half.getJSONArray("Periods").getJSONObject(0).getInt("Id"), "PatientName", "张三",
						"PatientMobile", "13700000001", "Description", "耳鸣" }, true, null);
				assertEquals(r.getError(), 0, r.getCode());
				return half;
			}
		}
		throw new AssertionError("no free slot");
	}
}
