/*
 * Holds one answer record as a plain data object that Gson reads from, or writes to, JSON. Each
 * field is bound to the key named in its @SerializedName. Every scalar value is kept as a String,
 * including the count-like and flag-like ones, and the two list fields hold uploads and Comment
 * objects. An instance is either created empty and filled field by field, which is the path Gson
 * takes, or built in one go through the long constructor. The getters and setters only read and
 * overwrite fields, with no checks, conversions or copies.
 */
package com.ixrizo.iasmagiqa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Answer {

    @SerializedName("ans_id")
    @Expose
    private String ansId;
    /**
     * The answer text comes in three parts, intro, body and conclusion, each under its own key,
     * and nothing in this class joins them.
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
    @SerializedName("time_taken")
    @Expose
    private String timeTaken;
    /**
     * Starts as null, and Gson replaces it only when ans_upload is present in the JSON, so readers
     * must handle null as well as an empty list.
     */
    @SerializedName("ans_upload")
    @Expose
    private List<String> ansUpload = null;
    /**
     * qus_id and question_id further down are separate keys bound to separate fields; nothing here
     * keeps them equal, and either can be null while the other is set.
     */
    @SerializedName("qus_id")
    @Expose
    private String qusId;
    @SerializedName("user_id")
    @Expose
    private String userId;
    /**
     * facts, analysis, application, flow, vocabulary and relevancy are six independent Strings
     * with no parsing or range check.
     */
    @SerializedName("facts")
    @Expose
    private String facts;
    @SerializedName("analysis")
    @Expose
    private String analysis;
    @SerializedName("application")
    @Expose
    private String application;
    @SerializedName("flow")
    @Expose
    private String flow;
    @SerializedName("vocabulary")
    @Expose
    private String vocabulary;
    @SerializedName("relevancy")
    @Expose
    private String relevancy;
    @SerializedName("remarks")
    @Expose
    private String remarks;
    /**
     * Stored as text, not a number: compared as Strings, "10" sorts before "9", so numeric use
     * needs Integer.parseInt or similar, which throws on null or non-digit text.
     */
    @SerializedName("marks")
    @Expose
    private String marks;
    /**
     * This field is not a parameter of the long constructor, so an Answer built that way has
     * audiofile null until setaudiofile runs or Gson fills it.
     */
    @SerializedName("audiofile")
    @Expose
    private String audiofile;
    /**
     * A String rather than a boolean, so a check on this flag is a String comparison against
     * whatever value the JSON sends.
     */
    @SerializedName("is_evaluated")
    @Expose
    private String isEvaluated;
    @SerializedName("best_answer")
    @Expose
    private String bestAnswer;
    @SerializedName("ans_added_on")
    @Expose
    private String ansAddedOn;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("profile_pic")
    @Expose
    private String profilePic;
    @SerializedName("question_id")
    @Expose
    private String questionId;
    @SerializedName("ques_title")
    @Expose
    private String quesTitle;
    /**
     * cat_id and category_id are likewise two unlinked fields.
     */
    @SerializedName("cat_id")
    @Expose
    private String catId;
    @SerializedName("total_marks")
    @Expose
    private String totalMarks;
    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    /**
     * A separate count that is never derived from comments, so it can differ from comments.size()
     * when the JSON disagrees or setComments replaces the list.
     */
    @SerializedName("total_comments")
    @Expose
    private String totalComments;
    /**
     * Like ansUpload, this stays null unless the key is present; Gson decodes each array element
     * into one Comment.
     */
    @SerializedName("comments")
    @Expose
    private List<Comment> comments = null;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Answer() {
    }

    /**
     * 
     * @param relevancy
     * @param facts
     * @param categoryName
     * @param questionId
     * @param profilePic
     * @param bestAnswer
     * @param categoryId
     * @param timeTaken
     * @param comments
     * @param flow
     * @param totalComments
     * @param qusId
     * @param totalMarks
     * @param quesTitle
     * @param userId
     * @param ansId
     * @param ansIntro
     * @param marks
     * @param remarks
     * @param answer
     * @param ansConclusion
     * @param application
     * @param catId
     * @param ansAddedOn
     * @param ansUpload
     * @param vocabulary
     * @param isEvaluated
     * @param firstname
     * @param analysis
     */
    public Answer(String ansId, String ansIntro, String answer, String ansConclusion, String timeTaken, List<String> ansUpload, String qusId, String userId, String facts, String analysis, String application, String flow, String vocabulary, String relevancy, String remarks, String marks, String isEvaluated, String bestAnswer, String ansAddedOn, String firstname, String profilePic, String questionId, String quesTitle, String catId, String totalMarks, String categoryId, String categoryName, String totalComments, List<Comment> comments) {
        // Assigns the 29 arguments by position. Because nearly all of them are Strings, swapping
        // two still compiles, so callers must follow the signature order, not the @param order
        // above, which differs. The lists are stored by reference.
        this.ansId = ansId;
        this.ansIntro = ansIntro;
        this.answer = answer;
        this.ansConclusion = ansConclusion;
        this.timeTaken = timeTaken;
        this.ansUpload = ansUpload;
        this.qusId = qusId;
        this.userId = userId;
        this.facts = facts;
        this.analysis = analysis;
        this.application = application;
        this.flow = flow;
        this.vocabulary = vocabulary;
        this.relevancy = relevancy;
        this.remarks = remarks;
        this.marks = marks;
        this.isEvaluated = isEvaluated;
        this.bestAnswer = bestAnswer;
        this.ansAddedOn = ansAddedOn;
        this.firstname = firstname;
        this.profilePic = profilePic;
        this.questionId = questionId;
        this.quesTitle = quesTitle;
        this.catId = catId;
        this.totalMarks = totalMarks;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.totalComments = totalComments;
        this.comments = comments;
    }

    public String getAnsId() {
        return ansId;
    }

    public void setAnsId(String ansId) {
        this.ansId = ansId;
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

    public String getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(String timeTaken) {
        this.timeTaken = timeTaken;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this Answer.
     */
    public List<String> getAnsUpload() {
        return ansUpload;
    }

    public void setAnsUpload(List<String> ansUpload) {
        this.ansUpload = ansUpload;
    }

    public String getQusId() {
        return qusId;
    }

    public void setQusId(String qusId) {
        this.qusId = qusId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFacts() {
        return facts;
    }

    public void setFacts(String facts) {
        this.facts = facts;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public String getVocabulary() {
        return vocabulary;
    }

    public void setVocabulary(String vocabulary) {
        this.vocabulary = vocabulary;
    }

    public String getRelevancy() {
        return relevancy;
    }

    public void setRelevancy(String relevancy) {
        this.relevancy = relevancy;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getaudiofile() {
        return audiofile;
    }

    public void setaudiofile(String audiofile) {
        this.audiofile = audiofile;
    }

    public String getIsEvaluated() {
        return isEvaluated;
    }

    public void setIsEvaluated(String isEvaluated) {
        this.isEvaluated = isEvaluated;
    }

    public String getBestAnswer() {
        return bestAnswer;
    }

    public void setBestAnswer(String bestAnswer) {
        this.bestAnswer = bestAnswer;
    }

    public String getAnsAddedOn() {
        return ansAddedOn;
    }

    public void setAnsAddedOn(String ansAddedOn) {
        this.ansAddedOn = ansAddedOn;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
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

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(String totalMarks) {
        this.totalMarks = totalMarks;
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

    public String getTotalComments() {
        return totalComments;
    }

    public void setTotalComments(String totalComments) {
        this.totalComments = totalComments;
    }

    /**
     * Returns the live list, or null when neither the JSON, the constructor nor the setter
     * supplied one.
     */
    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

}
