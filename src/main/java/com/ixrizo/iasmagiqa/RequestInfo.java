/*
 * Gson request fragment sending source_type, initialized to "android".
 */
package com.ixrizo.iasmagiqa;

import com.google.gson.annotations.SerializedName;

public class RequestInfo {

    @SerializedName("source_type")
    String sourceType ="android";

}
