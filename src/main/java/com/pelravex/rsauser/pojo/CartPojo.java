/*
 * Represents one cart entry parsed by Gson, combining vehicle, spare-part, package and workshop
 * details in a single flat record. Only the quantity can be changed after parsing, through setQty;
 * the rest are read through getters or not read at all. Most values, including prices and
 * quantities, are strings, while two flags are boxed integers and two timestamps are untyped
 * objects.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Fields without a getter here, such as the ids and image paths, exist only to receive Gson data.
 */
public class CartPojo {

    @Expose

    @SerializedName("brand_id")
    private String brandId;
    @Expose
    @SerializedName("brand_name")
    private String brand_name;
    @Expose
    @SerializedName("cart_type")
    private String cartType;
    @Expose
    @SerializedName("cart_item_id")
    private String cart_item_id;
    @Expose
    @SerializedName("cc")
    private String cc;
    /**
     * cost, price and max_price are separate keys, all kept as text, so none is derived from
     * another here.
     */
    @Expose
    @SerializedName("cost")
    private String cost;
    @Expose
    @SerializedName("created_date")
    private String createdDate;
    /**
     * Typed as Object, so Gson stores whatever JSON type arrives, including null.
     */
    @Expose
    @SerializedName("disable_date")
    private Object disableDate;
    @Expose
    @SerializedName("fuel_img")
    private String fuelImg;
    @Expose
    @SerializedName("fuel_type")
    private String fuelType;
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("img")
    private String img;
    /**
     * Boxed Integer flags: a missing key gives null, so unboxing them into int would throw.
     */
    @Expose
    @SerializedName("is_deleted")
    private Integer isDeleted;
    @Expose
    @SerializedName("is_disable")
    private Integer isDisable;
    /**
     * Also Object, so its runtime type depends on the JSON value.
     */
    @Expose
    @SerializedName("last_update_date")
    private Object lastUpdateDate;
    @Expose
    @SerializedName("make_img")
    private String makeImg;
    @Expose
    @SerializedName("make_name")
    private String makeName;
    @Expose
    @SerializedName("max_price")
    private String maxPrice;
    @Expose
    @SerializedName("model_img")
    private String modelImg;
    @Expose
    @SerializedName("model_name")
    private String modelName;
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("product_code")
    private String productCode;
    @Expose
    @SerializedName("product_img")
    private String product_img;
    /**
     * String quantity; any increment or decrement happens outside this class, which only stores
     * the result.
     */
    @Expose
    @SerializedName("qty")
    private String qty;
    @Expose
    @SerializedName("sp_category_img")
    private String spCategoryImg;
    @Expose
    @SerializedName("sp_category_name")
    private String spCategoryName;
    @Expose
    @SerializedName("sp_master_img")
    private String spMasterImg;
    @Expose
    @SerializedName("sp_master_name")
    private String spMasterName;
    @Expose
    @SerializedName("sp_pkg_id")
    private String spPkgId;
    @Expose
    @SerializedName("sp_pkg_name")
    private String spPkgName;
    @Expose
    @SerializedName("spare_name")
    private String spare_name;
    @Expose
    @SerializedName("v_fuel_id")
    private String vFuelId;
    @Expose
    @SerializedName("vehicle_model_fuel_id")
    private String vehicleModelFuelId;
    @Expose
    @SerializedName("vehicle_part_category_id")
    private String vehiclePartCategoryId;
    @Expose
    @SerializedName("vehicle_parts_brand_cost_id")
    private String vehiclePartsBrandCostId;
    @Expose
    @SerializedName("vehicle_parts_model_fuel_map_id")
    private String vehiclePartsModelFuelMapId;
    @Expose
    @SerializedName("workshop_id")
    private String workshopId;
    @Expose
    @SerializedName("workshop_image")
    private String workshopImage;
    @Expose
    @SerializedName("workshop_rating")
    private String workshopRating;

    public String getBrandName() {
        return brand_name;
    }

    /**
     * Replaces the quantity text unchanged; no parsing or range check happens here.
     */
    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getCartType() {
        return cartType;
    }

    public String getCartItemId() {
        return cart_item_id;
    }

    public String getCc() {
        return cc;
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public String getModelImg() {
        return modelImg;
    }

    public String getModelName() {
        return modelName;
    }

    /**
     * Returned as stored; arithmetic needs parsing by the caller.
     */
    public String getPrice() {
        return price;
    }

    public String getProductImg() {
        return product_img;
    }

    public String getQty() {
        return qty;
    }

    public String getSpCategoryName() {
        return spCategoryName;
    }

    public String getSpMasterName() {
        return spMasterName;
    }

    public String getSpPkgName() {
        return spPkgName;
    }

    public String getSpareName() {
        return spare_name;
    }

}
