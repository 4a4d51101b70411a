/*
 * Helpers for account tests: unique phone numbers, direct backend calls through the app's Server,
 * and a logged-in account. The waits also move the clock for screens that start others or return
 * results.
 */
package com.ixmevia.patient.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixmevia.patient.AppTest;
import com.ixmevia.patient.activity.CallResult;
import com.ixmevia.patient.activity.Server;
import com.ixmevia.patient.url.AllStaticMessage;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

/** What the account tests share: calls to the backend, new accounts, driving screens. */
abstract class AccountCase extends AppTest {
	/**
	 * Starts from the millisecond clock modulo 10,000,000 and counts up, so numbers within one run
	 * never repeat; a serial of 4567890 gives 13904567890.
	 */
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

	/** Waits until the screen starts another one (running the clock too) and returns that intent. */
	static Intent waitStarted(Activity from) {
		// peek leaves the intent in place, so started or follow can still read it after this wait.
		waitClock(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).peekNextStartedActivity();
	}

	/** Waits for the screen opened with this request to finish and hands its result back as Android would. */
	static void returnTo(Activity parent, Intent request, Activity screen) {
		waitFor(screen::isFinishing);
		// Delivers the finished screen's result code and data to parent's onActivityResult for
		// that request.
		shadowOf(parent).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Presses a button of the dialog last shown (its click goes through the main looper). */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling runs the click's posted work before the caller checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitClock(BooleanSupplier condition) {
		waitFor(() -> {
			// Each poll moves the clock 100 ms, so timers and delayed posts fire while waiting.
			idleFor(100);
			return condition.getAsBoolean();
		});
	}
}
