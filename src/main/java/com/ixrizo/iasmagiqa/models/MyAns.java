/*
 * Holds one multiple-choice pick as three Strings that Gson maps from mcq_option, user_id and
 * option_title; with no declared constructor, the implicit no-argument one creates it, and each
 * field stays null until Gson or a setter fills it.
 */
package com.ixrizo.iasmagiqa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyAns {

    @SerializedName("mcq_option")
    @Expose
    private String mcqOption;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("option_title")
    @Expose
    private String optionTitle;

    public String getMcqOption() {
        return mcqOption;
    }

    public void setMcqOption(String mcqOption) {
        this.mcqOption = mcqOption;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOptionTitle() {
        return optionTitle;
    }

    public void setOptionTitle(String optionTitle) {
        this.optionTitle = optionTitle;
    }

}
