/*
 * Doctor summary record with a name, expertise description, hospital name and hospital tag, a
 * portrait, an int id, a title, a department name and a list of ShouyeDoctorTagBean tags. Every
 * field has a plain getter and setter that keep values as given. Only Tags is a collection, and it
 * is kept by reference.
 */
package com.ixmevia.patient.bean;

import java.util.List;

public class ShouyeDoctorBean {

    String Name;
    String ExpertnessDescription;
    String HospitalName;
    /**
     * Kept as the raw string it was set to, with no check on its form.
     */
    String Portrait;
    int Id;
    String HospitalTag;
    String Title;
    String DepartmentName;
    /**
     * Null until setTags is called; the list is stored without copying, so later changes to it
     * show through getTags.
     */
    List<ShouyeDoctorTagBean> Tags;

    public List<ShouyeDoctorTagBean> getTags() {
        return Tags;
    }

    public void setTags(List<ShouyeDoctorTagBean> tags) {
        Tags = tags;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getExpertnessDescription() {
        return ExpertnessDescription;
    }

    public void setExpertnessDescription(String ExpertnessDescription) {
        this.ExpertnessDescription = ExpertnessDescription;
    }

    public String getHospitalName() {
        return HospitalName;
    }

    public void setHospitalName(String HospitalName) {
        this.HospitalName = HospitalName;
    }

    public String getPortrait() {
        return Portrait;
    }

    public void setPortrait(String Portrait) {
        this.Portrait = Portrait;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getHospitalTag() {
        return HospitalTag;
    }

    public void setHospitalTag(String HospitalTag) {
        this.HospitalTag = HospitalTag;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String DepartmentName) {
        this.DepartmentName = DepartmentName;
    }

}
