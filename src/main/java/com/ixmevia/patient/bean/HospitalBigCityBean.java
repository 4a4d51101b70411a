/*
 * Province carrying its city list; HospitalSmallCityBean is also Serializable, so the nested list
 * can travel with it.
 */
package com.ixmevia.patient.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器返回的省及其下属城市，整个列表作为 extra 传递，所以可序列化。
 */
public class HospitalBigCityBean implements Serializable {

	String Name;
	int Id;
	List<HospitalSmallCityBean> tb_c_city;

	public String getName() {
		return Name;
	}

	public int getId() {
		return Id;
	}

	public List<HospitalSmallCityBean> getTb_c_city() {
		return tb_c_city;
	}
}
