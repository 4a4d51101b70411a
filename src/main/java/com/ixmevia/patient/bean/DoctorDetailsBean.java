/*
 * Read-only doctor profile: identity, hospital, department, ranking, admit count, follow flag,
 * tags and offered services.
 */
package com.ixmevia.patient.bean;

import java.util.List;

/**
 * 医生详情。AvailableServices 先是一个全为 false 的对象，详情加载前点预约/咨询即提示未开通。
 */
public class DoctorDetailsBean {

	int Id;
	String Name;
	String Title;
	String Portrait;
	String HospitalName;
	String Ranking;
	String Brief;
	int AdmitCount;
	boolean IsFollowed;
	int DepartmentId;
	int HospitalId;
	/**
	 * Has no default, so getTags returns null until the field is set.
	 */
	List<ShouyeDoctorTagBean> Tags;
	/**
	 * Initialised here so getAvailableServices returns an object, not null, while nothing has
	 * replaced the field.
	 */
	AllParameterTagBean AvailableServices = new AllParameterTagBean();

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getTitle() {
		return Title;
	}

	public String getPortrait() {
		return Portrait;
	}

	public String getHospitalName() {
		return HospitalName;
	}

	public String getRanking() {
		return Ranking;
	}

	public String getBrief() {
		return Brief;
	}

	public int getAdmitCount() {
		return AdmitCount;
	}

	public boolean isIsFollowed() {
		return IsFollowed;
	}

	public int getDepartmentId() {
		return DepartmentId;
	}

	public int getHospitalId() {
		return HospitalId;
	}

	public List<ShouyeDoctorTagBean> getTags() {
		return Tags;
	}

	public AllParameterTagBean getAvailableServices() {
		return AvailableServices;
	}
}
