/*
 * Read-only disease entry: a numeric DiseaseID and its display name.
 */
package com.ixmevia.patient.bean;

/**
 * 病种。
 */
public class IllnessStoreListItemBean {

	int DiseaseID;
	String DiseaseName;

	public int getDiseaseID() {
		return DiseaseID;
	}

	public String getDiseaseName() {
		return DiseaseName;
	}
}
