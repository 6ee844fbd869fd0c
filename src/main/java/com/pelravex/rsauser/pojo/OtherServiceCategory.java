/*
 * Gson model of one service category with an id, an api string, display name, type, access flag,
 * call number and image. The fields id, type and is_accessible are Integer, so they read null, not
 * 0, when their key is missing.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtherServiceCategory {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("api")
    private String api;

    @Expose
    @SerializedName("display_name")
    private String displayName;

    @Expose
    @SerializedName("type")
    private Integer type;

    @Expose
    @SerializedName("is_accessible")
    private Integer isAccessible;

    @Expose
    @SerializedName("call_number")
    private String call_number;

    @Expose
    @SerializedName("img")
    private String img;

    public String getApi() {
        return api;
    }

    /**
     * Kept as String, so a number sent as JSON text keeps any leading zeros or plus sign.
     */
    public String getCallNumber() {
        return call_number;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Integer getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public Integer getType() {
        return type;
    }
}
