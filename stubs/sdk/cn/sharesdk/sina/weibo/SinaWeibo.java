// Stand-in for ShareSDK (third-party sign-in and share): the Sina Weibo platform (portrait key "profile_image_url").
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME, "profile_image_url");
	}
}
