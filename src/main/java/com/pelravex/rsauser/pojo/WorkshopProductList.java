/*
 * Gson target for a workshop product group with id, name, slug, image, discount, a product list
 * and paging fields.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WorkshopProductList {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("portfolio_img")
    @Expose
    private String portfolio_img;
    @SerializedName("disscount")
    @Expose
    private String disscount;
    /**
     * The key wp_list fills pdList; the list starts empty, so a missing key leaves it empty.
     */
    @SerializedName("wp_list")
    @Expose
    private ArrayList<ProductServiceList> pdList = new ArrayList<>();

    @SerializedName("next_link")
    @Expose
    private String next_link;

    /**
     * data_next starts true and is_product_load starts false; these primitives keep those values
     * when a key is missing or null.
     */
    @SerializedName("data_next")
    @Expose
    private boolean data_next = true;

    @SerializedName("is_product_load")
    @Expose
    private boolean is_product_load = false;

}
