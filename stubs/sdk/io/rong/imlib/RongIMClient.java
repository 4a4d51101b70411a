// Stand-in for the RongCloud IM SDK: the IM client, with no network. It keeps the connected user and
// the conversations with their messages in memory, calls the app's callbacks and listeners on the main
// thread, and lets a test play the other side: receive(...) delivers a message from a doctor,
// changeStatus(...) fires a connection change (e.g. KICKED_OFFLINE_BY_OTHER_CLIENT).
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.List;

public class RongIMClient {

	/**
	 * Only NOT_CONNECTED exists in this stub; the SDK's ErrorCode has many more codes, one for
	 * each server or network failure.
	 */
	public enum ErrorCode {
		NOT_CONNECTED
	}

	public static abstract class ConnectCallback {
		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class SendMessageCallback {
		public abstract void onError(Integer messageId, ErrorCode e);

		public abstract void onSuccess(Integer messageId);
	}

	public static abstract class SendImageMessageCallback {
		public abstract void onAttached(Message message);

		public abstract void onError(Message message, ErrorCode code);

		public abstract void onProgress(Message message, int progress);

		public abstract void onSuccess(Message message);
	}

	public interface OnReceiveMessageListener {
		boolean onReceived(Message message, int left);
	}

	public interface OnReceivePushMessageListener {
		boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage);
	}

	public interface ConnectionStatusListener {
		/**
		 * There are only three states here; the SDK's ConnectionStatus also has states such as
		 * CONNECTING and NETWORK_UNAVAILABLE.
		 */
		enum ConnectionStatus {
			CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
		}

		void onChanged(ConnectionStatus status);
	}

	private static final RongIMClient INSTANCE = new RongIMClient();

	/** 连接的用户，存储里的会话属于他 */
	private String currentUserId;
	private boolean connected;
	private int lastMessageId;
	/** 最近有消息的会话在前 */
	private final List<Conversation> conversations = new ArrayList<Conversation>();
	private final List<Runnable> storeWatchers = new ArrayList<Runnable>();
	private OnReceiveMessageListener receiveMessageListener;
	private OnReceivePushMessageListener receivePushMessageListener;
	private ConnectionStatusListener connectionStatusListener;

	public static RongIMClient getInstance() {
		return INSTANCE;
	}

	private static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** For tests: forget the connection and every stored conversation. */
	public static void reset() {
		synchronized (INSTANCE) {
			INSTANCE.currentUserId = null;
			INSTANCE.connected = false;
			INSTANCE.conversations.clear();
		}
	}

