/*
 * Read-only doctor summary with identity, hospital, department, expertise text and the follow
 * flag.
 */
package com.ixmevia.patient.bean;

import java.io.Serializable;

/**
 * 扫码得到的医生，作为 extra "beans" 传递，所以可序列化。
 */
public class MyAttentionBean implements Serializable {

	int Id;
	String Name;
	String Title;
	String Portrait;
	String HospitalName;
	String DepartmentName;
	String ExpertnessDescription;
	/**
	 * Fixed once the bean exists, because there is no setter; following or unfollowing elsewhere
	 * leaves this copy unchanged.
	 */
	boolean IsFollowed;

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

	public String getDepartmentName() {
		return DepartmentName;
	}

	public String getExpertnessDescription() {
		return ExpertnessDescription;
	}

	public boolean isIsFollowed() {
		return IsFollowed;
	}
}
