/*
 * Gson model of one product or part row. It carries product code, image and price text, discount,
 * input, maximum price, brand, model, fuel and workshop details, distance and cart fields. Prices,
 * quantity, rating and distance are all Strings, so callers must parse them before doing
 * arithmetic. qty is the one field with a setter.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductPartPojo {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("product_code")
    private String productCode;

    @Expose
    @SerializedName("product_img")
    private String product_img;

    @Expose
    @SerializedName("price")
    private String price;

    @Expose
    @SerializedName("off_disscount")
    private String offDisscount;

    @Expose
    @SerializedName("input")
    private String input;

    @Expose
    @SerializedName("max_price")
    private String maxPrice;

    @Expose
    @SerializedName("brand_img")
    private String brand_img;

    @Expose
    @SerializedName("model_img")
    private String model_img;

    @Expose
    @SerializedName("fuel_type")
    private String fuel_type;

    @Expose
    @SerializedName("cart_item_id")
    private String cart_item_id;


    @Expose
    @SerializedName("qty")
    private String qty;

    @Expose
    @SerializedName("workshop_image")
    private String workshopImage;

    @Expose
    @SerializedName("workshop_rating")
    private String workshopRating;

    @Expose
    @SerializedName("brand_name")
    private String brand_name;

    @Expose
    @SerializedName("make_name")
    private String make_name;

    @Expose
    @SerializedName("model_name")
    private String model_name;

    @Expose
    @SerializedName("workshop_city_name")
    private String workshop_city_name;

    @Expose
    @SerializedName("distance")
    private String distance;
    @Expose
    @SerializedName("cart_id")
    private String cart_id;
    @Expose
    @SerializedName("branding_img")
    private String branding_img;

    /**
     * Primitive int, so a missing key or a JSON null leaves the default 0, because Gson skips null
     * for primitive fields. A non-numeric string fails parsing.
     */
    @Expose
    @SerializedName("in_cart")
    private int in_cart = 0;

    public String getBrandImg() {
        return brand_img;
    }

    /**
     * Replaces the quantity after parsing. The value stays text, and nothing here checks that it
     * is a number.
     */
    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getBrandName() {
        return brand_name;
    }

    public String getCartItemId() {
        return cart_item_id;
    }

    public String getDistance() {
        return distance;
    }

    public String getFuelType() {
        return fuel_type;
    }

    public int getInCart() {
        return in_cart;
    }

    public String getInput() {
        return input;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public String getModelImg() {
        return model_img;
    }

    public String getModelName() {
        return model_name;
    }

    /**
     * Here off_disscount is a String, while ProductServiceList and ServiceProductDetail read the
     * same key as Double. Code that moves values between these classes must convert.
     */
    public String getOffDisscount() {
        return offDisscount;
    }

    public String getPrice() {
        return price;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductImg() {
        return product_img;
    }

    /**
     * Returns whatever setQty last stored, or the parsed qty if setQty was never called. It is
     * null when neither supplied a value.
     */
    public String getQty() {
        return qty;
    }

    public String getWorkshopRating() {
        return workshopRating;
    }

    public String getWorkshopImage() {
        return workshopImage;
    }

    public String getBrandingImg() {
        return branding_img;
    }


}
