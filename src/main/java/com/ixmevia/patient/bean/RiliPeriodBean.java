/*
 * Read-only wrapper around a single int Id.
 */
package com.ixmevia.patient.bean;

/**
 * 号源的时段，Id 即预约时提交的 periodId。
 */
public class RiliPeriodBean {

	int Id;

	public int getId() {
		return Id;
	}
}
