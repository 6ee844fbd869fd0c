/*
 * Maps one bill line from JSON via Gson and exposes its name, price and spare quantity. Amounts
 * and flags are all strings.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillLog {

    @Expose

    @SerializedName("commission")
    private String commission;
    @Expose
    @SerializedName("created_date")
    private String createdDate;
    @Expose
    @SerializedName("customer_mobile")
    private String customerMobile;
    /**
     * Boxed Integer, null when the key is absent.
     */
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("is_deleted")
    private String isDeleted;
    @Expose
    @SerializedName("is_pkg_bill")
    private String isPkgBill;
    @Expose
    @SerializedName("is_service_product_bill")
    private String isServiceProductBill;
    @Expose
    @SerializedName("is_spare_product_bill")
    private String isSpareProductBill;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("pkg_id")
    private String pkgId;
    /**
     * Kept as text; a caller that totals bills must parse it and handle a null or non-numeric
     * value itself.
     */
    @Expose
    @SerializedName("price")
    private String price;
    @Expose
    @SerializedName("remark")
    private String remark;
    @Expose
    @SerializedName("service_product_id")
    private String serviceProductId;
    @Expose
    @SerializedName("spare_product_id")
    private String spareProductId;
    /**
     * Also text, so multiplying price by quantity needs both values parsed first.
     */
    @Expose
    @SerializedName("spare_qty")
    private String spareQty;
    @Expose
    @SerializedName("ticket_id")
    private String ticketId;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getSpareQty() {
        return spareQty;
    }

}
