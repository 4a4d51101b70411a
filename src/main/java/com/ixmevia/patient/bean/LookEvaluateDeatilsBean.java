/*
 * Evaluation record holding its own id, a doctor id, a consult id and a user id, together with the
 * text content, an integer rank and a creation time string. Accessors store and return values
 * unchanged. Nothing here limits the rank to a range or checks that the ids refer to anything.
 */
package com.ixmevia.patient.bean;

/**
 * 查看评级详情的实体
 */
public class LookEvaluateDeatilsBean {

    int Id;
    int Doctor_Id;
    String Content;
    /**
     * Any int is accepted; no bounds are enforced here.
     */
    int Rank;
    int Consult_Id;
    int User_Id;
    /**
     * Held as a raw string, with no parsing or format check.
     */
    String CreateTime;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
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

    public int getRank() {
        return Rank;
    }

    public void setRank(int Rank) {
        this.Rank = Rank;
    }

    public int getConsult_Id() {
        return Consult_Id;
    }

    public void setConsult_Id(int Consult_Id) {
        this.Consult_Id = Consult_Id;
    }

    public int getUser_Id() {
        return User_Id;
    }

    public void setUser_Id(int User_Id) {
        this.User_Id = User_Id;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }
}
