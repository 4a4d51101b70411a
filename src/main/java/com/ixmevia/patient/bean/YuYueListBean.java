/*
 * Read-only reservation record shared by list and detail screens; fields a response leaves out
 * stay null.
 */
package com.ixmevia.patient.bean;

/**
 * 预约记录，列表与详情共用（详情多出预约码、地址、就诊人、时段等）。StatusString 为 Status 的文字。
 */
public class YuYueListBean {

	int Id;
	/**
	 * Status and StatusString are separate fields, and nothing here keeps them consistent.
	 */
	int Status;
	String StatusString;
	String ReservationCode;
	String CreateTime;
	String HospitalName;
	String HospitalAddress;
	String DepartmentName;
	String DoctorName;
	String DoctorType;
	String Date;
	String PeriodName;
	/**
	 * Kept as a string, so arithmetic needs parsing first.
	 */
	String Amount;
	String PatientName;
	String PatientMobile;

	public int getId() {
		return Id;
	}

	public int getStatus() {
		return Status;
	}

	public String getStatusString() {
		return StatusString;
	}

	public String getReservationCode() {
		return ReservationCode;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public String getHospitalName() {
		return HospitalName;
	}

	public String getHospitalAddress() {
		return HospitalAddress;
	}

	public String getDepartmentName() {
		return DepartmentName;
	}

	public String getDoctorName() {
		return DoctorName;
	}

	public String getDoctorType() {
		return DoctorType;
	}

	public String getDate() {
		return Date;
	}

	public String getPeriodName() {
		return PeriodName;
	}

	public String getAmount() {
		return Amount;
	}

	public String getPatientName() {
		return PatientName;
	}

	public String getPatientMobile() {
		return PatientMobile;
	}
}
