// Stand-in for the RongCloud IM SDK (IMKit): connect, the app's listeners and user-info provider, and
// startPrivateChat, which opens the app's own chat screen. Messages live in RongIMClient's in-memory store.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongIM {

	/** The app's chat screen; it reads "targetId" and "title" from the intent's data Uri. */
	private static final String CONVERSATION_ACTIVITY = "com.ixmevia.patient.rongyun.ConversationActivity";

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface OnSendMessageListener {
		Message onSend(Message message);

		boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
	}

	public enum SentMessageErrorCode {
		NOT_CONNECTED
	}

	public interface ConversationBehaviorListener {
		boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

		boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

		boolean onMessageClick(Context context, View view, Message message);

		boolean onMessageLinkClick(String link);

		boolean onMessageLongClick(Context context, View view, Message message);
	}

	private static final RongIM INSTANCE = new RongIM();
	private static UserInfoProvider userInfoProvider;
	private static final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	private static ConversationBehaviorListener conversationBehaviorListener;
	private OnSendMessageListener sendMessageListener;

	/** Nothing to set up without a network. */
	public static void init(Context context) {
	}

	public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
		RongIMClient.getInstance().connect(token, callback);
		return RongIMClient.getInstance();
	}

	public static RongIM getInstance() {
		return INSTANCE;
	}

	public RongIMClient getRongIMClient() {
		return RongIMClient.getInstance();
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		conversationBehaviorListener = listener;
	}

	public static ConversationBehaviorListener getConversationBehaviorListener() {
		return conversationBehaviorListener;
	}

	/** Each user's info is asked once and kept (the app asks for caching). */
	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
		synchronized (userInfoCache) {
			userInfoCache.clear();
		}
	}

	public void setSendMessageListener(OnSendMessageListener listener) {
		sendMessageListener = listener;
	}

	public OnSendMessageListener getSendMessageListener() {
		return sendMessageListener;
	}

	/** Opens the app's chat screen with rong://<package>/conversation/private?targetId=..&title=.. */
	public void startPrivateChat(Context context, String targetId, String title) {
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
				.appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName())
				.appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title).build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// IMKit starts this as an implicit intent that the manifest's filter resolves; here the
		// chat activity's class is set directly.
		intent.setClassName(context, CONVERSATION_ACTIVITY);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * The user's info as the app's provider gives it. The provider may go to the network, so it is
	 * asked on a worker thread; until it answers this returns null, and onReady runs on the main thread
	 * once it has.
	 */
	public static UserInfo getUserInfo(final String userId, final Runnable onReady) {
		synchronized (userInfoCache) {
			if (userInfoCache.containsKey(userId) || userInfoProvider == null) {
				return userInfoCache.get(userId);
			}
			userInfoCache.put(userId, null);
		}
		final UserInfoProvider provider = userInfoProvider;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UserInfo info = provider.getUserInfo(userId);
				synchronized (userInfoCache) {
					userInfoCache.put(userId, info);
				}
				new Handler(Looper.getMainLooper()).post(onReady);
			}
		}).start();
		return null;
	}
}
