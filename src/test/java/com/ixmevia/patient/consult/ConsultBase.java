/*
 * Base for the consultation tests, built on AppTest's screen and backend helpers. Before each test
 * it clears the IM stub and the AllStaticMessage chat fields and registers a new user, so no
 * consult, message or popup state carries over. Its helpers then act for both sides: the patient
 * adds a consult through the app's Server, and the doctor moves its state on the backend or sends
 * IM notices. Every screen opened is destroyed after the test.
 */
package com.ixmevia.patient.consult;

import android.app.Activity;

import com.ixmevia.patient.AppTest;
import com.ixmevia.patient.activity.Server;
import com.ixmevia.patient.activity.User;
import com.ixmevia.patient.url.AllStaticMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

/** Shared by the consultation tests: a new logged-in user each test, an empty IM store, the chat globals as at start. */
abstract class ConsultBase extends AppTest {
	/** A doctor of the reference data (王明, ear) who takes consults. */
	static final int DOCTOR = 1;
	/**
	 * Set per test by freshUser; addConsult and connectIm act as this user.
	 */
	int userId;

	@Before
	public void freshUser() throws Exception {
		// The IM stub and these statics outlive a test, and a leftover talkTag or showPop would
		// steer the next test's chat.
		RongIMClient.reset();
		AllStaticMessage.talkTag = "0";
		AllStaticMessage.showPop = false;
		AllStaticMessage.dialogId = 0;
		AllStaticMessage.doctorName = "";
		userId = newUser();
	}

	/** The IM connection as a login makes it (token from the backend, then the app's listeners). */
	void connectIm(Activity a) {
		User.getRong(a);
		// Connected once the client reports this user's id as its current user.
		waitFor(() -> (userId + "").equals(RongIMClient.getInstance().getCurrentUserId()));
	}

	/** A consult of this user, added as the question screen adds it; returns its id. */
	int addConsult(int doctorId, String content, String pictures) throws Exception {
		// The Id in the response data is the new consult's id; Pictures is passed as one string.
		return Server.request(AllStaticMessage.URL_GBase + "/api/consults/add", new String[] { "UserId", userId + "",
				"DoctorId", doctorId + "", "Content", content, "Pictures", pictures }, true, null).getData().getInt("Id");
	}

	/** The doctor's side: takes the consult (1), asks to close it (3) or closes it (10). */
	static void doctorSets(int consultId, int status) {
		backend("/api/consults/" + consultId + "/doctor/" + DOCTOR + "/state/" + status);
	}

	/** The doctor's side sends a notification (rtfh, atct, clrf) about the consult. */
	static void doctorNotifies(String type, int consultId, String text) {
		InformationNotificationMessage m = InformationNotificationMessage.obtain(text);
		// extra_content is itself a JSON string, hence the doubly escaped quotes; for atct and
		// consult 5 it carries NotificationType atct and ObjectId "5".
		m.setExtra("{\"extra_type\":\"tongzhi\",\"extra_content\":\"{\\\"NotificationType\\\":\\\"" + type
				+ "\\\",\\\"ObjectId\\\":\\\"" + consultId + "\\\"}\"}");
		RongIMClient.receive(DOCTOR + "", m);
		idle();
	}

	static void idle() {
		// Used wherever posted work must run before the next assertion.
		waitFor(() -> true);
	}

	static List<Message> chatWith(int targetId) {
		return RongIMClient.getInstance().getMessages(Conversation.ConversationType.PRIVATE, targetId + "");
	}

	/** The screens a test opened go away when it ends, as the user leaves them. */
	@After
	public void closeScreens() {
		for (ActivityController<?> screen : screens.values()) {
			screen.pause().stop().destroy();
		}
	}
}
