/*
 * Drives the login and password-reset screens end to end against the test backend. logIn is the
 * shared step: it clears User.user_id, fills phone and password on Activity_Login, taps the button
 * and returns the class name of the activity that was started next, so callers can assert where
 * login led. SettingsTest reuses it. Each test first creates an account for a fresh phone with
 * signIn, so no test depends on another's account. The reset test reads the SMS code from the
 * backend's /sms record for that phone, because the screen never fills it in.
 */
package com.ixmevia.patient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.Activity_Login;
import com.ixmevia.patient.activity.Activity_Reset_Pswd;
import com.ixmevia.patient.activity.CallResult;
import com.ixmevia.patient.activity.Server;
import com.ixmevia.patient.activity.TabHostActivity;
import com.ixmevia.patient.activity.User;
import com.ixmevia.patient.url.AllStaticMessage;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 3 and 4: log in with phone and password (Activity_Login, User), reset the password by SMS code. */
public class LoginTest extends AccountCase {

	/** Logs in through the login screen and returns the screen it opened next. */
	static String logIn(String phone, String password) {
		// Cleared first so that a user_id left over from an earlier test cannot make a failed
		// login look like a success; the wrong-password test relies on it staying 0.
		User.user_id = 0;
		Activity_Login login = open(Activity_Login.class);
		type(login, R.id.loading_username_et, phone);
		type(login, R.id.loading_password_et, password);
		click(login, R.id.loading_bt);
		// The name of the next started screen tells success from failure: the tabs after a good
		// login, Activity_Login again after a wrong password, as the wrong-password test expects.
		return waitStarted(login).getComponent().getClassName();
	}

	@Test
	public void loginOpensTabsAndIsSavedForTheNextStart() throws Exception {
		String phone = newPhone();
		int id = signIn(phone, "pw1234");
		assertEquals(TabHostActivity.class.getName(), logIn(phone, "pw1234"));
		// The id stored by the login screen must equal the one registration returned, which proves
		// the same account was logged in.
		assertEquals(id, User.user_id);
		// the login is saved (phone and token) for the next start, which logs in with it (StartTest)
		JSONObject saved = new JSONObject(new String(Files.readAllBytes(
				new File(RuntimeEnvironment.getApplication().getFilesDir(), "app.dat").toPath())));
		assertEquals(phone, saved.getString("user_name"));
		assertEquals("token", saved.getString("login_method"));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		String phone = newPhone();
		signIn(phone, "pw1234");
		assertEquals(Activity_Login.class.getName(), logIn(phone, "nope"));
		// The toast must equal the error the server gives when login is called directly with the
		// same credentials, so the screen shows the server's text unchanged.
		assertEquals(login(phone, "nope").getError(), toast());
		assertEquals(0, User.user_id);
	}

	@Test
	public void answerWithoutTheServersCodeIsAFailure() {
		// a 200 answer that is not JSON (here a picture), and JSON without "code"
		CallResult notJson = Server.request(AllStaticMessage.URL_GBase + "/img/x.png", null, false, null);
		// The picture path answers 200 with a body that is not JSON; CallResult turns the parse
		// exception into a failed result whose error is the exception text, instead of throwing.
		assertFalse(notJson.isOK());
		assertTrue(notJson.getError().startsWith("org.json.JSONException"));
		// isOK depends on the "code" key: JSON without it fails, while code 0 with an empty
		// message and empty data passes.
		assertFalse(new CallResult("{\"message\":\"m\"}").isOK());
		assertTrue(new CallResult("{\"code\":0,\"message\":\"\",\"data\":{}}").isOK());
	}

	@Test
	public void resetBySmsCodeThenLogInWithTheNewPassword() throws Exception {
		String phone = newPhone();
		int id = signIn(phone, "old123");
		Activity_Reset_Pswd reset = open(Activity_Reset_Pswd.class);
		type(reset, R.id.loading_username_et, phone);
		click(reset, R.id.btn_sms);
		waitToast("短信已发送至您的手机");
		// The code field stays empty after sending, so the real code is fetched from the backend's
		// /sms record.
		assertEquals("", text(reset, R.id.loading_sms_et));
		type(reset, R.id.loading_sms_et, backend("/sms/" + phone).getString("Code"));
		type(reset, R.id.loading_password1_et, "new456");
		click(reset, R.id.regist_bt);
		// The reset screen finishes on success; waiting for that before reading the toast avoids
		// reading it too early.
		waitFor(reset::isFinishing);
		assertEquals("密码修改成功", toast());
		// Reaching the tabs with the new password, as the same user id, proves the reset changed
		// this account's password.
		assertEquals(TabHostActivity.class.getName(), logIn(phone, "new456"));
		assertEquals(id, User.user_id);
	}
}
