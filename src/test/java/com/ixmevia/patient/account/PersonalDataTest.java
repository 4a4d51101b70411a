/*
 * Exercises the personal data screen and its sex and age editors. The first test opens it with
 * wanshan "01" and waits for the name to load from the backend. For each editor it then captures
 * the intent the personal screen started, follows it, acts in the editor and hands the result back
 * with returnTo, checking the value shown. The second test opens the editors on their own and
 * checks their validation messages.
 */
package com.ixmevia.patient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.ModificationAgeActivity;
import com.ixmevia.patient.activity.ModificationSexActivity;
import com.ixmevia.patient.activity.PersonalDataActivity;
import com.ixmevia.patient.activity.User;

import org.junit.Test;

/** Job 7: personal data (PersonalDataActivity) with the sex and age screens. */
public class PersonalDataTest extends AccountCase {

	@Test
	public void showsTheUserAndTheSexAndAgeEditedThere() throws Exception {
		loggedIn();
		// opened as ForWhoActivity opens it, to complete the user's data
		PersonalDataActivity personal = open(PersonalDataActivity.class, new Intent().putExtra("wanshan", "01"));
		// The name arrives asynchronously; waiting for non-empty text avoids comparing it before
		// it has loaded.
		waitFor(() -> text(personal, R.id.tv_user_name).length() > 0);
		assertEquals(backend("/api/users/" + User.user_id).getString("DisplayName"), text(personal, R.id.tv_user_name));
		// A new account has no sex or age yet, so both fields show empty text.
		assertEquals("", text(personal, R.id.tv_user_sex));
		assertEquals("", text(personal, R.id.tv_user_age));

		click(personal, R.id.rl_set_sex);
		// The request is peeked, not consumed, so follow can still take it; returnTo needs it to
		// deliver the editor's result.
		Intent request = shadowOf(personal).peekNextStartedActivity();
		ModificationSexActivity sex = follow(personal, ModificationSexActivity.class);
		click(sex, R.id.tv_girl);
		click(sex, R.id.bt_ok_modifation_sex);
		returnTo(personal, request, sex);
		// Sex is shown as soon as the result returns, whereas the age below is waited for because
		// it shows up later.
		assertEquals("女", text(personal, R.id.tv_user_sex));

		click(personal, R.id.rl_set_age);
		request = shadowOf(personal).peekNextStartedActivity();
		ModificationAgeActivity age = follow(personal, ModificationAgeActivity.class);
		type(age, R.id.tv_age, "36");
		click(age, R.id.header_right);
		returnTo(personal, request, age);
		waitFor(() -> text(personal, R.id.tv_user_age).equals("36"));

		click(personal, R.id.header_left);
		// The left header button finishes the screen.
		assertTrue(personal.isFinishing());
	}

	@Test
	public void sexAndAgeScreensRefuseMissingOrBadInput() {
		ModificationSexActivity sex = open(ModificationSexActivity.class);
		click(sex, R.id.bt_ok_modifation_sex);
		assertEquals("请选择性别", toast());
		ModificationAgeActivity age = open(ModificationAgeActivity.class);
		// 151 is refused with the error toast; 36 was accepted in the other test.
		type(age, R.id.tv_age, "151");
		click(age, R.id.header_right);
		assertEquals("请输入的年龄有误，请重新输入", toast());
	}
}
