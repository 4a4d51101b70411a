/*
 * Read-only city record; ProvinceId links it to the parent HospitalBigCityBean through that bean's
 * Id.
 */
package com.ixmevia.patient.bean;

import java.io.Serializable;

/**
 * 服务器返回的城市，ProvinceId 为所属省的 Id。
 */
public class HospitalSmallCityBean implements Serializable {

	String Name;
	int ProvinceId;
	int Id;

	public String getName() {
		return Name;
	}

	public int getProvinceId() {
		return ProvinceId;
	}

	public int getId() {
		return Id;
	}
}
