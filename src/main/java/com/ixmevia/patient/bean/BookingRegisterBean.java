/*
 * Bookable-schedule record for one doctor. It gathers the hospital (id, name, picture), the
 * department (id, name) and the doctor (uid, name, portrait, title) together with ReservList.
 * ReservList holds one RiliBean per date, and each RiliBean holds its own list of RiliItemBean, so
 * the schedule is nested two lists deep under this bean. All accessors store and return values as
 * given.
 */
package com.ixmevia.patient.bean;

import java.util.List;

public class BookingRegisterBean {

    /**
     * The id fields are ints and default to 0 until set, so 0 cannot be told apart from an id that
     * was never set.
     */
    private int Hospital_Id;
    private String HospitalName;
    private String HospitalPicture;
    private int HospitalDepartment_Id;
    private String HospitalDepartmentName;
    private int Doctor_Uid;
    private String DoctorName;
    private String DoctorPortrait;
    private String DoctorTitle;
    /**
     * Null until setReservList is called; callers iterating it must check for that.
     */
    private List<RiliBean> ReservList;

    public int getHospital_Id() {
        return Hospital_Id;
    }

    public void setHospital_Id(int Hospital_Id) {
        this.Hospital_Id = Hospital_Id;
    }

    public String getHospitalName() {
        return HospitalName;
    }

    public void setHospitalName(String HospitalName) {
        this.HospitalName = HospitalName;
    }

    public String getHospitalPicture() {
        return HospitalPicture;
    }

    public void setHospitalPicture(String HospitalPicture) {
        this.HospitalPicture = HospitalPicture;
    }

    public int getHospitalDepartment_Id() {
        return HospitalDepartment_Id;
    }

    public void setHospitalDepartment_Id(int HospitalDepartment_Id) {
        this.HospitalDepartment_Id = HospitalDepartment_Id;
    }

    public String getHospitalDepartmentName() {
        return HospitalDepartmentName;
    }

    public void setHospitalDepartmentName(String HospitalDepartmentName) {
        this.HospitalDepartmentName = HospitalDepartmentName;
    }

    public int getDoctor_Uid() {
        return Doctor_Uid;
    }

    public void setDoctor_Uid(int Doctor_Uid) {
        this.Doctor_Uid = Doctor_Uid;
    }

    public String getDoctorName() {
        return DoctorName;
    }

    public void setDoctorName(String DoctorName) {
        this.DoctorName = DoctorName;
    }

    public String getDoctorPortrait() {
        return DoctorPortrait;
    }

    public void setDoctorPortrait(String DoctorPortrait) {
        this.DoctorPortrait = DoctorPortrait;
    }

    public String getDoctorTitle() {
        return DoctorTitle;
    }

    public void setDoctorTitle(String DoctorTitle) {
        this.DoctorTitle = DoctorTitle;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen through this bean
     * as well.
     */
    public List<RiliBean> getReservList() {
        return ReservList;
    }

    /**
     * Keeps the caller's list by reference rather than copying it.
     */
    public void setReservList(List<RiliBean> ReservList) {
        this.ReservList = ReservList;
    }


}
