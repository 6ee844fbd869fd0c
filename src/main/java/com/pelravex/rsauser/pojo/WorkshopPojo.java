/*
 * Gson target for a workshop listing: rating, id, names, address, coordinates, tags, an offer
 * title and description, and contact details; the getters read the fields directly.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WorkshopPojo {

    public String getOfferDescription() {
        return offerDescription;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public List<String> getTags() {
        return tags;
    }



    /**
     * rating is an Integer, so a JSON 4 decodes, but 4.5 makes Gson's integer reading throw and
     * the whole parse fails.
     */
    @SerializedName("rating")
    @Expose
    private Integer rating;
    @SerializedName("_id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("workshop_name")
    @Expose
    private String workshop_name;


    /**
     * Coordinates are Doubles and stay null when absent, so unboxing them needs a null check.
     */
    @SerializedName("latitude")
    @Expose
    private Double latitude;


    @SerializedName("longitude")
    @Expose
    private Double longitude;

    /**
     * tags starts as null, so getTags returns null when the key is missing.
     */
    @SerializedName("tags")
    @Expose
    private List<String> tags = null;
    /**
     * The keys title and description fill offerTitle and offerDescription, so the Java names
     * differ from the JSON.
     */
    @SerializedName("title")
    @Expose
    private String offerTitle;
    @SerializedName("description")
    @Expose
    private String offerDescription;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("landline")
    @Expose
    private String landline;
    @SerializedName("email")
    @Expose
    private String email;


    public String getAddress() {
        return address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public Integer getRating() {
        return rating;
    }

    public String getWorkshopName() {
        return workshop_name;
    }
}
