/*
 * Read-only pair of strings with getters and no setters.
 */
package com.ixmevia.patient.bean;

/**
 * 设置项（关于我们、用户协议的地址），Key 为设置名，Value 为其值。
 */
public class AboutBean {

	String Key;
	String Value;

	public String getKey() {
		return Key;
	}

	public String getValue() {
		return Value;
	}
}
