/*
 * Gson model of one package with an id, name, slug, image and two string lists, highlight and
 * fetures.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Pkg {

    @Expose
    @SerializedName("pkg_id")
    private Integer pkgId;
    @Expose
    @SerializedName("pkg_name")
    private String pkgName;
    @Expose
    @SerializedName("pkg_slug")
    private String pkg_slug;
    @Expose
    @SerializedName("pkg_img")
    private String pkgImg;
    /**
     * Both lists default to null and stay null when their key is missing. Their getters return the
     * list itself, so changes made through a getter also change this object.
     */
    @Expose
    @SerializedName("highlight")
    private List<String> highlight = null;
    @Expose
    @SerializedName("fetures")
    private List<String> fetures = null;

    public List<String> getFetures() {
        return fetures;
    }

    public List<String> getHighlight() {
        return highlight;
    }

    public String getPkgImg() {
        return pkgImg;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getPkgSlug() {
        return pkg_slug;
    }
}
