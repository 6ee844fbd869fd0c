/*
 * Holds one fuel log entry: date, meter reading, litres, price per litre, total price and
 * comments, all as strings, plus id and user id.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FuelPojo {

    @Expose

    @SerializedName("comments")

    private String comments;
    @Expose
    @SerializedName("date")
    private String date;
    /**
     * Price, litres and total are independent strings; nothing here computes the total from the
     * other two.
     */
    @Expose
    @SerializedName("fuel_price_per_liter")
    private String fuelPricePerLiter;
    @Expose
    @SerializedName("fuel_liter")
    private String fuel_liter;

    /**
     * Has a getter but no setter, so it comes only from parsed JSON.
     */
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("meter_reading")
    private String meterReading;
    @Expose
    @SerializedName("total_fuel_price")
    private String totalFuelPrice;

    /**
     * Has no accessor at all; it is filled and written only through Gson.
     */
    @Expose
    @SerializedName("user_id")
    private String userId;

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFuelPricePerLiter() {
        return fuelPricePerLiter;
    }

    public void setFuelPricePerLiter(String fuelPricePerLiter) {
        this.fuelPricePerLiter = fuelPricePerLiter;
    }

    public String getFuelLiter() {
        return fuel_liter;
    }

    public void setFuelLiter(String fuel_liter) {
        this.fuel_liter = fuel_liter;
    }

    public String getId() {
        return id;
    }

    /**
     * Readings are stored as text; ordering or differencing them needs parsing outside.
     */
    public void setMeterReading(String meterReading) {
        this.meterReading = meterReading;
    }

    public String getMeterReading() {
        return meterReading;
    }

    public void setTotalFuelPrice(String totalFuelPrice) {
        this.totalFuelPrice = totalFuelPrice;
    }

    public String getTotalFuelPrice() {
        return totalFuelPrice;
    }

}
