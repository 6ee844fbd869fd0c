/*
 * Gson model of a product offer holding an id, name, image URL, product URL and points to earn. It
 * declares no methods, so its private fields can be set and read only through reflection, such as
 * Gson's.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductOfferPojo {

    @Expose
    @SerializedName("productId")
    private Integer productId;
    @Expose
    @SerializedName("productName")
    private String productName;
    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    @Expose
    @SerializedName("productUrl")
    private String productUrl;

    @Expose
    @SerializedName("pointsToEarn")
    private Integer pointsToEarn;

}
