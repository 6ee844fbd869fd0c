/*
 * Carries a coordinate list and a type string, filled by setters and serialized by Gson.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Geo {

    /**
     * Starts null, so an instance serialized before setCoordinates either omits the key or writes
     * null, depending on Gson's serializeNulls setting.
     */
    @Expose

    @SerializedName("coordinates")

    private List<Double> coordinates = null;

    @Expose

    @SerializedName("type")

    private String type;

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Keeps the given list reference rather than copying it.
     */
    public void setCoordinates(List<Double> coordinates) {
        this.coordinates = coordinates;
    }

}
