/*
 * Holds one request record parsed from JSON by Gson. Each private field is bound to a JSON key
 * through @SerializedName, and the getters return the stored value unchanged. Almost every field
 * is typed String, including the flags is_completed, is_cancelled, approval_pending and
 * is_payment, so Gson accepts either a JSON string or a number and hands back its text.
 * Coordinates arrive twice: as text under customer_address_latitude and
 * customer_address_longitude, and as Double under lat and lon. A key missing from the JSON leaves
 * its field null.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyRequestPojo {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("ticket_code")
    private String ticketCode;
    @Expose
    @SerializedName("comment")
    private String comment;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("approval_pending")
    private String approvalPending;
    @Expose
    @SerializedName("type")
    private String type;
    @Expose
    @SerializedName("ticket_source_id")
    private String ticketSourceId;
    @Expose
    @SerializedName("created_admin_id")
    private String createdAdminId;
    @Expose
    @SerializedName("created_user_id")
    private String createdUserId;
    @Expose
    @SerializedName("created_date")
    private String createdDate;
    /**
     * Nested object under the camelCase key acceptedBy, unlike the snake_case keys around it. Gson
     * builds an AcceptedBy from it, and the field stays null when the key is absent or null.
     */
    @Expose
    @SerializedName("acceptedBy")
    private AcceptedBy acceptedBy;
    @Expose
    @SerializedName("is_completed")
    private String isCompleted;
    @Expose
    @SerializedName("tentative_service_date")
    private String tentativeServiceDate;
    @Expose
    @SerializedName("color")
    private String color;
    @Expose
    @SerializedName("ticket_source_comment")
    private String ticketSourceComment;
    @Expose
    @SerializedName("customer_name")
    private String customerName;
    @Expose
    @SerializedName("customer_mobile")
    private String customerMobile;
    @Expose
    @SerializedName("vehicle_no")
    private String vehicleNo;
    @Expose
    @SerializedName("customer_address1")
    private String customerAddress1;
    @Expose
    @SerializedName("customer_address2")
    private String customerAddress2;
    @Expose
    @SerializedName("vehicle_kilometer")
    private String vehicleKilometer;
    @Expose
    @SerializedName("model_name")
    private String modelName;
    @Expose
    @SerializedName("vehicle_model_fuel_id")
    private String vehicleModelFuelId;
    @Expose
    @SerializedName("customer_latlng_address")
    private String customerLatlngAddress;
    @Expose
    @SerializedName("customer_address_latitude")
    private String customerAddressLatitude;
    @Expose
    @SerializedName("customer_address_longitude")
    private String customerAddressLongitude;
    @Expose
    @SerializedName("is_cancelled")
    private String is_canceled;
    @Expose
    @SerializedName("serviceType")
    private String serviceType;
    @Expose
    @SerializedName("make_name")
    private String makeName;
    @Expose
    @SerializedName("formatted_date")
    private String formatted_date;
    @Expose
    @SerializedName("date")
    private String date;
    /**
     * Double rather than String, so Gson parses a JSON number or a numeric string into it, and any
     * other text makes parsing fail. A missing key leaves null, so unboxing to double without a
     * check throws NullPointerException.
     */
    @Expose
    @SerializedName("lat")
    private Double lat;
    @Expose
    @SerializedName("lon")
    private Double lon;
    @Expose
    @SerializedName("model_image")
    private String modelImage;

    @Expose
    @SerializedName("service_product_count")
    private String service_product_count;
    @Expose
    @SerializedName("req_preview_img")
    private String req_preview_img;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("is_payment")
    private String is_payment;

    @Expose
    @SerializedName("req_type")
    private String req_type;

    public String getApprovalPending() {
        return approvalPending;
    }

    public String getColor() {
        return color;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Returns formatted_date exactly as received. This class does no date parsing, and the raw
     * date and created_date values are kept in separate fields.
     */
    public String getFormattedDate() {
        return formatted_date;
    }

    public String getIsCanceled() {
        return is_canceled;
    }

    public String getIsPayment() {
        return is_payment;
    }

    public String getModelImage() {
        return modelImage;
    }

    public String getModelName() {
        return modelName;
    }

    public String getReqPreviewImg() {
        return req_preview_img;
    }

    public String getReqType() {
        return req_type;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getServiceProductCount() {
        return service_product_count;
    }

    public String getStatus() {
        return status;
    }

    public String getTicketCode() {
        return ticketCode;
    }

    public String getType() {
        return type;
    }

    public String getMakeName() {
        return makeName;
    }

    /**
     * Like the other flags, returns the text form, so a numeric 1 in the JSON arrives here as "1".
     */
    public String getIsCompleted() {
        return isCompleted;
    }



}
