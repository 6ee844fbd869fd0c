/*
 * Read-only Gson target for a vehicle description: make, model, fuel type, images and cc, all as
 * Strings.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VehicleInfo {


    /**
     * Each field stays null when its key is absent from the response.
     */
    @SerializedName("make_name")
    @Expose
    private String makeName;
    @SerializedName("model_name")
    @Expose
    private String modelName;
    @SerializedName("fuel_type")
    @Expose
    private String fuelType;
    @SerializedName("make_img")
    @Expose
    private String makeImg;
    @SerializedName("model_img")
    @Expose
    private String modelImg;
    @SerializedName("fuel_img")
    @Expose
    private String fuelImg;
    /**
     * getCc returns the value exactly as sent, with no formatting or number conversion.
     */
    @SerializedName("cc")
    @Expose
    private String cc;

    public String getCc() {
        return cc;
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getMakeName() {
        return makeName;
    }

    public String getModelImg() {
        return modelImg;
    }

    public String getModelName() {
        return modelName;
    }
}
