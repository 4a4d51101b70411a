/*
 * Holds three flags, yygh, cbgd and zxwz, each read through an is-getter and written through a
 * setter; all are false until set.
 */
package com.ixmevia.patient.bean;

public class AllParameterTagBean {
    private boolean yygh;
    private boolean cbgd;
    private boolean zxwz;

    public boolean isYygh() {
        return yygh;
    }

    public void setYygh(boolean yygh) {
        this.yygh = yygh;
    }

    public boolean isCbgd() {
        return cbgd;
    }

    public void setCbgd(boolean cbgd) {
        this.cbgd = cbgd;
    }

    public boolean isZxwz() {
        return zxwz;
    }

    public void setZxwz(boolean zxwz) {
        this.zxwz = zxwz;
    }
}
