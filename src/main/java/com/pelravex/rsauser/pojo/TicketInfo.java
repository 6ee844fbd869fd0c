/*
 * Holds the ticket_info object of a ticket detail response as Gson decodes it, with each field
 * bound to its snake_case JSON key by @SerializedName. Most values stay as Strings, including
 * yes/no flags and coordinates, so callers parse or compare them. The getters read the fields
 * directly.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketInfo {

    /**
     * The Integer fields id, approvalPending and statusId stay null when their keys are missing,
     * and a JSON value such as 2.5 makes Gson's integer reading fail for the whole response.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("customer_name")
    @Expose
    private String customerName;
    @SerializedName("customer_address1")
    @Expose
    private String customerAddress1;
    @SerializedName("customer_address2")
    @Expose
    private String customerAddress2;
    @SerializedName("customer_mobile")
    @Expose
    private String customerMobile;
    @SerializedName("make_img")
    @Expose
    private String makeImg;
    @SerializedName("model_img")
    @Expose
    private String modelImg;
    @SerializedName("vehicle_no")
    @Expose
    private String vehicleNo;
    @SerializedName("make_name")
    @Expose
    private String makeName;
    @SerializedName("model_name")
    @Expose
    private String modelName;
    /**
     * Coordinates arrive as Strings, so any numeric use needs parsing first.
     */
    @SerializedName("customer_address_latitude")
    @Expose
    private String customerAddressLatitude;
    @SerializedName("customer_address_longitude")
    @Expose
    private String customerAddressLongitude;
    @SerializedName("vehicle_model_fuel_id")
    @Expose
    private String vehicleModelFuelId;
    @SerializedName("ticket_code")
    @Expose
    private String ticketCode;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("color")
    @Expose
    private String color;
    /**
     * The flags is_payment, is_completed and is_cancelled hold whatever string the server sends
     * rather than booleans, so checks must compare text.
     */
    @SerializedName("is_payment")
    @Expose
    private String is_payment;
    @SerializedName("is_completed")
    @Expose
    private String isCompleted;
    /**
     * The JSON key is spelled is_cancelled while the field is is_canceled; getIsCanceled reads
     * this field, so the key string must stay as the server spells it.
     */
    @SerializedName("is_cancelled")
    @Expose
    private String is_canceled;
    @SerializedName("created_date")
    @Expose
    private String createdDate;
    @SerializedName("tentative_service_date")
    @Expose
    private String tentativeServiceDate;
    @SerializedName("formatted_date")
    @Expose
    private String formatted_date;
    @SerializedName("created_user_id")
    @Expose
    private String createdUserId;
    /**
     * Declared as Object, so Gson picks the Java type from the JSON: a number becomes a Double,
     * text a String and an object a map.
     */
    @SerializedName("created_admin_id")
    @Expose
    private Object createdAdminId;
    @SerializedName("ticket_source_id")
    @Expose
    private String ticketSourceId;
    @SerializedName("ticket_source_comment")
    @Expose
    private String ticketSourceComment;
    @SerializedName("vehicle_kilometer")
    @Expose
    private String vehicleKilometer;
    @SerializedName("customer_latlng_address")
    @Expose
    private Object customerLatlngAddress;
    @SerializedName("approval_pending")
    @Expose
    private Integer approvalPending;
    @SerializedName("fuel_type")
    @Expose
    private String fuel_type;
    @SerializedName("status_id")
    @Expose
    private Integer statusId;

    public String getColor() {
        return color;
    }

    public String getCustomerAddress1() {
        return customerAddress1;
    }

    public String getFuelType() {
        return fuel_type;
    }

    public String getIsCanceled() {
        return is_canceled;
    }

    public String getMakeName() {
        return makeName;
    }

    public String getModelImg() {
        return modelImg;
    }

    public String getStatus() {
        return status;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public String getTicketCode() {
        return ticketCode;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public String getModelName() {
        return modelName;
    }

    public String getIsPayment() {
        return is_payment;
    }
}
