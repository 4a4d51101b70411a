/*
 * Runs registration on Activity_Regist against the backend. The test requests an SMS code, waits
 * for the countdown on the button, types the code read from the backend's /sms record and a
 * password, then submits. Success must finish the screen with RESULT_OK and leave an account the
 * backend login accepts. An empty phone or a wrong code must be refused without finishing the
 * screen.
 */
package com.ixmevia.patient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.Activity_Regist;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: register with an SMS code (Activity_Regist). */
public class RegisterTest extends AccountCase {

	@Test
	public void registerWithSmsCode() throws Exception {
		Activity_Regist regist = open(Activity_Regist.class);
		String phone = newPhone();
		type(regist, R.id.loading_username_et, phone);
		click(regist, R.id.btn_sms);
		// Button text ending in the seconds suffix shows the countdown has started after the send
		// request.
		waitFor(() -> text(regist, R.id.btn_sms).endsWith("秒"));
		// the code is texted to the phone and not filled in from the server's answer
		assertEquals("短信已发送至您的手机", toast());
		assertEquals("", text(regist, R.id.loading_sms_et));
		type(regist, R.id.loading_sms_et, backend("/sms/" + phone).getString("Code"));
		type(regist, R.id.loading_password1_et, "abc123");
		click(regist, R.id.regist_bt);
		waitFor(regist::isFinishing);
		assertEquals("注册成功.", toast());
		assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
		// Confirms the account exists by logging in through the backend helper directly.
		assertTrue(login(phone, "abc123").isOK());
	}

	@Test
	public void emptyPhoneOrWrongCodeIsRefused() {
		Activity_Regist regist = open(Activity_Regist.class);
		click(regist, R.id.btn_sms);
		assertEquals("手机号不能为空", toast());
		type(regist, R.id.loading_username_et, newPhone());
		// A fixed wrong code, which the backend rejects; the failure toast carries the server's
		// reason.
		type(regist, R.id.loading_sms_et, "000000");
		type(regist, R.id.loading_password1_et, "abc123");
		click(regist, R.id.regist_bt);
		waitToast("注册失败！\n验证码错误");
		// the loading dialog is closed after a failed register too
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(regist.isFinishing());
	}
}
