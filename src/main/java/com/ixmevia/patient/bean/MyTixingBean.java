/*
 * Reminder-style record with an id, title, content, user id, business type, creation and begin
 * times, a day length, an active flag, a place, and the alert times packed into one string. It
 * implements Serializable so Java serialization can write it, and every field is a String, int or
 * boolean, which serialize directly. Accessors store and return values without conversion or
 * checks.
 */
package com.ixmevia.patient.bean;

import java.io.Serializable;

public class MyTixingBean implements Serializable {

    private int Id;
    private String Title;
    private String Content;
    private int User_Id;
    private int BusinessType;
    private String CreateTime;
    private String BeginTime;
    /**
     * Any int is stored; no lower or upper bound is enforced.
     */
    private int DayLength;
    /**
     * False until set, so a freshly built record reads as inactive.
     */
    private boolean IsActive;
    private String Place;
    /**
     * All alert times sit in one string, and nothing here splits or parses them.
     */
    private String AlertTimeListString;

    public String getAlertTimeListString() {
        return AlertTimeListString;
    }

    public void setAlertTimeListString(String alertTimeListString) {
        AlertTimeListString = alertTimeListString;
    }

    public String getPlace() {
        return Place;
    }

    public void setPlace(String place) {
        Place = place;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public boolean isIsActive() {
        return IsActive;
    }

    public void setIsActive(boolean isActive) {
        IsActive = isActive;
    }

    public int getDayLength() {
        return DayLength;
    }

    public void setDayLength(int dayLength) {
        DayLength = dayLength;
    }

    public int getBusinessType() {
        return BusinessType;
    }

    public void setBusinessType(int businessType) {
        BusinessType = businessType;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getUser_Id() {
        return User_Id;
    }

    public void setUser_Id(int user_Id) {
        User_Id = user_Id;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }
}
