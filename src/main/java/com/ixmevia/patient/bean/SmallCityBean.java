/*
 * Mutable city record with public fields set directly by callers; ProID matches BigCityBean.id.
 */
package com.ixmevia.patient.bean;

/**
 * 市（取自本地数据库 T_City 表，不经 JSON），ProID 为所属省的 id。
 */
public class SmallCityBean {

	public String name;
	public int id;
	public int ProID;

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}

	public int getProID() {
		return ProID;
	}
}
