/*
 * Robolectric tests of the consultation chat: messages both ways, the doctor's close request and
 * the rate popups, notifications that lead into the chat or to rating, and a login from another
 * device. Both sides are staged: consults are added through the backend and moved by doctorSets,
 * IM traffic is injected with RongIMClient.receive, and the shared AllStaticMessage fields
 * (consultid, talkTag, showPop, doctorId) are read to see what the app decided. The helpers here
 * open the chat as the IM kit does, wait for a popup, answer dialogs and find the message
 * fragment; ConsultBase resets the IM store and those fields before each test.
 */
package com.ixmevia.patient.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.DoctorEvaluateActivity;
import com.ixmevia.patient.activity.LookBigPhotoActivity;
import com.ixmevia.patient.activity.SelfInspectionActivity;
import com.ixmevia.patient.rongyun.ConversationActivity;
import com.ixmevia.patient.url.AllStaticMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ChatTest extends ConsultBase {

	/** The chat with the doctor as the IM kit opens it (the chat list, a notification, history). */
	static ConversationActivity openChat() {
		RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), DOCTOR + "", "王明");
		// startPrivateChat only queues an intent; opening ConversationActivity with that intent
		// gives the screen the URI the IM kit builds.
		return open(ConversationActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** The popup the chat shows, once it is up. */
	static PopupWindow popup() {
		// The popup only appears after the chat has asked for the consult's state, so each poll
		// idles a little before looking; a popup already dismissed does not count.
		waitFor(() -> {
			idleFor(10);
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p.isShowing();
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Answers the latest dialog with its positive button. */
	static AlertDialog confirm(String message) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Fails when the latest dialog carries another message, so each call also checks which
		// dialog it answers.
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets whatever the button starts run before the caller asserts on it.
		idle();
		return dialog;
	}

	static View messageView(ConversationActivity chat) {
		// The fragment at ft_yes holds the message list as child 0 and the input row as child 1.
		return chat.getSupportFragmentManager().findFragmentById(R.id.ft_yes).getView();
	}

	@Test
	public void messagesBothWaysAndTheDoctorsPhotoFullSize() throws Exception {
		int consult = addConsult(DOCTOR, "耳鸣", "");
		// Status 1: the doctor has taken the consult.
		doctorSets(consult, 1);
		ConversationActivity chat = openChat();
		connectIm(chat);
		// The message sent next carries the global consult id, so the chat must have set it first.
		waitFor(() -> AllStaticMessage.consultid == consult);
		ViewGroup input = (ViewGroup) ((ViewGroup) messageView(chat)).getChildAt(1);
		((EditText) input.getChildAt(0)).setText("还是响");
		input.getChildAt(1).performClick();
		idle();
		TextMessage mine = (TextMessage) chatWith(DOCTOR).get(0).getContent();
		assertEquals("还是响", mine.getContent());
		// The extra holds the consult id as escaped JSON inside a string, for consult 5 the text
		// {\"id\":5}.
		assertTrue(mine.getExtra().contains("{\\\"id\\\":" + consult + "}"));

		Uri photo = Uri.parse("file:///sdcard/ear.png");
		RongIMClient.receive(DOCTOR + "", TextMessage.obtain("请问多久了？"));
		RongIMClient.receive(DOCTOR + "", ImageMessage.obtain(photo, photo));
		ListView messages = (ListView) ((ViewGroup) messageView(chat)).getChildAt(0);
		// Three rows: the patient's line, the doctor's text prefixed with his name and a
		// full-width colon, then the photo.
		waitFor(() -> messages.getCount() == 3 && messages.getAdapter().getItem(1).equals("王明：请问多久了？"));
		// Receiving from the doctor also sets the global doctorId.
		assertEquals(DOCTOR, AllStaticMessage.doctorId);
		tapRow(messages, 2);
		Intent big = started(chat, LookBigPhotoActivity.class);
		// Tapping the image row opens the full-size viewer with the photo's URI as a string.
		assertEquals(photo.toString(), big.getStringExtra("img"));
		assertEquals("查看大图", text(open(LookBigPhotoActivity.class, big), R.id.header_center));
	}

	@Test
	public void doctorAskingToFinishShowsTheRatePopup() throws Exception {
		int consult = addConsult(DOCTOR, "耳鸣", "");
		// Status 3: the doctor asks to close, so opening the chat brings up the ask popup.
		doctorSets(consult, 3);
		ConversationActivity chat = openChat();
		PopupWindow ask = popup();
		ask.getContentView().findViewById(R.id.tv_pop_right).performClick(); // not yet: go on
		waitFor(() -> !ask.isShowing());
		// Declining puts the consult back to status 1 on the backend.
		assertEquals(1, backend("/api/consults/" + consult).getInt("Status"));

		click(chat, R.id.ll_pingjia);
		// The rate offer is a second popup; accepting starts evaluation with pjList 02 plus the
		// consult and doctor ids.
		popup().getContentView().findViewById(R.id.tv_phone_ok).performClick();
		Intent evaluate = started(chat, DoctorEvaluateActivity.class);
		assertEquals("02", evaluate.getStringExtra("pjList"));
		assertEquals(consult, evaluate.getIntExtra("consultid", 0));
		assertEquals(DOCTOR, evaluate.getIntExtra("targetId", 0));
	}

	@Test
	public void endOfTheCloseRequestTakesThePopupAway() throws Exception {
		int consult = addConsult(DOCTOR, "耳鸣", "");
		doctorSets(consult, 3);
		ConversationActivity chat = openChat();
		connectIm(chat);
		PopupWindow ask = popup();
		doctorNotifies("clrf", consult, "问诊已关闭");
		// A clrf notice for the consult dismisses the ask popup that is up.
		assertFalse(ask.isShowing());

		// the popup is up again when an accepted consult's chat ("去看看" on an atct notice: talkTag 4) opens over it
		doctorSets(consult, 3);
		ConversationActivity first = openChat();
		popup();
		AllStaticMessage.talkTag = "4";
		openChat();
		doctorNotifies("clrf", consult, "问诊已关闭");
		// When clrf arrives, the chat opened on top must not finish the earlier one below it.
		assertFalse(first.isFinishing());
	}

	@Test
	public void closedConsultCannotBeRated() throws Exception {
		// Status 10: closed. The chat shows the ft_no pane instead of input, and the rate button
		// only toasts that the session has ended.
		doctorSets(addConsult(DOCTOR, "耳鸣", ""), 10);
		ConversationActivity chat = openChat();
		waitFor(() -> chat.findViewById(R.id.ft_no).isShown());
		click(chat, R.id.ll_pingjia);
		assertEquals("您的会话已结束", toast());
	}

	@Test
	public void doctorsNotificationsLeadToHisChatAndToRating() throws Exception {
		int consult = addConsult(DOCTOR, "耳鸣", "");
		// Starting from an unrelated screen shows the notices are acted on wherever the app is,
		// once IM is connected.
		Activity elsewhere = open(SelfInspectionActivity.class);
		connectIm(elsewhere);
		doctorNotifies("atct", consult, "王明医生已接诊");
		confirm("王明医生已接诊");
		// Confirming the atct dialog opens the doctor's chat with targetId 1, talkTag 4 and the
		// notice's consult id.
		Intent accepted = started(elsewhere, ConversationActivity.class);
		assertEquals("1", accepted.getData().getQueryParameter("targetId"));
		assertEquals("4", AllStaticMessage.talkTag);
		assertEquals(consult, AllStaticMessage.consultid);

		doctorSets(consult, 3);
		// With the consult at status 3, rtfh opens the chat, which then shows the ask popup.
		doctorNotifies("rtfh", consult, "医生已解答，请评价");
		confirm("医生已解答，请评价");
		ConversationActivity chat = follow(elsewhere, ConversationActivity.class);
		popup();
		waitFor(() -> text(chat, R.id.header_center).equals("王明"));

		doctorNotifies("rtfh", consult, "医生已解答，请评价");
		confirm("医生已解答，请评价");
		// A second rtfh while the chat is open goes straight to rating, this time with pjList 05.
		Intent evaluate = started(chat, DoctorEvaluateActivity.class);
		assertEquals("05", evaluate.getStringExtra("pjList"));
		assertEquals(consult, evaluate.getIntExtra("consultid", 0));
	}

	@Test
	public void loggedInElsewhereEndsTheApp() {
		Activity screen = open(SelfInspectionActivity.class);
		connectIm(screen);
		// The kick event raises a dialog whose confirm exits the app, as assertExits expects, and
		// leaves the screen below finishing.
		RongIMClient.changeStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
		idle();
		assertExits(() -> confirm("您的账号已在别处登陆，请重新登陆！"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void closeRequestLearntAfterLeavingTheChatShowsNoPopup() throws Exception {
		int consult = addConsult(DOCTOR, "耳鸣", "");
		doctorSets(consult, 1);
		ConversationActivity chat = openChat();
		waitFor(() -> AllStaticMessage.consultid == consult);
		doctorSets(consult, 3);
		// Zeroing the global consult id acts as having left the chat, so the rate click has to
		// fetch the state again.
		AllStaticMessage.consultid = 0;
		click(chat, R.id.ll_pingjia); // asks the state again and offers to rate
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_phone_ok).performClick(); // off to rating before the answer
		waitFor(() -> AllStaticMessage.consultid == consult);
		idleFor(100);
		// Even after the late answer reports status 3, no ask popup appears: showPop stays false
		// and the latest popup is still the rate one, which has no tv_pop_right.
		assertFalse(AllStaticMessage.showPop);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_pop_right));
	}

	@Test
	public void noticesWithoutExtraOrConsultIdKeepTheConsult() {
		connectIm(open(SelfInspectionActivity.class));
		AllStaticMessage.consultid = 7;
		// A notice with no extra shows nothing that changes the consult.
		RongIMClient.receive(DOCTOR + "", InformationNotificationMessage.obtain("王明医生已上线"));
		idle();
		InformationNotificationMessage m = InformationNotificationMessage.obtain("王明医生已接诊");
		// An atct notice without ObjectId still shows its dialog but leaves consultid at 7.
		m.setExtra("{\"extra_type\":\"tongzhi\",\"extra_content\":\"{\\\"NotificationType\\\":\\\"atct\\\"}\"}");
		RongIMClient.receive(DOCTOR + "", m);
		idle();
		assertEquals("王明医生已接诊", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertEquals(7, AllStaticMessage.consultid);
	}
}
