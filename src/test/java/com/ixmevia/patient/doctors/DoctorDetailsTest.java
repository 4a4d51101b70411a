/*
 * Exercises the doctor details, comment list and evaluation screens against the backend. Each test
 * creates the data it needs through DoctorsBase helpers, opens a screen with its caller's extras,
 * waits for asynchronous loads, and compares what is shown with the server's JSON. The details
 * test also toggles following and checks the intent each button starts. Other tests cover the
 * logged-out and not-offered branches, comment paging, and the rules and storage of an evaluation.
 */
package com.ixmevia.patient.doctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.Activity_Login;
import com.ixmevia.patient.activity.BookingRegisterActivity;
import com.ixmevia.patient.activity.CommentListActivity;
import com.ixmevia.patient.activity.DoctorDetailsActivity;
import com.ixmevia.patient.activity.DoctorEvaluateActivity;
import com.ixmevia.patient.activity.ForWhoActivity;
import com.ixmevia.patient.activity.TabHostActivity;
import com.ixmevia.patient.view.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class DoctorDetailsTest extends DoctorsBase {

	/**
	 * Collects the text of every child of a FlowLayout in order. A child that is not a TextView
	 * fails the cast in text(View).
	 */
	static List<String> tags(Activity a, int id) {
		FlowLayout flow = (FlowLayout) a.findViewById(id);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < flow.getChildCount(); i++) {
			l.add(text(flow.getChildAt(i)));
		}
		return l;
	}

	static DoctorDetailsActivity details(int doctorId) {
		DoctorDetailsActivity d = open(DoctorDetailsActivity.class, "doctorId", doctorId);
		// The screen counts as loaded when the name and at least one comment row are shown, or
		// when the empty-comments title has text. A doctor with no comments can only satisfy the
		// second condition.
		waitFor(() -> !text(d, R.id.tv_doctor_name).isEmpty() && rows((ListView) d.findViewById(R.id.lv_comment)) > 0
				|| !text(d, R.id.tv_title_null).isEmpty());
		return d;
	}

	@Test
	public void detailsShowProfileFollowToggleAndLeadOn() throws Exception {
		int user = newUser();
		JSONObject server = backend("/api/doctors/1/foruser", "userId", user + "");
		DoctorDetailsActivity d = details(1);
		assertEquals("王明", text(d, R.id.tv_doctor_name));
		assertEquals("北京安和医院", text(d, R.id.tv_doctor_hospital));
		// Ranking and pre-evaluations come from the foruser response for this user, so the
		// expected values are read from it rather than fixed.
		assertEquals(server.getString("Ranking"), text(d, R.id.tv_good));
		assertEquals("名医", text(((LinearLayout) d.findViewById(R.id.ll_linearlayout)).getChildAt(0)));
		assertEquals("#EEF4FF", tagColour(details(2).findViewById(R.id.ll_linearlayout)));
		assertEquals("#FFF0F2", tagColour(d.findViewById(R.id.ll_linearlayout)));
		JSONArray pre = server.getJSONArray("Preevaluations");
		// Each pre-evaluation tag reads as its content followed by its count in parentheses; for
		// example, a count of 4 ends in "(4)".
		assertEquals(pre.getJSONObject(0).getString("Content") + "(" + pre.getJSONObject(0).getInt("Count") + ")",
				tags(d, R.id.doctor_details_evaluate).get(0));
		assertEquals(3, rows((ListView) d.findViewById(R.id.lv_comment)));

		// The follow icon is identified by the resource it was created from. Following puts doctor
		// 1 on the server's list, and unfollowing empties the list with a toast.
		assertEquals(R.drawable.new_doctor_gz_nochick, icon(d));
		click(d, R.id.rl_attention);
		waitFor(() -> icon(d) == R.drawable.new_doctor_gz_chick);
		assertEquals(Arrays.asList(1), followed(user));
		click(d, R.id.rl_attention);
		waitFor(() -> icon(d) == R.drawable.new_doctor_gz_nochick);
		assertEquals("取消关注成功", toast());
		assertTrue(followed(user).isEmpty());

		click(d, R.id.tv_start_consult);
		Intent consult = started(d, ForWhoActivity.class);
		assertEquals(1, consult.getIntExtra("DoctorId", -1));
		assertEquals("王明", consult.getStringExtra("DoctorName"));
		// The details screen passes length "3" to the who-for screen, while the home screen passes
		// "1".
		assertEquals("3", consult.getStringExtra("length"));
		click(d, R.id.tv_yuyue);
		Intent booking = started(d, BookingRegisterActivity.class);
		assertEquals(server.getInt("DepartmentId"), booking.getIntExtra("departmentId", -1));
		assertEquals(1, booking.getIntExtra("hospitalId", -1));
		assertEquals(1, booking.getIntExtra("doctorId", -1));
		click(d, R.id.rl_all_pinglun);
		assertEquals(1, started(d, CommentListActivity.class).getIntExtra("doctorId", -1));
		tapRow((ListView) d.findViewById(R.id.lv_comment), 0);
		// pjList sets how the evaluation screen opens: "01" from a details comment row, "03" from
		// the comment list, "02" from the chat's form.
		assertEquals("01", started(d, DoctorEvaluateActivity.class).getStringExtra("pjList"));
	}

	@Test
	public void detailsAskLoginAndTellWhatADoctorDoesNotOffer() throws Exception {
		// Doctor 4 has no comments and offers neither booking nor free consults. While logged out,
		// the follow and consult taps go to login before any of that is checked.
		DoctorDetailsActivity d = details(4);
		assertEquals("该医生暂无评论", text(d, R.id.tv_title_null));
		click(d, R.id.rl_attention);
		started(d, Activity_Login.class);
		click(d, R.id.tv_start_consult);
		started(d, Activity_Login.class);
		click(d, R.id.tv_yuyue);
		assertEquals("该医生暂未开通预约挂号功能！", toast());
		// Once newUser has set up a user, the consult tap reaches the doctor's own check and
		// toasts instead of opening login.
		newUser();
		click(d, R.id.tv_start_consult);
		assertEquals("该医生暂未开通免费咨询功能！", toast());
	}

	@Test
	public void commentsPagedAndOneOpensReadOnly() throws Exception {
		int user = newUser();
		String path = "/api/evaluations/doctors/2/pages/1/size/15";
		// Tops the doctor's evaluations up to at least 16, so that a second page of 15 exists. If
		// 16 or more are already there, the loop adds none.
		for (int n = backend(path).getInt("TotalCount"); n < 16; n++) {
			evaluated(user, consult(user, 2), "评价" + n);
		}
		int total = backend(path).getInt("TotalCount");
		CommentListActivity comments = open(CommentListActivity.class, "doctorId", 2);
		ListView list = mainList(comments);
		waitRows(list, 15);
		pull(comments.findViewById(R.id.comment_list_scroll), true);
		// Pulling up appends page 2, so the row count is the total capped at two pages. For
		// example, 16 in all gives 16 rows and 40 gives 30.
		waitRows(list, Math.min(total, 30));

		String content = column(list, R.id.item_user_comment_content).get(0);
		pull(comments.findViewById(R.id.comment_list_scroll), false);
		tapRow(list, 0); // still shown while page 1 reloads
		Intent open = started(comments, DoctorEvaluateActivity.class);
		assertEquals("03", open.getStringExtra("pjList"));
		// The pull-down replaced the list with page 1 again, so it drops back to 15 rows.
		waitRows(list, 15);
		DoctorEvaluateActivity look = open(DoctorEvaluateActivity.class, open);
		// The read-only form loads the evaluation itself. Its text must equal the first row's
		// content captured before the refresh, with submit hidden and the text field not
		// focusable.
		waitFor(() -> content.equals(text(look, R.id.et_evaluate_content)));
		assertEquals(View.GONE, look.findViewById(R.id.bt_ok_commit).getVisibility());
		assertFalse(look.findViewById(R.id.et_evaluate_content).isFocusable());
	}

	/** The evaluation form as the chat opens it when the doctor ends the consult. */
	static DoctorEvaluateActivity evaluate(int consult, int doctor) {
		// The extras mirror what the chat sends: mode "02", the consult id and the doctor as
		// targetId. The wait is for the tag flow, which fills once the tags have loaded.
		DoctorEvaluateActivity e = open(DoctorEvaluateActivity.class, "pjList", "02", "consultid", consult, "targetId", doctor);
		waitFor(() -> ((FlowLayout) e.findViewById(R.id.fl_evaluate)).getChildCount() > 0);
		return e;
	}

	@Test
	public void evaluatingAFinishedConsultIsStoredAndShownAfterwards() throws Exception {
		int user = newUser();
		DoctorEvaluateActivity e = evaluate(consult(user, 7), 7);
		FlowLayout flow = (FlowLayout) e.findViewById(R.id.fl_evaluate);
		// Six tags appear in this order. Children 1 and 3, the second and fourth tags, are the
		// ones ticked below and later shown back.
		assertEquals(Arrays.asList("态度好", "回复及时", "讲解清楚", "很专业", "有耐心", "回复慢"), tags(e, R.id.fl_evaluate));
		click(e, R.id.ll_good);
		flow.getChildAt(1).performClick();
		flow.getChildAt(3).performClick();
		type(e, R.id.et_evaluate_content, "回复很及时，讲得明白");
		click(e, R.id.bt_ok_commit);
		started(e, TabHostActivity.class);
		assertEquals("评价成功", toast());

		JSONObject stored = backend("/api/evaluations/doctors/7/pages/1/size/100").getJSONArray("PageContent").getJSONObject(0);
		assertEquals("回复很及时，讲得明白", stored.getString("Content"));
		// Tapping ll_good is stored as Satisfaction 1.
		assertEquals(1, stored.getInt("Satisfaction"));
		DoctorEvaluateActivity look = open(DoctorEvaluateActivity.class, "pjList", "01", "evaluateId", stored.getInt("Id"));
		waitFor(() -> !tags(look, R.id.fl_evaluate).isEmpty());
		assertEquals("回复很及时，讲得明白", text(look, R.id.et_evaluate_content));
		// Opened by id in mode "01", the form shows the chosen rating's marker and only the tags
		// that were ticked.
		assertEquals(View.VISIBLE, look.findViewById(R.id.iv_good2).getVisibility());
		assertEquals(Arrays.asList("回复及时", "很专业"), tags(look, R.id.fl_evaluate));
	}

	@Test
	public void evaluationNeedsRatingAndTextAndIsTakenOnceAConsult() throws Exception {
		int user = newUser();
		int consult = consult(user, 11);
		// The consult is already evaluated on the server. After the form's two local checks pass,
		// the submit must be refused by the backend.
		evaluated(user, consult, "好");
		DoctorEvaluateActivity e = evaluate(consult, 11);
		click(e, R.id.bt_ok_commit);
		assertEquals("评价度不能为空", toast());
		click(e, R.id.ll_very_good);
		click(e, R.id.bt_ok_commit);
		assertEquals("评价内容不能为空", toast());
		type(e, R.id.et_evaluate_content, "再评一次");
		click(e, R.id.bt_ok_commit);
		waitToast("该问诊已评价");
		// When the server refuses, the form stays open instead of moving on to the tab host.
		assertFalse(e.isFinishing());
	}
}
