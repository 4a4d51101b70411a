/*
 * Checks the feedback screen. Sending with no text shows a toast and keeps the screen open.
 * Sending text closes it with a success toast, and the backend stores the text for the user.
 */
package com.ixmevia.patient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.MeActivity;
import com.ixmevia.patient.activity.MyFeedBackActivity;
import com.ixmevia.patient.activity.User;

import org.json.JSONObject;
import org.junit.Test;

/** Job 9: feedback (MyFeedBackActivity). */
public class FeedbackTest extends AccountCase {

	@Test
	public void feedbackIsSentAndEmptyTextRefused() throws Exception {
		// A fresh account, so its stored feedback holds only what this test sends.
		loggedIn();
		MeActivity me = open(MeActivity.class);
		click(me, R.id.rl_my_feedback);
		MyFeedBackActivity feedback = follow(me, MyFeedBackActivity.class);
		click(feedback, R.id.header_right);
		assertEquals("反馈内容不能为空", toast());
		assertFalse(feedback.isFinishing());
		type(feedback, R.id.textEditText, "预约页面打不开");
		click(feedback, R.id.header_right);
		waitFor(feedback::isFinishing);
		assertEquals("提交成功，感谢您的反馈", toast());
		// Index 0 is the only entry, since the account is new.
		JSONObject stored = backend("/api/bugreport/users/" + User.user_id).getJSONArray("Feedbacks").getJSONObject(0);
		assertEquals("预约页面打不开", stored.getString("Content"));
	}
}
