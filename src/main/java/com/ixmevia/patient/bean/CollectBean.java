/*
 * Saved-content record that links a user id to a content id. It keeps a copy of the content's
 * source URI, origin, title, image and abstract, so the entry can be shown without fetching the
 * content again. Its own creation time, deleted flag and deletion time are also stored. Every
 * field has a plain getter and setter with no checks, and times are kept as unparsed strings.
 */
package com.ixmevia.patient.bean;

public class CollectBean {

    /**
     * Id is this record's own id, separate from Content_Id, which identifies the saved content.
     */
    int Id;
    int User_Id;
    /**
     * The id of the saved item, paired with ContentSourceUri to find where it comes from.
     */
    int Content_Id;
    String ContentSourceUri;
    String ContentFrom;
    String ContentTitle;
    String ContentImage;
    String ContentAbstract;
    String CreateTime;
    /**
     * False until set; DeleteTime is meant to be read together with it.
     */
    boolean IsDeleted;
    String DeleteTime;

    public int getId() {
        return Id;
    }

    public int getContent_Id() {
        return Content_Id;
    }

    /**
     * The parameter content_Id differs in case from the field, so the unqualified assignment
     * targets the field.
     */
    public void setContent_Id(int content_Id) {
        Content_Id = content_Id;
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

    public String getContentSourceUri() {
        return ContentSourceUri;
    }

    public void setContentSourceUri(String ContentSourceUri) {
        this.ContentSourceUri = ContentSourceUri;
    }

    public String getContentFrom() {
        return ContentFrom;
    }

    public void setContentFrom(String ContentFrom) {
        this.ContentFrom = ContentFrom;
    }

    public String getContentTitle() {
        return ContentTitle;
    }

    public void setContentTitle(String ContentTitle) {
        this.ContentTitle = ContentTitle;
    }

    public String getContentImage() {
        return ContentImage;
    }

    public void setContentImage(String ContentImage) {
        this.ContentImage = ContentImage;
    }

    public String getContentAbstract() {
        return ContentAbstract;
    }

    public void setContentAbstract(String ContentAbstract) {
        this.ContentAbstract = ContentAbstract;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public boolean isIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(boolean IsDeleted) {
        this.IsDeleted = IsDeleted;
    }

    public String getDeleteTime() {
        return DeleteTime;
    }

    public void setDeleteTime(String DeleteTime) {
        this.DeleteTime = DeleteTime;
    }
}
