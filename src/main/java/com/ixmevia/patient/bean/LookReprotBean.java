/*
 * Groups report entries under a year string and a date string, with the entries held as a list of
 * LookReprotItemBean.
 */
package com.ixmevia.patient.bean;

import java.util.List;

public class LookReprotBean {

    private String YearString;
    private String DateString;
    /**
     * Package-private, unlike the two private string fields, so same-package code can reach the
     * list directly; it is null until set.
     */
    List<LookReprotItemBean> Reports;

    public String getYearString() {
        return YearString;
    }

    public void setYearString(String YearString) {
        this.YearString = YearString;
    }

    public String getDateString() {
        return DateString;
    }

    public void setDateString(String DateString) {
        this.DateString = DateString;
    }

    public List<LookReprotItemBean> getReports() {
        return Reports;
    }

    public void setReports(List<LookReprotItemBean> Reports) {
        this.Reports = Reports;
    }


}
