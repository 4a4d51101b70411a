// Stand-in for the RongCloud IM SDK: a public-service message content (the app only recognises it).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class PublicServiceMultiRichContentMessage extends MessageContent {

	@Override
	public String getSummary() {
		return "[公众服务消息]";
	}
}
