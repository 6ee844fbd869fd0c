/*
 * Gson model of one service product row in a listing. It holds product identity and images, price
 * text, a discount, workshop name, image, rating and city, and verification, multibrand and
 * authorization flags, each paired with an image. It also carries fuel type, distance, saved and
 * recommended markers, views and pick_drop. Getters return stored values with no conversion. Most
 * values are Strings, so flags such as is_verified come back as text, while off_disscount is
 * Double and has_saved is Integer, and both are null when their key is missing.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductServiceList {

    @Expose
    @SerializedName("product_id")
    private String productId;

    @Expose
    @SerializedName("product_code")
    private String productCode;

    @Expose
    @SerializedName("product_img")
    private String product_img;

    @Expose
    @SerializedName("model_img")
    private String model_img;

    @Expose
    @SerializedName("make_img")
    private String make_img;

    @Expose
    @SerializedName("fuel_img")
    private String fuel_img;

    /**
     * The field is named product_price but binds the JSON key price, not product_price.
     * getProductPrice returns it.
     */
    @Expose
    @SerializedName("price")
    private String product_price;

    @Expose
    @SerializedName("product_name")
    private String product_name;

    /**
     * Double, so Gson reads a JSON number or a numeric string into it, and parsing fails on other
     * text. A missing key gives null, so unboxing needs a check.
     */
    @Expose
    @SerializedName("off_disscount")
    private Double offDisscount;

    @Expose
    @SerializedName("discount_price")
    private String discountPrice;

    @Expose
    @SerializedName("actual_price")
    private String actualPrice;

    @Expose
    @SerializedName("workshop_name")
    private String workshopName;

    @Expose
    @SerializedName("workshop_image")
    private String workshopImage;

    @Expose
    @SerializedName("workshop_rating")
    private String workshopRating;

    @Expose
    @SerializedName("workshop_city")
    private String workshopCity;

    @Expose
    @SerializedName("sp_pkg_features")
    private String spPkgFeatures;

    @Expose
    @SerializedName("model_name")
    private String model_name;

    /**
     * Each badge arrives as a pair: an is_ flag read as text and an image string. The getters
     * return the two separately, and this class does not link them.
     */
    @Expose
    @SerializedName("verified_img")
    private String verified_img;

    @Expose
    @SerializedName("is_verified")
    private String is_verified;

    @Expose
    @SerializedName("multibrand_img")
    private String multibrand_img;

    @Expose
    @SerializedName("is_multibrand")
    private String is_multibrand;

    @Expose
    @SerializedName("authorized_img")
    private String authorized_img;

    @Expose
    @SerializedName("is_authorized")
    private String is_authorized;

    @Expose
    @SerializedName("fuel_type")
    private String fuel_type;

    @Expose
    @SerializedName("distance")
    private String distance;

    /**
     * Integer, unlike the string flags around it, so callers compare numbers and must allow for
     * null when has_saved is absent.
     */
    @Expose
    @SerializedName("has_saved")
    private Integer hasSaved;

    @Expose
    @SerializedName("is_recommended")
    private String isRecommended;

    @Expose
    @SerializedName("pkg_views")
    private String pkgViews;

    @Expose
    @SerializedName("pick_drop")
    private String pick_drop;

    public String getActualPrice() {
        return actualPrice;
    }

    public String getAuthorizedImg() {
        return authorized_img;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public String getDistance() {
        return distance;
    }

    public String getFuelType() {
        return fuel_type;
    }

    public Integer getHasSaved() {
        return hasSaved;
    }

    public String getIsRecommended() {
        return isRecommended;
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

    public String getModelImg() {
        return model_img;
    }

    public String getModelName() {
        return model_name;
    }

    public String getMultibrandImg() {
        return multibrand_img;
    }

    public Double getOffDisscount() {
        return offDisscount;
    }

    public String getPickDrop() {
        return pick_drop;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductImg() {
        return product_img;
    }

    public String getProductName() {
        return product_name;
    }

    public String getProductPrice() {
        return product_price;
    }

    public String getVerifiedImg() {
        return verified_img;
    }

    public String getWorkshopImage() {
        return workshopImage;
    }

    public String getWorkshopRating() {
        return workshopRating;
    }



}
