// Stand-in for the RongCloud IM SDK: a voice message content (the app only recognises it).
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {

	private final Uri uri;

	private VoiceMessage(Uri uri) {
		this.uri = uri;
	}

	/**
	 * The SDK's obtain also takes the duration.
	 */
	public static VoiceMessage obtain(Uri uri) {
		return new VoiceMessage(uri);
	}

	public Uri getUri() {
		return uri;
	}

	@Override
	public String getSummary() {
		return "[语音]";
	}
}
