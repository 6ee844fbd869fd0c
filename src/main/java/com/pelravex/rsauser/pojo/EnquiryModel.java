/*
 * Builds an enquiry payload through setters for Gson to serialize; with no getters, the values are
 * only read back through serialization. The location goes in as a nested Geo object.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnquiryModel {

    @Expose

    @SerializedName("comment")

    private String comment;

    /**
     * Serialized as a nested object using Geo's own exposed fields.
     */
    @Expose

    @SerializedName("geo")

    private Geo geo;

    @Expose

    @SerializedName("mobile")

    private String mobile;

    @Expose

    @SerializedName("serviceType")

    private String serviceType;

    @Expose

    @SerializedName("userId")

    private String userId;

    /**
     * Stores the reference; later changes to that Geo appear in the serialized output.
     */
    public void setGeo(Geo geo) {
        this.geo = geo;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
