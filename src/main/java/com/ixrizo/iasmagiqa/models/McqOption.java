package com.ixrizo.iasmagiqa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one option of an MCQ poll: its id, title and vote count, as int strings.
 */
public class McqOption {

    @SerializedName("option_id")
    @Expose
    private String optionId;
    @SerializedName("option_title")
    @Expose
    private String optionTitle;
    @SerializedName("mcqcount")
    @Expose
    private String mcqcount;

    public String getOptionId() {
        return optionId;
    }

    public String getOptionTitle() {
        return optionTitle;
    }

    public String getMcqcount() {
        return mcqcount;
    }

    public void setMcqcount(String mcqcount) {
        this.mcqcount = mcqcount;
    }

}
