/*
 * Wraps one String read from the q_added_on key, created empty for Gson or through the
 * one-argument constructor, and kept as raw text with no date parsing.
 */
package com.ixrizo.iasmagiqa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mydate {

    @SerializedName("q_added_on")
    @Expose
    private String qAddedOn;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Mydate() {
    }

    /**
     * 
     * @param qAddedOn
     */
    public Mydate(String qAddedOn) {
        this.qAddedOn = qAddedOn;
    }

    public String getQAddedOn() {
        return qAddedOn;
    }

    public void setQAddedOn(String qAddedOn) {
        this.qAddedOn = qAddedOn;
    }

}
