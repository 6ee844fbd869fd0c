/*
 * Gson model of one property entry linked to a vehicle_model_fuel_id and a
 * vehicle_part_category_id. It holds property and input text, a creation date and a disable flag.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a spare property; only id, input and property have getters.
 */
public class SpareProperties {


    /**
     * id and is_disable are Integer, so they are null, not 0, when missing, while the two linked
     * ids stay text.
     */
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("vehicle_model_fuel_id")
    private String vehicleModelFuelId;
    @Expose
    @SerializedName("vehicle_part_category_id")
    private String vehiclePartCategoryId;
    @Expose
    @SerializedName("property")
    private String property;
    @Expose
    @SerializedName("input")
    private String input;
    @Expose
    @SerializedName("created_date")
    private String createdDate;
    @Expose
    @SerializedName("is_disable")
    private Integer isDisable;

    public Integer getId() {
        return id;
    }

    /**
     * Returns input as text. ProductPartPojo also reads the same key as a String.
     */
    public String getInput() {
        return input;
    }

    public String getProperty() {
        return property;
    }
}
