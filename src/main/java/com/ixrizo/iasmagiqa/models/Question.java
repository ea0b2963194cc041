/*
 * Holds one question record that Gson maps between JSON and twelve String fields, each tied to the
 * key in its @SerializedName. Counts such as totalans, views and totalMarks, the links and both
 * timestamps are all kept as unparsed text. An instance is created empty and filled by key for
 * Gson, or built whole through the twelve-argument constructor. The accessors only read and
 * replace fields, with no validation.
 */
package com.ixrizo.iasmagiqa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Question {

    /**
     * Kept as text, so numeric use needs parsing first: in Java, "4" + 1 gives "41", not 5.
     */
    @SerializedName("totalans")
    @Expose
    private String totalans;
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    /**
     * added_on and q_added_on are two separate keys and fields; nothing ties them together, and
     * either can be null on its own.
     */
    @SerializedName("added_on")
    @Expose
    private String addedOn;
    @SerializedName("question_id")
    @Expose
    private String questionId;
    @SerializedName("ques_title")
    @Expose
    private String quesTitle;
    @SerializedName("total_marks")
    @Expose
    private String totalMarks;
    /**
     * Links are stored exactly as received, with no URL check, and an absent key leaves the field
     * null.
     */
    @SerializedName("source_link")
    @Expose
    private String sourceLink;
    @SerializedName("explain_link")
    @Expose
    private String explainLink;
    /**
     * cat_id is distinct from category_id above, and the two are kept independently.
     */
    @SerializedName("cat_id")
    @Expose
    private String catId;
    @SerializedName("views")
    @Expose
    private String views;
    @SerializedName("q_added_on")
    @Expose
    private String qAddedOn;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Question() {
    }

    /**
     * 
     * @param totalMarks
     * @param categoryName
     * @param questionId
     * @param totalans
     * @param addedOn
     * @param categoryId
     * @param qAddedOn
     * @param sourceLink
     * @param explainLink
     * @param catId
     * @param quesTitle
     * @param views
     */
    public Question(String totalans, String categoryId, String categoryName, String addedOn, String questionId, String quesTitle, String totalMarks, String sourceLink, String explainLink, String catId, String views, String qAddedOn) {
        // Sets all twelve fields by position. Since every parameter is a String, the compiler
        // cannot catch swapped arguments: new Question("3", "7", ...) stores "3" as totalans and
        // "7" as categoryId, whatever the caller meant.
        this.totalans = totalans;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.addedOn = addedOn;
        this.questionId = questionId;
        this.quesTitle = quesTitle;
        this.totalMarks = totalMarks;
        this.sourceLink = sourceLink;
        this.explainLink = explainLink;
        this.catId = catId;
        this.views = views;
        this.qAddedOn = qAddedOn;
    }

    public String getTotalans() {
        return totalans;
    }

    public void setTotalans(String totalans) {
        this.totalans = totalans;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuesTitle() {
        return quesTitle;
    }

    public void setQuesTitle(String quesTitle) {
        this.quesTitle = quesTitle;
    }

    public String getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(String totalMarks) {
        this.totalMarks = totalMarks;
    }

    public String getSourceLink() {
        return sourceLink;
    }

    public void setSourceLink(String sourceLink) {
        this.sourceLink = sourceLink;
    }

    public String getExplainLink() {
        return explainLink;
    }

    public void setExplainLink(String explainLink) {
        this.explainLink = explainLink;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getQAddedOn() {
        return qAddedOn;
    }

    public void setQAddedOn(String qAddedOn) {
        this.qAddedOn = qAddedOn;
    }

}
