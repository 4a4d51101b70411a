/*
 * Helpers shared by the wiki tests on top of AppTest. user() signs up one account the first time
 * and reuses its ID, setting the app's static login state on each call. bookmark() adds a favorite
 * for that user, and search() drives the search box the way a keyboard would.
 */
package com.ixmevia.patient.wiki;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ixmevia.patient.AppTest;
import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.Server;
import com.ixmevia.patient.activity.User;
import com.ixmevia.patient.url.AllStaticMessage;

/** What the wiki area's tests share: a logged-in user, bookmarks and the search box. */
abstract class WikiCase extends AppTest {
	private static int uid;

	/** The area's logged-in user (registered once through the backend's account routes). */
	static int user() throws Exception {
		if (uid == 0) {
			// uid is static, so sign-up happens only while it is still 0; e.g. nanoTime % 90000000
			// = 12345678 gives 10000000 + 12345678 = 22345678, and the number 13722345678.
			uid = signIn("137" + (10000000 + System.nanoTime() % 90000000), "wiki123");
		}
		// Set on every call, not only the first, so each test that calls user() starts logged in
		// as this account whatever earlier tests left.
		User.user_id = uid;
		AllStaticMessage.loginFlag = true;
		return uid;
	}

	/** Bookmarks an article for the user straight on the backend (as another device would). */
	static void bookmark(int contentId) throws Exception {
		Server.request(AllStaticMessage.URL_Base + "/users/" + user() + "/favorites/add",
				new String[] {"contentid", "" + contentId}, true, null);
	}

	/** Types the words into the search box and presses the keyboard's search key. */
	static void search(Activity screen, String words) {
		EditText box = (EditText) screen.findViewById(R.id.et_find_search);
		box.requestFocus();
		shadowOf(screen).setCurrentFocus(box); // Robolectric's Activity keeps its own focus
		box.setText(words);
		// onEditorAction runs the box's editor listener as if the keyboard's search key were
		// pressed.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}
}
