// Stand-in for the RongCloud IM SDK: a conversation of the in-memory message store (RongIMClient).
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

	public enum ConversationType {
		PRIVATE("private");

		private final String name;

		ConversationType(String name) {
			this.name = name;
		}

		/** 会话类型名，用在会话列表 Uri 的参数里 */
		public String getName() {
			return name;
		}
	}

	private final ConversationType conversationType;
	private final String targetId;
	private final List<Message> messages = new ArrayList<Message>();

	public Conversation(ConversationType conversationType, String targetId) {
		this.conversationType = conversationType;
		this.targetId = targetId;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	/** 按时间先后的消息（由 RongIMClient 维护） */
	public List<Message> getMessages() {
		return messages;
	}

	/**
	 * Gives the whole Message, or null when there are no messages; the SDK's getLatestMessage
	 * gives only the MessageContent.
	 */
	public Message getLatestMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}
}
