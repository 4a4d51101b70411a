/*
 * Read-only question-and-answer entry. DoctorPortait keeps this spelling, so anything that names
 * the field has to match it exactly.
 */
package com.ixmevia.patient.bean;

/**
 * 疾病详情里的一条问答及答题医生。
 */
public class IllnessDetailsItemBean {

	String Question;
	String Answer;
	String DoctorName;
	String DoctorPortait;

	public String getQuestion() {
		return Question;
	}

	public String getAnswer() {
		return Answer;
	}

	public String getDoctorName() {
		return DoctorName;
	}

	public String getDoctorPortait() {
		return DoctorPortait;
	}
}
