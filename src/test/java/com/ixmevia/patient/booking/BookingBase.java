/*
 * Shared helpers for the booking tests, working against the same backend the screens use. user
 * logs a fixed phone in directly and registers it only when that fails, so several tests can share
 * one account. It also sets the static login flag and User.user_id that the screens read. calendar
 * fetches the doctor's or the department's daily list, left sums the free places of one half day,
 * and book places a reservation without the UI. comeBack drives the lifecycle so that a screen's
 * resume logic runs again.
 */
package com.ixmevia.patient.booking;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixmevia.patient.AppTest;
import com.ixmevia.patient.activity.CallResult;
import com.ixmevia.patient.activity.Server;
import com.ixmevia.patient.activity.User;
import com.ixmevia.patient.url.AllStaticMessage;

import org.json.JSONArray;
import org.json.JSONObject;

/** What the hospital and booking tests share: the user, coming back to a screen, booking a slot. */
abstract class BookingBase extends AppTest {

	/** Logs the app in as this phone's account, registering it on first use (the backend lives for the whole run). */
	static int user(String phone) throws Exception {
		// Logs in through the same Server.request the app uses; a failed login is taken to mean
		// the phone is not registered yet.
		CallResult r = Server.request(AllStaticMessage.URL_GBase + "/api/login",
				new String[] { "Username", phone, "Password", "pw1234", "loginThrough", "phone" }, false, null);
		if (!r.isOK()) {
			return signIn(phone, "pw1234");
		}
		// Both statics are set so that screens opened afterwards see a logged-in user.
		AllStaticMessage.loginFlag = true;
		return User.user_id = r.getData().getInt("Id");
	}

	/** The screen goes to the background (another opened over it) and comes back, as on a device. */
	static void comeBack(Activity a) {
		// Drives the controller stored for this activity through pause, stop, restart, start and
		// resume, in the order Android uses when a covering screen closes.
		screens.get(a).pause().stop().restart().start().resume();
	}

	/** The 30 days of bookable half days the booking screen reads, as the backend has them now. */
	static JSONArray calendar(int departmentId, int doctorId) throws Exception {
		// A doctorId of 0 selects the department list and a positive id selects that doctor's
		// list; ReservList holds one entry per day.
		return backend(doctorId > 0 ? "/api/reservations/getdoctordailylist" : "/api/reservations/getdepartmentdailylist",
				"UserId", "" + User.user_id, "HospitalDepartmentId", "" + departmentId, "DoctorUid", "" + doctorId)
				.getJSONArray("ReservList");
	}

	/** The places left in a half day (part 0 AM, 1 PM) of the date yyyy-MM-dd. */
	static int left(JSONArray days, String date, int part) throws Exception {
		int n = 0;
		for (int i = 0; i < days.length(); i++) {
			// part picks entry 0 or 1 of DayPartReservations.
			JSONObject half = days.getJSONObject(i).getJSONArray("DayPartReservations").getJSONObject(part);
			// The date test sits in the loop condition, so a day with another date adds nothing;
			// two periods with Left 3 and 1 on the matching date give 4.
			for (int p = 0; half.getString("Date").equals(date) && p < half.getJSONArray("Periods").length(); p++) {
				n += half.getJSONArray("Periods").getJSONObject(p).getInt("Left");
			}
		}
		return n;
	}

	/**
	 * Books the first half day that still has a free period in the calendar the booking screen reads (a
	 * doctor's, or the department's own when doctorId is 0), as the booking form sends it; returns the
	 * half day booked ({date, day part}).
	 */
	static JSONObject book(int departmentId, int doctorId, int part) throws Exception {
		JSONArray days = calendar(departmentId, doctorId);
		for (int i = 0; i < days.length(); i++) {
			JSONObject half = days.getJSONObject(i).getJSONArray("DayPartReservations").getJSONObject(part);
			// A half day with no periods cannot be booked and is skipped.
			if (half.getJSONArray("Periods").length() > 0) {
				// Sends the fields the booking form sends, always taking the first period of the
				// half day.
				CallResult r = Server.request(AllStaticMessage.URL_AddYuyueDetials, new String[] { "UserId", "" + User.user_id,
						"DepartmentId", "" + departmentId, "DoctorId", "" + doctorId, "Date", half.getString("Date"),
						"PeriodId", "" + half.getJSONArray("Periods").getJSONObject(0).getInt("Id"), "PatientName", "张三",
						"PatientMobile", "13700000001", "Description", "耳鸣" }, true, null);
				// Code 0 means success; otherwise the server's error becomes the assertion
				// message.
				assertEquals(r.getError(), 0, r.getCode());
				return half;
			}
		}
		// Reached only when no half day of that part has any period.
		throw new AssertionError("no free slot");
	}
}
