package com.ixrizo.iasmagiqa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one solved-question category with its topics.
 */
public class Qasolvecategory {

    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("category_name")
    @Expose
    private String categoryName;
    @SerializedName("topics")
    @Expose
    private List<Topic> topics;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<Topic> getTopics() {
        return topics;
    }

}
