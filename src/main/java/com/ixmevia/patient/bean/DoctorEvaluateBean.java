/*
 * Read-only review record: reviewer name and avatar, text, a time string and the Satisfaction
 * level.
 */
package com.ixmevia.patient.bean;

/**
 * 对医生的评价。Satisfaction：0 不满意，1 满意，2 非常满意。
 */
public class DoctorEvaluateBean {

	int Id;
	String UserName;
	String UserAvatar;
	String Content;
	String TimeLast;
	/**
	 * Plain int with no range check; values outside 0–2 pass through unchanged.
	 */
	int Satisfaction;

	public int getId() {
		return Id;
	}

	public String getUserName() {
		return UserName;
	}

	public String getUserAvatar() {
		return UserAvatar;
	}

	public String getContent() {
		return Content;
	}

	public String getTimeLast() {
		return TimeLast;
	}

	public int getSatisfaction() {
		return Satisfaction;
	}
}
