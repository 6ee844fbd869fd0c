/*
 * Gson model of one section row. It holds an id, vehicle id, name, portfolio image, slug, discount
 * and next link, plus a nested HomeWpListPojo list with its header, subtitle and id. Setters cover
 * that list, the header, subtitle, features and three boolean state flags, so code can fill or
 * change a row after parsing.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SPListPojo {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("vehicle_id")
    private String vehicle_id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("portfolio_img")
    private String portfolio_img;
    @Expose
    @SerializedName("slug")
    private String slug;
    /**
     * The three booleans are primitive, so a missing key or a JSON null leaves their defaults in
     * place: false, true and false.
     */
    @Expose
    @SerializedName("is_selected")
    private boolean is_selected = false;
    @Expose
    @SerializedName("data_next")
    private boolean data_next = true;
    @Expose
    @SerializedName("isVerticalList")
    private boolean isVerticalList = false;
    @Expose
    @SerializedName("wp_list_header")
    private String wp_list_header;
    @Expose
    @SerializedName("header_subtitle")
    private String header_subtitle;
    @Expose
    @SerializedName("wp_id")
    private String wp_id;
    @Expose
    @SerializedName("next_link")
    private String next_link;
    @Expose
    @SerializedName("disscount")
    private String disscount;
    /**
     * Because sp_features and wp_list start as new lists, they read as empty when their keys are
     * missing. An explicit JSON null, or a null passed to a setter, still leaves null.
     */
    @Expose
    @SerializedName("sp_features")
    private ArrayList<String> sp_features = new ArrayList<>();
    @Expose
    @SerializedName("wp_list")
    private ArrayList<HomeWpListPojo> wpList = new ArrayList<>();

    public String getHeaderSubtitle() {
        return header_subtitle;
    }

    public void setHeaderSubtitle(String header_subtitle) {
        this.header_subtitle = header_subtitle;
    }

    public void setSpFeatures(ArrayList<String> sp_features) {
        this.sp_features = sp_features;
    }

    /**
     * data_next starts true, so getDataNext returns true until this is called with false or the
     * JSON sends false.
     */
    public void setDataNext(boolean data_next) {
        this.data_next = data_next;
    }

    public String getId() {
        return id;
    }

    public void setWpId(String wp_id) {
        this.wp_id = wp_id;
    }

    public void setWpList(ArrayList<HomeWpListPojo> wpList) {
        this.wpList = wpList;
    }

    public void setIsSelected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public String getName() {
        return name;
    }

    public void setWpListHeader(String wp_list_header) {
        this.wp_list_header = wp_list_header;
    }

    public void setIsVerticalList(boolean isVerticalList) {
        this.isVerticalList = isVerticalList;
    }

    public String getPortfolioImg() {
        return portfolio_img;
    }

    public String getSlug() {
        return slug;
    }

    public ArrayList<String> getSpFeatures() {
        return sp_features;
    }

    /**
     * Returns the stored list itself, so adding to it changes this row. setWpList replaces the
     * whole reference instead.
     */
    public ArrayList<HomeWpListPojo> getWpList() {
        return wpList;
    }

    public String getWpId() {
        return wp_id;
    }

    public String getWpListHeader() {
        return wp_list_header;
    }

    public boolean getDataNext() {
        return data_next;
    }

    public boolean getIsSelected() {
        return is_selected;
    }

    public boolean getIsVerticalList() {
        return isVerticalList;
    }
}
