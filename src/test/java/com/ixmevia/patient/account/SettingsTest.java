/*
 * Tests the password change and the settings screen. change opens ModificationPswActivity, fills
 * in the old password, the new one and its repeat, taps OK and returns the screen for the caller
 * to inspect. assertPage taps a settings row, follows to AboutWebActivity and waits until its
 * WebView has loaded a URL, which must be the base URL plus the page path. The last test logs in
 * by phone, so no bind row is shown, and ends with logout, which must end the app and blank the
 * saved password in app.dat.
 */
package com.ixmevia.patient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.AboutWebActivity;
import com.ixmevia.patient.activity.ModificationPswActivity;
import com.ixmevia.patient.activity.MySetActivity;
import com.ixmevia.patient.url.AllStaticMessage;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 8: change password (ModificationPswActivity) and the settings (MySetActivity, AboutWebActivity, log out). */
public class SettingsTest extends AccountCase {

	private static ModificationPswActivity change(String old, String password, String repeat) {
		ModificationPswActivity psw = open(ModificationPswActivity.class);
		type(psw, R.id.et_old_pwd, old);
		type(psw, R.id.et_new_pwd, password);
		type(psw, R.id.et_znew_pwd, repeat);
		click(psw, R.id.bt_ok_pwd);
		return psw;
	}

	@Test
	public void changePassword() throws Exception {
		// loggedIn returns the phone; the change calls below assume its password is 123456.
		String phone = loggedIn();
		ModificationPswActivity psw = change("123456", "654321", "654321");
		waitFor(psw::isFinishing);
		assertEquals("密码修改成功", toast());
		assertTrue(login(phone, "654321").isOK());
	}

	@Test
	public void changePasswordRefusesAMismatchOrAWrongOldPassword() throws Exception {
		loggedIn();
		// A mismatch is caught on the screen itself, so its toast is read at once; a wrong old
		// password needs the server, so that toast is waited for.
		change("123456", "654321", "654322");
		assertEquals("两次密码不一致", toast());
		change("bad", "654321", "654321");
		waitToast("原密码错误");
	}

	/** The row opens the page the server's settings name (data.json). */
	private static void assertPage(MySetActivity set, int row, String page) {
		click(set, row);
		AboutWebActivity about = follow(set, AboutWebActivity.class);
		WebView web = (WebView) about.findViewById(R.id.webview);
		// The page URL is loaded only after the screen gets its settings, so the test waits for
		// any load before comparing.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(AllStaticMessage.URL_GBase + page, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void settingsOpenTheirPagesAndLogOutEndsTheApp() throws Exception {
		String phone = newPhone();
		signIn(phone, "pw1234");
		LoginTest.logIn(phone, "pw1234");
		MySetActivity set = open(MySetActivity.class);
		// For a phone login the method row shows the phone number, and the bind-phone row is
		// hidden.
		assertEquals(phone, text(set, R.id.tv_mothed));
		assertEquals(View.GONE, set.findViewById(R.id.rl_pinless_phone).getVisibility());
		click(set, R.id.rl_set_pwd);
		started(set, ModificationPswActivity.class);
		assertPage(set, R.id.rl_about_us, "/pages/about");
		assertPage(set, R.id.rl_user_tiaokuan, "/pages/agreement");

		click(set, R.id.bt_set_delete);
		// The positive button of the logout dialog must end the app.
		assertExits(() -> press(DialogInterface.BUTTON_POSITIVE));
		assertTrue(set.isFinishing());
		// the saved login is cleared, so the next start does not log in
		File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app.dat");
		// An empty user_pswd is what keeps the next start from logging in.
		assertEquals("", new JSONObject(new String(Files.readAllBytes(saved.toPath()))).getString("user_pswd"));
	}
}
