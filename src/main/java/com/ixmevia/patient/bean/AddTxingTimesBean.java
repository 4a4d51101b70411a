/*
 * Serializable holder of one string, tiems, with a plain getter and setter.
 */
package com.ixmevia.patient.bean;

import java.io.Serializable;

public class AddTxingTimesBean implements Serializable {
    String tiems;

    public String getTiems() {
        return tiems;
    }

    public void setTiems(String tiems) {
        this.tiems = tiems;
    }
}
