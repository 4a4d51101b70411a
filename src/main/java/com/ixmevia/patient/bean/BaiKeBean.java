/*
 * Data record for one article-style entry. It carries an id, title, abstract, detail text, image,
 * category, tag, read count, source, detail URL, creation and deletion times, and hidden, deleted
 * and favorited flags. Each field has a plain getter and a setter that store values as given, with
 * no checks. Times are kept as strings and never parsed here. The favorited flag is declared apart
 * from the others but is handled the same way.
 */
package com.ixmevia.patient.bean;

public class BaiKeBean {

    /**
     * Fields are package-private, so code in the same package can read or write them without going
     * through the accessors.
     */
    int Id;
    String Title;
    String Abstract;
    String Detail;
    /**
     * False until set, as are IsDeleted and IsFavorited.
     */
    boolean IsHidden;
    String Image;
    int Category;
    String Tag;
    /**
     * Any int is stored; nothing here keeps the count non-negative.
     */
    int ReadCount;
    String Source;
    String DetailUrl;
    /**
     * Kept as the raw string it was set to; no date format is checked.
     */
    String CreateTime;
    boolean IsDeleted;
    String DeleteTime;

    /**
     * Declared apart from the other fields but stored and read the same way.
     */
    boolean IsFavorited;

    /**
     * The "is" prefix plus the field name gives the doubled name isIsFavorited; isIsHidden and
     * isIsDeleted follow the same pattern.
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

    /**
     * The parameter is lower-case id while the field is Id, so the assignment writes the field.
     */
    public void setId(int id) {
        this.Id = id;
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
