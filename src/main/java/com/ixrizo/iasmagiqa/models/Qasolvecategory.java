package com.ixrizo.iasmagiqa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one solved-question category: a question category with its topics.
 */
public class Qasolvecategory extends Qacategory {

    @SerializedName("topics")
    @Expose
    private List<Topic> topics;

    public List<Topic> getTopics() {
        return topics;
    }

}
