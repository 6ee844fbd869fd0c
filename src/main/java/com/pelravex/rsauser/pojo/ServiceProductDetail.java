/*
 * Gson model of one service product's detail. It holds package name and image, price text, a
 * Double discount, workshop fields, nested VehicleInfo and WorkshopDetail objects, product code,
 * features, highlight, subtitle, and saved, recommended and cart markers. Getters return stored
 * values directly, including the nested objects, which are null when their keys are missing.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceProductDetail {

    @Expose
    @SerializedName("product_id")
    private String product_id;

    @Expose
    @SerializedName("pkg_name")
    private String pkg_name;

    @Expose
    @SerializedName("pkg_img")
    private String pkg_img;

    @Expose
    @SerializedName("actual_price")
    private String actualPrice;

    @Expose
    @SerializedName("discount_price")
    private String discountPrice;

    @Expose
    @SerializedName("off_disscount")
    private Double offDisscount;

    /**
     * Boxed Boolean, so it is null, not false, when the key is missing.
     */
    @Expose
    @SerializedName("is_workshop_servicing")
    private Boolean isWorkshopServicing;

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
    @SerializedName("vehicle_info")
    private VehicleInfo vehicleInfo;

    @Expose
    @SerializedName("workshop_detail")
    private WorkshopDetail workshopDetail;

    @Expose
    @SerializedName("product_code")
    private String productCode;

    @Expose
    @SerializedName("sp_pkg_features")
    private String spPkgFeatures;

    @Expose
    @SerializedName("is_recommended")
    private String isRecommended;

    @Expose
    @SerializedName("has_saved")
    private Integer hasSaved;

    @Expose
    @SerializedName("pkg_views")
    private String pkgViews;

    @Expose
    @SerializedName("sp_pkg_highlight")
    private String spPkgHighlight;

    @Expose
    @SerializedName("subtitle")
    private String subtitle;

    /**
     * Primitive boolean, unlike the int in_cart in ProductPartPojo. A missing key or a JSON null
     * leaves false. A string value goes through Boolean.parseBoolean, so any text other than true
     * (in any case) gives false, and a number such as 1 fails parsing.
     */
    @Expose
    @SerializedName("in_cart")
    private boolean in_cart;

    public String getActualPrice() {
        return actualPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    /**
     * off_disscount is Double here, as in ProductServiceList, while ProductPartPojo keeps the same
     * key as a String.
     */
    public Double getOffDisscount() {
        return offDisscount;
    }

    public String getPkgImg() {
        return pkg_img;
    }

    public String getPkgName() {
        return pkg_name;
    }

    public String getProductId() {
        return product_id;
    }

    public String getSpPkgFeatures() {
        return spPkgFeatures;
    }

    public String getSpPkgHighlight() {
        return spPkgHighlight;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public VehicleInfo getVehicleInfo() {
        return vehicleInfo;
    }

    public WorkshopDetail getWorkshopDetail() {
        return workshopDetail;
    }

    public String getWorkshopImage() {
        return workshopImage;
    }

    public String getWorkshopRating() {
        return workshopRating;
    }

    public boolean getInCart() {
        return in_cart;
    }

}
