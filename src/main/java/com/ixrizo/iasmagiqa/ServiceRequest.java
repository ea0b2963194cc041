package com.ixrizo.iasmagiqa;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * The "service_request" part of AppRequest: the request's params, each a string.
 */
public class ServiceRequest {

    @SerializedName("params")
    private Map<String, String> params;

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
