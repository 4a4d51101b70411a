package com.ixmevia.patient;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import backend.StubServer;

import com.ixmevia.patient.activity.CallResult;
import com.ixmevia.patient.activity.Server;
import com.ixmevia.patient.activity.User;
import com.ixmevia.patient.url.AllStaticMessage;

import org.json.JSONObject;

/** Base of the app's tests: the backend stand-in runs on the port Maven reserved; the app points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startBackend() {
		StubServer.start(Integer.getInteger("backend.port"));
	}

	/** A blocking call to the backend stand-in through the app's own Server; returns the answer's data. */
	protected static JSONObject backend(String path, String... params) {
		CallResult result = Server.request(AllStaticMessage.URL_GBase + path, params, false, null);
		if (!result.isOK()) {
			throw new AssertionError(path + ": " + result.getError());
		}
		return result.getData();
	}

	/** Registers a new account with the given phone on the backend and makes the app logged in as it. */
	protected static int signIn(String phone, String password) throws Exception {
		String code = backend("/api/validcodes/app/" + phone).getString("Code");
		backend("/api/register", "Username", phone, "ValidCode", code, "Password", password, "Repassword", password,
				"SecurityMobile", phone);
		User.user_id = backend("/api/login", "Username", phone, "Password", password, "loginThrough", "phone").getInt("Id");
		AllStaticMessage.loginFlag = true;
		return User.user_id;
	}

	/** Runs the main looper (and the clock) until the condition holds, while HTTP calls finish. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}
}
