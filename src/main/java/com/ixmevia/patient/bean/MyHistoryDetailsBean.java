/*
 * History record for one entry, with its id, user id and doctor id, text content, pictures,
 * organs, a call name, creation time, doctor name and an integer status. Two boolean flags,
 * IsVisitedDoctor and IsDirected, are declared between the methods and each has its own accessors.
 * Field order has no effect, and every accessor stores or returns the value unchanged.
 */
package com.ixmevia.patient.bean;

public class MyHistoryDetailsBean {

    int Id;
    int User_Id;
    int Doctor_Id;
    String Content;
    /**
     * Pictures and Organs are single strings; any list packed inside them is not split here.
     */
    String Pictures;
    String Organs;
    String CallName;
    String CreateTime;
    String DoctorName;
    /**
     * The status is a bare int with no values defined in this class; it defaults to 0.
     */
    int Status;

    public String getDoctorName() {
        return DoctorName;
    }

    public void setDoctorName(String doctorName) {
        DoctorName = doctorName;
    }

    public int getStatus() {
        return Status;
    }

    /**
     * False until set, as is IsDirected.
     */
    boolean IsVisitedDoctor;

    public boolean isIsVisitedDoctor() {
        return IsVisitedDoctor;
    }

    public void setIsVisitedDoctor(boolean isVisitedDoctor) {
        IsVisitedDoctor = isVisitedDoctor;
    }

    boolean IsDirected;

    public boolean isIsDirected() {
        return IsDirected;
    }

    public void setIsDirected(boolean isDirected) {
        IsDirected = isDirected;
    }

    /**
     * The parameter status is lower-case while the field is Status, so the assignment writes the
     * field.
     */
    public void setStatus(int status) {
        Status = status;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getUser_Id() {
        return User_Id;
    }

    public void setUser_Id(int User_Id) {
        this.User_Id = User_Id;
    }

    public int getDoctor_Id() {
        return Doctor_Id;
    }

    public void setDoctor_Id(int Doctor_Id) {
        this.Doctor_Id = Doctor_Id;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getPictures() {
        return Pictures;
    }

    public void setPictures(String Pictures) {
        this.Pictures = Pictures;
    }

    public String getOrgans() {
        return Organs;
    }

    public void setOrgans(String Organs) {
        this.Organs = Organs;
    }

    public String getCallName() {
        return CallName;
    }

    public void setCallName(String CallName) {
        this.CallName = CallName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }
}
