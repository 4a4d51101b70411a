// Stand-in for the RongCloud IM SDK: a rich (title + text) message content (the app only recognises it).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {

	private final String title;
	private final String content;

	private RichContentMessage(String title, String content) {
		this.title = title;
		this.content = content;
	}

	/**
	 * The SDK's obtain also takes an image URL.
	 */
	public static RichContentMessage obtain(String title, String content) {
		return new RichContentMessage(title, content);
	}

	public String getContent() {
		return content;
	}

	@Override
	public String getSummary() {
		return title;
	}
}
