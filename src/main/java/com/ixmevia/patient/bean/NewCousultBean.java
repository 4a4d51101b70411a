/*
 * Article-style record with the same fields and accessors as BaiKeBean: id, title, abstract,
 * detail, image, category, tag, read count, source, detail URL, creation and deletion times, and
 * hidden, deleted and favorited flags. The two types share no base class, so a change to one does
 * not carry over to the other. Values are stored as given, and times stay unparsed strings.
 */
package com.ixmevia.patient.bean;

public class NewCousultBean {

    /**
     * Package-private, so same-package code can bypass the accessors.
     */
    int Id;
    String Title;
    String Abstract;
    String Detail;
    boolean IsHidden;
    String Image;
    int Category;
    String Tag;
    /**
     * Any int is accepted, including negatives.
     */
    int ReadCount;
    String Source;
    String DetailUrl;
    String CreateTime;
    boolean IsDeleted;
    String DeleteTime;

    /**
     * False until set, as are IsHidden and IsDeleted.
     */
    boolean IsFavorited;

    /**
     * The "is" prefix plus the field name gives isIsFavorited, matching isIsHidden and
     * isIsDeleted.
     */
    public boolean isIsFavorited() {
        return IsFavorited;
    }

    public void setIsFavorited(boolean isFavorited) {
        IsFavorited = isFavorited;
    }
    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getAbstract() {
        return Abstract;
    }

    public void setAbstract(String Abstract) {
        this.Abstract = Abstract;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String Detail) {
        this.Detail = Detail;
    }

    public boolean isIsHidden() {
        return IsHidden;
    }

    public void setIsHidden(boolean IsHidden) {
        this.IsHidden = IsHidden;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public int getCategory() {
        return Category;
    }

    public void setCategory(int Category) {
        this.Category = Category;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String Tag) {
        this.Tag = Tag;
    }

    public int getReadCount() {
        return ReadCount;
    }

    public void setReadCount(int ReadCount) {
        this.ReadCount = ReadCount;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String Source) {
        this.Source = Source;
    }

    public String getDetailUrl() {
        return DetailUrl;
    }

    public void setDetailUrl(String DetailUrl) {
        this.DetailUrl = DetailUrl;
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
