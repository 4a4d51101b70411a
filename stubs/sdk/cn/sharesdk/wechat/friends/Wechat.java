// Stand-in for ShareSDK (third-party sign-in and share): the WeChat platform (portrait key "headimgurl").
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat() {
		super(NAME, "headimgurl");
	}
}
