/*
 * Read-only hospital list row; Distance is already a display string, and Tags reuse the doctor tag
 * type.
 */
package com.ixmevia.patient.bean;

import java.util.List;

/**
 * 医院列表项。
 */
public class SelectHospitalBean {

	int Id;
	String Name;
	String Photo;
	String Distance;
	List<ShouyeDoctorTagBean> Tags;

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getPhoto() {
		return Photo;
	}

	public String getDistance() {
		return Distance;
	}

	public List<ShouyeDoctorTagBean> getTags() {
		return Tags;
	}
}
