/*
 * Holds a workshop's coordinates, mobile number and name as parsed by Gson; with no accessors, its
 * private fields are reachable only through reflection.
 */
package com.pelravex.rsauser.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcceptedBy {

    @Expose

    @SerializedName("workshopLat")

    private Double workshopLat;

    @Expose

    @SerializedName("workshopLon")

    private Double workshopLon;

    @Expose

    @SerializedName("workshopMobile")

    private String workshopMobile;

    @Expose

    @SerializedName("workshopName")

    private String workshopName;
}
