package com.ixrizo.iasmagiqa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one chat message between the user and the evaluator.
 */
public class Message {

    @SerializedName("sender_id")
    @Expose
    private String senderId;
    @SerializedName("msg_text")
    @Expose
    private String msgText;

    public String getSenderId() {
        return senderId;
    }

    public String getMsgText() {
        return msgText;
    }

}
