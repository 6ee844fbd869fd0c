/*
 * Gson target for one of the user's vehicles, holding its details and a list of vehicle questions
 * decoded into VehiclequesModel. Setters allow the fuel type, model name, model image and
 * model-fuel id to change after decoding; the other fields only have getters or no accessor.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VehiclePojo {
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * nickName is an Object, so Gson yields a String for text, a Double for a number, or null.
     */
    @SerializedName("nick_name")
    @Expose
    private Object nickName;
    @SerializedName("fuel_type")
    @Expose
    private String fuelType;
    @SerializedName("make_name")
    @Expose
    private String makeName;
    @SerializedName("model_name")
    @Expose
    private String modelName;
    @SerializedName("mfg_year")
    @Expose
    private String mfgYear;
    @SerializedName("cc")
    @Expose
    private String cc;
    @SerializedName("registration_number")
    @Expose
    private String registrationNumber;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("model_img")
    @Expose
    private String modelImg;
    /**
     * isDeleted and isSelected are Integers, not booleans, and are null when their keys are
     * missing; getIsSelected returns that Integer, so unboxing a null throws.
     */
    @SerializedName("is_deleted")
    @Expose
    private Integer isDeleted;
    @SerializedName("created_date")
    @Expose
    private String createdDate;
    @SerializedName("is_selected")
    @Expose
    private Integer isSelected;
    @SerializedName("imart_vehicle_model_fuel_id")
    @Expose
    private String imartVehicleModelFuelId;
    /**
     * Starts as an empty list, so a missing vehicle_question key gives an empty list, while a JSON
     * null replaces it with null. The getter returns this same list, so changes made through it
     * alter the pojo.
     */
    @SerializedName("vehicle_question")
    @Expose
    ArrayList<VehiclequesModel> vehiclequesArrayList=new ArrayList<>();

    public String getCc() {
        return cc;
    }

    public void setFuelType(String fuelType) {
        this.fuelType = fuelType;
    }

    public String getFuelType() {
        return fuelType;
    }

    public void setImartVehicleModelFuelId(String imartVehicleModelFuelId) {
        this.imartVehicleModelFuelId = imartVehicleModelFuelId;
    }

    public String getId() {
        return id;
    }

    public void setModelImg(String modelImg) {
        this.modelImg = modelImg;
    }

    public String getImartVehicleModelFuelId() {
        return imartVehicleModelFuelId;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public Integer getIsSelected() {
        return isSelected;
    }

    public String getMakeName() {
        return makeName;
    }

    public String getMfgYear() {
        return mfgYear;
    }

    public String getModelImg() {
        return modelImg;
    }

    public String getModelName() {
        return modelName;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public ArrayList<VehiclequesModel> getVehiclequesArrayList() {
        return vehiclequesArrayList;
    }
}
