/*
 * Maps a banner record from JSON through Gson and exposes only its type, id and image path.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerICarePojo {

    @Expose

    @SerializedName("banner_type")
    private String bannerType;
    @Expose
    @SerializedName("created_date")
    private String createdDate;
    @Expose
    @SerializedName("deep_link")
    private String deepLink;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("distance")
    private String distance;
    /**
     * Boxed, so a missing id key leaves it null rather than 0.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("img")
    private String img;
    /**
     * Flags such as is_all_city and is_disable are kept as text, so callers compare strings, not
     * booleans.
     */
    @Expose
    @SerializedName("is_all_city")
    private String isAllCity;
    @Expose
    @SerializedName("is_disable")
    private String isDisable;
    @Expose
    @SerializedName("service_product_code")
    private String service_product_code;
    @Expose
    @SerializedName("title")
    private String title;
    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives, such as a map, list,
     * string, number or null.
     */
    @Expose
    @SerializedName("tnc")
    private Object tnc;

    public String getBannerType() {
        return bannerType;
    }

    public Integer getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

}
