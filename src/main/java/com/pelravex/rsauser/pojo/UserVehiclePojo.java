/*
 * Holds the user's vehicle: a model-fuel id, a name and an image link, each with a built-in
 * default and a getter/setter pair.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserVehiclePojo {
    /**
     * Gson uses the implicit no-argument constructor here, so these defaults survive when a
     * response omits a key; e.g. a response without imart_vehicle_model_fuel_id gives "1".
     */
    @SerializedName("imart_vehicle_model_fuel_id")
    @Expose
    private String imart_vehicle_model_fuel_id = "1";
    @SerializedName("vehicle_name")
    @Expose
    private String vehicle_name = "Swift";

    /**
     * The default is a fixed image link; a key that is present with null replaces it with null.
     */
    @SerializedName("vehicle_img")
    @Expose
    private String vehicle_img = "https://vehicle-service.example/images?id=media/thumbnails/models/swift_ic.png";

    public String getImartVehicleModelFuelId() {
        return imart_vehicle_model_fuel_id;
    }

    public void setImartVehicleModelFuelId(String imart_vehicle_model_fuel_id) {
        this.imart_vehicle_model_fuel_id = imart_vehicle_model_fuel_id;
    }

    public String getVehicleImg() {
        return vehicle_img;
    }

    public void setVehicleImg(String vehicle_img) {
        this.vehicle_img = vehicle_img;
    }

    public String getVehicleName() {
        return vehicle_name;
    }

    public void setVehicleName(String vehicle_name) {
        this.vehicle_name = vehicle_name;
    }
}
