/*
 * Checks the Me tab while logged out and while logged in. ROWS lists the menu rows in the same
 * order as the screens array of the logged-in test, so index i of one must match index i of the
 * other. assertStarts taps a row and asserts which activity it started. Logged out, the user
 * header is hidden and every row, as well as the login entry, leads to Activity_Login. Logged in,
 * the profile set on the backend is shown and each row opens its own screen.
 */
package com.ixmevia.patient.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.Activity_Login;
import com.ixmevia.patient.activity.MeActivity;
import com.ixmevia.patient.activity.MyCollectActivity;
import com.ixmevia.patient.activity.MyDoctorListActivity;
import com.ixmevia.patient.activity.MyFeedBackActivity;
import com.ixmevia.patient.activity.MyHistoryActivity;
import com.ixmevia.patient.activity.MySetActivity;
import com.ixmevia.patient.activity.MyTiXingActivity;
import com.ixmevia.patient.activity.MyYuYueListActivity;
import com.ixmevia.patient.activity.PersonalDataActivity;
import com.ixmevia.patient.activity.User;

import org.junit.Test;

/** Job 6: the Me tab (MeActivity). */
public class MeTest extends AccountCase {
	/**
	 * The order matters, because the logged-in test pairs these rows with its screens array by
	 * index.
	 */
	private static final int[] ROWS = { R.id.rl_my_collect, R.id.rl_my_history, R.id.rl_my_set, R.id.rl_my_feedback,
			R.id.rl_my_doctor, R.id.rl_my_tixing, R.id.rl_my_orderlist };

	private static void assertStarts(MeActivity me, int row, Class<?> screen) {
		click(me, row);
		started(me, screen);
	}

	@Test
	public void loggedOutEveryRowLeadsToLogin() {
		// A user_id of 0 is how the tab sees a logged-out user.
		User.user_id = 0;
		MeActivity me = open(MeActivity.class);
		// This header row, which opens personal data when logged in, is hidden while logged out.
		assertEquals(View.GONE, me.findViewById(R.id.relativeLayout1).getVisibility());
		for (int row : ROWS)
			assertStarts(me, row, Activity_Login.class);
		assertStarts(me, R.id.my_info_login, Activity_Login.class);
	}

	@Test
	public void loggedInShowsTheUserAndEachRowOpensItsScreen() throws Exception {
		loggedIn();
		// The name, gender 2 and avatar are set on the server before the tab opens, so the tab
		// must fetch them; gender 2 is expected to show the my_girl icon checked below.
		call(true, "/api/users/" + User.user_id + "/edit", "DisplayName", "小红", "Gender", "2", "Avatar", "/img/me.png");
		MeActivity me = open(MeActivity.class);
		ImageView avatar = (ImageView) me.findViewById(R.id.iv_my_head_photo);
		// the avatar is the server's picture once loaded, no longer the placeholder
		waitFor(() -> text(me, R.id.tv_my_name).equals("小红")
				&& shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.doctor_photo_bg);
		assertEquals(R.drawable.my_girl, shadowOf(me.findViewById(R.id.iv_my_sex).getBackground()).getCreatedFromResId());
		Class<?>[] screens = { MyCollectActivity.class, MyHistoryActivity.class, MySetActivity.class, MyFeedBackActivity.class,
				MyDoctorListActivity.class, MyTiXingActivity.class, MyYuYueListActivity.class };
		for (int i = 0; i < ROWS.length; i++)
			assertStarts(me, ROWS[i], screens[i]);
		click(me, R.id.relativeLayout1);
		Intent personal = started(me, PersonalDataActivity.class);
		// Opened from here with wanshan "02"; PersonalDataTest opens the same screen with "01".
		assertEquals("02", personal.getStringExtra("wanshan"));
	}
}
