/*
 * Plain data holder that Gson fills from the server's news JSON: each private field is bound to
 * one JSON key by @SerializedName, and the rest of the app reads it through the getter and setter
 * pairs. Gson writes the fields directly by reflection through the implicit no-argument
 * constructor, so the setters run only when app code calls them. Every scalar value, including
 * counts and flags, is kept as the string the server sent, and any key absent from the JSON leaves
 * its field null.
 */
package com.ixrizo.iasmagiqa;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixrizo.iasmagiqa.models.McqOption;
import com.ixrizo.iasmagiqa.models.MyAns;

import java.util.List;

public class News {

    @SerializedName("news_id")
    @Expose
    private String newsId;
    @SerializedName("news_type")
    @Expose
    private String newsType;
    @SerializedName("news_title")
    @Expose
    private String newsTitle;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("news_file")
    @Expose
    private String newsFile;
    @SerializedName("news_content")
    @Expose
    private String newsContent;
    @SerializedName("news_tags")
    @Expose
    private String newsTags;
    @SerializedName("news_image")
    @Expose
    private String newsImage;
    @SerializedName("video_url_id")
    @Expose
    private String videoUrlId;
    @SerializedName("source_link")
    @Expose
    private String sourceLink;
    @SerializedName("ad_url")
    @Expose
    private String adUrl;
    /**
     * The date strings stay exactly as sent; nothing here parses them, so format checks fall to
     * the caller.
     */
    @SerializedName("ad_start_date")
    @Expose
    private String adStartDate;
    @SerializedName("ad_end_date")
    @Expose
    private String adEndDate;
    /**
     * Multiple-choice data is spread over correctOption, mcqDescription, correctans_text,
     * mcqOptions and myAns, and this class does not check that they are consistent with each
     * other.
     */
    @SerializedName("correct_option")
    @Expose
    private String correctOption;
    @SerializedName("mcq_description")
    @Expose
    private String mcqDescription;
    /**
     * A count held as a String, so callers parse it before doing arithmetic and must handle a
     * non-numeric or missing value themselves.
     */
    @SerializedName("views")
    @Expose
    private String views;
    @SerializedName("bg_img")
    @Expose
    private String bgImg;
    @SerializedName("bg_color")
    @Expose
    private String bgColor;
    @SerializedName("news_added_on")
    @Expose
    private String newsAddedOn;
    @SerializedName("credits")
    @Expose
    private String credits;
    @SerializedName("bottom_credits")
    @Expose
    private String bottomCredits;
    @SerializedName("c_font")
    @Expose
    private String cFont;
    @SerializedName("c_fontname")
    @Expose
    private String cFontname;
    @SerializedName("title_color")
    @Expose
    private String titleColor;
    @SerializedName("likecount")
    @Expose
    private String likecount;
    /**
     * Kept as the raw server string, so callers compare it against exact text rather than a
     * boolean.
     */
    @SerializedName("is_liked")
    @Expose
    private String isLiked;
    @SerializedName("is_voted")
    @Expose
    private String isVoted;
    /**
     * Its accessors keep the field name as is, getcorrectans_text and setcorrectans_text, unlike
     * the camel-case pattern used elsewhere.
     */
    @SerializedName("correctans_text")
    @Expose
    private String correctans_text;
    /**
     * The explicit null matches Gson's default, so a response without mcq_options leaves the list
     * null rather than empty; callers must null-check before iterating.
     */
    @SerializedName("mcq_options")
    @Expose
    private List<McqOption> mcqOptions = null;
    /**
     * Deserialized as a nested MyAns object; null when the key is missing or the value is JSON
     * null.
     */
    @SerializedName("my_ans")
    @Expose
    private MyAns myAns;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getNewsFile() {
        return newsFile;
    }

    public void setNewsFile(String newsFile) {
        this.newsFile = newsFile;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    public String getNewsTags() {
        return newsTags;
    }

    public void setNewsTags(String newsTags) {
        this.newsTags = newsTags;
    }

    public String getNewsImage() {
        return newsImage;
    }

    public void setNewsImage(String newsImage) {
        this.newsImage = newsImage;
    }

    public String getVideoUrlId() {
        return videoUrlId;
    }

    public void setVideoUrlId(String videoUrlId) {
        this.videoUrlId = videoUrlId;
    }

    public String getSourceLink() {
        return sourceLink;
    }

    public void setSourceLink(String sourceLink) {
        this.sourceLink = sourceLink;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdStartDate() {
        return adStartDate;
    }

    public void setAdStartDate(String adStartDate) {
        this.adStartDate = adStartDate;
    }

    public String getAdEndDate() {
        return adEndDate;
    }

    public void setAdEndDate(String adEndDate) {
        this.adEndDate = adEndDate;
    }

    public String getCorrectOption() {
        return correctOption;
    }

    public void setCorrectOption(String correctOption) {
        this.correctOption = correctOption;
    }

    public String getMcqDescription() {
        return mcqDescription;
    }

    public void setMcqDescription(String mcqDescription) {
        this.mcqDescription = mcqDescription;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getNewsAddedOn() {
        return newsAddedOn;
    }

    public void setNewsAddedOn(String newsAddedOn) {
        this.newsAddedOn = newsAddedOn;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public String getBottomCredits() {
        return bottomCredits;
    }

    public void setBottomCredits(String bottomCredits) {
        this.bottomCredits = bottomCredits;
    }
    public String getCFont() {
        return cFont;
    }

    public void setCFont(String cFont) {
        this.cFont = cFont;
    }
    public String getCFontname() {
        return cFontname;
    }

    public void setCFontname(String cFontname) {
        this.cFontname = cFontname;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getLikecount() {
        return likecount;
    }

    public void setLikecount(String likecount) {
        this.likecount = likecount;
    }
    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }
    public String getIsVoted() {
        return isVoted;
    }

    public void setIsVoted(String isVoted) {
        this.isVoted = isVoted;
    }

    public String getcorrectans_text() {
        return correctans_text;
    }

    public void setcorrectans_text(String correctans_text) {
        this.correctans_text = correctans_text;
    }

    /**
     * Returns the same list instance that Gson created or the setter stored, so changes made
     * through it are visible to this object.
     */
    public List<McqOption> getMcqOptions() {
        return mcqOptions;
    }

    /**
     * Stores the reference as given, and null is accepted.
     */
    public void setMcqOptions(List<McqOption> mcqOptions) {
        this.mcqOptions = mcqOptions;
    }

    public MyAns getMyAns() {
        return myAns;
    }

    public void setMyAns(MyAns myAns) {
        this.myAns = myAns;
    }
}
