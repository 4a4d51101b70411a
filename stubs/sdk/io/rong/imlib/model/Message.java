// Stand-in for the RongCloud IM SDK: one message of the in-memory store (RongIMClient).
package io.rong.imlib.model;

public class Message {

	private final Conversation.ConversationType conversationType;
	private final String targetId;
	private String senderUserId;
	private MessageContent content;
	private String extra;
	private int messageId;
	private long sentTime;

	public Message(Conversation.ConversationType conversationType, String targetId, String senderUserId, MessageContent content) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.senderUserId = senderUserId;
		this.content = content;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	/** 会话对方的 id */
	public String getTargetId() {
		return targetId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public MessageContent getContent() {
		return content;
	}

	public void setContent(MessageContent content) {
		this.content = content;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/** 消息内容的类名，如 TextMessage */
	public String getObjectName() {
		// Gives the content's simple class name, such as "TextMessage", where the RongCloud SDK
		// gives the object name declared for the content type, such as "RC:TxtMsg".
		return content == null ? null : content.getClass().getSimpleName();
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public long getSentTime() {
		return sentTime;
	}

	public void setSentTime(long sentTime) {
		this.sentTime = sentTime;
	}
}
