/*
 * Request envelope that Gson serializes for the server, with the service request under the key
 * service_request beside a version field fixed at 1.0.
 */
package com.ixrizo.iasmagiqa;

import com.google.gson.annotations.SerializedName;

public class AppRequest {

    @SerializedName("service_request")
    private ServiceRequest serviceRequest;
    private String version = "1.0";

    public ServiceRequest getServiceRequest() {
        return serviceRequest;
    }

    public void setServiceRequest(ServiceRequest serviceRequest) {
        this.serviceRequest = serviceRequest;
    }
}
