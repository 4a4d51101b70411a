/*
 * Covers third-party login through the QQ, Weibo and WeChat buttons, and binding a phone
 * afterwards. Each pass of the loop clears the user, taps one provider button and expects the new
 * account, which has no phone, to be sent to PinlessPhoneNumActivity. The id the app stored is
 * checked against what the backend returns for that provider's open id. bind enters a phone,
 * follows to the SMS screen, types the code read from the backend and waits for that screen to
 * finish. The account from the last pass, WeChat, is the one bound here and later rebound from
 * MySetActivity.
 */
package com.ixmevia.patient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.Activity_Login;
import com.ixmevia.patient.activity.MySetActivity;
import com.ixmevia.patient.activity.PinlessPhoneNumActivity;
import com.ixmevia.patient.activity.PinlessPhoneSMSActivity;
import com.ixmevia.patient.activity.TabHostActivity;
import com.ixmevia.patient.activity.User;

import org.junit.Test;

/** Job 5: QQ, Weibo and WeChat login (OtherLogin, User.login), binding a phone after it and from settings. */
public class OtherLoginTest extends AccountCase {

	/** Binds the phone from the bind screen through the SMS code screen; returns the code screen once it is done. */
	private static PinlessPhoneSMSActivity bind(PinlessPhoneNumActivity num, String phone) throws Exception {
		type(num, R.id.et_pinless_phone, phone);
		click(num, R.id.tv_pinless_phone);
		PinlessPhoneSMSActivity sms = follow(num, PinlessPhoneSMSActivity.class);
		waitToast("短信已发送至您的手机");
		assertEquals("", text(sms, R.id.et_writeSms));
		type(sms, R.id.et_writeSms, backend("/sms/" + phone).getString("Code"));
		click(sms, R.id.tv_ok_pinless);
		// The SMS screen finishing is the sign that binding succeeded; the caller then checks
		// where it went next.
		waitFor(sms::isFinishing);
		return sms;
	}

	@Test
	public void loginWithQqWeiboWeChatThenBindAPhone() throws Exception {
		int[] buttons = { R.id.login_qq, R.id.login_wb, R.id.login_wx };
		String[] openIds = { "openid-QQ", "openid-SinaWeibo", "openid-Wechat" };
		String[] names = { "qq", "sina", "wx" };
		// Holds the bind screen from the last pass, so only the WeChat account gets a phone below.
		PinlessPhoneNumActivity num = null;
		for (int i = 0; i < 3; i++) {
			User.user_id = 0;
			Activity_Login login = open(Activity_Login.class);
			click(login, buttons[i]);
			waitStarted(login);
			// a new account with no phone is sent to bind one
			num = follow(login, PinlessPhoneNumActivity.class);
			assertTrue(User.user_id > 0);
			// A backend login with the same provider name and open id must return the id the app
			// stored, which shows the app sent those values.
			assertEquals(User.user_id, call(true, "/api/login/onsidelogin", "OpenId", openIds[i], "ProviderName", names[i])
					.getData().getInt("Id"));
		}
		String phone = newPhone();
		PinlessPhoneSMSActivity sms = bind(num, phone);
		// After a first binding, the SMS screen goes on to the tabs.
		started(sms, TabHostActivity.class);
		assertEquals(phone, backend("/api/users/" + User.user_id).getString("BindingMobile"));

		// the settings show the phone bound; binding another from there
		MySetActivity set = open(MySetActivity.class);
		// The login-method row shows the WeChat label because the last login was WeChat.
		assertEquals("微信", text(set, R.id.tv_mothed));
		assertEquals(phone, text(set, R.id.tv_bind_phone));
		click(set, R.id.rl_pinless_phone);
		// Confirms the dialog shown before a phone is rebound.
		press(DialogInterface.BUTTON_POSITIVE);
		String other = newPhone();
		sms = bind(follow(set, PinlessPhoneNumActivity.class), other);
		// Rebinding from settings ends with RESULT_OK back to the settings screen instead of
		// opening the tabs.
		assertEquals(Activity.RESULT_OK, shadowOf(sms).getResultCode());
		assertEquals(other, backend("/api/users/" + User.user_id).getString("BindingMobile"));
		assertEquals(other, text(open(MySetActivity.class), R.id.tv_bind_phone));
	}
}
