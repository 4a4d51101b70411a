/*
 * Checks the messages tab in both login states. Logged out, its login prompt starts the login
 * screen for a result. Logged in, a message received through the IM client shows up as one chat
 * row, and tapping that row opens the chat addressed by the sender's id and display name.
 */
package com.ixmevia.patient.consult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixmevia.patient.R;
import com.ixmevia.patient.activity.Activity_Login;
import com.ixmevia.patient.activity.User;
import com.ixmevia.patient.rongyun.ConversationActivity;
import com.ixmevia.patient.rongyun.ConversationListActivity;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import org.junit.Test;

public class MessagesTabTest extends ConsultBase {

	@Test
	public void loggedOutTheTabAsksToLogIn() {
		// A user id of 0 is the logged-out state, so the tab shows its login prompt instead of the
		// chat list.
		User.user_id = 0;
		ConversationListActivity tab = open(ConversationListActivity.class);
		click(tab, R.id.tv_message_login);
		Intent login = shadowOf(tab).getNextStartedActivityForResult().intent;
		assertEquals(Activity_Login.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void loggedInTheTabListsTheChatsAndReopensOne() {
		ConversationListActivity tab = open(ConversationListActivity.class);
		connectIm(tab);
		RongIMClient.receive(DOCTOR + "", TextMessage.obtain("您好，请问哪里不舒服？"));
		ListView chats = (ListView) tab.getSupportFragmentManager().findFragmentById(R.id.conversationlist).getView();
		// Each list item is the sender's name and the last message joined by a newline. The wait
		// checks the count and the content together, so the list is never read before the fragment
		// has added the new message.
		waitFor(() -> chats.getCount() == 1 && chats.getAdapter().getItem(0).equals("王明\n您好，请问哪里不舒服？"));
		tapRow(chats, 0);
		Intent chat = started(tab, ConversationActivity.class);
		assertEquals("1", chat.getData().getQueryParameter("targetId"));
		assertEquals("王明", chat.getData().getQueryParameter("title"));
	}
}
