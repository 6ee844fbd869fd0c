/*
 * Holds a vehicle model parsed by Gson and a local selection flag defaulting to false.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModelPojo {
    @Expose
    @SerializedName("id")
    String id;
    @Expose
    @SerializedName("img")
    String img;
    @Expose
    @SerializedName("model_name")
    String model_name;
    /**
     * make_id, vehicle_type and fuel_type have no getters, so they are only received.
     */
    @Expose
    @SerializedName("make_id")
    String make_id;
    @Expose
    @SerializedName("vehicle_type")
    String vehicle_type;
    @Expose
    @SerializedName("fuel_type")
    String fuel_type;
    /**
     * Exposed, so Gson writes it out too; a missing key leaves the constructor's false.
     */
    @Expose
    @SerializedName("isSelected")
    boolean isSelected;

    public ModelPojo() {
        isSelected = false;
    }

    public String getId() {
        return id;
    }

    /**
     * The only mutator after parsing.
     */
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public String getImg() {
        return img;
    }

    public String getModelName() {
        return model_name;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
