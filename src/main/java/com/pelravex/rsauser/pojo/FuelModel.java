/*
 * Each public field starts with the text of its own JSON key, so a fresh instance serializes to
 * every key mapped to its own name, and Gson parsing keeps that default for any key the JSON
 * omits.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FuelModel {
    /**
     * Public and mutable, so any code may overwrite these defaults directly.
     */
    @Expose
    @SerializedName("id")
    public String id = "id";
    @Expose
    @SerializedName("adddate")
    public String fuel_add_date = "adddate";
    @Expose
    @SerializedName("addmeter")
    public String fuel_add_meter = "addmeter";
    @Expose
    @SerializedName("addmfulingcharge")
    public String fuel_add_fueing_charge = "addmfulingcharge";
    @Expose
    @SerializedName("addmfulingrate")
    public String fuel_add_fueing_rate = "addmfulingrate";
    @Expose
    @SerializedName("addfuelliter")
    public String fuel_add_liter = "addfuelliter";
    @Expose
    @SerializedName("addmcomment")
    public String fuel_add_comment = "addmcomment";

}
