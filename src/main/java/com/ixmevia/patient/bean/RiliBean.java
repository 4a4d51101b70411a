/*
 * One calendar day in a schedule, with a date string, a week-day name and a list of RiliItemBean
 * for the parts of that day; BookingRegisterBean keeps these in its ReservList.
 */
package com.ixmevia.patient.bean;

import java.util.List;

public class RiliBean {

    private String WeekDayName;
    private String Date;
    /**
     * Null until set, and stored and returned by reference, so changes made through the getter
     * reach this bean.
     */
    private List<RiliItemBean> DayPartReservations;

    public String getWeekDayName() {
        return WeekDayName;
    }

    public void setWeekDayName(String WeekDayName) {
        this.WeekDayName = WeekDayName;
    }

    public List<RiliItemBean> getDayPartReservations() {
        return DayPartReservations;
    }

    public void setDayPartReservations(List<RiliItemBean> dayPartReservations) {
        DayPartReservations = dayPartReservations;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

}
