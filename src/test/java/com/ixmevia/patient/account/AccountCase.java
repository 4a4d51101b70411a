package com.ixmevia.patient.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixmevia.patient.AppTest;
import com.ixmevia.patient.activity.CallResult;
import com.ixmevia.patient.activity.Server;
import com.ixmevia.patient.url.AllStaticMessage;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the account tests share: calls to the backend, new accounts, driving screens. */
abstract class AccountCase extends AppTest {
	private static long serial = System.currentTimeMillis() % 10000000;

	/** A phone number no account uses yet. */
	static String newPhone() {
		return String.format("139%08d", serial++);
	}

	/** A call to the backend through the app's Server (GET with a query, or POST with a form). */
	static CallResult call(boolean post, String path, String... params) {
		return Server.request(AllStaticMessage.URL_GBase + path, params, post, null);
	}

	static CallResult login(String phone, String password) {
		return call(false, "/api/login", "Username", phone, "Password", password, "loginThrough", "phone");
	}

	/** A new account (password 123456) that the app holds as logged in; returns its phone. */
	static String loggedIn() throws Exception {
		String phone = newPhone();
		signIn(phone, "123456");
		return phone;
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Checks that the screen started the expected one next, and opens it with the same intent. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	/** Waits until the screen starts another one (running the clock too) and returns that intent. */
	static Intent waitStarted(Activity from) {
		waitClock(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).peekNextStartedActivity();
	}

	/** Waits for the screen opened with this request to finish and hands its result back as Android would. */
	static void returnTo(Activity parent, Intent request, Activity screen) {
		waitFor(screen::isFinishing);
		shadowOf(parent).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Presses a button of the dialog last shown (its click goes through the main looper). */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitClock(BooleanSupplier condition) {
		waitFor(() -> {
			idleFor(100);
			return condition.getAsBoolean();
		});
	}

	static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}
}
