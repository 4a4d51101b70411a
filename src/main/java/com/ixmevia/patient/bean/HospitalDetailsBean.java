/*
 * Read-only hospital record: name, photo, grade, address, description, insurance flag and
 * coordinates.
 */
package com.ixmevia.patient.bean;

/**
 * 医院详情，经纬度用于地图导航。
 */
public class HospitalDetailsBean {

	String Name;
	String Photo;
	String Grade;
	String Address;
	String Description;
	boolean MedicalInsuranceEnabled;
	/**
	 * Both default to 0.0 when never set, and that is a valid coordinate rather than a marker for
	 * a missing value.
	 */
	double Longitude;
	double Latitude;

	public String getName() {
		return Name;
	}

	public String getPhoto() {
		return Photo;
	}

	public String getGrade() {
		return Grade;
	}

	public String getAddress() {
		return Address;
	}

	public String getDescription() {
		return Description;
	}

	public boolean isMedicalInsuranceEnabled() {
		return MedicalInsuranceEnabled;
	}

	public double getLongitude() {
		return Longitude;
	}

	public double getLatitude() {
		return Latitude;
	}
}
