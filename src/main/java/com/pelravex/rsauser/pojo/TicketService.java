/*
 * Gson target for one service line of a ticket, read through three getters.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketService {
    @SerializedName("product_name")
    @Expose
    private String productName;
    @SerializedName("product_img")
    @Expose
    private Object productImg;
    /**
     * price and productImg are Objects: a JSON 250 decodes to Double 250.0, while "250" stays a
     * String, so callers check the type before using it.
     */
    @SerializedName("price")
    @Expose
    private Object price;

    public Object getPrice() {
        return price;
    }

    public Object getProductImg() {
        return productImg;
    }

    public String getProductName() {
        return productName;
    }
}
