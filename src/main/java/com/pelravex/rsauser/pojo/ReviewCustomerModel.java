/*
 * Gson model of one customer review with an id, name, star value, review text, date and
 * show_rating flag.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReviewCustomerModel {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Kept as text, so a rating such as "4.5" must be parsed by the caller before it is used as a
     * number.
     */
    @Expose
    @SerializedName("star")
    private String star;
    @Expose
    @SerializedName("review")
    private String review;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("show_rating")
    private String show_rating;

    public String getName() {
        return name;
    }

    public String getReview() {
        return review;
    }

    public String getShowRating() {
        return show_rating;
    }

    public String getStar() {
        return star;
    }
}
