// Stand-in for ShareSDK (third-party sign-in and share): the signed-in account of a Platform.
package cn.sharesdk.framework;

public class PlatformDb {

	String userId;
	String userName;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
