/*
 * Walks the self-check flow from the body picture to the who-for screen. Choosing a body part
 * lists its symptoms; picking a symptom shows suspected diseases, whose ranking changes as
 * accompanying symptoms are ticked; confirming starts the who-for screen with the chosen symptom
 * data. Further tests cover the disease list's error panel and retry, which depend on swapping the
 * static list URL and on the network state. Another test covers a logged-out confirm, which
 * detours through login and then resumes.
 */
package com.ixmevia.patient.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.Activity_Login;
import com.ixmevia.patient.activity.DiseaseListActivity;
import com.ixmevia.patient.activity.ForWhoActivity;
import com.ixmevia.patient.activity.SelfInspectionActivity;
import com.ixmevia.patient.activity.SuspectedCaseActivity;
import com.ixmevia.patient.activity.User;
import com.ixmevia.patient.bean.EBHListBean;
import com.ixmevia.patient.url.AllStaticMessage;
import com.ixmevia.patient.view.FlowLayout;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SelfCheckTest extends ConsultBase {

	/**
	 * Reads the name from the adapter's item, not from a row view, so the rows need not be drawn.
	 */
	static String symptom(ListView list, int position) {
		return ((EBHListBean) list.getAdapter().getItem(position)).getName();
	}

	/** The suspected disease shown in a row: name and rate. */
	static String disease(LinearLayout rows, int row) {
		View r = rows.getChildAt(row);
		return ((TextView) r.findViewById(R.id.tv_bing_name)).getText() + " " + ((TextView) r.findViewById(R.id.tv_bing_num)).getText();
	}

	@Test
	public void bodyPartSymptomsAndSuspectedCasesLeadToChoosingWhoFor() {
		SelfInspectionActivity self = open(SelfInspectionActivity.class);
		click(self, R.id.rb_woman);
		// Choosing the woman's figure swaps the body picture. Its nose hotspot is clicked only
		// once it is shown.
		waitFor(() -> self.findViewById(R.id.iv_gril_nose).isShown());
		click(self, R.id.iv_gril_nose);
		DiseaseListActivity diseases = follow(self, DiseaseListActivity.class);
		ListView list = (ListView) diseases.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("鼻塞", "流涕"), Arrays.asList(symptom(list, 0), symptom(list, 1)));

		tapRow(list, 1);
		SuspectedCaseActivity cases = follow(diseases, SuspectedCaseActivity.class);
		FlowLayout accompanying = (FlowLayout) cases.findViewById(R.id.container);
		LinearLayout rows = (LinearLayout) cases.findViewById(R.id.ll_linearlayout);
		// The tag flow and the disease rows both load asynchronously. Waiting for three tags and
		// two rows together keeps the asserts off a half-filled screen.
		waitFor(() -> accompanying.getChildCount() == 3 && rows.getChildCount() == 2);
		assertEquals("流涕", text(cases, R.id.header_center));
		assertEquals("过敏性鼻炎 33%", disease(rows, 0));
		// ticking 头痛 makes 鼻窦炎 the likelier one
		assertEquals("头痛", ((TextView) accompanying.getChildAt(2)).getText().toString());
		// Ticking the third tag changes the ranking, and the next wait observes the new first row.
		accompanying.getChildAt(2).performClick();
		waitFor(() -> disease(rows, 0).equals("鼻窦炎 50%"));

		click(cases, R.id.tv_jb_ok);
		Intent forWho = started(cases, ForWhoActivity.class);
		// Only the ticked accompanying symptom is passed on. The main symptom goes as zhuName, and
		// buweiId arrives as a string.
		assertEquals(Arrays.asList("头痛"), forWho.getStringArrayListExtra("symptoms"));
		assertEquals("2", forWho.getStringExtra("buweiId"));
		assertEquals("流涕", forWho.getStringExtra("zhuName"));
	}

	@Test
	public void retryAfterAFailureLoadsTheSelectedTab() {
		DiseaseListActivity diseases = open(DiseaseListActivity.class, new Intent().putExtra("ebhType", "1"));
		ListView list = (ListView) diseases.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		String url = AllStaticMessage.URL_DiseaseList;
		// The list URL is a static field, so each failing endpoint is set here and the original is
		// restored in finally. Without the restore, later tests would keep loading the bad URL.
		AllStaticMessage.URL_DiseaseList = AllStaticMessage.URL_GBase + "/pages/drugs/4"; // an error page, not JSON
		try {
			click(diseases, R.id.rl_2);
			// Each tab click shows a loading dialog; the latest dialog closing marks the end of
			// that load.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			AllStaticMessage.URL_DiseaseList = AllStaticMessage.URL_Base + "/organs/gone"; // the server fails
			click(diseases, R.id.rl_3);
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the panel shows already
			assertTrue(diseases.findViewById(R.id.include_disease_data_null).isShown());
		} finally {
			AllStaticMessage.URL_DiseaseList = url;
		}
		// a retry while offline opens no loading dialog
		NetworkInfo online = network(null);
		click(diseases, R.id.include_tv_agee);
		noDialog();
		network(online);
		click(diseases, R.id.include_tv_agee);
		// The retry must reload the tab selected last, the third one, so its first symptom differs
		// from the first tab's.
		waitFor(() -> symptom(list, 0).equals("咽痛"));
		tapRow(list, 0);
		Intent next = started(diseases, SuspectedCaseActivity.class);
		// On this path buweiId goes on as an int extra, unlike the string the who-for screen
		// receives.
		assertEquals(3, next.getIntExtra("buweiId", 0));
		assertEquals("咽痛", next.getStringExtra("zhuName"));
	}

	@Test
	public void loggedOutUserLogsInBeforeChoosingWhoFor() throws Exception {
		// Builds an 11-digit number from the clock: nanoTime/1000 modulo 100000000 leaves at most
		// 8 digits, which are zero-padded. For example, 1234 gives 13600001234.
		String phone = String.format("136%08d", System.nanoTime() / 1000 % 100000000);
		signIn(phone, "pw1234");
		User.user_id = 0;
		// a first run: no launch has logged in by itself, so nothing is set to open after a login
		Field after = User.class.getDeclaredField("classAfterLogin");
		// The field is private and static, so it is made accessible and set to null on the class
		// itself.
		after.setAccessible(true);
		after.set(null, null);
		Intent in = new Intent().putExtra("zhuId", 6).putExtra("zhuName", "咽痛").putExtra("buweiId", 3);
		SuspectedCaseActivity cases = open(SuspectedCaseActivity.class, in);
		click(cases, R.id.tv_jb_ok);
		Intent login = shadowOf(cases).getNextStartedActivityForResult().intent;
		assertEquals(Activity_Login.class.getName(), login.getComponent().getClassName());
		// Going to login from here sets zizhenTag; the login result must clear it again.
		assertEquals("01", AllStaticMessage.zizhenTag);
		Activity_Login loginScreen = open(Activity_Login.class, login);
		type(loginScreen, R.id.loading_username_et, phone);
		type(loginScreen, R.id.loading_password_et, "pw1234");
		click(loginScreen, R.id.loading_bt);
		waitFor(loginScreen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(loginScreen).getResultCode());
		// The login result is delivered to the cases screen with the same request intent. The
		// screen must then start the who-for screen with the body part as a string.
		shadowOf(cases).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals("", AllStaticMessage.zizhenTag);
		assertEquals("3", started(cases, ForWhoActivity.class).getStringExtra("buweiId"));
	}
}
