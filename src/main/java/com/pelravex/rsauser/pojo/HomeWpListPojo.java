/*
 * Maps one home-list entry from JSON via Gson: a package or product offer with price, rating,
 * images, a workshop and its location. Prices, ratings, distance and coordinates all arrive as
 * strings.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeWpListPojo {

    @Expose

    @SerializedName("distance")

    private String distance;

    /**
     * Null when the key is absent, so getHighlight may return null rather than an empty list.
     */
    @Expose

    @SerializedName("highlight")

    private List<String> highlight = null;

    /**
     * id, sp_pkg_id and city_name have no getters and are only received from JSON.
     */
    @Expose

    @SerializedName("id")

    private String id;

    /**
     * Coordinates are strings and need parsing before use on a map.
     */
    @Expose

    @SerializedName("latitude")

    private String latitude;

    @Expose

    @SerializedName("longitude")

    private String longitude;

    @Expose

    @SerializedName("max_cost")

    private String max_cost;

    @Expose

    @SerializedName("pkg_name")

    private String pkgName;

    @Expose

    @SerializedName("pkg_slug")

    private String pkg_slug;

    /**
     * price and max_cost are separate text values; nothing here compares or derives them.
     */
    @Expose

    @SerializedName("price")

    private String price;

    @Expose

    @SerializedName("product_code")

    private String product_code;

    @Expose

    @SerializedName("product_id")

    private String product_id;

    @Expose

    @SerializedName("product_img")

    private String product_img;

    @Expose

    @SerializedName("rating")

    private String rating;

    @Expose

    @SerializedName("sp_pkg_id")

    private String spPkgId;

    @Expose

    @SerializedName("vehicle_id")

    private String vehicle_id;

    /**
     * The value arrives as text; this class does not interpret it.
     */
    @Expose

    @SerializedName("view_type")

    private String view_type;

    @Expose

    @SerializedName("workshop_id")

    private String workshop_id;

    @Expose

    @SerializedName("workshop_image")

    private String workshop_image;

    @Expose

    @SerializedName("city_name")

    private String cityName;

    public String getDistance() {
        return distance;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this object.
     */
    public List<String> getHighlight() {
        return highlight;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMaxCost() {
        return max_cost;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getPkgSlug() {
        return pkg_slug;
    }

    public String getPrice() {
        return price;
    }

    public String getProductCode() {
        return product_code;
    }

    public String getProductId() {
        return product_id;
    }

    public String getProductImg() {
        return product_img;
    }

    public String getRating() {
        return rating;
    }

    public String getVehicleId() {
        return vehicle_id;
    }

    public String getViewType() {
        return view_type;
    }

    public String getWorkshopId() {
        return workshop_id;
    }

    public String getWorkshopImage() {
        return workshop_image;
    }

}
