/*
 * Holds one saved address decoded by Gson, plus a selection flag that can be flipped through
 * setIsSelected; the getters read the fields directly.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserAddressPojo {

    /**
     * This is the only mutator, so after decoding the selection flag is the only field that can
     * change.
     */
    public void setIsSelected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddressType() {
        return address_type;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Coordinates are Strings, so map or distance code must parse them first.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLatlngAddress() {
        return latlngAddress;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("address1")
    @Expose
    private String address1;
    @SerializedName("address2")
    @Expose
    private String address2;
    @SerializedName("address_type")
    @Expose
    private String address_type;
    @SerializedName("latlng_address")
    @Expose
    private String latlngAddress;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    /**
     * A primitive boolean, so it starts false; a missing key or a JSON null leaves it false,
     * because Gson skips nulls for primitive fields.
     */
    @SerializedName("is_selected")
    @Expose
    private boolean is_selected;

    public boolean getIsSelected() {
        return is_selected;
    }
}
