package com.ixmevia.patient.wiki;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixmevia.patient.AppTest;
import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.Server;
import com.ixmevia.patient.activity.User;
import com.ixmevia.patient.pulltorefresh.PullToRefreshScrollView;
import com.ixmevia.patient.url.AllStaticMessage;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** What the wiki area's tests share: a logged-in user, opening screens, and a user's taps and pulls. */
abstract class WikiCase extends AppTest {
	private static int uid;

	/** The area's logged-in user (registered once through the backend's account routes). */
	static int user() throws Exception {
		if (uid == 0) {
			uid = signIn("137" + (10000000 + System.nanoTime() % 90000000), "wiki123");
		}
		User.user_id = uid;
		AllStaticMessage.loginFlag = true;
		return uid;
	}

	/** Bookmarks an article for the user straight on the backend (as another device would). */
	static void bookmark(int contentId) throws Exception {
		Server.request(AllStaticMessage.URL_Base + "/users/" + user() + "/favorites/add",
				new String[] {"contentid", "" + contentId}, true, null);
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen the activity started last (asserting which), opened from the intent it was started with. */
	static Intent started(Activity from, Class<?> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return next;
	}

	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		return open(cls, started(from, cls));
	}

	/** Waits until the list shows n rows. */
	static void rows(AdapterView<?> list, int n) {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
	}

	/** The text a row shows in the given view. */
	static String row(AdapterView<?> list, int position, int textId) {
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(textId)).getText().toString();
	}

	static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Drags the list as a finger does: up at its end loads the next page, down at its top reloads it. */
	static void pull(View view, boolean up) {
		ScrollView scroll = ((PullToRefreshScrollView) view).getRefreshableView();
		scroll.scrollTo(0, up ? scroll.getChildAt(0).getHeight() : 0);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, up ? 600 : 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, up ? 0 : 600, 0));
	}

	/** Types the words into the search box and presses the keyboard's search key. */
	static void search(Activity screen, String words) {
		EditText box = (EditText) screen.findViewById(R.id.et_find_search);
		box.requestFocus();
		shadowOf(screen).setCurrentFocus(box); // Robolectric's Activity keeps its own focus
		box.setText(words);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	static void toastShown(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
