/*
 * Describes a spare-part brand parsed by Gson, plus a local selection flag that screens can toggle
 * through setLocalSelected.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BrandPojo {

    @Expose
    @SerializedName("branding_img")
    private String branding_img;

    @Expose
    @SerializedName("img")
    private String img;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The purchase limit arrives as a string and must be parsed before use as a number.
     */
    @Expose
    @SerializedName("qty_max_buy")
    private String qty_max_buy;

    @Expose
    @SerializedName("show_app_education")
    private String show_app_education;

    @Expose
    @SerializedName("slug")
    private String slug;

    @Expose
    @SerializedName("spare_id")
    private String spare_id;

    @Expose
    @SerializedName("spare_slug")
    private String spare_slug;

    @Expose
    @SerializedName("local_selected")
    private boolean local_selected;

    /**
     * Gson calls this no-argument constructor, so the false default is set before any JSON value
     * is applied.
     */
    public BrandPojo() {
        local_selected = false;
    }

    public String getBrandingImg() {
        return branding_img;
    }

    /**
     * The only mutator; every other field is set through deserialization alone.
     */
    public void setLocalSelected(boolean localSelected) {
        this.local_selected = localSelected;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getQtyMaxBuy() {
        return qty_max_buy;
    }

    public String getShowAppEducation() {
        return show_app_education;
    }

    public String getSlug() {
        return slug;
    }

    public String getSpareId() {
        return spare_id;
    }

    public String getSpareSlug() {
        return spare_slug;
    }

    public boolean isLocalSelected() {
        return local_selected;
    }

}
