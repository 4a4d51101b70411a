/*
 * Read-only tag; Style is a nested object that stays null unless set.
 */
package com.ixmevia.patient.bean;

/**
 * 医生、医院的标签：文字及其样式。
 */
public class ShouyeDoctorTagBean {

	String Content;
	ShouyeDoctorTagStyleBean Style;

	public String getContent() {
		return Content;
	}

	public ShouyeDoctorTagStyleBean getStyle() {
		return Style;
	}
}
