/*
 * Shared base for Robolectric tests that drive the app's screens against a local test backend. The
 * backend starts once, on the port given by the backend.port system property. The app's own Server
 * class registers and logs in accounts, and static helpers open screens, type, click, and read
 * lists and toasts. Network answers arrive on other threads, so the wait helpers poll while idling
 * the main looper to let callbacks run. Screens opened during a test are recorded and cleared
 * afterwards.
 */
package com.ixmevia.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.InterruptedIOException;
import java.security.Permission;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

import com.ixmevia.patient.activity.CallResult;
import com.ixmevia.patient.activity.Server;
import com.ixmevia.patient.activity.User;
import com.ixmevia.patient.pulltorefresh.PullToRefreshScrollView;
import com.ixmevia.patient.url.AllStaticMessage;

import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONObject;

/** Base of the app's tests: the backend stand-in runs on the port Maven reserved; the app points at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startBackend() {
		// Runs before any test in a subclass, so every test can assume the backend is listening.
		StubServer.start(Integer.getInteger("backend.port"));
		// loopj's requests share one HttpContext, so one of two at once can pick up the other's released
		// connection ("Connection has been shut down") before sending; it is retried as a dropped connection is.
		AsyncHttpClient.allowRetryExceptionClass(InterruptedIOException.class);
	}

	/** A blocking call to the backend stand-in through the app's own Server; returns the answer's data. */
	protected static JSONObject backend(String path, String... params) {
		// params are alternating names and values, as the calls below pass them; false selects
		// GET.
		CallResult result = Server.request(AllStaticMessage.URL_GBase + path, params, false, null);
		// Any failed call fails the test at once, naming the path and the error, so callers can
		// use the data without checks.
		if (!result.isOK()) {
			throw new AssertionError(path + ": " + result.getError());
		}
		return result.getData();
	}

	/** Registers a new account with the given phone on the backend and makes the app logged in as it. */
	protected static int signIn(String phone, String password) throws Exception {
		// The order matters. The code requested here is read back from the backend's /sms record
		// and used to register; the account then logs in, and the login's Id becomes the app's
		// current user.
		backend("/api/validcodes/app/" + phone);
		String code = backend("/sms/" + phone).getString("Code");
		backend("/api/register", "Username", phone, "ValidCode", code, "Password", password, "Repassword", password,
				"SecurityMobile", phone);
		User.user_id = backend("/api/login", "Username", phone, "Password", password, "loginThrough", "phone").getInt("Id");
		// The app's static login state is set by hand, so screens opened next act as this user
		// without going through the login screen.
		AllStaticMessage.loginFlag = true;
		return User.user_id;
	}

	/** Puts the device on the given network (null: none); returns the one it was on. */
	protected static NetworkInfo network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo was = cm.getActiveNetworkInfo();
		// The shadow changes what the ConnectivityManager reports; returning the old value lets a
		// test restore it.
		shadowOf(cm).setActiveNetworkInfo(info);
		return was;
	}

	/** No loading dialog is left up. */
	protected static void noDialog() {
		// Only the most recent dialog is checked, so an older one still showing is not seen.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d == null || !d.isShowing());
	}

	/** Runs the main looper (and the clock) until the condition holds, while HTTP calls finish. */
	protected static void waitFor(BooleanSupplier condition) {
		// A 30 s wall-clock limit, so a condition that never holds fails with "timed out waiting"
		// instead of hanging.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// idle runs queued main-thread work, such as loopj callbacks, without moving the
			// clock; the sleep gives the background threads time.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A last idle runs any work queued by the step that made the condition true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		// Unlike idle, this moves the looper clock ahead, so delayed posts due within millis run.
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** A new account with a phone no account uses yet, the app logged in as it; returns its id. */
	protected static int newUser() throws Exception {
		// The phone is "137" followed by the last eight digits of the time in microseconds:
		// 123456789012 µs gives 13756789012.
		return signIn(String.format("137%08d", System.nanoTime() / 1000 % 100000000), "abc123");
	}

	/** The screens the running test opened, with their controllers (forgotten when it ends). */
	protected static final Map<Activity, ActivityController<?>> screens = new LinkedHashMap<>();

	@After
	public void forgetScreens() {
		screens.clear();
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup takes the activity through create, start and resume until it is visible.
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		// Kept in insertion order, keyed by the activity instance.
		screens.put(c.get(), c);
		return c.get();
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent());
	}

	/** The screen `from` started last, checked to be `screen`. */
	protected static Intent started(Activity from, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so each started screen is read
		// only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The screen `from` started last, checked to be `screen`, opened with the intent it was given. */
	protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// The new screen gets the very intent the first one sent, extras included.
		return open(screen, started(from, screen));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		// performClick runs the listener directly on this thread.
		a.findViewById(id).performClick();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	protected static ListView mainList(Activity a) {
		return (ListView) a.findViewById(R.id.main_list);
	}

	protected static int rows(AdapterView<?> list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	protected static void waitRows(AdapterView<?> list, int n) {
		waitFor(() -> rows(list) == n);
	}

	/** The text a row of the list shows in one of its views, as the list draws it. */
	protected static String row(AdapterView<?> list, int position, int id) {
		// A fresh view from the adapter, so the text is what the adapter binds, whatever is on
		// screen.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	protected static void tapRow(AdapterView<?> list, int position) {
		// No row view is passed, and the position doubles as the id.
		list.performItemClick(null, position, position);
	}

	/** Drags the list as a finger does: up at its end loads the next page, down at its top reloads it. */
	protected static void pull(PullToRefreshScrollView refresh, boolean up) {
		ScrollView scroll = refresh.getRefreshableView();
		// Scrolling to the content's bottom or top first puts the list at the edge where the pull
		// applies.
		scroll.scrollTo(0, up ? scroll.getChildAt(0).getHeight() : 0);
		// The two events differ only in y: 600 to 0 is a finger moving up, and 0 to 600 is a
		// finger moving down.
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, up ? 600 : 0, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, up ? 0 : 600, 0));
	}

	/** Waits until the list's refresh and load-more labels are gone: no page is on its way. */
	protected static void waitLoaded(PullToRefreshScrollView refresh) {
		// The refresh view's first and third children are the labels checked here.
		waitFor(() -> refresh.getChildAt(0).getVisibility() != View.VISIBLE
				&& refresh.getChildAt(2).getVisibility() != View.VISIBLE);
	}

	/** Runs the step, which must end the app: System.exit(0) (turned into an exception here). */
	protected static void assertExits(Runnable step) {
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything else, so installing and later resetting the manager
		// works; only exit is refused.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			step.run();
			// Reached only if step returned without calling exit.
			fail("the app goes on");
		} catch (SecurityException e) {
			// Any other exit status fails here.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so later tests run without this manager.
			System.setSecurityManager(before);
		}
	}
}
