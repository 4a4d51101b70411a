/*
 * One shape serves two uses, so the fields a use leaves out keep their defaults: null strings and
 * zero ints.
 */
package com.ixmevia.patient.bean;

/**
 * 症状及评价标签：主症状用 Id/Name，评价标签用 Id/Content/Count。
 */
public class EBHListBean {

	int Id;
	String Name;
	String Content;
	int Count;

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getContent() {
		return Content;
	}

	public int getCount() {
		return Count;
	}
}
