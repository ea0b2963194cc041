/*
 * Holds the user's profile as strings under the JSON keys named in the annotations. Any key the
 * JSON lacks stays null.
 */
package com.ixrizo.iasmagiqa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the app's user, as register_user and get_user describe it; kept under "userdata"
 * by Helper.saveUserDetails.
 */
public class User {

    /**
     * The tests' signIn builds a User from user_id and firstname alone, so the other getters
     * return null for such a user.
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
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    /**
     * location has a getter but no setter, so only Gson fills it.
     */
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("profile_pic")
    @Expose
    private String profilePic;

    /**
     * Registration is checked by comparing this id with the user_id the server record holds.
     */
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLocation() {
        return location;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

}
