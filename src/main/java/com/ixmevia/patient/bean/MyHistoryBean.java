/*
 * Read-only consultation entry: its own Id, the doctor's Id and name, the content text and the
 * creation time string.
 */
package com.ixmevia.patient.bean;

/**
 * 咨询历史列表项。
 */
public class MyHistoryBean {

	int Id;
	int DoctorId;
	String DoctorName;
	String Content;
	String CreateTime;

	public int getId() {
		return Id;
	}

	public int getDoctorId() {
		return DoctorId;
	}

	public String getDoctorName() {
		return DoctorName;
	}

	public String getContent() {
		return Content;
	}

	public String getCreateTime() {
		return CreateTime;
	}
}
