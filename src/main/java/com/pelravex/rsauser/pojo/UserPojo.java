/*
 * Gson target for a user profile: identity and contact fields, points, login and paid types,
 * referral data, and an embedded user_vehicle object decoded into UserVehiclePojo. Setters let the
 * profile's contact fields, token and vehicle be changed after decoding.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserPojo {
    /**
     * The id comes from the key _id, not id.
     */
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("dob")
    @Expose
    private String dob;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("password")
    @Expose
    private String password;
    /**
     * point is a String, so adding to it needs parsing first, e.g. "40" becomes 40.
     */
    @SerializedName("point")
    @Expose
    private String point;
    @SerializedName("gender")
    @Expose
    private String gender;
    /**
     * Starts as an empty string, so getTokenId returns non-null until setTokenId or a JSON null
     * replaces it.
     */
    @SerializedName("token_id")
    @Expose
    private String token_id = "";
    /**
     * loginType, paidType and referedBy are Integers and stay null when their keys are missing.
     */
    @SerializedName("loginType")
    @Expose
    private Integer loginType;
    @SerializedName("paidType")
    @Expose
    private Integer paidType;
    @SerializedName("profileImage")
    @Expose
    private String profileImage;
    @SerializedName("referedBy")
    @Expose
    private Integer referedBy;
    @SerializedName("referTo")
    @Expose
    private String referTo;
    @SerializedName("referalCode")
    @Expose
    private String referalCode;
    @SerializedName("type")
    @Expose
    private String type;

    /**
     * This field is public and null by default, so code may read it directly and must handle a
     * response without user_vehicle.
     */
    @SerializedName("user_vehicle")
    @Expose
    public UserVehiclePojo userVehiclePojo = null;

    @SerializedName("vehicleno")
    @Expose
    private String vehicleno;

    public String getDob() {
        return dob;
    }

    public void setUserVehiclePojo(UserVehiclePojo userVehiclePojo) {
        this.userVehiclePojo = userVehiclePojo;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getId() {
        return id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setTokenId(String token_id) {
        this.token_id = token_id;
    }

    public String getName() {
        return name;
    }

    public String getPoint() {
        return point;
    }

    public String getTokenId() {
        return token_id;
    }
}
