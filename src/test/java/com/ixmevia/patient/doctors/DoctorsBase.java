/*
 * Base for the home and doctor tests. It builds launch intents from key-value extras, reads texts,
 * rows and tag colours from screens, and creates follows, consults and evaluations on the backend
 * so each test starts from known server data. It builds on AppTest's open, started, backend and
 * row helpers. The loggedOut step resets the static user id before every test.
 */
package com.ixmevia.patient.doctors;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmevia.patient.AppTest;
import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.Server;
import com.ixmevia.patient.activity.User;
import com.ixmevia.patient.url.AllStaticMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Shared by the home and doctor tests: logged out at start, screens opened with their callers' extras. */
abstract class DoctorsBase extends AppTest {

	@Before
	public void loggedOut() {
		User.user_id = 0;
	}

	/**
	 * Reads extras in key-then-value pairs. Integer values become int extras and every other value
	 * is cast to String, so an odd count throws at extras[k + 1] and other value types fail the
	 * cast. For example, ("doctorId", 2) adds the int 2.
	 */
	static Intent intent(Class<?> cls, Object... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int k = 0; k < extras.length; k += 2) {
			if (extras[k + 1] instanceof Integer) {
				i.putExtra((String) extras[k], (Integer) extras[k + 1]);
			} else {
				i.putExtra((String) extras[k], (String) extras[k + 1]);
			}
		}
		return i;
	}

	static <T extends Activity> T open(Class<T> cls, Object... extras) {
		// Java tries fixed-arity overloads before varargs ones, so this call goes to AppTest's
		// open(Class, Intent) and does not come back here.
		return open(cls, intent(cls, extras));
	}

	/** The screen the activity started next (waiting for it), checked to be of the class. */
	protected static Intent started(Activity a, Class<?> cls) {
		// peek leaves the intent queued, so AppTest.started can still take it and check its class.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return AppTest.started(a, cls);
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The text of one view of each row of the list. */
	static List<String> column(ListView lv, int id) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < rows(lv); i++) {
			l.add(row(lv, i, id));
		}
		return l;
	}

	/** The ids of the doctors this user follows, newest first, as the server holds them. */
	static List<Integer> followed(int userId) throws Exception {
		// Reads only page 1 with size 100, so a user with more follows would be cut short.
		JSONArray a = backend("/api/followedDoctors", "UserId", userId + "", "PageIndex", "1", "size", "100")
				.getJSONArray("PageContent");
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			ids.add(a.getJSONObject(i).getInt("Id"));
		}
		return ids;
	}

	/** A consult of the user with the doctor, as the app posts it; returns its id. */
	static int consult(int userId, int doctorId) throws Exception {
		return backend("/api/consults/add", "UserId", userId + "", "Content", "耳鸣", "DoctorId", doctorId + "").getInt("Id");
	}

	/** The user's evaluation of the consult (so finished) on the server; returns its id. */
	static int evaluated(int userId, int consultId, String content) throws Exception {
		// Posts the evaluation through the app's own Server.request with Rank 2 and takes the new
		// id from the response data.
		return Server.request(AllStaticMessage.URL_GBase + "/api/evaluations/consult/" + consultId + "/add",
				new String[] {"Rank", "2", "Content", content, "UserId", userId + ""}, true, null).getData().getInt("Id");
	}

	/** The fill colour of the first tag a row or screen shows in its tag layout, "" when it has none. */
	static String tagColour(View tags) {
		ViewGroup g = (ViewGroup) tags;
		// Masks off the alpha and prints the RGB as six hex digits; for example, 0xFFEEF4FF
		// becomes "#EEF4FF".
		return g.getChildCount() == 0 ? ""
				: String.format("#%06X", ((GradientDrawable) g.getChildAt(0).getBackground()).getColor().getDefaultColor() & 0xFFFFFF);
	}

	/** The tag colour of each row of the list, all rows drawn first as the list draws them. */
	static List<String> tagColours(ListView lv) {
		// Passing null as the convertView makes the adapter build a fresh view for each row. The
		// colours are read only after every row exists.
		List<View> drawn = new ArrayList<>();
		for (int i = 0; i < rows(lv); i++) {
			drawn.add(lv.getAdapter().getView(i, null, lv));
		}
		List<String> l = new ArrayList<>();
		for (View row : drawn) {
			l.add(tagColour(row.findViewById(R.id.ll_linearlayout)));
		}
		return l;
	}

	/** The follow icon of the doctor's details. */
	static int icon(Activity details) {
		return shadowOf(((ImageView) details.findViewById(R.id.iv_attention)).getDrawable()).getCreatedFromResId();
	}
}
