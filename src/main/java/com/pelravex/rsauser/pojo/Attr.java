/*
 * Read-only holder for a title, description and image path; with no setters, values arrive only
 * through Gson deserialization.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attr {

    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("img")
    private String img;
    @Expose
    @SerializedName("title")
    private String title;

    public String getDescription() {
        return description;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

}
