/*
 * Drives the booking flow and its related lists through the real screens against the backend,
 * checking both what the screens show and what the server then holds. answer handles screens
 * started for a result: it opens the requested screen with the same intent, lets a lambda act on
 * it, then feeds its result code and intent back to the caller. slot finds an AM or PM button in
 * the 30-day calendar, either by date or as the first bookable one. Other tests cover paging with
 * pull to refresh, the refusal of full slots and bad input, and checks that a network fault or an
 * HTML error page never leaves a loading dialog open.
 */
package com.ixmevia.patient.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.BookingDetialsActivity;
import com.ixmevia.patient.activity.BookingRegisterActivity;
import com.ixmevia.patient.activity.DiseaseInfoActivity;
import com.ixmevia.patient.activity.GuaHaoDoctorListrActivity;
import com.ixmevia.patient.activity.HospitalDetailsActivity;
import com.ixmevia.patient.activity.HospitalListActivity;
import com.ixmevia.patient.activity.IllnessStoreActivity;
import com.ixmevia.patient.activity.LookReportActivity;
import com.ixmevia.patient.activity.ModificationYueyuDetialsActivity;
import com.ixmevia.patient.activity.MyYuYueListActivity;
import com.ixmevia.patient.activity.OrderPayActivity;
import com.ixmevia.patient.activity.SearchHospitalActivity;
import com.ixmevia.patient.activity.SelectiveGuahaoTypeActivity;
import com.ixmevia.patient.activity.TabHostActivity;
import com.ixmevia.patient.activity.User;
import com.ixmevia.patient.activity.YuYueDetialsActivity;
import com.ixmevia.patient.pulltorefresh.PullToRefreshScrollView;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.view.MovieLayout;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Most tests use the account of a fixed phone through user, so bookings from earlier tests on that
 * phone may be present; the paging test takes a fresh user instead.
 */
public class BookingTest extends BookingBase {

