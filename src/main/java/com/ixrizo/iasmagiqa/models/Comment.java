/*
 * Holds one comment as Gson fills it from the JSON keys named in the annotations. Every field is a
 * plain string, and nothing is parsed or checked here.
 */
package com.ixrizo.iasmagiqa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one comment on an answer; added_on is UTC "yyyy-MM-dd HH:mm:ss".
 */
public class Comment {

    @SerializedName("comment_id")
    @Expose
    private String commentId;
    /**
     * Ids arrive as strings, so compare them with equals rather than as numbers.
     */
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    /**
     * The profile picture value is kept exactly as sent; no path or URL is built from it here.
     */
    @SerializedName("profile_pic")
    @Expose
    private String profilePic;
    @SerializedName("comment_text")
    @Expose
    private String commentText;
    /**
     * The timestamp stays a raw string; any parsing or change of time zone is left to the reader.
     */
    @SerializedName("added_on")
    @Expose
    private String addedOn;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }

}
