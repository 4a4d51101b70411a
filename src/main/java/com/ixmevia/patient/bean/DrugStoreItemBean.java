/*
 * Read-only pair of a drug name and its detail page URL.
 */
package com.ixmevia.patient.bean;

/**
 * 药品：名称及详情页地址。
 */
public class DrugStoreItemBean {

	String Name;
	String DetailURL;

	public String getName() {
		return Name;
	}

	public String getDetailURL() {
		return DetailURL;
	}
}
