/*
 * Read-only report entry pairing a display name with an image URL.
 */
package com.ixmevia.patient.bean;

/**
 * 一份报告单：名称及图片地址。
 */
public class LookReprotItemBean {

	String Name;
	String Image;

	public String getName() {
		return Name;
	}

	public String getImage() {
		return Image;
	}
}
