/*
 * Describes a vehicle model and fuel variant parsed by Gson, plus a local selection flag.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelFuelPojo {
    @Expose
    @SerializedName("fuel_img")
    String fuel_img;
    /**
     * cc and other values are strings, so comparing engine sizes requires parsing first.
     */
    @Expose
    @SerializedName("cc")
    String cc;
    @Expose
    @SerializedName("fuel_type")
    String fuel_type;
    /**
     * fuel_type_id and vehicle_model_id have no getters and are only received from JSON.
     */
    @Expose
    @SerializedName("fuel_type_id")
    String fuel_type_id;
    @Expose
    @SerializedName("id")
    String id;
    @Expose
    @SerializedName("model_name")
    String model_name;
    @Expose
    @SerializedName("model_img")
    String model_img;
    @Expose
    @SerializedName("vehicle_model_id")
    String vehicle_model_id;

    /**
     * Serialized under isSelected, so it appears in Gson output as well as being read from input.
     */
    @Expose
    @SerializedName("isSelected")
    boolean isSelected;

    /**
     * Runs before Gson applies JSON values, leaving the flag false when the key is missing.
     */
    public ModelFuelPojo() {
        isSelected = false;
    }

    public String getCc() {
        return cc;
    }

    /**
     * The only way to change state after parsing.
     */
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public String getFuelImg() {
        return fuel_img;
    }

    public String getFuelType() {
        return fuel_type;
    }

    public String getId() {
        return id;
    }

    public String getModelImg() {
        return model_img;
    }

    public String getModelName() {
        return model_name;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
