/*
 * Read-only profile; Gender and Age are plain ints, so an unset value is recognised only by its
 * code.
 */
package com.ixmevia.patient.bean;

/**
 * 用户资料。Gender：0 未设置，1 男，2 女；Age 小于0为未设置。
 */
public class UserDataBean {

	String DisplayName;
	int Gender;
	String Avatar;
	int Age;

	public String getDisplayName() {
		return DisplayName;
	}

	public int getGender() {
		return Gender;
	}

	public String getAvatar() {
		return Avatar;
	}

	public int getAge() {
		return Age;
	}
}
