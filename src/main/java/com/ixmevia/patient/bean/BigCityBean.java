/*
 * Mutable province record whose public fields callers assign directly.
 */
package com.ixmevia.patient.bean;

/**
 * 省（取自本地数据库 T_Province 表，不经 JSON），字段由调用者直接赋值。
 */
public class BigCityBean {

	public String name;
	public int id;

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}
}