	/**
	 * The token the backend issues carries the user id after its last ':' (a token without ':' is the
	 * user id itself). An empty token is refused. Connecting as another user empties the store.
	 */
	public void connect(String token, final ConnectCallback callback) {
		if (token == null || token.trim().length() == 0) {
			onMain(new Runnable() {
				@Override
				public void run() {
					callback.onTokenIncorrect();
				}
			});
			return;
		}
		final String userId = token.substring(token.lastIndexOf(':') + 1);
		synchronized (this) {
			if (!userId.equals(currentUserId)) {
				conversations.clear();
			}
			currentUserId = userId;
			connected = true;
		}
		onMain(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(userId);
				fireStoreChanged();
			}
		});
	}

	public synchronized String getCurrentUserId() {
		return currentUserId;
	}

	private synchronized boolean isConnected() {
		return connected;
	}

	public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveMessageListener = listener;
	}

	public void setOnReceivePushMessageListener(OnReceivePushMessageListener listener) {
		receivePushMessageListener = listener;
	}

	public void setConnectionStatusListener(ConnectionStatusListener listener) {
		connectionStatusListener = listener;
	}

	public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
			String pushContent, String pushData, final SendMessageCallback callback) {
		final Message message = send(type, targetId, content);
		onMain(new Runnable() {
			@Override
			public void run() {
				if (message.getMessageId() == 0) {
					callback.onError(0, ErrorCode.NOT_CONNECTED);
				} else {
					callback.onSuccess(message.getMessageId());
				}
				sent(message);
			}
		});
		return message;
	}

	public Message sendImageMessage(Conversation.ConversationType type, String targetId, final ImageMessage content,
			String pushContent, String pushData, final SendImageMessageCallback callback) {
		// 没有网络：图片“上传”后的地址就是本地地址
		if (content.getRemoteUri() == null) {
			content.setRemoteUri(content.getLocalUri());
		}
		final Message message = send(type, targetId, content);
		onMain(new Runnable() {
			@Override
			public void run() {
				if (message.getMessageId() == 0) {
					callback.onError(message, ErrorCode.NOT_CONNECTED);
				} else {
					callback.onAttached(message);
					// Progress is reported once, as 100, right after onAttached; the SDK reports
					// it repeatedly while the upload runs.
					callback.onProgress(message, 100);
					callback.onSuccess(message);
				}
				sent(message);
			}
		});
		return message;
	}

	/** Runs the app's OnSendMessageListener, then stores the message (message id 0: not connected, not stored). */
	private Message send(Conversation.ConversationType type, String targetId, MessageContent content) {
		Message message = new Message(type, targetId, getCurrentUserId(), content);
		RongIM.OnSendMessageListener listener = RongIM.getInstance().getSendMessageListener();
		if (listener != null) {
			Message changed = listener.onSend(message);
			if (changed != null) {
				message = changed;
			}
		}
		if (isConnected()) {
			store(message);
		}
		return message;
	}

	private void sent(Message message) {
		RongIM.OnSendMessageListener listener = RongIM.getInstance().getSendMessageListener();
		if (listener != null) {
			listener.onSent(message, message.getMessageId() == 0 ? RongIM.SentMessageErrorCode.NOT_CONNECTED : null);
		}
		fireStoreChanged();
	}

	private synchronized void store(Message message) {
		message.setMessageId(++lastMessageId);
		message.setSentTime(System.currentTimeMillis());
		Conversation conversation = getConversation(message.getConversationType(), message.getTargetId());
		if (conversation == null) {
			conversation = new Conversation(message.getConversationType(), message.getTargetId());
		} else {
			conversations.remove(conversation);
		}
		conversation.getMessages().add(message);
		conversations.add(0, conversation);
	}

	public synchronized Conversation getConversation(Conversation.ConversationType type, String targetId) {
		for (Conversation c : conversations) {
			if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
				return c;
			}
		}
		return null;
	}

	/** The stored conversations, latest first. */
	public synchronized List<Conversation> getConversationList() {
		return new ArrayList<Conversation>(conversations);
	}

	/** The messages of one conversation, oldest first (empty when there is none). */
	public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
		Conversation c = getConversation(type, targetId);
		return c == null ? new ArrayList<Message>() : new ArrayList<Message>(c.getMessages());
	}

	public boolean removeConversation(Conversation.ConversationType type, String targetId) {
		boolean removed;
		synchronized (this) {
			removed = conversations.remove(getConversation(type, targetId));
		}
		onMain(new Runnable() {
			@Override
			public void run() {
				fireStoreChanged();
			}
		});
		return removed;
	}

	/** The stand-in's views (conversation list, chat) refresh through these, on the main thread. */
	public void addStoreWatcher(Runnable watcher) {
		storeWatchers.add(watcher);
	}

	public void removeStoreWatcher(Runnable watcher) {
		storeWatchers.remove(watcher);
	}

	void fireStoreChanged() {
		for (Runnable r : new ArrayList<Runnable>(storeWatchers)) {
			r.run();
		}
	}

	/**
	 * For tests: a private message from senderUserId (e.g. a doctor's id) arrives. It is stored in the
	 * conversation with the sender, and the app's OnReceiveMessageListener gets it on the main thread.
	 */
	public static Message receive(String senderUserId, MessageContent content) {
		final Message message = new Message(Conversation.ConversationType.PRIVATE, senderUserId, senderUserId, content);
		INSTANCE.store(message);
		onMain(new Runnable() {
			@Override
			public void run() {
				if (INSTANCE.receiveMessageListener != null) {
					// Here left is always 0 because messages arrive one at a time; in the SDK it
					// counts the messages of the same batch still to come.
					INSTANCE.receiveMessageListener.onReceived(message, 0);
				}
				INSTANCE.fireStoreChanged();
			}
		});
		return message;
	}

	/** For tests: the connection changes, e.g. KICKED_OFFLINE_BY_OTHER_CLIENT; the app's listener hears it on the main thread. */
	public static void changeStatus(final ConnectionStatusListener.ConnectionStatus status) {
		synchronized (INSTANCE) {
			INSTANCE.connected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
		}
		onMain(new Runnable() {
			@Override
			public void run() {
				if (INSTANCE.connectionStatusListener != null) {
					INSTANCE.connectionStatusListener.onChanged(status);
				}
			}
		});
	}
}
