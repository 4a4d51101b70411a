// Stand-in for ShareSDK (third-party sign-in and share): the QQ platform (portrait key "figureurl_qq_2").
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ() {
		super(NAME, "figureurl_qq_2");
	}
}
