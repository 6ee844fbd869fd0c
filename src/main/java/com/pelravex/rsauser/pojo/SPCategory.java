/*
 * Gson model of a category that owns a list of Pkg packages and a list of highlight strings,
 * alongside an id, name, image and slug. Name, image and slug also have setters, so a category can
 * be built or edited in code as well as parsed.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SPCategory {

    @Expose
    @SerializedName("sp_category_id")
    private String spCategoryId;
    @Expose
    @SerializedName("sp_category_name")
    private String spCategoryName;
    @Expose
    @SerializedName("sp_category_img")
    private String spCategoryImg;
    @Expose
    @SerializedName("slug")
    private String slug;
    /**
     * Both lists default to null and stay null when their keys are missing. getPkgList and
     * getHighlight return the lists themselves, so callers must null-check, and any change they
     * make shows up here.
     */
    @Expose
    @SerializedName("pkg_list")
    private List<Pkg> pkgList = null;

    @Expose
    @SerializedName("highlight")
    private List<String> highlight = null;

    public List<String> getHighlight() {
        return highlight;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public List<Pkg> getPkgList() {
        return pkgList;
    }

    public void setSpCategoryImg(String spCategoryImg) {
        this.spCategoryImg = spCategoryImg;
    }

    public String getSlug() {
        return slug;
    }

    public void setSpCategoryName(String spCategoryName) {
        this.spCategoryName = spCategoryName;
    }

    public String getSpCategoryId() {
        return spCategoryId;
    }

    public String getSpCategoryImg() {
        return spCategoryImg;
    }

    public String getSpCategoryName() {
        return spCategoryName;
    }


}