	/** Opens the screen `from` started for a result, lets the user act on it and hands its answer back to `from`. */
	static <T extends Activity> void answer(Activity from, Class<T> screen, Consumer<T> user) {
		// started asserts the caller asked for this screen and returns that request, which is then
		// used both to open the screen and to deliver its result.
		Intent request = started(from, screen);
		T s = open(screen, request);
		user.accept(s);
		// receiveResult hands the result to the caller's onActivityResult, as if the screen had
		// finished.
		shadowOf(from).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	/** The calendar of the booking screen: the AM (bt_am) or PM (bt_pm) button of the day shown as MM-dd. */
	static TextView slot(BookingRegisterActivity a, String date, int half) {
		MovieLayout days = (MovieLayout) a.findViewById(R.id.movieLayout);
		// The calendar is filled asynchronously, so all 30 days must be laid out before the
		// search.
		waitFor(() -> days.getChildCount() == 30);
		for (int i = 0; i < days.getChildCount(); i++) {
			View day = days.getChildAt(i);
			// With date null, the first button whose text has a line break is taken: a bookable
			// button shows type and price on two lines, such as "专家\n30.00", while a full one
			// shows a single word. A date of null never equals a tv_date text.
			if (date == null && ((TextView) day.findViewById(half)).getText().toString().contains("\n")
					|| ((TextView) day.findViewById(R.id.tv_date)).getText().toString().equals(date)) {
				return (TextView) day.findViewById(half);
			}
		}
		throw new AssertionError("no day " + date);
	}

	static JSONObject reservations() throws Exception {
		return backend("/api/reservations", "UserID", "" + User.user_id, "PageIndex", "1");
	}

	@Test
	public void bookAChosenDoctorsSlotAndTheServerHoldsIt() throws Exception {
		user("13700000006");
		Intent fromHospitalHome = new Intent().putExtra("hospitalId", 1).putExtra("departmentId", 101).putExtra("huahaoTag", 1);
		SelectiveGuahaoTypeActivity type = open(SelectiveGuahaoTypeActivity.class, fromHospitalHome);
		click(type, R.id.rl_type_zhiding);
		GuaHaoDoctorListrActivity doctors = follow(type, GuaHaoDoctorListrActivity.class);
		ListView list = mainList(doctors);
		// Department 101 lists two doctors; the first row is tapped to book with that doctor.
		waitRows(list, 2);
		assertEquals("王明", row(list, 0, R.id.item_tv_doctor_name));
		tapRow(list, 0);

		BookingRegisterActivity calendar = follow(doctors, BookingRegisterActivity.class);
		TextView am = slot(calendar, null, R.id.bt_am);
		assertEquals("王明", text(calendar, R.id.tv_yuyue_name));
		assertEquals("专家\n30.00", am.getText().toString());
		// The calendar is read before booking so that the loss of one place can be checked at the
		// end.
		JSONArray before = calendar(101, 1);
		am.performClick();

		BookingDetialsActivity form = follow(calendar, BookingDetialsActivity.class);
		assertEquals("北京安和医院", text(form, R.id.tv_yuyue_hospital));
		assertEquals("上午", text(form, R.id.tv_jizhen_date));
		click(form, R.id.rl_jiuzhen_name);
		answer(form, ModificationYueyuDetialsActivity.class, m -> {
			type(m, R.id.tv_name, "张三");
			click(m, R.id.header_right);
		});
		click(form, R.id.rl_jiuzhen_phone);
		answer(form, ModificationYueyuDetialsActivity.class, m -> {
			type(m, R.id.tv_phone, "13700000001");
			click(m, R.id.header_right);
		});
		click(form, R.id.rl_jiuzhen_detials);
		answer(form, DiseaseInfoActivity.class, d -> {
			click(d, R.id.tv_select); // picked in the disease store, which answers with its name
			Intent store = started(d, IllnessStoreActivity.class);
			assertEquals("02", store.getStringExtra("illnessTag"));
			shadowOf(d).receiveResult(store, Activity.RESULT_OK, new Intent().putExtra("diseaseinfo", "耳鸣"));
		});
		click(form, R.id.rl_jiezhen_chu);
		// The first-or-return choice is made in a popup window; after its item is tapped, idling
		// the main looper lets the form update before it is read.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_yuyue_center).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("张三", text(form, R.id.tv_jizhen_name));
		assertEquals("复诊", text(form, R.id.tv_jizhen_chu));
		click(form, R.id.header_right);
		waitToast("预约成功");
		started(form, TabHostActivity.class);

		// The reservation just made is taken from the top of PageContent, so the test relies on
		// the newest booking coming first.
		JSONObject held = reservations().getJSONArray("PageContent").getJSONObject(0);
		assertEquals("王明", held.getString("DoctorName"));
		assertEquals("13700000001", held.getString("PatientMobile"));
		assertEquals("耳鸣", held.getString("Description"));
		// IsFirstTime false matches the return visit picked in the popup.
		assertEquals(false, held.getBoolean("IsFirstTime"));
		String date = held.getString("Date").substring(0, 10);
		// If the AM half day had 5 places before booking, it must have 4 now.
		assertEquals(left(before, date, 0) - 1, left(calendar(101, 1), date, 0));
	}

	@Test
	public void fullSlotsEmptyFieldsAndShortPhonesAreRefused() throws Exception {
		user("13700000006");
		JSONObject half;
		// Books PM slots of department 102 until it finds a half day with a single period whose
		// Left was 1. Left was read before that booking, so the half day is now full.
		do {
			half = book(102, 0, 1);
		} while (half.getJSONArray("Periods").length() > 1 || half.getJSONArray("Periods").getJSONObject(0).getInt("Left") > 1);
		Intent fromHospitalHome = new Intent().putExtra("hospitalId", 1).putExtra("departmentId", 102).putExtra("huahaoTag", 1);
		SelectiveGuahaoTypeActivity type = open(SelectiveGuahaoTypeActivity.class, fromHospitalHome);
		click(type, R.id.rl_type_random); // any doctor of the department
		BookingRegisterActivity calendar = follow(type, BookingRegisterActivity.class);
		// The calendar labels days as MM-dd, so the yyyy-MM-dd date is cut to its last five
		// characters.
		TextView full = slot(calendar, half.getString("Date").substring(5), R.id.bt_pm);
		assertEquals("约满", full.getText().toString());
		full.performClick();
		assertEquals("预约已满，请选择其它日期", toast());
		// A full slot must start no screen.
		assertEquals(null, shadowOf(calendar).getNextStartedActivity());

		// Any other bookable PM slot goes on to the form, which shows no doctor because the random
		// type was chosen.
		slot(calendar, null, R.id.bt_pm).performClick();
		assertEquals("头颈外科", text(calendar, R.id.tv_hospital_kehsi));
		BookingDetialsActivity form = follow(calendar, BookingDetialsActivity.class);
		assertEquals("(无)", text(form, R.id.tv_yuyue_doctor));
		click(form, R.id.header_right);
		assertEquals("姓名不能为空", toast());
		DiseaseInfoActivity disease = open(DiseaseInfoActivity.class);
		click(disease, R.id.header_right);
		assertEquals("疾病名称不能为空！", toast());
		// yuyueTag "02" opens the editor for the phone; a ten-digit number is refused and the
		// screen stays open.
		ModificationYueyuDetialsActivity phone = open(ModificationYueyuDetialsActivity.class, new Intent().putExtra("yuyueTag", "02"));
		type(phone, R.id.tv_phone, "1370000000");
		click(phone, R.id.header_right);
		assertEquals("手机号格式不对", toast());
		assertTrue(!phone.isFinishing());
	}

	@Test
	public void myBookingsPageInAndOneIsShownPaidAndDeleted() throws Exception {
		// A fresh user, so that exactly five bookings exist; the list first shows four of them,
		// and pulling up loads the fifth.
		newUser();
		for (int i = 0; i < 5; i++) {
			book(101, 0, 0);
		}
		MyYuYueListActivity a = open(MyYuYueListActivity.class);
		ListView list = (ListView) a.findViewById(R.id.lv_comment);
		waitRows(list, 4);
		// Pulling with true loads the next page, and pulling with false reloads page 1.
		pull(a.findViewById(R.id.orderlist_scroll), true);
		waitRows(list, 5);
		assertEquals("北京安和医院", row(list, 0, R.id.tv_hospital_name));
		pull(a.findViewById(R.id.orderlist_scroll), false); // tapped while page 1 is on its way
		tapRow(list, 0);

		YuYueDetialsActivity detail = follow(a, YuYueDetialsActivity.class);
		waitFor(() -> text(detail, R.id.tv_yuyue_order_num).length() > 0);
		// The order code is kept to check the pay screen and to check that the deleted booking is
		// gone from the server.
		String code = text(detail, R.id.tv_yuyue_order_num);
		assertEquals("待就诊", text(detail, R.id.tv_yuyue_order_status));
		assertEquals("耳鼻喉科", text(detail, R.id.tv_yuyue_order_keshi));
		assertEquals("(暂无)", text(detail, R.id.tv_yuyue_order_doctor));
		assertEquals("张三", text(detail, R.id.tv_order_patient_name));
		click(detail, R.id.bt_order_pay);
		OrderPayActivity pay = follow(detail, OrderPayActivity.class);
		assertEquals("订单号：" + code, text(pay, R.id.tv_order_num));
		assertEquals("¥10.00", text(pay, R.id.tv_money));

		click(detail, R.id.bt_order_delete);
		waitFor(detail::isFinishing);
		assertEquals("订单删除成功", toast());
		JSONArray left = reservations().getJSONArray("PageContent");
		// Five bookings less the deleted one.
		assertEquals(4, reservations().getInt("TotalCount"));
		for (int i = 0; i < left.length(); i++) {
			assertTrue(!code.equals(left.getJSONObject(i).getString("ReservationCode")));
		}
		// Coming back reloads the list from page 1, so it shows four rows again.
		comeBack(a);
		waitRows(list, 4);
	}

	@Test
	public void retryWhileStillOfflineLeavesNoLoadingDialog() throws Exception {
		user("13700000006");
		HospitalListActivity hospitals = HospitalTest.hospitalList();
		// network(null) takes the network away and returns the previous info, which is restored at
		// the end.
		NetworkInfo network = network(null);
		pull(hospitals.findViewById(R.id.select_hosptial_scroll), false);
		// include_tv_agee is the retry control of each screen's empty view; noDialog checks that a
		// retry failing offline leaves no loading dialog behind.
		click(hospitals, R.id.include_tv_agee);
		noDialog();
		Intent in = new Intent().putExtra("startLatitude", "39.915").putExtra("startLongitude", "116.404");
		SearchHospitalActivity search = open(SearchHospitalActivity.class, in);
		type(search, R.id.et_hospitall_search, "北京");
		// The search is started through the keyboard's search action on the focused search field.
		shadowOf(search).setCurrentFocus(search.findViewById(R.id.et_hospitall_search));
		((TextView) search.findViewById(R.id.et_hospitall_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		click(search, R.id.include_tv_agee);
		noDialog();
		Intent department = new Intent().putExtra("hospitalId", 1).putExtra("departmentId", 101).putExtra("huahaoTag", 1);
		click(open(GuaHaoDoctorListrActivity.class, department), R.id.include_tv_agee);
		noDialog();
		click(open(MyYuYueListActivity.class), R.id.include_tv_agee);
		noDialog();
		click(open(LookReportActivity.class), R.id.include_tv_agee);
		noDialog();
		network(network);
	}

	@Test
	public void anHtmlErrorPageClosesTheLoadingDialogWithAMessage() throws Exception {
		user("13700000006");
		// A local server on a free port answers every path with 502 and an HTML page.
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", ex -> {
			byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes();
			ex.sendResponseHeaders(502, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		gateway.start();
		String calendar = AllStaticMessage.URL_GetRandomGuahao, details = AllStaticMessage.URL_GetHospitalDetails;
		// Both screens' URLs point at that server; the originals are restored in finally because
		// they are shared statics.
		AllStaticMessage.URL_GetRandomGuahao = AllStaticMessage.URL_GetHospitalDetails = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/api/x";
		try {
			open(BookingRegisterActivity.class, new Intent().putExtra("hospitalId", 1).putExtra("departmentId", 101));
			waitToast("网络请求失败!");
			noDialog();
			// Clears the first toast so the second wait sees a new one.
			ShadowToast.reset();
			open(HospitalDetailsActivity.class, new Intent().putExtra("hospitalId", 1));
			waitToast("网络请求失败!");
			noDialog();
		} finally {
			AllStaticMessage.URL_GetRandomGuahao = calendar;
			AllStaticMessage.URL_GetHospitalDetails = details;
			gateway.stop(0);
		}
	}

	@Test
	public void reportsByDatePageInAndRetryLoadsAfterANetworkFault() throws Exception {
		user("13700000006");
		NetworkInfo network = network(null);
		LookReportActivity a = open(LookReportActivity.class);
		// Offline, the screen shows its empty view with the network-fault text instead of a list.
		assertEquals("网络出现故障，请检查您的网络", text(a, R.id.tv_title_null));
		assertEquals(View.VISIBLE, a.findViewById(R.id.include_reportlist_null).getVisibility());

		network(network);
		click(a, R.id.include_tv_agee);
		ListView list = (ListView) a.findViewById(R.id.lv_comment);
		waitRows(list, 4);
		assertEquals(View.GONE, a.findViewById(R.id.include_reportlist_null).getVisibility());
		assertEquals("2024", row(list, 0, R.id.tv_year));
		assertEquals("05-06", row(list, 0, R.id.tv_date));
		// Builds the view of row 0 from the adapter to count the report sheets in its grid.
		GridView sheets = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.gv_hotter);
		assertEquals(2, sheets.getAdapter().getCount());
		PullToRefreshScrollView refresh = (PullToRefreshScrollView) a.findViewById(R.id.reportlist_scroll);
		pull(refresh, true);
		waitRows(list, 5);
		assertEquals("12-01", row(list, 4, R.id.tv_date));
		comeBack(a); // page 1 again, not page 2 once more
		waitRows(list, 4);
		pull(refresh, true);
		waitRows(list, 5);
		pull(refresh, true);
		// A third pull, past the last page, only shows the end toast and adds no rows.
		waitToast("已经结束了哦");
		assertEquals(5, rows(list));
	}
}
