/*
 * Gson model of one service with an id, name, image, filled and unfilled images, and category.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServicePojo {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("fill_img")
    private String fill_img;
    @Expose
    @SerializedName("unfill_img")
    private String unfill_img;
    @Expose
    @SerializedName("category")
    private String category;

    public boolean is_selected = false;

    public String getFillImg() {
        return fill_img;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }


}
