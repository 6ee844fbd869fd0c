/*
 * Gson target for a workshop's details: image links, rating, distance labels, verified, authorized
 * and multibrand flags with their images, a city, coordinates, and a nested sp_list of SPListPojo.
 * Every scalar is kept as a String, and the getters return the raw values.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WorkshopDetail {
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * city_name and workshop_city are separate keys; getCityName reads city_name.
     */
    @SerializedName("city_name")
    @Expose
    private String city_name;
    @SerializedName("workshop_image")
    @Expose
    private String workshop_image;
    /**
     * rating is text, so sorting or comparing ratings needs parsing, e.g. "4.5" becomes 4.5.
     */
    @SerializedName("rating")
    @Expose
    private String rating;
    @SerializedName("verified_img")
    @Expose
    private String verified_img;
    /**
     * is_verified, is_authorized and is_multibrand are Strings, not booleans, so a check compares
     * their text.
     */
    @SerializedName("is_verified")
    @Expose
    private String is_verified;
    @SerializedName("authorized_img")
    @Expose
    private String authorized_img;

    @SerializedName("is_authorized")
    @Expose
    private String is_authorized;

    @SerializedName("header_img")
    @Expose
    private String header_img;

    /**
     * distance and secondary_distance_label arrive as preformatted text; no calculation from
     * latitude and longitude happens here.
     */
    @SerializedName("distance")
    @Expose
    private String distance;

    @SerializedName("secondary_distance_label")
    @Expose
    private String secondary_distance_label;

    @SerializedName("multibrand_img")
    @Expose
    private String multibrand_img;

    @SerializedName("is_multibrand")
    @Expose
    private String is_multibrand;

    /**
     * Left null when sp_list is absent, so getSpList can return null.
     */
    @SerializedName("sp_list")
    @Expose
    private ArrayList<SPListPojo> sp_list;

    @SerializedName("workshop_city")
    @Expose
    private String workshopCity;

    /**
     * latitude and longitude are Strings and need parsing before any numeric use.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;

    @SerializedName("longitude")
    @Expose
    private String longitude;

    @SerializedName("pick_drop")
    @Expose
    private String pick_drop;

    @SerializedName("since")
    @Expose
    private String since;


    public String getAuthorizedImg() {
        return authorized_img;
    }

    public String getCityName() {
        return city_name;
    }

    public String getDistance() {
        return distance;
    }

    public String getHeaderImg() {
        return header_img;
    }

    public String getId() {
        return id;
    }

    public String getIsAuthorized() {
        return is_authorized;
    }

    public String getIsMultibrand() {
        return is_multibrand;
    }

    public String getIsVerified() {
        return is_verified;
    }

    public String getMultibrandImg() {
        return multibrand_img;
    }

    public String getRating() {
        return rating;
    }

    public String getSecondaryDistanceLabel() {
        return secondary_distance_label;
    }

    public ArrayList<SPListPojo> getSpList() {
        return sp_list;
    }

    public String getVerifiedImg() {
        return verified_img;
    }

    public String getWorkshopImage() {
        return workshop_image;
    }
}
