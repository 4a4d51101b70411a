/*
 * Drives the question screen that comes after choosing who a consult is for. The test opens it
 * with the extras that screen passes, fills it in and sends it. It then checks the chat intent the
 * screen starts, the consult stored on the backend, and the messages the chat sends. One test
 * covers a question with a photo to a named doctor; the other covers refusing an empty description
 * and routing a question that has no doctor.
 */
package com.ixmevia.patient.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.QuestionDescriptionActivity;
import com.ixmevia.patient.rongyun.ConversationActivity;
import com.ixmevia.patient.url.AllStaticMessage;

import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class QuestionTest extends ConsultBase {

	/** The screen as ForWhoActivity opens it for 李四 (male, 30), to a doctor or (doctorId 0) to whoever takes it. */
	static QuestionDescriptionActivity openQuestion(int doctorId, String doctorName) {
		// These extras describe a male patient aged 30 with one symptom. Sex 1 is what the photo
		// test later sees rendered as male in the heading.
		Intent in = new Intent().putExtra("name", "李四").putExtra("sex", 1).putExtra("age", 30).putExtra("length", "3")
				.putExtra("DoctorId", doctorId).putExtra("DoctorName", doctorName).putExtra("buweiId", "1")
				.putExtra("zhuName", "耳鸣").putStringArrayListExtra("symptoms", new ArrayList<>(Arrays.asList("头晕")));
		return open(QuestionDescriptionActivity.class, in);
	}

	/**
	 * Types the description, taps send and polls until a chat is started. The one-element array
	 * lets the lambda hand out the intent it polled, because getNextStartedActivity removes each
	 * intent it returns.
	 */
	static Intent sent(QuestionDescriptionActivity question, String description) {
		((EditText) question.findViewById(R.id.et_user_disease_details)).setText(description);
		click(question, R.id.header_right);
		Intent[] chat = new Intent[1];
		waitFor(() -> (chat[0] = shadowOf(question).getNextStartedActivity()) != null);
		assertEquals(ConversationActivity.class.getName(), chat[0].getComponent().getClassName());
		return chat[0];
	}

	@Test
	public void questionWithAPhotoGoesToTheDoctorsChat() throws Exception {
		QuestionDescriptionActivity question = openQuestion(DOCTOR, "王明");
		connectIm(question);
		assertEquals("为 李四（男，30岁）问诊", text(question, R.id.tv_for_who));
		type(question, R.id.et_user_phonenum, "13700000000");
		GridView photos = (GridView) question.findViewById(R.id.noScrollgridview);
		// Tapping cell 0 must open a GET_CONTENT picker. The picker's result is fed back by hand
		// with a temp file's URI, and the adapter count of 2 afterwards shows the photo was taken
		// in.
		tapRow(photos, 0);
		Intent pick = shadowOf(question).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File png = File.createTempFile("ear", ".png");
		Files.write(png.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		shadowOf(question).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertEquals(2, photos.getAdapter().getCount());

		Intent chat = sent(question, "耳朵嗡嗡响三天");
		assertEquals("1", chat.getData().getQueryParameter("targetId"));
		assertEquals("王明", chat.getData().getQueryParameter("title"));
		// Index 0 of page 1 is taken to be the consult just sent. Its Pictures field must hold an
		// uploaded path.
		JSONObject consult = backend("/api/consults/users/" + userId + "/pages/1").getJSONArray("PageContent").getJSONObject(0);
		assertEquals("耳朵嗡嗡响三天", consult.getString("Content"));
		assertEquals(DOCTOR, consult.getInt("Doctor_Id"));
		assertEquals("李四", consult.getString("CallName"));
		assertEquals("13700000000", consult.getString("Mobile"));
		assertTrue(consult.getString("Pictures").contains("/files/"));

		// the chat sends the description, then the photo, both marked with the consult
		ConversationActivity conversation = open(ConversationActivity.class, chat);
		assertEquals("王明", text(conversation, R.id.header_center));
		// Waits until the chat holds exactly two messages: the description text first and the
		// image second.
		waitFor(() -> chatWith(DOCTOR).size() == 2);
		TextMessage first = (TextMessage) chatWith(DOCTOR).get(0).getContent();
		assertEquals("问题描述：耳朵嗡嗡响三天", first.getContent());
		// The extra embeds the consult id as JSON escaped inside a string, so the expected text
		// carries backslashes before the quotes. For example, id 42 must appear as {\"id\":42}.
		assertTrue(first.getExtra().contains("{\\\"id\\\":" + consult.getInt("Id") + "}"));
		assertTrue(chatWith(DOCTOR).get(1).getContent() instanceof ImageMessage);
	}

	@Test
	public void emptyQuestionIsRefusedAndOneWithoutDoctorGoesToTheGuide() throws Exception {
		QuestionDescriptionActivity question = openQuestion(0, null);
		// Sending with an empty description must only toast; no chat is started.
		click(question, R.id.header_right);
		assertEquals("问题描述不能为空", toast());
		assertNull(shadowOf(question).getNextStartedActivity());

		Intent chat = sent(question, "嗓子疼");
		// With doctor id 0 the screen chooses the chat target itself and sets
		// AllStaticMessage.talkTag as a side effect. The backend stores the consult with Doctor_Id
		// 0.
		assertEquals("28", chat.getData().getQueryParameter("targetId"));
		assertEquals("7", AllStaticMessage.talkTag);
		assertEquals(0, backend("/api/consults/users/" + userId + "/pages/1").getJSONArray("PageContent").getJSONObject(0).getInt("Doctor_Id"));
	}
}
