/*
 * One group in a catalogue, holding an int id, a name string and the list of
 * IllnessStoreListItemBean entries filed under it.
 */
package com.ixmevia.patient.bean;

import java.util.List;

/**
 * 病症百科 病种目录
 */
public class IllnessStoreListBean {

    int OrganID;
    /**
     * The field and its accessors are spelled OrangName, and getters and setters follow that
     * spelling.
     */
    String OrangName;
    /**
     * Null until setDiseases is called, and the list is stored and returned by reference.
     */
    List<IllnessStoreListItemBean> Diseases;

    public int getOrganID() {
        return OrganID;
    }

    public void setOrganID(int OrganID) {
        this.OrganID = OrganID;
    }

    public String getOrangName() {
        return OrangName;
    }

    public void setOrangName(String OrangName) {
        this.OrangName = OrangName;
    }

    public List<IllnessStoreListItemBean> getDiseases() {
        return Diseases;
    }

    public void setDiseases(List<IllnessStoreListItemBean> Diseases) {
        this.Diseases = Diseases;
    }


}
