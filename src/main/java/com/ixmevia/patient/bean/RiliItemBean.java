/*
 * Read-only half-day slot: date, doctor type, price, fullness and availability, plus its bookable
 * periods.
 */
package com.ixmevia.patient.bean;

import java.util.List;

/**
 * 某天上午或下午的号源。IsFull 是字符串，"" 表示未满。
 */
public class RiliItemBean {

	String Date;
	String DoctorType;
	String Price;
	/**
	 * Kept as text, so checks compare strings rather than test a boolean.
	 */
	String IsFull;
	boolean IsAvailable;
	List<RiliPeriodBean> Periods;

	public String getDate() {
		return Date;
	}

	public String getDoctorType() {
		return DoctorType;
	}

	public String getPrice() {
		return Price;
	}

	public String getIsFull() {
		return IsFull;
	}

	public boolean isIsAvailable() {
		return IsAvailable;
	}

	public List<RiliPeriodBean> getPeriods() {
		return Periods;
	}
}
