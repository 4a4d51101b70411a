// Stand-in for the RongCloud IM SDK: base of the message contents (io.rong.message.*).
package io.rong.imlib.model;

/**
 * The SDK's class also declares encode() and is Parcelable; this one is neither.
 */
public abstract class MessageContent {

	private String extra;

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/** 会话界面和会话列表里显示的文字 */
	public abstract String getSummary();
}
