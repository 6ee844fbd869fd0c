/*
 * Gson model of one search suggestion with ids, a category id and name, package name, image,
 * search_type, slug, created date and a disable flag.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchPojo {


    /**
     * id and sp_id are Integer, while sp_category_id is String, so the two kinds of id are
     * compared differently. A missing Integer key gives null, which throws if unboxed to int.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("sp_id")
    private Integer spId;
    @Expose
    @SerializedName("sp_category_id")
    private String spCategoryId;
    @Expose
    @SerializedName("sp_category")
    private String spCategory;
    @Expose
    @SerializedName("pkg_name")
    private String pkgName;
    @Expose
    @SerializedName("img")
    private String img;
    @Expose
    @SerializedName("search_type")
    private String searchType;
    @Expose
    @SerializedName("slug")
    private String slug;
    @Expose
    @SerializedName("created_date")
    private String createdDate;
    @Expose
    @SerializedName("is_disable")
    private Integer isDisable;

    public Integer getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getPkgName() {
        return pkgName;
    }

    /**
     * Returns search_type as raw text. This class defines no fixed set of values for it.
     */
    public String getSearchType() {
        return searchType;
    }

    public String getSlug() {
        return slug;
    }

    public String getSpCategory() {
        return spCategory;
    }
}
