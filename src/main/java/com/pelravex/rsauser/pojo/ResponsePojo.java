/*
 * Gson model of a response envelope with a success flag, a message and an untyped payload.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponsePojo {

    @Expose
    @SerializedName("isSuccess")
    private Boolean isSuccess;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Declared as Object, so Gson builds it from the JSON shape: maps for objects, lists for
     * arrays, Double for numbers, and String or Boolean otherwise.
     */
    @Expose
    @SerializedName("response")
    private Object response;

    public Boolean getIsSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public Object getResponse() {
        return response;
    }
}
