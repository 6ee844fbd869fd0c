/*
 * Carries a coupon's code, label, type, value, validity window and scratch-card details as parsed
 * by Gson. Only the scratch flag can be changed after parsing; other fields are read through
 * getters or only received. The two expiry booleans start as true, so a JSON payload that omits
 * them leaves both true.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CouponPojo {

    @Expose

    @SerializedName("coupon_code")

    private String couponCode;

    @Expose

    @SerializedName("coupon_label")

    private String couponLabel;

    @Expose

    @SerializedName("coupon_type")

    private String couponType;

    @Expose

    @SerializedName("description")

    private String description;

    @Expose

    @SerializedName("id")

    private Integer id;

    /**
     * Boxed, so getIsScratch returns null when the key is absent.
     */
    @Expose

    @SerializedName("is_scratch")

    private Integer isScratch;

    @Expose

    @SerializedName("scratch_img")

    private String scratch_img;

    /**
     * Boxed as well; comparing it with == against a number needs a null check first.
     */
    @Expose

    @SerializedName("never_expire")

    private Integer neverExpire;

    /**
     * The discount value and points are strings and need parsing before any arithmetic.
     */
    @Expose

    @SerializedName("off_price")

    private String offPrice;

    @Expose

    @SerializedName("point")

    private String point;

    @Expose

    @SerializedName("valid_from")

    private String validFrom;

    @Expose

    @SerializedName("valid_to")

    private String validTo;

    @Expose

    @SerializedName("created_date")

    private String createdDate;

    @Expose

    @SerializedName("is_all")

    private Integer isAll;

    @Expose

    @SerializedName("is_all_user")

    private Integer isAllUser;

    @Expose

    @SerializedName("is_deleted")

    private Integer isDeleted;

    @Expose

    @SerializedName("is_disable")

    private Integer isDisable;

    @Expose

    @SerializedName("todatDate")

    private String todatDate;

    /**
     * The serialized key is matched literally, dots and parentheses included; the field has no
     * getter.
     */
    @Expose

    @SerializedName("valid_from.diff(todatDate)")

    private String valid_fromdiff;

    /**
     * Untyped, so Gson fills it with the JSON value's own shape.
     */
    @Expose

    @SerializedName("coupon_of")

    private Object couponOf;

    /**
     * The class declares no constructor, so the implicit no-argument one runs these initializers
     * before Gson applies JSON, keeping true for missing keys.
     */
    @Expose

    @SerializedName("valid_from_expire")

    private boolean valid_from_expire = true;

    @Expose

    @SerializedName("to_valid_expire")

    private boolean to_valid_expire = true;

// Getters or Setters
    public void setIsScratch(Integer isScratch) {
        // The only mutator; it lets a screen change the scratch state locally without reparsing.
        this.isScratch = isScratch;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getCouponLabel() {
        return couponLabel;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIsScratch() {
        return isScratch;
    }

    public Integer getNeverExpire() {
        return neverExpire;
    }

    public String getOffPrice() {
        return offPrice;
    }

    public String getPoint() {
        return point;
    }

    public String getScratchImg() {
        return scratch_img;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public boolean isToValidExpire() {
        return to_valid_expire;
    }

    public boolean isValidFromExpire() {
        return valid_from_expire;
    }

}
