/*
 * Tests the screen that picks whom a consultation is for: listing the user and the people added,
 * adding someone through AddOthersActivity, deleting the checked person, refusing to go on with
 * nobody checked or with incomplete data, and starting offline. openForWho opens it with the
 * extras the suspected-case screen passes, and the first test follows those extras on to the
 * question screen.
 */
package com.ixmevia.patient.consult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.AddOthersActivity;
import com.ixmevia.patient.activity.ForWhoActivity;
import com.ixmevia.patient.activity.PersonalDataActivity;
import com.ixmevia.patient.activity.QuestionDescriptionActivity;
import com.ixmevia.patient.activity.Server;
import com.ixmevia.patient.bean.ForWhoBean;
import com.ixmevia.patient.url.AllStaticMessage;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ForWhoTest extends ConsultBase {

	/** The screen as the suspected-case screen opens it, with its people loaded. */
	ForWhoActivity openForWho() {
		// These extras must reach QuestionDescriptionActivity unchanged.
		Intent in = new Intent().putStringArrayListExtra("symptoms", new ArrayList<>(Arrays.asList("头痛")))
				.putExtra("buweiId", "2").putExtra("zhuName", "流涕").putExtra("tag", "01");
		ForWhoActivity forWho = open(ForWhoActivity.class, in);
		// The adapter is set only once the people are loaded.
		waitFor(() -> people(forWho).getAdapter() != null);
		return forWho;
	}

	static ListView people(Activity forWho) {
		return (ListView) forWho.findViewById(R.id.listview);
	}

	static ForWhoBean person(Activity forWho, int row) {
		return (ForWhoBean) people(forWho).getAdapter().getItem(row);
	}

	/** Taps a person's row (the adapter's single choice). */
	static void check(Activity forWho, int row) {
		// A fresh row view's click is what the adapter's single choice reacts to.
		people(forWho).getAdapter().getView(row, null, people(forWho)).performClick();
	}

	@Test
	public void addSomeoneAndConsultForThem() {
		ForWhoActivity forWho = openForWho();
		assertEquals("本人", person(forWho, 0).getCallName());
		click(forWho, R.id.tv_add_user);
		// Add is started for a result, so the result is handed back by hand once the add screen
		// has finished.
		Intent add = shadowOf(forWho).getNextStartedActivityForResult().intent;
		AddOthersActivity others = open(AddOthersActivity.class, add);
		type(others, R.id.et_user_name, "李四");
		click(others, R.id.tv_boy);
		type(others, R.id.et_user_age, "30");
		click(others, R.id.bt_ok_add);
		waitFor(others::isFinishing);
		shadowOf(forWho).receiveResult(add, Activity.RESULT_OK, shadowOf(others).getResultIntent());
		// Locally the new person comes back as row 0; the reloaded list puts him second, after 本人.
		assertEquals(30, person(forWho, 0).getAge());
		// the server keeps him: the list opened again shows him
		ForWhoActivity again = openForWho();
		assertEquals("李四", person(again, 1).getCallName());
		assertEquals(30, person(again, 1).getAge());

		// Row 0 is now 李四, so the question gets his name, sex 1 from tv_boy and age 30.
		check(forWho, 0);
		click(forWho, R.id.bt_ok_add);
		Intent question = started(forWho, QuestionDescriptionActivity.class);
		assertEquals("李四", question.getStringExtra("name"));
		assertEquals(1, question.getIntExtra("sex", 0));
		assertEquals(30, question.getIntExtra("age", 0));
		assertEquals("流涕", question.getStringExtra("zhuName"));
		assertEquals("2", question.getStringExtra("buweiId"));
		assertEquals(Arrays.asList("头痛"), question.getStringArrayListExtra("symptoms"));
	}

	@Test
	public void deleteRemovesTheCheckedPersonOnly() {
		// Adds 张三 straight through the backend so the list opens with two people.
		Server.request(AllStaticMessage.URL_AddPeopleMsg.replace("{userid}", userId + ""),
				new String[] { "CallName", "张三", "Gender", "2", "Age", "40" }, true, null);
		ForWhoActivity forWho = openForWho();
		assertEquals(2, people(forWho).getAdapter().getCount());
		click(forWho, R.id.iv_header_right);
		// Delete with nothing checked only shows a prompt.
		assertEquals("请选择要删除对象", toast());

		// Resetting lets the count that follows cover only the delete's toasts.
		ShadowToast.reset();
		check(forWho, 1);
		click(forWho, R.id.iv_header_right);
		waitFor(() -> people(forWho).getAdapter().getCount() == 1);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("删除成功！", toast());
		assertEquals("本人", person(openForWho(), 0).getCallName());
		// Reopened lists show the server kept only the user.
		assertEquals(1, people(openForWho()).getAdapter().getCount());
	}

	@Test
	public void nobodyOrAnIncompletePersonDoesNotGoOn() {
		ForWhoActivity forWho = openForWho();
		click(forWho, R.id.bt_ok_add);
		assertEquals("请选择为谁问诊", toast());
		// the user's own age and sex are not filled in yet
		check(forWho, 0);
		click(forWho, R.id.bt_ok_add);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您的个人信息不完善，请完善个人信息", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The confirm opens personal data for a result with wanshan 01.
		idle();
		Intent personal = shadowOf(forWho).getNextStartedActivityForResult().intent;
		assertEquals(PersonalDataActivity.class.getName(), personal.getComponent().getClassName());
		assertEquals("01", personal.getStringExtra("wanshan"));
	}

	@Test
	public void offlineStartRetryConfirmAndAddThenTheListOnceOnline() {
		// network(null) goes offline and returns the previous state so it can be restored.
		NetworkInfo online = network(null);
		ForWhoActivity forWho = open(ForWhoActivity.class);
		click(forWho, R.id.include_tv_agee); // retry, still offline: no loading dialog left up
		noDialog();
		// Offline, going on still requires a choice, and a returned add result is taken without
		// the list ever having loaded.
		click(forWho, R.id.bt_ok_add);
		assertEquals("请选择为谁问诊", toast());
		click(forWho, R.id.tv_add_user);
		Intent add = shadowOf(forWho).getNextStartedActivityForResult().intent;
		shadowOf(forWho).receiveResult(add, Activity.RESULT_OK, new Intent().putExtra("name", "李四"));

		network(online);
		// Cycling through restart reloads the list now the network is back, which hides the
		// no-data view.
		screens.get(forWho).pause().stop().restart().start().resume();
		waitFor(() -> people(forWho).getAdapter() != null);
		assertEquals(View.VISIBLE, people(forWho).getVisibility());
		assertEquals(View.GONE, forWho.findViewById(R.id.include_peoplelist_data_null).getVisibility());
	}
}
