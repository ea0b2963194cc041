/*
 * Holds a question together with one answer's text, as fifteen String fields that Gson binds to
 * JSON keys through @SerializedName. The first twelve fields and keys match those of Question.
 * Three more, ans_intro, answer and ans_conclusion, carry the answer split into intro, body and
 * conclusion. An instance is made empty and filled by key for Gson, or built whole through the
 * fifteen-argument constructor, and the accessors only read and replace fields.
 */
package com.ixrizo.iasmagiqa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SolveQuestion {

    /**
     * Raw text like the other counts: "12".compareTo("9") is negative, so sorting by this field as
     * a String puts 12 before 9 unless it is parsed first.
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
     * added_on and q_added_on are separate keys, and this class neither compares them nor derives
     * one from the other.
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
    @SerializedName("source_link")
    @Expose
    private String sourceLink;
    /**
     * Link fields are stored as received, with no format check.
     */
    @SerializedName("explain_link")
    @Expose
    private String explainLink;
    /**
     * cat_id and category_id are also kept as two unrelated fields.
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
     * Each of the three answer parts is null when its key is missing from the JSON, so code that
     * joins them must handle any part being absent.
     */
    @SerializedName("ans_intro")
    @Expose
    private String ansIntro;
    @SerializedName("answer")
    @Expose
    private String answer;
    @SerializedName("ans_conclusion")
    @Expose
    private String ansConclusion;

    /**
     * No args constructor for use in serialization
     * 
     */
    public SolveQuestion() {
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
     * @param ansIntro
     * @param answer
     * @param ansConclusion
     */
    public SolveQuestion(String totalans, String categoryId, String categoryName, String addedOn, String questionId, String quesTitle, String totalMarks, String sourceLink, String explainLink, String catId, String views, String qAddedOn, String ansIntro, String answer, String ansConclusion) {
        // Assigns all fifteen arguments by position, with the three answer parts last. Because
        // they are all Strings, swapping, for example, answer and ansConclusion still compiles and
        // stores each value in the other's field. The @param list above is in a different order
        // and does not show the argument order.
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
        this.ansIntro = ansIntro;
        this.answer = answer;
        this.ansConclusion = ansConclusion;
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

    public String getAnsIntro() {
        return ansIntro;
    }

    public void setAnsIntro(String ansIntro) {
        this.ansIntro = ansIntro;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnsConclusion() {
        return ansConclusion;
    }

    public void setAnsConclusion(String ansConclusion) {
        this.ansConclusion = ansConclusion;
    }

}
