/*
 * Tests the doctor lists: recommended doctors with city and body-part filters, keyword search, the
 * followed-doctors list, and the offline retry shared by these screens and the details and comment
 * screens. Pulling up appends the next page; pulling down reloads page 1. Taps made during a
 * reload still hit the rows already shown. Filter popups are reached through the application
 * shadow's latest popup window.
 */
package com.ixmevia.patient.doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.CommentListActivity;
import com.ixmevia.patient.activity.DoctorDetailsActivity;
import com.ixmevia.patient.activity.FindProfessorActivity;
import com.ixmevia.patient.activity.MyDoctorListActivity;
import com.ixmevia.patient.activity.SearchDoctorActivity;
import com.ixmevia.patient.bean.HospitalBigCityBean;
import com.ixmevia.patient.bean.ShouyeDoctorBean;
import com.ixmevia.patient.pulltorefresh.PullToRefreshScrollView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DoctorListTest extends DoctorsBase {

	static PopupWindow popup() {
		// Returns the popup shown last in the app, so it is only meaningful right after the click
		// that opens a popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void recommendedDoctorsPageFilterByCityAndPartAndOpen() {
		FindProfessorActivity find = open(FindProfessorActivity.class);
		ListView list = mainList(find);
		waitRows(list, 4);
		// Rows are drawn through the adapter so the first tag of each can be read. An empty entry
		// is a doctor whose tag layout has no children.
		assertEquals(Arrays.asList("#FFF0F2", "#EEF4FF", "", "#FFF0F2"), tagColours(list));
		pull(find.findViewById(R.id.fufei_scroll), true);
		// Pulling up appends page 2, taking four rows to eight. waitLoaded lets the pull finish
		// before the next one.
		waitRows(list, 8);
		waitLoaded(find.findViewById(R.id.fufei_scroll));
		// The sixth doctor's id is taken from the adapter before the pull-down, because the reload
		// returns the list to page 1.
		int sixth = ((ShouyeDoctorBean) list.getAdapter().getItem(5)).getId();
		pull(find.findViewById(R.id.fufei_scroll), false);
		tapRow(list, 5); // still shown while page 1 reloads
		assertEquals(sixth, started(find, DoctorDetailsActivity.class).getIntExtra("doctorId", -1));
		waitRows(list, 4);
		waitLoaded(find.findViewById(R.id.fufei_scroll));

		click(find, R.id.rl_all_diqu);
		ListView cities = (ListView) popup().getContentView().findViewById(R.id.lv_doctor_listview);
		waitFor(() -> rows(cities) > 0);
		// The city's index is not fixed, so the adapter is scanned by name until that city is
		// found.
		int guangzhou = 0;
		while (!((HospitalBigCityBean) cities.getAdapter().getItem(guangzhou)).getName().equals("广州市")) {
			guangzhou++;
		}
		tapRow(cities, guangzhou);
		waitFor(() -> column(list, R.id.item_tv_doctor_name).equals(Arrays.asList("赵强", "孙丽")));
		waitLoaded(find.findViewById(R.id.fufei_scroll));
		assertEquals("广州市", text(find, R.id.textView1));

		click(find, R.id.rl_all_buwei);
		// The body-part popup holds plain views rather than a list, so the ear entry is clicked
		// directly. Its filter applies on top of the chosen city.
		popup().getContentView().findViewById(R.id.tv_ear).performClick();
		waitFor(() -> column(list, R.id.item_tv_doctor_name).equals(Arrays.asList("赵强")));
		assertEquals("耳部", text(find, R.id.textView2));
		tapRow(list, 0);
		assertEquals(6, started(find, DoctorDetailsActivity.class).getIntExtra("doctorId", -1));
	}

	@Test
	public void searchDoctorsByKeywordPaged() {
		SearchDoctorActivity search = open(SearchDoctorActivity.class);
		EditText keyword = (EditText) search.findViewById(R.id.et_doctor_search);
		shadowOf(search).setCurrentFocus(keyword); // the user tapped into the field
		// An empty keyword is refused with a toast before any search starts.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索条件", toast());

		keyword.setText("北京");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView list = mainList(search);
		waitRows(list, 4);
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) search.findViewById(R.id.search_docotor_scroll);
		pull(scroll, true);
		waitRows(list, 5);
		// Page 1 gives four rows and page 2 one more, five in all. A third pull finds nothing,
		// toasts the end message and keeps five rows.
		assertEquals(Arrays.asList("王明", "李华", "张伟", "刘芳", "陈静"), column(list, R.id.item_tv_doctor_name));
		pull(scroll, true);
		waitToast("已经结束了哦");
		assertEquals(5, rows(list));
		pull(scroll, false);
		tapRow(list, 4); // still shown while page 1 reloads
		assertEquals(5, started(search, DoctorDetailsActivity.class).getIntExtra("doctorId", -1));
		waitRows(list, 4);
		waitLoaded(scroll);
	}

	@Test
	public void retryWhileOfflineLeavesNoLoadingDialog() {
		// With no network, every screen's retry must show the network-error title and leave no
		// dialog shown. The class name labels any failing assertion.
		network(null);
		for (Activity a : Arrays.asList(open(DoctorDetailsActivity.class, "doctorId", 1), open(FindProfessorActivity.class),
				open(SearchDoctorActivity.class), open(MyDoctorListActivity.class), open(CommentListActivity.class, "doctorId", 1))) {
			click(a, R.id.include_tv_agee);
			assertEquals(a.getLocalClassName(), "网络出现故障，请检查您的网络", text(a, R.id.tv_title_null));
			assertTrue(a.getLocalClassName(), ShadowDialog.getShownDialogs().isEmpty());
		}
	}

	@Test
	public void myDoctorsPagedOpenAndGoneAfterUnfollowAndRefresh() throws Exception {
		int user = newUser();
		MyDoctorListActivity none = open(MyDoctorListActivity.class);
		waitFor(() -> "你还没有关注医生，请先关注！".equals(text(none, R.id.tv_title_null)));

		for (int id = 1; id <= 5; id++) {
			// Follows doctors 1 to 5 on the server directly. A fresh screen is then built through
			// a controller so it can be paused and restarted later.
			backend("/api/followedDoctors/add", "UserId", user + "", "DoctorUid", id + "");
		}
		ActivityController<MyDoctorListActivity> screen = Robolectric.buildActivity(MyDoctorListActivity.class,
				intent(MyDoctorListActivity.class)).setup();
		MyDoctorListActivity mine = screen.get();
		ListView list = (ListView) mine.findViewById(R.id.lv_comment);
		waitRows(list, 4);
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) mine.findViewById(R.id.my_hospital_scroll);
		pull(scroll, true);
		waitRows(list, 5);
		waitLoaded(scroll);
		// The list runs newest first, so follows 1 to 5 show as 5, 4, 3, 2, 1, and row 1 is doctor
		// 4.
		assertEquals(Arrays.asList("陈静", "刘芳", "张伟", "李华", "王明"), column(list, R.id.tv_mydoctor_name));
		assertEquals(Arrays.asList("#EEF4FF", "#FFF0F2", "", "#EEF4FF", "#FFF0F2"), tagColours(list));
		tapRow(list, 1);
		Intent toDetails = started(mine, DoctorDetailsActivity.class);
		assertEquals(4, toDetails.getIntExtra("doctorId", -1));
		// The list is stopped while details unfollows doctor 4. Restarting and resuming it must
		// reload the list without that doctor.
		screen.pause().stop();
		DoctorDetailsActivity details = open(DoctorDetailsActivity.class, toDetails);
		waitFor(() -> icon(details) == R.drawable.new_doctor_gz_chick);
		click(details, R.id.rl_attention);
		waitFor(() -> icon(details) == R.drawable.new_doctor_gz_nochick);
		screen.restart().resume();
		waitFor(() -> column(list, R.id.tv_mydoctor_name).equals(Arrays.asList("陈静", "张伟", "李华", "王明")));

		backend("/api/followedDoctors/removebydoctor", "UserId", user + "", "DoctorUid", "2");
		// After doctor 2 is removed on the server, a pull refresh reloads the list. The tap still
		// hits the old row 0, doctor 5, before the rows change.
		scroll.doPullRefreshing();
		tapRow(list, 0); // still shown while the list reloads
		assertEquals(5, started(mine, DoctorDetailsActivity.class).getIntExtra("doctorId", -1));
		waitFor(() -> column(list, R.id.tv_mydoctor_name).equals(Arrays.asList("陈静", "张伟", "王明")));
		waitLoaded(scroll);
	}
}
